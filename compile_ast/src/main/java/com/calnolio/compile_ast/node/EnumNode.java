package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.EnumInfo;

/**
 * A node for enums
 */
public interface EnumNode extends TypeNode<EnumInfo>, ConstructorParentNode<EnumInfo> {
}
