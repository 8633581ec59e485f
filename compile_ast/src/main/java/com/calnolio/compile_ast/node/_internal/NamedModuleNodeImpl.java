/*
 * Exposes a module read from its descriptor: the packages it exports or opens to every module,
 * whether a type is exported, and a stripped copy holding only its exported types. Export and open
 * lists are filtered from the info on each call. isExported walks from a type out through its
 * enclosing types to its package. stripToApi collects the exported types and builds a
 * StrippedNamedModuleNodeImpl. Each kept type then gets its chain of packages recreated in the new
 * module and is registered with it.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.ModuleNode;
import com.calnolio.compile_ast.node.NamedModuleNode;
import com.calnolio.compile_ast.node.Node;
import com.calnolio.compile_ast.node.NodeUtils;
import com.calnolio.compile_ast.node.PackageNode;
import com.calnolio.compile_ast.node.PackageParentNode;
import com.calnolio.compile_ast.node.TypeNode;
import com.calnolio.compile_base.info.NamedModuleInfo;
import com.calnolio.compile_base.info.PackageInfo;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A module built from its module descriptor. Its exported and opened packages are read from the
 * info when asked, so changes to the info's lists take effect.
 */
public class NamedModuleNodeImpl extends ModuleNodeImpl<NamedModuleInfo> implements NamedModuleNode {

    NamedModuleNodeImpl(NamedModuleInfo info) {
        super(info);
    }

    /**
     * The packages exported to every module.
     */
    @Override
    public List<PackageNode> exportedPackages() {
        return packagesOf(info().exportedPackages);
    }

    /**
     * The packages opened to every module.
     */
    @Override
    public List<PackageNode> openedPackages() {
        return packagesOf(info().openPackages);
    }

    /**
     * Only accesses without targets count, so a package exported or opened to named modules only
     * is left out. A name that lookupPackage cannot resolve gives null and is dropped, so the list
     * can be shorter than the info's.
     */
    private List<PackageNode> packagesOf(List<NamedModuleInfo.PackageAccess> accesses) {
        return accesses.stream()
                .filter(access -> access.targets.isEmpty())
                .map(access -> lookupPackage(access.packageName.fullyQualifiedName()))
                .filter(Objects::nonNull)
                .toList();
    }

    /**
     * A type is exported when it and each type enclosing it are API (public, or protected when
     * nested), the outermost one is public and its package is exported to every module.
     */
    @Override
    public boolean isExported(@NotNull TypeNode<?> type) {
        TypeNode<?> current = type;
        // Each nested level must be API, but the outermost type is only checked at the return.
        // Example: a protected static Inner inside a public Outer in an exported package passes
        // both checks and gives true.
        while (current.parent() instanceof TypeNode<?> outer) {
            if (!current.info().isApi()) {
                return false;
            }
            current = outer;
        }
        // A top-level type whose parent is not a PackageNode gives false here.
        return NodeUtils.isPublic(current.info()) && current.parent() instanceof PackageNode typePackage && typePackage.exported();
    }

    /**
     * A module of the exported types only, each holding only its API.
     */
    @Override
    public ModuleNode stripToApi() {
        // The insertion order of getTypes is kept, so the stripped module adds packages and
        // registers types in the same order.
        Set<Node<?>> apiTypes = new LinkedHashSet<>();
        getTypes().values().stream().filter(this::isExported).forEach(apiTypes::add);
        StrippedNamedModuleNodeImpl stripped = new StrippedNamedModuleNodeImpl(info(), this, apiTypes);
        for (Node<?> type : apiTypes) {
            // The type's packages are created in the stripped module before the type registers
            // with it.
            addPackagesOf(type, stripped);
            ((TypeNodeImpl<?>) type).registerNode(stripped);
        }
        return stripped;
    }

    /**
     * Adds the packages enclosing the type to the target module, with the same infos, so that they
     * keep their annotations.
     */
    private static void addPackagesOf(Node<?> type, ModuleNodeImpl<?> target) {
        LinkedList<PackageInfo> packageInfos = new LinkedList<>();
        // The walk stops at the first node without a parent, so that top node is never read as a
        // package.
        for (Node<?> node = type.parent(); node.hasParent(); node = node.parent()) {
            if (node instanceof PackageNode packageNode) {
                // Packages are met innermost first, and addFirst turns the list to outermost
                // first, the order in which the loop below descends.
                packageInfos.addFirst(packageNode.info());
            }
        }
        PackageParentNode<?> parent = target;
        for (PackageInfo packageInfo : packageInfos) {
            // Each step continues from the node returned for this level, so a package shared by
            // several types is looked up again rather than built anew.
            parent = parent.addPackageIfNew(packageInfo);
        }
    }

    @Override
    public ModuleNode<?> getUnstrippedModule() {
        return this;
    }
}
