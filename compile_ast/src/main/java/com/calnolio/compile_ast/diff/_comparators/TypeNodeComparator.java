/*
 * Compares an old and a new version of a type node and records each API-relevant difference in a
 * ComparisonResult. Calls arrive through the inherited compareNodes, which checks the experimental
 * annotations and then runs compareNode on either this instance or the cached experimental one.
 * compareNode matches methods and nested types by key, checks kind, modifiers, visibility,
 * annotations and generics, and then hands same-kind pairs to the comparator for that kind. Every
 * reported level goes through getBreakingLevel or adjustLevel, so experimental mode lowers
 * breaking changes to expanding ones.
 */
package com.calnolio.compile_ast.diff._comparators;

import com.calnolio.compile_ast.diff.ChangeID;
import com.calnolio.compile_ast.diff.ChangeLevel;
import com.calnolio.compile_ast.diff.ChangeType;
import com.calnolio.compile_ast.diff.ComparisonResult;
import com.calnolio.compile_ast.diff._changes.EditChange;
import com.calnolio.compile_ast.diff._comparators.util.AnnotationLocation;
import com.calnolio.compile_ast.diff._comparators.util.CompareUtil;
import com.calnolio.compile_ast.node.AnnotationNode;
import com.calnolio.compile_ast.node.ClassNode;
import com.calnolio.compile_ast.node.EnumNode;
import com.calnolio.compile_ast.node.InterfaceNode;
import com.calnolio.compile_ast.node.MethodNode;
import com.calnolio.compile_ast.node.Node;
import com.calnolio.compile_ast.node.TypeNode;
import com.calnolio.compile_base.info.AnnotationUseInfo;
import com.calnolio.compile_base.info.JokerInfo;
import com.calnolio.compile_base.info.common.JokerableTypeInfo;
import com.calnolio.compile_base.info.common.TypeInfo;
import com.calnolio.compile_base.modifier.Modifier;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

/**
 * Handles the parts common to every type kind; members that only belong to classes, interfaces,
 * enums or annotations are compared by the comparator fetched for that kind.
 */
public class TypeNodeComparator extends BaseComparator<TypeNode<?>> {

    /**
     * Package-private entry point that always builds the normal, non-experimental comparator.
     */
    TypeNodeComparator() {
        this(false);
    }

    /**
     * Passes its own constructor as the factory, so experimentalMode can create and cache a twin
     * with experimental set to true.
     */
    private TypeNodeComparator(boolean experimental) {
        super(experimental, TypeNodeComparator::new);
    }

    /**
     * Tags the change that addExperimentalChange records when an experimental annotation on a type
     * is handled.
     */
    @Override
    ChangeID getChangeId() {
        return ChangeID.ANNOTATIONS_OF_TYPE;
    }

    @Override
    List<AnnotationUseInfo> getAnnotations(TypeNode<?> n) {
        // Wraps the node's annotation list read-only before the inherited experimental check
        // receives it.
        return Collections.unmodifiableList(n.info().annotations);
    }

