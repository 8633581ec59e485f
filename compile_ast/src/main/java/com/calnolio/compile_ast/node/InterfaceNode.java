package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.InterfaceInfo;

/**
 * A node for interfaces
 */
public interface InterfaceNode extends TypeNode<InterfaceInfo> {
}
