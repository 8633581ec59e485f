package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.Info;
import com.calnolio.compile_base.info.PackageInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node for containers of packages
 *
 * @param <T> Type of {@code Info}
 */
public interface PackageParentNode<T extends Info> extends Node<T> {
    /**
     * Get a list of all packages
     *
     * @return A list of all packages
     */
    @NotNull
    List<PackageNode> packages();

    /**
     * Lookup a package
     *
     * @param qualifiedName Qualified name of package to look up
     * @return The found package or {@code null}
     */
    @Nullable
    PackageNode lookupPackage(String qualifiedName);

    /**
     * Add a new package if new
     *
     * @param info Info of the new (possibly existing) package
     * @return The new (or existing) package
     */
    PackageNode addPackageIfNew(PackageInfo info);
}
