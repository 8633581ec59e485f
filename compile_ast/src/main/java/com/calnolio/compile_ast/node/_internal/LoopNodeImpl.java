/*
 * Prints a loop as while (condition) { body }, letting the jump info lay out the condition and
 * fill in the operand nodes.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.CodeNode;
import com.calnolio.compile_ast.node.LoopNode;
import com.calnolio.compile_base.info.instructions.JumpInfo;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * A loop: its info is the condition under which the body runs again.
 */
public class LoopNodeImpl extends CodeNodeImpl<JumpInfo> implements LoopNode {

    /**
     * Condition operands, looked up by the index the info passes to its callback.
     */
    @NotNull
    private final CodeNode<?>[] conditions;
    private final CodeBlockNodeImpl body;

    LoopNodeImpl(@NotNull final AbstractNodeImpl<?> parent,
                 @NotNull final JumpInfo info,
                 @NotNull final CodeNode<?>[] conditions,
                 @NotNull final CodeBlockNodeImpl body) {
        super(parent, info);
        this.conditions = conditions;
        this.body = body;
    }

    @Override
    public void fill(@NotNull final PrettyStringBuilder builder) {
        builder.append("while (");
        // The info calls back with an index for each operand it places, and that node prints
        // itself in place; an index past the end of the array throws.
        info().fill(conditionParameterIndex -> conditions[conditionParameterIndex].fill(builder), builder);
        builder.append(") {");
        body.fill(builder);
        builder.append("}");
    }
}
