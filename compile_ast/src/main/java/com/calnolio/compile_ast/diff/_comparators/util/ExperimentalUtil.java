package com.calnolio.compile_ast.diff._comparators.util;

import com.calnolio.compile_ast.diff.ChangeID;
import com.calnolio.compile_ast.diff.ChangeLevel;
import com.calnolio.compile_ast.diff.ChangeType;
import com.calnolio.compile_ast.diff.ComparisonResult;
import com.calnolio.compile_ast.diff._changes.EditChange;
import com.calnolio.compile_ast.node.AnnotationNode;
import com.calnolio.compile_ast.node.ClassNode;
import com.calnolio.compile_ast.node.ConstructorNode;
import com.calnolio.compile_ast.node.EnumNode;
import com.calnolio.compile_ast.node.FieldNode;
import com.calnolio.compile_ast.node.InterfaceNode;
import com.calnolio.compile_ast.node.MethodNode;
import com.calnolio.compile_ast.node.Node;
import com.calnolio.compile_ast.node.PackageNode;
import com.calnolio.compile_base.info.AnnotationUseInfo;
import com.calnolio.compile_base.literal.AnnotationLiteral;
import com.calnolio.compile_base.name.TypeName;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public final class ExperimentalUtil {
    /**
     * Package-private so that IgnoreAnnotationHandler can add the same types to its ignore set.
     * The nested JetBrains annotation is written with '$', as in its binary name.
     */
    static final Set<TypeName> experimentalAnnotations = Set.of(
            TypeName.forType("com.calnolio.base.superjava.Experimental"),
            TypeName.forType("org.jetbrains.annotations.ApiStatus$Experimental"),
            TypeName.forType("com.calnolio.moduletest.testclasses.experimental.Experimental")
    );

    private ExperimentalUtil() {
    }

    /**
     * Tells if the given Node has an Experimental annotation.
     */
    public static boolean isExperimental(Node<?> node) {
        // Throws UnsupportedOperationException for any node kind that getAnnotations does not
        // list.
        return hasExperimentalAnnotation(getAnnotations(node));
    }

    /**
     * Checks if a change in {@code experimental}-status may have occurred between {@code oldAnnotations} and {@code newAnnotations}.
     *
     * @param oldAnnotations annotations of the old type
     * @param newAnnotations annotations of the new type
     * @param experimental   if the enclosing class is experimental
     * @param changeSink     where to report any changes.
     * @return whether the enclosing class is experimental or a {@code @Experimental} annotation was present on either object.
     */
    public static boolean checkExperimental(List<AnnotationUseInfo> oldAnnotations, List<AnnotationUseInfo> newAnnotations, boolean experimental, Consumer<ChangeType> changeSink) {
        // Inside an experimental enclosing class nothing is reported, because the member is
        // experimental either way.
        if (experimental)
            return true;
        // If both sides carry the annotation, nothing is reported, but the method still returns
        // true.
        if (hasExperimentalAnnotation(newAnnotations)) {
            if (!hasExperimentalAnnotation(oldAnnotations)) {
                // When having a non-experimental enclosing class, it is an API-breaking change to add an @Experimental annotation
                changeSink.accept(ChangeType.ADD);
            }
            return true;
        } else if (hasExperimentalAnnotation(oldAnnotations)) {
            // Dropping the annotation makes the element stable, which only widens the API.
            changeSink.accept(ChangeType.REMOVE);
            return true;
        }
        // Neither side is annotated and the enclosing class is stable, so no experimental handling
        // applies.
        return false;
    }

    /**
     * Adds a change for the removal or addition of the {@code @Experimental} annotation.
     *
     * @param comparisonResult target to add the new change.
     * @param newNode          the node whose annotation changed.
     * @param typeChangeId     the id of the change that changed the type.
     * @param changeType       the type of change that occurred.
     */
    public static void addExperimentalAnnotationChange(ComparisonResult comparisonResult, Node<?> newNode, ChangeID typeChangeId, ChangeType changeType) {
        // ADD is rated API_BREAKING and REMOVE is rated API_EXPANDING. Any other ChangeType adds
        // no change.
        switch (changeType) {
            case ADD:
                comparisonResult.addChange(new EditChange(typeChangeId, newNode, changeType, ChangeLevel.API_BREAKING, s -> s.append("@Experimental annotation has been added!")));
                break;
            case REMOVE:
                comparisonResult.addChange(new EditChange(typeChangeId, newNode, changeType, ChangeLevel.API_EXPANDING, s -> s.append("@Experimental annotation has been removed.")));
                break;
            default:
                break;
        }
    }

    /**
     * An empty list yields false. Matching is by exact type name against experimentalAnnotations.
     */
    private static boolean hasExperimentalAnnotation(List<AnnotationUseInfo> annotations) {
        return annotations.stream()
                .map(a -> a.annotationLiteral)
                .map(AnnotationLiteral::type)
                .anyMatch(experimentalAnnotations::contains);
    }

    /**
     * Gets the {@link AnnotationUseInfo}s for a document node.
     *
     * @param node a document node to get the annotations for
     * @return the annotation of the element
     */
    private static List<AnnotationUseInfo> getAnnotations(Node<?> node) {
        // Each node kind keeps its annotations on its own info type.
        if (node instanceof PackageNode)
            return ((PackageNode) node).info().annotations;
        if (node instanceof ClassNode)
            return ((ClassNode) node).info().annotations;
        if (node instanceof InterfaceNode)
            return ((InterfaceNode) node).info().annotations;
        if (node instanceof EnumNode)
            return ((EnumNode) node).info().annotations;
        if (node instanceof AnnotationNode)
            return ((AnnotationNode) node).info().annotations;
        if (node instanceof FieldNode)
            return ((FieldNode) node).info().annotations;
        if (node instanceof MethodNode)
            return ((MethodNode) node).info().annotations;
        if (node instanceof ConstructorNode)
            return ((ConstructorNode) node).info().annotations;
        // Any other node kind is rejected rather than treated as having no annotations.
        throw new UnsupportedOperationException("Access to annotations of " + node.getClass().getName() + " is not supported!");
    }
}
