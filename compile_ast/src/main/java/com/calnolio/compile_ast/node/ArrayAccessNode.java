/*
 * Code node for array instructions that exposes the array reference and the index as non-null
 * child code nodes.
 */
package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.instructions.ArrayInstructionInfo;

import org.jetbrains.annotations.NotNull;

public interface ArrayAccessNode extends CodeNode<ArrayInstructionInfo> {

    @NotNull
    CodeNode<?> getArrayReference();

    @NotNull
    CodeNode<?> getIndex();

}
