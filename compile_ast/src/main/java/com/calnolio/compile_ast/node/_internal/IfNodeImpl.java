package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.CodeBlockNode;
import com.calnolio.compile_ast.node.CodeNode;
import com.calnolio.compile_ast.node.IfNode;
import com.calnolio.compile_base.info.instructions.JumpInfo;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IfNodeImpl
	extends CodeNodeImpl<JumpInfo>
	implements IfNode
{
	private final CodeBlockNode thenCodeBlock;
	
	/**
	 * Null when there is no else branch. Nothing is then rendered after the then block.
	 */
	@Nullable
	private final CodeBlockNode elseCodeBlock;
	
	@NotNull
	private final CodeNode<?>[] conditions;
	
	IfNodeImpl(@NotNull final AbstractNodeImpl parent,
	        @NotNull final JumpInfo info,
	        @NotNull final CodeBlockNode thenCodeBlock,
	        @Nullable final CodeBlockNode elseCodeBlock,
	        @NotNull final CodeNode<?> ... conditions)
    {
		super(parent, info);
	    
		this.thenCodeBlock = thenCodeBlock;
		this.elseCodeBlock = elseCodeBlock;
		this.conditions = conditions;
    }
	
	@Override
	@NotNull
    public CodeBlockNode getThenCodeBlock()
    {
	    return thenCodeBlock;
    }
	
	@Override
	@NotNull
    public Optional<CodeBlockNode> getElseCodeBlock()
    {
	    return Optional.ofNullable(elseCodeBlock);
    }
	
	@Override
	public void fill(@NotNull final PrettyStringBuilder builder)
	{
		builder.append("if (");
		
		// The jump skips the then block when its condition holds, so the then block runs under the
		// inverted condition. The JumpInfo writes the condition text and calls back with an index
		// into conditions for each operand. The array must hold every index it asks for.
		info().invert().fill((conditionParameterIndex) -> {
			conditions[conditionParameterIndex].fill(builder);
		}, builder);
		
		builder.append(") {");
		builder.newLine();
		// The indentation level is raised around each branch and restored after it.
		builder.incLevel();
		thenCodeBlock.fill(builder);
		builder.decLevel();
		builder.append("}");
		builder.newLine();
		
		if (elseCodeBlock != null) {
			// The else part starts on the line after the then block's closing brace.
			builder.append("else {");
			builder.incLevel();
			elseCodeBlock.fill(builder);
			builder.decLevel();
			builder.append("}");
			
			builder.newLine();
		}
	}
}
