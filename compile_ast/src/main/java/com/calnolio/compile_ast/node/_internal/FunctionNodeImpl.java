/*
 * Base for method and constructor nodes; the parent is always a type node, and body printing is
 * shared here.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.FunctionNode;
import com.calnolio.compile_ast.node.TypeNode;
import com.calnolio.compile_base.info.common.FunctionInfo;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * Base of method and constructor nodes.
 */
public abstract class FunctionNodeImpl<T extends FunctionInfo> extends AbstractNodeImpl<T> implements FunctionNode<T> {

    FunctionNodeImpl(TypeNodeImpl<?> parent, T info) {
        super(parent, info);
    }

    @Override
    @NotNull
    public TypeNode<?> parent() {
        // Holds because the constructor accepts only a TypeNodeImpl parent.
        return (TypeNode<?>) super.parent();
    }

    /**
     * In deep mode, a function whose code was decoded prints its body, rebuilt by
     * InstructionTreeBuilder, after the declaration its subclass printed.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void fill(@NotNull PrettyStringBuilder builder) {
        // A function without decoded code, or any function in shallow printing, adds nothing,
        // leaving just the declaration.
        if (builder.isDeep() && !info().code.isEmpty()) {
            builder.append(" {");
            // The tree is rebuilt on every call; nothing is cached on the node.
            InstructionTreeBuilder.build(this, info()).fill(builder);
            builder.append("}");
        }
    }
}
