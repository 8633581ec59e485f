package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.FixedValueCapable;
import com.calnolio.compile_ast.node.InstructionNode;
import com.calnolio.compile_base.info.instructions.InstructionInfo;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class InstructionNodeImpl
	extends CodeNodeImpl<InstructionInfo>
    implements InstructionNode, FixedValueCapable
{
	/**
	 * The operands the instruction took from the stack, see InstructionInfo.Kind.getArgumentsSize.
	 */
	@NotNull
	private final CodeNodeImpl<?>[] operands;
	
    InstructionNodeImpl(@NotNull final AbstractNodeImpl parent,
    		final InstructionInfo info,
    		@NotNull final CodeNodeImpl<?>... operands)
    {
	    super(parent, info);
	    this.operands = operands;
    }

    @Override
    @NotNull
    public Optional<Object> getFixedValue()
    {
	    // The fixed value comes from the instruction kind alone, not from this node.
	    return info().getKind().getFixedValue();
    }
    
	@Override
	public void fill(@NotNull final PrettyStringBuilder builder)
	{
		// Only ICONST_0 to ICONST_5 render as literals. Every other kind renders as "$inst:"
		// followed by its enum name and its operands, if any, in parentheses.
		switch (info().getKind()) {
		case ICONST_1:
			builder.append("1");
			break;
			
		case ICONST_2:
			builder.append("2");
			break;
			
		case ICONST_3:
			builder.append("3");
			break;
			
		case ICONST_4:
			builder.append("4");
			break;
			
		case ICONST_5:
			builder.append("5");
			break;
			
		case ICONST_0:
			builder.append("0");
			break;
			
		default:
			builder.append("$inst:").append(info().getKind().name());
			if (operands.length > 0) {
				builder.append("(").join(", ", List.of(operands)).append(")");
			}
			break;
		}
	}
	
}
