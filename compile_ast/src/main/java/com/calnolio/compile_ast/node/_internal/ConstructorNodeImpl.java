package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.ConstructorNode;
import com.calnolio.compile_base.info.ConstructorInfo;
import com.calnolio.compile_base.util.ListUtil;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import org.jetbrains.annotations.NotNull;

public final class ConstructorNodeImpl
	extends FunctionNodeImpl<ConstructorInfo>
	implements ConstructorNode
{
	ConstructorNodeImpl(final TypeNodeImpl type, ConstructorInfo info)
	{
		super(type, info);
	}
	
	@Override
	public void fill(@NotNull PrettyStringBuilder builder)
	{
		// The last entry of the owner's names is used as the constructor name, e.g. names [Outer,
		// Inner] give "Inner".
		info().fill(builder,
				parent().info().names.get(parent().info().names.size() - 1));
		super.fill(builder);
	}
	
	@Override
	public String toString()
	{
		// The owning type's name followed by the arguments in parentheses, separated by commas.
		return parent().info().name + formatArguments();
	}
	
	@NotNull
	private String formatArguments() {
		return ListUtil.toString(info().arguments, "(", ", ", ")");
	}
}