    /**
     * The first two passes mix direct and inherited methods: pass one matches the old type's
     * declared methods against the new type's whole hierarchy, so a method that moved to a
     * supertype is not reported as removed; pass two matches the old hierarchy against the new
     * declared methods, so only truly new signatures count as added, and an added abstract method
     * is breaking.
     */
    @Override
    void compareNode(TypeNode<?> oldNode, TypeNode<?> newNode, ComparisonResult result) {
        // compare methods of type
        ListComparator.compare(ChangeID.METHODS_OF_TYPE, result, TypeNode.class, MethodNode.class)
                .considerRemovalsAs(this::getRemovalLevel)
                .ignoreAdditions()
                .setOldNodeAccessFunction(TypeNodeComparator::getMethods)
                .setNewNodeAccessFunction(TypeNodeComparator::collectMethods)
                .identifyItemsUsingField(MethodSignature::new)
                .dontConsiderChangesToItems()
                .compare(oldNode, newNode);

        // check for added abstract methods
        ListComparator.compare(ChangeID.METHODS_OF_TYPE, result, TypeNode.class, MethodNode.class)
                .ignoreRemovals()
                .considerAdditionsAs(methodNode ->
                        methodNode.info().modifiers.contains(Modifier.ABSTRACT) ? getBreakingLevel() : ChangeLevel.API_EXPANDING
                )
                .setOldNodeAccessFunction(TypeNodeComparator::collectMethods)
                .setNewNodeAccessFunction(TypeNodeComparator::getMethods)
                .identifyItemsUsingField(MethodSignature::new)
                .dontConsiderChangesToItems()
                .compare(oldNode, newNode);

        // The third pass matches declared methods on both sides by signature and lets the method
        // comparator report changes inside each pair; the nested-type pass below reuses this
        // comparator recursively, keyed by name.
        ListComparator.compare(ChangeID.METHODS_OF_TYPE, result, TypeNodeComparator::getMethods)
                .identifyItemsUsingField(MethodSignature::new)
                .considerChangesToItems(getComparator(MethodNode.class))
                .compare(oldNode, newNode);

        // compare sub types of type
        ListComparator.compare(ChangeID.TYPES_OF_TYPE, result, (TypeNode<?> n) -> n.getSubTypes())
                .considerRemovalsAs(this::getRemovalLevel)
                .considerAdditionsAs(ChangeLevel.API_EXPANDING)
                .identifyItemsUsingField(n -> n.info().name)
                .considerChangesToItems(this)
                .compare(oldNode, newNode);

        // These checks each add at most one change per aspect, apart from modifiers, which can add
        // one per modifier.
        compareKind(oldNode, newNode, result);
        compareModifiers(oldNode.info(), newNode.info(), newNode, result);
        compareVisibility(oldNode.info(), newNode.info(), newNode, result);
        compareAnnotations(oldNode, newNode, result);
        compareGenerics(oldNode, newNode, result);

        // Kind-specific comparison runs only when both nodes have the same kind; if the kinds
        // differ, compareKind has already recorded the change and no member check for either kind
        // is done.
        if (oldNode instanceof ClassNode && newNode instanceof ClassNode) {
            getComparator(ClassNode.class).compareNodes((ClassNode)oldNode, (ClassNode)newNode, result);
        } else if (oldNode instanceof InterfaceNode && newNode instanceof InterfaceNode) {
            getComparator(InterfaceNode.class).compareNodes((InterfaceNode)oldNode, (InterfaceNode)newNode, result);
        } else if (oldNode instanceof EnumNode && newNode instanceof EnumNode) {
            getComparator(EnumNode.class).compareNodes((EnumNode)oldNode, (EnumNode)newNode, result);
        } else if (oldNode instanceof AnnotationNode && newNode instanceof AnnotationNode) {
            getComparator(AnnotationNode.class).compareNodes((AnnotationNode)oldNode, (AnnotationNode)newNode, result);
        }
    }

    /**
     * Used by the method-removal and nested-type passes; an abstract method's removal stays at the
     * breaking level even if the method itself is marked experimental, while every other node
     * follows the inherited rule.
     */
    @Override
    <N extends Node<?>> ChangeLevel getRemovalLevel(@Nullable N node) {
        // removing an abstract method ignores the method's own experimental annotation
        if (node instanceof MethodNode && ((MethodNode)node).info().modifiers.contains(Modifier.ABSTRACT)) {
            return getBreakingLevel();
        } else {
            return super.getRemovalLevel(node);
        }
    }

