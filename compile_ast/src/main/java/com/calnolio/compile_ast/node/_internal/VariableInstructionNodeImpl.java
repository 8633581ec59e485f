/*
 * Code node for an instruction on a local variable. It keeps the variable node it refers to and
 * prints itself as that variable.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.LocalVariableNode;
import com.calnolio.compile_ast.node.VariableInstructionNode;
import com.calnolio.compile_base.info.instructions.VariableInstructionInfo;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import org.jetbrains.annotations.NotNull;

public class VariableInstructionNodeImpl extends CodeNodeImpl<VariableInstructionInfo> implements VariableInstructionNode {

    /**
     * Comes from the builder's map for the variable index, which makes one for an index with no
     * entry there.
     */
    private final LocalVariableNodeImpl localVariable;

    VariableInstructionNodeImpl(@NotNull AbstractNodeImpl parent, @NotNull VariableInstructionInfo info, @NotNull LocalVariableNodeImpl localVariable) {
        super(parent, info);

        this.localVariable = localVariable;
    }

    @NotNull
    @Override
    public LocalVariableNode getLocalVariable() {
        return localVariable;
    }

    @Override
    public void fill(@NotNull PrettyStringBuilder builder) {
        // Prints only the variable. The instruction's kind adds no text.
        localVariable.fill(builder);
    }
}
