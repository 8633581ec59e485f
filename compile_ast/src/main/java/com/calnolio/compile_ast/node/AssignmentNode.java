/*
 * Generic code node that pairs non-null left and right child code nodes; the type parameters let
 * implementations narrow each side and the info type.
 */
package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.instructions.CodeInfo;

import org.jetbrains.annotations.NotNull;

public interface AssignmentNode<LeftSide extends CodeNode<?>, RightSide extends CodeNode<?>, Info extends CodeInfo> extends CodeNode<Info> {

    @NotNull
    LeftSide getLeftSide();

    @NotNull
    RightSide getRightSide();
}
