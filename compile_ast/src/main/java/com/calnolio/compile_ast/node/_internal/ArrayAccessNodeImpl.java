/*
 * Models an array element access as a code node holding two child code nodes, the array expression
 * and the index expression, and renders it as source-like text. fill delegates to each child's own
 * fill, so accesses nest. For example, an access whose array is itself the access a[i], with index
 * j, prints a[i] then [j], giving a[i][j].
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.ArrayAccessNode;
import com.calnolio.compile_ast.node.CodeNode;
import com.calnolio.compile_base.info.instructions.ArrayInstructionInfo;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import org.jetbrains.annotations.NotNull;

public class ArrayAccessNodeImpl
extends CodeNodeImpl<ArrayInstructionInfo>
implements ArrayAccessNode
{
	private final CodeNodeImpl<?> arrayReference;
	private final CodeNodeImpl<?> index;
	
	ArrayAccessNodeImpl(@NotNull final AbstractNodeImpl parent,
    		@NotNull final ArrayInstructionInfo info,
			@NotNull final CodeNodeImpl<?> arrayReference,
			@NotNull final CodeNodeImpl<?> index)
    {
		super(parent, info);
	    
	    this.arrayReference = arrayReference;
	    this.index = index;
    }
	
	@Override
	@NotNull
    public CodeNode<?> getArrayReference()
    {
	    return arrayReference;
    }
	
	@Override
	@NotNull
    public CodeNode<?> getIndex()
    {
	    return index;
    }
	
	@Override
	public void fill(@NotNull final PrettyStringBuilder builder)
	{
		// The array expression is written first, exactly as its own fill renders it.
		arrayReference.fill(builder);
		
		/* Array index */
		builder.append("[");
		index.fill(builder);
		builder.append("]");
	}
}
