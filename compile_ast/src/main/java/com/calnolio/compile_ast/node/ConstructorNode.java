package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.ConstructorInfo;

/**
 * A node for constructors
 */
public interface ConstructorNode extends FunctionNode<ConstructorInfo> {
}
