/*
 * Conditional code node over JumpInfo with a required then block and an else block that is an
 * empty Optional when absent.
 */
package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.instructions.JumpInfo;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public interface IfNode extends CodeNode<JumpInfo> {

    @NotNull
    CodeBlockNode getThenCodeBlock();

    @NotNull
    Optional<CodeBlockNode> getElseCodeBlock();

}
