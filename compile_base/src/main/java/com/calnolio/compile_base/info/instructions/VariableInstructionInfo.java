/*
 * Holds a local-variable access as a kind plus a slot index.
 */
package com.calnolio.compile_base.info.instructions;

/**
 * A load from or store into a local variable.
 */
public class VariableInstructionInfo extends CodeInfo {

    private final Kind kind;
    private final int variableIndex;

    public VariableInstructionInfo(Kind kind, int variableIndex) {
        this.kind = kind;
        this.variableIndex = variableIndex;
    }

    public Kind getKind() {
        return kind;
    }

    public int getVariableIndex() {
        return variableIndex;
    }

    public enum Kind {
        ILOAD, LLOAD, FLOAD, DLOAD, ALOAD, ISTORE, LSTORE, FSTORE, DSTORE, ASTORE, RET;

        public boolean isAssignment() {
            // True for ISTORE through ASTORE; the loads and RET have other endings and give false.
            return name().endsWith("STORE");
        }
    }
}
