/*
 * Code node carrying a LoadConstantInstructionInfo and declaring no members of its own.
 */
package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.instructions.LoadConstantInstructionInfo;

public interface LocalConstantInstructionNode extends CodeNode<LoadConstantInstructionInfo> {
}
