/*
 * Exposes a code node built from a VariableInstructionInfo, giving the local variable it works on,
 * which is annotated as never null.
 */
package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.instructions.VariableInstructionInfo;

import org.jetbrains.annotations.NotNull;

/**
 * @see VariableInstructionInfo
 */
public interface VariableInstructionNode
extends CodeNode<VariableInstructionInfo>
{
	@NotNull
	LocalVariableNode getLocalVariable();
}
