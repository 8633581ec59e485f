/*
 * Represents a method or constructor call as a code node with an optional receiver and an ordered
 * array of argument nodes, rendered as call text. For example, receiver obj, method foo and
 * arguments x and y print obj.foo(x, y).
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.CodeNode;
import com.calnolio.compile_ast.node.FunctionCallNode;
import com.calnolio.compile_base.info.ConstructorInfo;
import com.calnolio.compile_base.info.MethodInfo;
import com.calnolio.compile_base.info.instructions.FunctionCallInfo;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FunctionCallNodeImpl
extends CodeNodeImpl<FunctionCallInfo>
implements FunctionCallNode
{
	/**
	 * Receiver expression; when null, fill writes no receiver prefix and getObjectReference
	 * returns an empty Optional.
	 */
	@Nullable
	private final CodeNodeImpl<?> objectReference;
	
	@NotNull
	private final CodeNodeImpl<?>[] parameters;
	
	FunctionCallNodeImpl(@NotNull final AbstractNodeImpl parent,
    		@NotNull final FunctionCallInfo info,
			@Nullable final CodeNodeImpl<?> objectReference,
    		@NotNull final CodeNodeImpl<?>[] parameters)
    {
		super(parent, info);
	    
	    this.objectReference = objectReference;
	    // The array is stored as passed, and getParameters hands back that same array.
	    this.parameters = parameters;
    }
	
	@Override
	@NotNull
    public Optional<CodeNode<?>> getObjectReference()
    {
	    return Optional.ofNullable(objectReference);
    }
	
	@Override
	@NotNull
    public CodeNode<?>[] getParameters()
    {
	    return parameters;
    }
	
	@Override
	public void fill(@NotNull final PrettyStringBuilder builder)
	{
		if (objectReference != null) {
			objectReference.fill(builder);
			builder.append(".");
		}
		
		// A function info that is neither a MethodInfo nor a ConstructorInfo writes no name,
		// leaving only the argument list.
		if (info().getFunctionInfo() instanceof MethodInfo) {
			builder.append(((MethodInfo) info().getFunctionInfo()).name);
			
		} else if (info().getFunctionInfo() instanceof ConstructorInfo) {
			builder.append("new ").append("<foo>");
		}
		
		builder.append("(");
		
		// A separator follows every argument except the last: three arguments print as a, b, c,
		// and none prints ().
		for (int i = 0; i < parameters.length; i++) {
			parameters[i].fill(builder);
			
			if (i + 1 < parameters.length) {
				builder.append(", ");
			}
		}
		
		builder.append(")");
	}
}
