package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.PackageInfo;

/**
 * A node for packages
 */
public interface PackageNode extends TypeParentNode<PackageInfo>, PackageParentNode<PackageInfo> {
    /**
     * If this package is exported
     *
     * @return True if this package is exported, otherwise false
     */
    boolean exported();

    /**
     * If this package is opened
     *
     * @return True if this package is opened, otherwise false
     */
    boolean opened();
}
