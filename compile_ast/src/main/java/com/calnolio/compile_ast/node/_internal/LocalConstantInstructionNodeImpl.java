/*
 * Wraps a load-constant instruction as a body node whose printed form is whatever the instruction
 * info prints.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.LocalConstantInstructionNode;
import com.calnolio.compile_base.info.instructions.LoadConstantInstructionInfo;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * A constant loaded from the constant pool, printed as its literal.
 */
public class LocalConstantInstructionNodeImpl extends CodeNodeImpl<LoadConstantInstructionInfo> implements LocalConstantInstructionNode {

    /**
     * Unlike the CodeNodeImpl constructor without a parent, this one always takes a parent, so the
     * module comes from it.
     */
    LocalConstantInstructionNodeImpl(@NotNull final AbstractNodeImpl<?> parent, @NotNull final LoadConstantInstructionInfo info) {
        super(parent, info);
    }

    @Override
    public void fill(@NotNull final PrettyStringBuilder builder) {
        info().fill(builder);
    }
}
