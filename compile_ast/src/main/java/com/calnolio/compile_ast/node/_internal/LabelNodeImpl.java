/*
 * Represents a label in code as a node that renders only its reference, for inspection.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.LabelNode;
import com.calnolio.compile_base.info.instructions.LabelInfo;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import org.jetbrains.annotations.NotNull;

public class LabelNodeImpl
	extends CodeNodeImpl<LabelInfo>
	implements LabelNode
{
	
    LabelNodeImpl(@NotNull final LabelInfo info)
    {
	    super(info);
    }
	
    LabelNodeImpl(@NotNull final AbstractNodeImpl<?> parent,
    		@NotNull final LabelInfo info)
    {
	    super(parent, info);
    }
    
	@Override
	public void fill(@NotNull final PrettyStringBuilder builder)
	{
		// Writes e.g. "label { reference: X }", where X is the info's reference. Code blocks skip
		// labels, so this appears only when a label is filled directly.
		builder.append("label {")
			.append(" reference: ").append(info().getReference())
			.append(" }");
	}
	
}
