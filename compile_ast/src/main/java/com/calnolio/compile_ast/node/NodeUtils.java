package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.AnnotationUseInfo;
import com.calnolio.compile_base.info.FieldInfo;
import com.calnolio.compile_base.info.JokerInfo;
import com.calnolio.compile_base.info.common.AbstractTypeUseInfo;
import com.calnolio.compile_base.info.common.JokerableTypeInfo;
import com.calnolio.compile_base.info.common.ModifiersOwner;
import com.calnolio.compile_base.modifier.Modifier;
import com.calnolio.compile_base.name.TypeName;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collection of utility methods
 */
public final class NodeUtils {

    /**
     * All access modifiers (mutually exclusive)
     */
    private static final List<Modifier> accessModifiers = List.of(
            Modifier.PUBLIC, Modifier.PROTECTED, Modifier.PRIVATE
    );

    /**
     * Prevent instantiation
     */
    private NodeUtils() {
    }

    /**
     * Find if the given {@link ModifiersOwner} has the {@link Modifier#PUBLIC} modifier
     *
     * @param owner The owner
     * @return True if the {@link ModifiersOwner} has the {@link Modifier#PUBLIC} modifier, otherwise false
     */
    public static boolean isPublic(@NotNull ModifiersOwner owner) {
        return owner.getModifiers().contains(Modifier.PUBLIC);
    }

    /**
     * Find if the given {@link ModifiersOwner} has the {@link Modifier#PROTECTED} modifier
     *
     * @param owner The owner
     * @return True if the {@link ModifiersOwner} has the {@link Modifier#PROTECTED} modifier, otherwise false
     */
    public static boolean isProtected(@NotNull ModifiersOwner owner) {
        return owner.getModifiers().contains(Modifier.PROTECTED);
    }


    /**
     * Find if the given {@link ModifiersOwner} has the {@code null} access modifier
     *
     * @param owner The owner
     * @return True if the {@link ModifiersOwner} has the {@code null} access modifier, otherwise false
     */
    public static boolean isPackagePrivate(@NotNull ModifiersOwner owner) {
        // Must check all mutually exclusive access types since it may be null (not exactly one of public,protected,private present)
        for (var modifier : accessModifiers) {
            if (owner.getModifiers().contains(modifier)) {
                return false;
            }
        }
        // Also true when the owner has no modifiers at all.
        return true;
    }

    /**
     * Find if the given {@link ModifiersOwner} has the {@link Modifier#PRIVATE} modifier
     *
     * @param owner The owner
     * @return True if the {@link ModifiersOwner} has the {@link Modifier#PRIVATE} modifier, otherwise false
     */
    public static boolean isPrivate(@NotNull ModifiersOwner owner) {
        return owner.getModifiers().contains(Modifier.PRIVATE);
    }

    /**
     * Find if the given {@link ModifiersOwner} has the {@link Modifier#STATIC} modifier
     *
     * @param owner The owner
     * @return True if the {@link ModifiersOwner} has the {@link Modifier#STATIC} modifier, otherwise false
     */
    public static boolean isStatic(@NotNull ModifiersOwner owner) {
        return owner.getModifiers().contains(Modifier.STATIC);
    }

    /**
     * Find if the given {@link FieldInfo} has the {@link Modifier#FINAL} modifier
     *
     * @param info The {@code FieldInfo}
     * @return True if the {@link FieldInfo} has the {@link Modifier#FINAL} modifier, otherwise false
     */
    public static boolean isFinal(@NotNull FieldInfo info) {
        return info.modifiers.contains(Modifier.FINAL);
    }

    /**
     * Find if the given {@link ModifiersOwner} has the {@link Modifier#ABSTRACT} modifier
     *
     * @param owner The owner
     * @return True if the {@link ModifiersOwner} has the {@link Modifier#ABSTRACT} modifier, otherwise false
     */
    public static boolean isAbstract(@NotNull ModifiersOwner owner) {
        return owner.getModifiers().contains(Modifier.ABSTRACT);
    }

    /**
     * Resolve a joker to its declaring joker info. The joker must belong to a type or function (method)
     *
     * @param name Name of a joker type
     * @param nearestParent Nearest known parent of the joker type
     * @return The joker info found in the hierarchy
     * @throws IllegalArgumentException When the type is not a joker type or when the joker is not found in hierarchy
     */
    @NotNull
    public static JokerInfo resolveJoker(@NotNull TypeName name, @NotNull Node<?> nearestParent) {
        // Only names of kind JOKER can be resolved; any other kind is rejected before the
        // hierarchy walk starts.
        if (TypeName.Kind.JOKER != name.getKind()) {
            throw new IllegalArgumentException(String.format("Type '%s' is not a joker.", name.fullyQualifiedName()));
        }
        // Walks upward from nearestParent and returns the first declaration found, so an inner
        // declaration shadows an outer one with the same name.
        Node<?> node = nearestParent;
        while (node != null) {
            List<JokerInfo> jokers = null;
            // Check function (method) first,  since a joker might belong to the functions class but the function should take precedence
            if (node instanceof FunctionNode<?> fNode) {
                jokers = fNode.info().jokers;
            } else if (node.info() instanceof JokerableTypeInfo jokerableTypeInfo) {
                // Check jokerable type
                jokers = jokerableTypeInfo.jokers;
            }

            // A null list means this node declares no jokers. An empty list is searched and simply
            // finds no match.
            if (jokers != null) {
                JokerInfo jokerInfo = findJoker(name, jokers);
                if (jokerInfo != null) {
                    return jokerInfo;
                }
            }

            // A node without a parent ends the walk; getting past the top without a match throws
            // below.
            node = node.hasParent() ? node.parent() : null;
        }
        throw new IllegalArgumentException(String.format("Can't find joker '%s' in hierarchy.", name.fullyQualifiedName()));
    }

