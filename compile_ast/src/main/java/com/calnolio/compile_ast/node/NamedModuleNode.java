package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.NamedModuleInfo;

import java.util.List;

/**
 * A node for named modules
 */
public interface NamedModuleNode extends ModuleNode<NamedModuleInfo> {

    /**
     * Get all exported packages
     *
     * @return All exported packages
     */
    List<PackageNode> exportedPackages();

    /**
     * Get all open packages
     *
     * @return All open packages
     */
    List<PackageNode> openedPackages();

}
