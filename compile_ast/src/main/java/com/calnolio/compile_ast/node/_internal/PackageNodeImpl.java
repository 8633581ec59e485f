/*
 * Tree node for a package that holds sub-packages and types. It finds a sub-package by walking
 * dotted names through its children and adds a child only when the lookup fails. Its exported and
 * opened flags come from a named module's lists, and any other module counts every package as
 * both. It prints its annotations and name, then its children when the builder is deep.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.NamedModuleNode;
import com.calnolio.compile_ast.node.PackageNode;
import com.calnolio.compile_ast.node.TypeNode;
import com.calnolio.compile_base.info.PackageInfo;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PackageNodeImpl extends TypeParentNodeImpl<PackageInfo> implements PackageNode {
    private List<PackageNode> subPackages = new ArrayList<>();

    PackageNodeImpl(ModuleNodeImpl module, PackageInfo packageInfo) {
        super(module, packageInfo);
    }

    private PackageNodeImpl(PackageNodeImpl parent, PackageInfo packageInfo) {
        super(parent, packageInfo);
    }

    @Override
    public boolean exported() {
        // Only a NamedModuleNode can withhold a package. For every other module this returns true.
        return !(module() instanceof NamedModuleNode) || ((NamedModuleNode) module()).exportedPackages().contains(this);
    }

    @Override
    public boolean opened() {
        return !(module() instanceof NamedModuleNode) || ((NamedModuleNode) module()).openedPackages().contains(this);
    }

    @Override
    @NotNull
    public List<PackageNode> packages() {
        return subPackages;
    }

    @Override
    @Nullable
    public PackageNode lookupPackage(String name) {
        // Child names are matched relative to this package. For example, looking up "a.b" finds
        // child "a", then asks that child for "b".
        for (PackageNode p : subPackages) {
            if (p.info().name.equals(name)) {
                return p;
            } else if (name.startsWith(p.info().name + '.')) {
                PackageNode r = p.lookupPackage(name.substring((p.info().name + '.').length()));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    @Override
    public PackageNode addPackageIfNew(PackageInfo info) {
        // The lookup is recursive, so an existing deeper package is returned. A missing name is
        // added directly as a child under this package, even when it is dotted.
        PackageNode result = lookupPackage(info.name);
        if (result == null) {
            result = addToList(subPackages, new PackageNodeImpl(this, info));
        }
        return result;
    }

    @Override
    public void fill(@NotNull PrettyStringBuilder builder) {
        builder.loop(info().annotations, (a) -> a.fill(builder));
        builder.append(exported() ? "exported " : "").append(info().name);
        // Children are printed only in deep mode, one indentation level in, sub-packages before
        // types.
        if (builder.isDeep()) {
            builder.incLevel();
            for (PackageNode pkg : packages()) {
                pkg.fill(builder);
            }
            for (TypeNode type : getSubTypes()) {
                type.fill(builder);
            }
            builder.decLevel();
        }
    }

    @Override
    public String toString() {
        return info().name + " (package)";
    }
}
