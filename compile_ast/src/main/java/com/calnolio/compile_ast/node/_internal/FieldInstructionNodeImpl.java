package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.FieldInstructionNode;
import com.calnolio.compile_base.info.instructions.FieldInstructionInfo;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import org.jetbrains.annotations.NotNull;

public class FieldInstructionNodeImpl
	extends CodeNodeImpl<FieldInstructionInfo>
	implements FieldInstructionNode
{
	FieldInstructionNodeImpl(@NotNull final AbstractNodeImpl parent,
			@NotNull final FieldInstructionInfo info)
	{
		super(parent, info);
	}
	
	@Override
	public void fill(@NotNull final PrettyStringBuilder builder)
	{
		// Static reads and writes are qualified with the owner's simple name, e.g. "Foo.count".
		// Instance accesses print only the field name.
		if (info().getKind().equals(FieldInstructionInfo.Kind.READ_STATIC_FIELD)
				|| info().getKind().equals(FieldInstructionInfo.Kind.WRITE_STATIC_FIELD)) {
			builder.append(info().getOwner().simpleName()).append(".");
		}
		
		builder.append(info().getFieldInfo().name);
	}
}