    private void compareKind(TypeNode<?> oldNode, TypeNode<?> newNode, ComparisonResult result) {
        // Returns early when the old node is an instance of the new node's runtime class, for
        // example ClassNode to ClassNode.
        if (newNode.getClass().isInstance(oldNode)) {
            // same base type
            return;
        }
        final String kind1 = getKindName(oldNode);
        final String kind2 = getKindName(newNode);
        // A kind change is breaking, and the message reads for instance "Kind of type was class
        // and is now interface".
        result.addChange(new EditChange(ChangeID.KIND_OF_TYPE, newNode, ChangeType.CHANGE, getBreakingLevel(), builder ->
                builder.append("Kind of type was ")
                        .append(kind1)
                        .append(" and is now ")
                        .append(kind2)
        ));
    }

    /**
     * Only STATIC, FINAL and ABSTRACT are reported here; visibility modifiers are handled by
     * compareVisibility and any other modifier is ignored.
     */
    private void compareModifiers(TypeInfo oldType, TypeInfo newType, TypeNode<?> node, ComparisonResult result) {
        Set<Modifier> oldModifiers = CompareUtil.getSafeModifiers(oldType.modifiers);
        Set<Modifier> newModifiers = CompareUtil.getSafeModifiers(newType.modifiers);

        // Removing each old modifier from newModifiers leaves only the added ones for the second
        // loop. Example: old {PUBLIC, FINAL} and new {PUBLIC, STATIC} report final as removed here
        // and leave {STATIC} as added.
        for (Modifier m : oldModifiers) {
            switch (m) {
                case STATIC:
                    if (!newModifiers.contains(Modifier.STATIC)) {
                        result.addChange(new EditChange(ChangeID.STATIC_OF_TYPE, node, ChangeType.CHANGE, getBreakingLevel(), builder ->
                                builder.append("Type was static and is not static now")
                        ));
                    }
                    break;
                case FINAL:
                    if (!newModifiers.contains(Modifier.FINAL)) {
                        // Dropping final or abstract only widens what callers may do, so these use
                        // a fixed expanding level instead of getBreakingLevel.
                        result.addChange(new EditChange(ChangeID.FINAL_OF_TYPE, node, ChangeType.CHANGE, ChangeLevel.API_EXPANDING, builder ->
                                builder.append("Type was final and is not final now")
                        ));
                    }
                    break;
                case ABSTRACT:
                    if (!newModifiers.contains(Modifier.ABSTRACT)) {
                        result.addChange(new EditChange(ChangeID.ABSTRACT_OF_TYPE, node, ChangeType.CHANGE, ChangeLevel.API_EXPANDING, builder ->
                                builder.append("Type was abstract and is not abstract now")
                        ));
                    }
                    break;
            }
            newModifiers.remove(m);
        }

        // Every newly added static, final or abstract modifier is treated as breaking.
        for (Modifier m : newModifiers) {
            switch (m) {
                case STATIC:
                    result.addChange(new EditChange(ChangeID.STATIC_OF_TYPE, node, ChangeType.CHANGE, getBreakingLevel(), builder ->
                            builder.append("Type was not static and is static now")
                    ));
                    break;
                case FINAL:
                    result.addChange(new EditChange(ChangeID.FINAL_OF_TYPE, node, ChangeType.CHANGE, getBreakingLevel(), builder ->
                            builder.append("Type was not final and is final now")
                    ));
                    break;
                case ABSTRACT:
                    result.addChange(new EditChange(ChangeID.ABSTRACT_OF_TYPE, node, ChangeType.CHANGE, getBreakingLevel(), builder ->
                            builder.append("Type was not abstract and is abstract now")
                    ));
                    break;
            }
        }
    }

    /**
     * Visibility levels are ordered PUBLIC, PROTECTED, PACKAGE, PRIVATE. Example: public to
     * protected has ordinals 0 and 1, so it is breaking (expanding in experimental mode), while
     * private to public, 3 and 0, is expanding.
     */
    private void compareVisibility(TypeInfo oldType, TypeInfo newType, TypeNode<?> node, ComparisonResult result) {
        Visibility v1 = Visibility.getVisibility(oldType.modifiers);
        Visibility v2 = Visibility.getVisibility(newType.modifiers);
        ChangeLevel level = Visibility.getChangeLevel(v1, v2);

        // Nothing is recorded when the visibility is unchanged.
        if (level != ChangeLevel.API_RETAINING) {
            result.addChange(new EditChange(ChangeID.VISIBILITY_OF_TYPE, node, ChangeType.CHANGE, adjustLevel(level), builder ->
                    builder.append("Visibility was ")
                            .append(v1.toString())
                            .append(" and is now ")
                            .append(v2.toString())
            ));
        }
    }

