package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.ClassInfo;

/**
 * A node for classes
 */
public interface ClassNode extends TypeNode<ClassInfo>, ConstructorParentNode<ClassInfo> {
}
