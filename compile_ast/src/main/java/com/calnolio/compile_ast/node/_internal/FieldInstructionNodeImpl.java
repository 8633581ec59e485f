package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.FieldInstructionNode;
import com.calnolio.compile_base.info.instructions.FieldInstructionInfo;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FieldInstructionNodeImpl
	extends CodeNodeImpl<FieldInstructionInfo>
	implements FieldInstructionNode
{
	/**
	 * The object whose field is read or written; null for a static field.
	 */
	@Nullable
	private final CodeNodeImpl<?> objectReference;
	
	FieldInstructionNodeImpl(@NotNull final AbstractNodeImpl parent,
			@NotNull final FieldInstructionInfo info,
			@Nullable final CodeNodeImpl<?> objectReference)
	{
		super(parent, info);
		this.objectReference = objectReference;
	}
	
	@Override
	public void fill(@NotNull final PrettyStringBuilder builder)
	{
		// Static reads and writes are qualified with the owner's simple name, e.g. "Foo.count",
		// instance accesses with their object, e.g. "this.count".
		if (info().getKind().equals(FieldInstructionInfo.Kind.READ_STATIC_FIELD)
				|| info().getKind().equals(FieldInstructionInfo.Kind.WRITE_STATIC_FIELD)) {
			builder.append(info().getOwner().simpleName()).append(".");
		} else {
			objectReference.fill(builder);
			builder.append(".");
		}
		
		builder.append(info().getFieldInfo().name);
	}
}
