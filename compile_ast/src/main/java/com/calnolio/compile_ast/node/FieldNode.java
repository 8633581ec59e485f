/*
 * Field node whose parent is narrowed to a type node, with a toString overload rendering against a
 * given type name, such as the one ModuleNode.getOriginalParent returns.
 */
package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.FieldInfo;
import com.calnolio.compile_base.name.TypeName;

import org.jetbrains.annotations.NotNull;

/**
 * A node for fields
 */
public interface FieldNode extends Node<FieldInfo> {
    @Override
    @NotNull
    TypeNode<?> parent();

    @NotNull
    String toString(@NotNull TypeName infoParent);
}
