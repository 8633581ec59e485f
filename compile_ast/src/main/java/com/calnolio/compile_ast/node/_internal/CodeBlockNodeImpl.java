/*
 * Holds the ordered child code nodes of a block and renders them one per line, one indentation
 * level deeper than the surrounding text.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.CodeBlockNode;
import com.calnolio.compile_ast.node.CodeNode;
import com.calnolio.compile_base.info.instructions.CodeBlockInfo;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CodeBlockNodeImpl
	extends CodeNodeImpl<CodeBlockInfo>
	implements CodeBlockNode
{
	private final List<CodeNode<?>> instructions = new ArrayList<>();
	
	CodeBlockNodeImpl(@NotNull final List<CodeNodeImpl<?>> instructions,
			@NotNull final AbstractNodeImpl parent,
			final CodeBlockInfo info)
	{
		super(parent, info);
		
		// The caller's list is copied into this block's own list, so later changes to it do not
		// affect the block; code() returns the block's own list.
		this.instructions.addAll(instructions);
	}
	
	@Override
    public List<CodeNode<?>> code()
	{
		return instructions;
	}
	
	@Override
	public void fill(@NotNull final PrettyStringBuilder builder)
	{
		builder.incLevel();
		for (final CodeNode node : instructions) {
			// Labels are skipped entirely; they print nothing and take no line.
			if (node instanceof LabelNodeImpl) {
				continue;
			}
			
			node.fill(builder);
			builder.newLine();
		}
		
		builder.decLevel();
	}
}
