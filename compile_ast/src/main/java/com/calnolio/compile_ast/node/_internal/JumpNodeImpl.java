/*
 * Represents a jump instruction as a code node that writes nothing when rendered; it can be built
 * with or without a parent node.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.JumpNode;
import com.calnolio.compile_base.info.instructions.JumpInfo;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import org.jetbrains.annotations.NotNull;

public class JumpNodeImpl
	extends CodeNodeImpl<JumpInfo>
	implements JumpNode
{
	public JumpNodeImpl(@NotNull final JumpInfo info)
	{
		super(info);
	}
	
	public JumpNodeImpl(@NotNull final AbstractNodeImpl parent,
			@NotNull final JumpInfo info)
	{
		super(parent, info);
	}
	
	/**
	 * Leaves the builder unchanged, so a jump adds no text where it is filled.
	 */
	@Override
	public void fill(@NotNull final PrettyStringBuilder builder)
	{
	}
	
}
