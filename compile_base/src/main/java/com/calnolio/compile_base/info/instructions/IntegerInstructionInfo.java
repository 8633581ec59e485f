package com.calnolio.compile_base.info.instructions;

/**
 * An instruction with an int operand ({@code BIPUSH}, {@code SIPUSH}, {@code NEWARRAY}).
 */
public class IntegerInstructionInfo extends CodeInfo {

    private final Kind kind;
    private final int operand;

    public IntegerInstructionInfo(Kind kind, int operand) {
        this.kind = kind;
        this.operand = operand;
    }

    public Kind getKind() {
        return kind;
    }

    public int getOperand() {
        return operand;
    }

    public enum Kind {
        PUSH_BYTE_AS_INTEGER, PUSH_SHORT_AS_INTEGER, NEW_ARRAY
    }
}
