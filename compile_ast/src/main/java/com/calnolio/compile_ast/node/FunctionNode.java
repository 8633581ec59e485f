package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.common.FunctionInfo;

import org.jetbrains.annotations.NotNull;

/**
 * A node for functions
 *
 * @param <T> Type of {@code Info}
 */
public interface FunctionNode<T extends FunctionInfo> extends Node<T> {
    /**
     * Get parent node
     *
     * @return The parent node
     */
    @Override
    @NotNull
    TypeNode<?> parent();
}
