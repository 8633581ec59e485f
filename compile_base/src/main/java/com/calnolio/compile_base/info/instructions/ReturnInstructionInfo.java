/*
 * Shares the operand-free kinds. isVoid is true only for RETURN, and the constructor accepts any
 * kind.
 */
package com.calnolio.compile_base.info.instructions;

/**
 * A return, with a value ({@code IRETURN} etc.) or without one ({@code RETURN}).
 */
public class ReturnInstructionInfo extends InstructionInfo {

    public ReturnInstructionInfo(Kind kind) {
        super(kind);
    }

    public boolean isVoid() {
        return getKind() == Kind.RETURN;
    }
}
