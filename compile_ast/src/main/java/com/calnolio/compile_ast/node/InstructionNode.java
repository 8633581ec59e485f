/*
 * Code node carrying a plain InstructionInfo and declaring no members of its own.
 */
package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.instructions.InstructionInfo;

public interface InstructionNode extends CodeNode<InstructionInfo> {
}
