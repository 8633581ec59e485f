package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.instructions.FunctionCallInfo;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * A node for function invocations ({@code INVOKEINTERFACE}, {@code INVOKEVIRTUAL} etc.)
 */
public interface FunctionCallNode extends Node<FunctionCallInfo> {

    /**
     * Empty when the call has no receiver object. The call's parameters are returned separately as
     * an array.
     */
    @NotNull
    Optional<CodeNode<?>> getObjectReference();

    @NotNull
    CodeNode<?>[] getParameters();
}
