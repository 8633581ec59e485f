/*
 * Immutable holder for the two IINC operands, set once by the constructor and read back through
 * the getters.
 */
package com.calnolio.compile_base.info.instructions;

/**
 * An increment of an int local variable ({@code IINC}).
 */
public class IntegerIncrementInfo extends CodeInfo {

    private final int variableIndex;
    /**
     * Signed, so a negative value decreases the local variable.
     */
    private final int incrementAmount;

    public IntegerIncrementInfo(int variableIndex, int incrementAmount) {
        this.variableIndex = variableIndex;
        this.incrementAmount = incrementAmount;
    }

    public int getVariableIndex() {
        return variableIndex;
    }

    public int getIncrementAmount() {
        return incrementAmount;
    }
}
