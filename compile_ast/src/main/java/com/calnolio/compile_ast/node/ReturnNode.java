/*
 * Return code node whose non-null child code node has the type fixed by the Code parameter.
 */
package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.instructions.ReturnInstructionInfo;

import org.jetbrains.annotations.NotNull;

public interface ReturnNode<Code extends CodeNode<?>> extends CodeNode<ReturnInstructionInfo> {

    @NotNull
    Code getCode();

}