    /**
     * Get the name of a type like ASM does (JVM internal access type)
     *
     * @param node The node
     * @return The ASM internal name
     */
    @NotNull
    public static String toAsmInternalName(@NotNull TypeNode<?> node) {
        // Example: a.b.C becomes a/b/C.
        return node.info().name.fullyQualifiedName().replace(".", "/");
    }

    /**
     * Formats as name(argTypes), for example foo(a.B, c.D[]). An argument whose type is null is
     * shown as "?".
     */
    @NotNull
    public static String toDisplayableString(@NotNull MethodNode node) {
        return String.format("%s(%s)",
                node.info().name,
                node.info().arguments.stream()
                        .map(c -> toDisplayableString(c.getType()))
                        .collect(Collectors.joining(", "))
        );
    }

    /**
     * A null type use renders as "?". Array dimensions become trailing [] pairs, and a negative
     * count adds none.
     */
    @NotNull
    public static String toDisplayableString(@Nullable AbstractTypeUseInfo typeUse) {
        if (typeUse == null) {
            return "?";
        }
        var builder = new StringBuilder(typeUse.getTypeName().fullyQualifiedName());

        // Array count
        builder.append("[]".repeat(Math.max(0, typeUse.getArrayDimensionCount())));

        // Joker uses
        if (!typeUse.jokerUses.isEmpty()) {
            builder.append("<");
            // Only the first group in jokerUses is rendered.
            builder.append(typeUse.jokerUses.get(0).stream()
                    .map(ju -> toDisplayableString(ju.getTypeUseInfo()))
                    .collect(Collectors.joining(", ")));
            builder.append(">");
        }
        return builder.toString();
    }

    /**
     * Infer the package name (as ASM would) from a parent node
     *
     * @param parent The parent node
     * @return An inferred package name
     */
    @NotNull
    public static String getAsmPackageName(@NotNull Node parent) {
        // Type nodes add nothing to the package name. Recursion continues until a package or
        // module is reached, so a nested type resolves to its enclosing package.
        if (parent instanceof TypeNode<?> tParent) {
            return getAsmPackageName(tParent.parent());
        }

        // Explicit package
        if (parent instanceof PackageNode pParent) {
            // Packages nest: with parent package a and own name b, the result is a/b.
            String parentPackageName = getAsmPackageName(parent.parent());
            // No slash follows the default (blank) package, so a top-level package returns just
            // its own name.
            String delim = (!parentPackageName.isBlank()) ? "/" : "";
            return parentPackageName + delim + pParent.info().name;
        }

        // Reaching the module means there is no enclosing package.
        if (parent instanceof ModuleNode) {
            // Default package
            return "";
        }

        // Unknown super type
        throw new IllegalArgumentException(
                String.format(
                        "Can't determine package name from sub type '%s' of '%s'.",
                        parent.getClass().getName(),
                        TypeParentNode.class.getName()
                )
        );
    }

    /**
     * Matches on the exact fully qualified annotation type name; returns an empty Optional when no
     * annotation matches.
     */
    @NotNull
    public static Optional<AnnotationUseInfo> findSingleAnnotation(@NotNull String annotationName, @NotNull MethodNode parent) {
        return findAnnotation(annotationName, parent.info().annotations);
    }

    @NotNull
    public static Optional<AnnotationUseInfo> findSingleAnnotation(@NotNull String annotationName, @NotNull TypeNode<?> parent) {
        return findAnnotation(annotationName, parent.info().annotations);
    }

    @Nullable
    private static JokerInfo findJoker(@NotNull TypeName name, @NotNull List<JokerInfo> in) {
        for (var ji : in) {
            // Compared with equals; the first match in list order wins.
            if (ji.name.equals(name)) {
                return ji;
            }
        }
        return null;
    }

    /**
     * When the same annotation type appears more than once, only the first is returned.
     */
    @NotNull
    private static Optional<AnnotationUseInfo> findAnnotation(@NotNull String name, @NotNull List<AnnotationUseInfo> in) {
        return in.stream()
                .filter(au -> au.annotationLiteral.type().fullyQualifiedName().equals(name))
                .findFirst();
    }

}
