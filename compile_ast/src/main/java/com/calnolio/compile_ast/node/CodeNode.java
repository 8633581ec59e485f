package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.instructions.CodeInfo;

/**
 * A node of a function body
 *
 * @param <I> Type of {@code Info}
 */
public interface CodeNode<I extends CodeInfo> extends Node<I> {
}
