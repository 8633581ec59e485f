/*
 * Wraps an instruction that carries an integer operand and exposes it both as a fixed value and as
 * text. Byte and short pushes yield their operand, while array creation has no fixed value.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.FixedValueCapable;
import com.calnolio.compile_ast.node.IntegerInstructionNode;
import com.calnolio.compile_base.info.instructions.IntegerInstructionInfo;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class IntegerInstructionNodeImpl
	extends CodeNodeImpl<IntegerInstructionInfo>
    implements IntegerInstructionNode, FixedValueCapable
{
	
    IntegerInstructionNodeImpl(@NotNull final IntegerInstructionInfo info)
    {
	    super(info);
    }

    IntegerInstructionNodeImpl(@NotNull final AbstractNodeImpl parent,
    		@NotNull final IntegerInstructionInfo info)
    {
	    super(parent, info);
    }
    
    @Override
    @NotNull
    public Optional<Object> getFixedValue()
    {
	    // Both push kinds return the operand, so a byte push of 7 gives an Optional of 7.
	    // NEW_ARRAY gives an empty Optional, and any other kind throws IllegalStateException.
	    switch (info().getKind())
		{
		case PUSH_BYTE_AS_INTEGER:
		case PUSH_SHORT_AS_INTEGER:
			return Optional.of(info().getOperand());
			
		case NEW_ARRAY:
			return Optional.empty();
			
		default:
			throw new IllegalStateException(String.format("Unknown integer instruction kind '%s'.", info().getKind()));
		}
    }
	
	@Override
	public void fill(@NotNull final PrettyStringBuilder builder)
	{
		// Only the two push kinds render, as the bare operand, e.g. 7; every other kind ends in an
		// IllegalStateException.
		switch (info().getKind())
        {
        case PUSH_BYTE_AS_INTEGER:
        case PUSH_SHORT_AS_INTEGER:
        	builder.append(info().getOperand());
        	break;
        	
        case NEW_ARRAY:
        	throw new IllegalStateException("Please implement");
        	
        default:
        	throw new IllegalStateException(String.format("Unknown integer instruction kind '%s'.", info().getKind()));
        }
	}
	
}