    /**
     * Generic parameters are compared only when both infos are JokerableTypeInfo; if either is
     * not, no generics change is recorded.
     */
    private void compareGenerics(TypeNode<?> oldNode, TypeNode<?> newNode, ComparisonResult result) {
        if (oldNode.info() instanceof JokerableTypeInfo && newNode.info() instanceof JokerableTypeInfo) {
            JokerableTypeInfo oldType = (JokerableTypeInfo)oldNode.info();
            JokerableTypeInfo newType = (JokerableTypeInfo)newNode.info();

            List<JokerInfo> jokers1 = oldType.jokers;
            List<JokerInfo> jokers2 = newType.jokers;

            ChangeLevel genericChange = CompareUtil.compareJoker(jokers1, jokers2);

            if (genericChange != ChangeLevel.API_RETAINING) {
                // The message puts both parameter lists in quotes so that an empty list still
                // shows as "".
                result.addChange(new EditChange(ChangeID.GENERICS_OF_TYPE, newNode, ChangeType.CHANGE, adjustLevel(genericChange), builder -> {
                    builder.append("Generics were \"");
                    CompareUtil.fillList(jokers1, builder);
                    builder.append("\" and are now \"");
                    CompareUtil.fillList(jokers2, builder);
                    builder.append('"');
                }));
            }
        }
    }

    /**
     * Annotations are judged by CompareUtil for the TYPE location, and any level other than
     * retaining is reported once with both lists.
     */
    private void compareAnnotations(TypeNode<?> oldNode, TypeNode<?> newNode, ComparisonResult result) {
        ChangeLevel annotationChange = CompareUtil.compareAnnotations(AnnotationLocation.TYPE,
                (oldNode.info()).annotations, (newNode.info()).annotations);

        if (annotationChange != ChangeLevel.API_RETAINING) {
            result.addChange(new EditChange(ChangeID.ANNOTATIONS_OF_TYPE, newNode, ChangeType.CHANGE, adjustLevel(annotationChange), builder -> {
                builder.append("Annotations were \"");
                CompareUtil.fillList((oldNode.info()).annotations, builder);
                builder.append("\" and are now \"");
                CompareUtil.fillList((newNode.info()).annotations, builder);
                builder.append('"');
            }));
        }
    }

    /**
     * Used only for the kind-change message; a node of none of these kinds is described as
     * "unknown".
     */
    private static String getKindName(TypeNode<?> node) {
        if (node instanceof ClassNode) {
            return "class";
        } else if (node instanceof AnnotationNode) {
            return "annotation";
        } else if (node instanceof InterfaceNode) {
            return "interface";
        } else if (node instanceof EnumNode) {
            return "enum";
        }
        return "unknown";
    }

    /**
     * Walks the hierarchy given by collectHierarchy and keeps the first method met for each
     * signature, so earlier types shadow later ones. The list is read-only and, because it comes
     * from a HashMap, has no set order.
     */
    private static List<MethodNode> collectMethods(TypeNode<?> node) {
        final Map<MethodSignature, MethodNode> methods = new HashMap<>();
        for (TypeNode<?> type : CompareUtil.collectHierarchy(node)) {
            type.getMethods().forEach(m ->
                    methods.putIfAbsent(new MethodSignature(m), m)
            );
        }
        return methods.values().stream().collect(Collectors.toUnmodifiableList());
    }

    /**
     * Declared methods only, with nothing inherited.
     */
    private static List<MethodNode> getMethods(TypeNode<?> node) {
        return node.getMethods();
    }
}
