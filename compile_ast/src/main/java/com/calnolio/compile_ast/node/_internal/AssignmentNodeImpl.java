/*
 * Represents an assignment as a code node whose left and right sides are child code nodes. The
 * sides are kept generic, so getters return the exact node types passed in. fill renders the left
 * side, the text " = ", then the right side; a local x and the constant 1 print as x = 1.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.AssignmentNode;
import com.calnolio.compile_base.info.instructions.CodeInfo;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import org.jetbrains.annotations.NotNull;

public class AssignmentNodeImpl<LeftSide extends CodeNodeImpl<?>,
		RightSide extends CodeNodeImpl<?>,
		Info extends CodeInfo>
extends CodeNodeImpl<Info>
implements AssignmentNode<LeftSide, RightSide, Info>
{
	/**
	 * Package-private, so other classes in this package can read both sides directly.
	 */
	final LeftSide leftSide;
	final RightSide rightSide;
	
	AssignmentNodeImpl(@NotNull final AbstractNodeImpl parent,
	        @NotNull final Info info,
	        @NotNull final LeftSide leftSide,
	        @NotNull final RightSide rightSide)
    {
	    super(parent, info);

	    this.leftSide = leftSide;
	    this.rightSide = rightSide;
    }
	
	@Override
	@NotNull
    public LeftSide getLeftSide()
    {
	    return leftSide;
    }
	
	@Override
	@NotNull
	public RightSide getRightSide()
	{
	    return rightSide;
	}
	
	@Override
	public void fill(@NotNull final PrettyStringBuilder builder)
	{
		leftSide.fill(builder);
		builder.append(" = ");
		rightSide.fill(builder);
	}
}
