/*
 * Keeps a module's package tree and a name index of its types, and places each new type under its
 * outer type or its package. Lookups go through the name index, not the tree. addType builds
 * packages on demand from a type's dotted name, and fill prints either the whole tree or a short
 * list.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.FieldNode;
import com.calnolio.compile_ast.node.MethodNode;
import com.calnolio.compile_ast.node.ModuleNode;
import com.calnolio.compile_ast.node.PackageNode;
import com.calnolio.compile_ast.node.TypeNode;
import com.calnolio.compile_ast.node.TypeParentNode;
import com.calnolio.compile_base.info.ModuleInfo;
import com.calnolio.compile_base.info.PackageInfo;
import com.calnolio.compile_base.info.common.TypeInfo;
import com.calnolio.compile_base.name.TypeName;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.BiFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Root of a module's tree. Packages nest by name segment ({@code com} holds {@code calnolio}), and
 * every type of the module is registered here by its name, in the order the types were added.
 */
public abstract class ModuleNodeImpl<T extends ModuleInfo> extends AbstractNodeImpl<T> implements ModuleNode<T> {

    /**
     * Holds only top-level segments; deeper ones live in their parent package nodes.
     */
    private final List<PackageNode> packages = new ArrayList<>();
    /**
     * Registering a name again replaces the node but keeps its first position in the order.
     */
    private final LinkedHashMap<TypeName, TypeNode<?>> types = new LinkedHashMap<>();

    ModuleNodeImpl(T info) {
        super(info);
        // Set after super, which left module null because there is no parent, and before any child
        // is made, since children copy it.
        module = this;
    }

    /**
     * Records a type node; called while the node is built.
     */
    void registerNode(TypeNodeImpl<?> node) {
        types.put(node.info().name, node);
    }

    @Override
    @NotNull
    public List<PackageNode> packages() {
        return packages;
    }

    @Override
    @Nullable
    public PackageNode lookupPackage(String qualifiedName) {
        // Example: a.b.c looks for a top package a, then asks it for b.c; a name without a dot
        // matches a top package directly.
        int dot = qualifiedName.indexOf('.');
        String segment = dot < 0 ? qualifiedName : qualifiedName.substring(0, dot);
        for (PackageNode topPackage : packages) {
            if (topPackage.info().name.equals(segment)) {
                return dot < 0 ? topPackage : topPackage.lookupPackage(qualifiedName.substring(dot + 1));
            }
        }
        return null;
    }

    /**
     * Finds or adds the package of the info's dotted name, one node per segment; a new last node
     * gets the info's annotations.
     */
    @Override
    public PackageNode addPackageIfNew(PackageInfo info) {
        int dot = info.name.lastIndexOf('.');
        if (dot < 0) {
            // A name with no dot is one top-level segment, reused when present, so a package is
            // never added twice.
            PackageNode existing = lookupPackage(info.name);
            return existing != null ? existing : addToList(packages, new PackageNodeImpl(this, info));
        }
        // Example: a.b.c first ensures a.b, which ensures a, then finds or adds c under a.b with
        // the annotations.
        return addPackageIfNew(new PackageInfo(info.name.substring(0, dot)))
                .addPackageIfNew(new PackageInfo(info.name.substring(dot + 1), info.annotations));
    }

    @Override
    @NotNull
    public LinkedHashMap<TypeName, TypeNode<?>> getTypes() {
        return types;
    }

    @Override
    @Nullable
    public TypeNode<?> lookupTypeOrNull(@NotNull TypeName name) {
        return types.get(name);
    }

    @Override
    @Nullable
    public <S extends TypeNode<?>> S lookupTypeOrNull(@NotNull TypeName name, @NotNull Class<S> type) {
        TypeNode<?> node = types.get(name);
        // A missing name and a node of another kind both give null.
        return type.isInstance(node) ? type.cast(node) : null;
    }

    @Override
    @NotNull
    public TypeNode<?> lookupType(@NotNull TypeName name) throws NoSuchElementException {
        return lookupType(name, TypeNode.class);
    }

    @Override
    @NotNull
    public <S extends TypeNode<?>> S lookupType(@NotNull TypeName name, @NotNull Class<S> type) throws NoSuchElementException {
        S node = lookupTypeOrNull(name, type);
        if (node == null) {
            // Both a miss and a node of the wrong kind throw, since lookupTypeOrNull gives null
            // for each.
            throw new NoSuchElementException(String.format("Module '%s' has no %s '%s'.", info().name, type.getSimpleName(), name));
        }
        return node;
    }

    @Override
    @Nullable
    public TypeInfo lookupTypeInfo(TypeName name) {
        TypeNode<?> node = types.get(name);
        return node == null ? null : node.info();
    }

    /**
     * Places the new type in its outer type, or else in its package, which is added if new.
     */
    @Override
    public <I extends TypeInfo, N extends TypeNode<I>> N addType(I typeInfo, BiFunction<TypeParentNode, I, N> nodeFactory) {
        String name = typeInfo.name.fullyQualifiedName();
        String simpleName = typeInfo.names.get(typeInfo.names.size() - 1);
        // A nested type looks up its outer type by cutting off the simple name and the one
        // separator before it; a.b.Outer$Inner with names Outer and Inner looks up a.b.Outer.
        TypeParentNode<?> parent = typeInfo.names.size() > 1
                ? lookupTypeOrNull(TypeName.forType(name.substring(0, name.length() - simpleName.length() - 1)))
                : null;
        // An outer type that is not yet registered falls back to the package, so outer types must
        // be added before nested ones.
        if (parent == null) {
            // The package is the name minus the joined simple names and a dot: a.b.Outer$Inner
            // gives 15 - 11 - 1 = 3, i.e. a.b. A type with no package gives -1 and the empty
            // package.
            int packageLength = name.length() - String.join("$", typeInfo.names).length() - 1;
            parent = addPackageIfNew(new PackageInfo(packageLength > 0 ? name.substring(0, packageLength) : ""));
        }
        return nodeFactory.apply(parent, typeInfo);
    }

    /**
     * The type that declares the field.
     */
    @Override
    @NotNull
    public TypeName getOriginalParent(@NotNull FieldNode field) {
        return field.parent().info().name;
    }

    /**
     * The type that declares the method.
     */
    @Override
    @NotNull
    public TypeName getOriginalParent(@NotNull MethodNode method) {
        return method.parent().info().name;
    }

    @Override
    public String debugInfo(boolean full, @NotNull TypeInfo.Lookup hierarchyLookup) {
        PrettyStringBuilder builder = new PrettyStringBuilder(full, false, hierarchyLookup);
        fill(builder);
        return builder.toString();
    }

    /**
     * The module's descriptor, then its packages: deep, the whole tree down to the members; else
     * the top packages and a line for each type.
     */
    @Override
    public void fill(@NotNull PrettyStringBuilder builder) {
        info().fill(builder);
        builder.incLevel();
        if (builder.isDeep()) {
            // Deep printing reaches types only through the packages.
            packages.forEach(p -> p.fill(builder));
        } else {
            builder.loop(packages, p -> p.fill(builder));
            // Shallow printing lists the types from the index, in insertion order, separately from
            // the packages.
            builder.loop(new ArrayList<>(types.values()), t -> t.fill(builder));
        }
        builder.decLevel();
    }

    @Override
    public String toString() {
        return info().name;
    }
}
