/*
 * Pairs a call instruction's kind with the descriptor of the function it calls.
 */
package com.calnolio.compile_base.info.instructions;

import com.calnolio.compile_base.info.common.FunctionInfo;

/**
 * A call of a method or constructor.
 */
public class FunctionCallInfo extends CodeInfo {

    private final Kind kind;
    private final FunctionInfo functionInfo;

    public FunctionCallInfo(Kind kind, FunctionInfo functionInfo) {
        this.kind = kind;
        this.functionInfo = functionInfo;
    }

    public Kind getKind() {
        return kind;
    }

    /**
     * The called method or constructor, as far as the call names it.
     */
    public FunctionInfo getFunctionInfo() {
        return functionInfo;
    }

    public enum Kind {
        INVOKEVIRTUAL, INVOKESPECIAL, INVOKESTATIC, INVOKEINTERFACE, INVOKEDYNAMIC;

        /**
         * Virtual, special and interface calls take a receiver from the stack before the
         * arguments; static and dynamic calls do not.
         */
        public boolean isCalledOnObjectReference() {
            return this != INVOKESTATIC && this != INVOKEDYNAMIC;
        }
    }
}
