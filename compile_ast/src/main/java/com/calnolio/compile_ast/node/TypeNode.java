package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.FieldInfo;
import com.calnolio.compile_base.info.MethodInfo;
import com.calnolio.compile_base.info.common.TypeInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A node for types (classes, interfaces etc.)
 *
 * @param <T> Type of {@code Info}
 */
public interface TypeNode<T extends TypeInfo> extends TypeParentNode<T> {
    /**
     * Get parent of this type node
     *
     * @return The parent
     */
    @Override
    @NotNull
    TypeParentNode parent();

    /**
     * Get a list of all fields
     *
     * @return A list of all fields
     */
    @NotNull
    List<FieldNode> getFields();

    /**
     * Add a new field
     *
     * @param info The field
     * @return The field node
     */
    FieldNode addField(FieldInfo info);

    /**
     * Get a list of all methods
     *
     * @return A list of all methods
     */
    @NotNull
    List<MethodNode> getMethods();

    /**
     * Add a new method
     *
     * @param info The method
     * @return The method node
     */
    MethodNode addMethod(MethodInfo info);

}
