/*
 * Code node carrying an IntegerInstructionInfo and declaring no members of its own.
 */
package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.instructions.IntegerInstructionInfo;

public interface IntegerInstructionNode extends CodeNode<IntegerInstructionInfo> {
}
