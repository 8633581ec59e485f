/*
 * Prints a boxed constant with the Java source spelling of its type.
 */
package com.calnolio.compile_base.literal;

import com.calnolio.compile_base.util.PrettyStringBuilder;

/**
 * A primitive value (boxed) or a string.
 */
public record ConstantLiteral(Object value) implements Literal {

    @Override
    public void fill(PrettyStringBuilder builder) {
        if (value instanceof String) {
            builder.append('"').append(value).append('"');
        } else if (value instanceof Character) {
            builder.append('\'').append(value).append('\'');
        } else if (value instanceof Long) {
            // The suffixes keep the type visible: Long 5 prints "5L" and Float 1.5 prints "1.5f".
            // Integer, Double and Boolean fall through to the last branch and print as their
            // toString.
            builder.append(value).append('L');
        } else if (value instanceof Float) {
            builder.append(value).append('f');
        } else {
            builder.append(value);
        }
    }
}
