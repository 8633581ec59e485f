/*
 * Code node that holds an ordered list of child code nodes.
 */
package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.instructions.CodeBlockInfo;

import java.util.List;

public interface CodeBlockNode extends CodeNode<CodeBlockInfo> {

    List<CodeNode<?>> code();

}
