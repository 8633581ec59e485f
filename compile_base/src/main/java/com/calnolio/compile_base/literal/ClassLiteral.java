/*
 * Prints a type name plus an array depth as a class literal: depth 2 appends "[][]" before
 * ".class", and depth 0 appends nothing.
 */
package com.calnolio.compile_base.literal;

import com.calnolio.compile_base.name.TypeName;
import com.calnolio.compile_base.util.PrettyStringBuilder;

/**
 * A class literal such as {@code String[].class}.
 */
public record ClassLiteral(TypeName type, int arrayDimensions) implements Literal {

    @Override
    public void fill(PrettyStringBuilder builder) {
        builder.name(type).append("[]".repeat(arrayDimensions)).append(".class");
    }
}
