/*
 * Represents an in-place increment of an integer local variable and renders it as a plain
 * assignment rather than +=. For example, a variable i with amount 1 prints i = i + 1.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.IntegerIncrementNode;
import com.calnolio.compile_base.info.instructions.IntegerIncrementInfo;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import org.jetbrains.annotations.NotNull;

public class IntegerIncrementNodeImpl
	extends CodeNodeImpl<IntegerIncrementInfo>
	implements IntegerIncrementNode
{
	private final LocalVariableNodeImpl localVariable;
	
	/**
	 * Builds the node without a parent node; otherwise it stores the same state as the constructor
	 * below.
	 */
	public IntegerIncrementNodeImpl(@NotNull final LocalVariableNodeImpl localVariable,
			@NotNull final IntegerIncrementInfo info)
	{
		super(info);
		
		this.localVariable = localVariable;
	}
	
	public IntegerIncrementNodeImpl(@NotNull final AbstractNodeImpl parent,
			@NotNull final LocalVariableNodeImpl localVariable,
			@NotNull final IntegerIncrementInfo info)
	{
		super(parent, info);
		
		this.localVariable = localVariable;
	}
	
	@Override
	public void fill(@NotNull final PrettyStringBuilder builder)
	{
		// The variable is filled twice, once as the assignment target and once as the left operand
		// of the addition.
		localVariable.fill(builder);
		builder.append(" = ");
		localVariable.fill(builder);
		builder.append(" + ").append(info().getIncrementAmount());
	}
}
