/*
 * Holds the constant that an LDC pushes and prints it through the Literal's own fill, so a string
 * constant prints quoted and a long with an L suffix.
 */
package com.calnolio.compile_base.info.instructions;

import com.calnolio.compile_base.literal.Literal;
import com.calnolio.compile_base.util.PrettyStringBuilder;

/**
 * A load of a constant from the constant pool ({@code LDC}).
 */
public class LoadConstantInstructionInfo extends CodeInfo {

    private final Literal value;

    public LoadConstantInstructionInfo(Literal value) {
        this.value = value;
    }

    public void fill(PrettyStringBuilder builder) {
        value.fill(builder);
    }
}
