/*
 * Treats an automatic module as a module node that counts every type as exported, and can build a
 * stripped API view of itself.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.AutomaticModuleNode;
import com.calnolio.compile_ast.node.ModuleNode;
import com.calnolio.compile_ast.node.TypeNode;
import com.calnolio.compile_base.info.AutomaticModuleInfo;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class AutomaticModuleNodeImpl
	extends ModuleNodeImpl<AutomaticModuleInfo>
	implements AutomaticModuleNode
{

	public AutomaticModuleNodeImpl(AutomaticModuleInfo info)
	{
		super(info);
	}

	@Override
	public ModuleNode stripToApi()
	{
		AutomaticModuleInfo info = info();
		StrippedAutomaticModuleNodeImpl stripped = new StrippedAutomaticModuleNodeImpl(info, this);
		
		// Each type node of this module is passed to registerNode with the stripped node.
		for (Map.Entry entry : getTypes().entrySet())
		{
			((TypeNodeImpl) entry.getValue()).registerNode(stripped);
		}
		return stripped;
	}

	@Override
	public boolean isExported(@NotNull final TypeNode<?> type)
	{
		// An automatic module exports all of its packages, so true is returned for any type.
		return true;
	}

  /**
   * Stripped views are built from this node, so this node is its own unstripped form.
   */
  @Override
  public ModuleNode<?> getUnstrippedModule() {
    return this;
  }
}
