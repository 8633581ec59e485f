/*
 * Reuses InstructionInfo's operand-free kinds and adds nothing; the constructor passes any kind
 * through.
 */
package com.calnolio.compile_base.info.instructions;

/**
 * A load from or store into an array element ({@code IALOAD}, {@code IASTORE} etc.).
 */
public class ArrayInstructionInfo extends InstructionInfo {

    public ArrayInstructionInfo(Kind kind) {
        super(kind);
    }
}
