/*
 * Function node for methods with a toString overload rendering against a given type name, such as
 * the one ModuleNode.getOriginalParent returns.
 */
package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.MethodInfo;
import com.calnolio.compile_base.name.TypeName;

import org.jetbrains.annotations.NotNull;

/**
 * A node for methods
 */
public interface MethodNode extends FunctionNode<MethodInfo> {
    @NotNull
    String toString(@NotNull TypeName infoParent);
}
