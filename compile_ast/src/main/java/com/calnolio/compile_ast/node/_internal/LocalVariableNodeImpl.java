/*
 * Represents a use of a local variable as a code node whose text is just the variable's name.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.LocalVariableNode;
import com.calnolio.compile_base.info.instructions.LocalVariableInfo;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import org.jetbrains.annotations.NotNull;

public class LocalVariableNodeImpl
	extends CodeNodeImpl<LocalVariableInfo>
	implements LocalVariableNode
{
	LocalVariableNodeImpl(@NotNull final AbstractNodeImpl parent,
    		final LocalVariableInfo info)
    {
		super(parent, info);
	    
    }
	
	@Override
	public void fill(@NotNull final PrettyStringBuilder builder)
	{
		// No type or declaration is written, so the node prints the same as an assignment target
		// or as an operand.
		builder.append(info().getName());
	}
}
