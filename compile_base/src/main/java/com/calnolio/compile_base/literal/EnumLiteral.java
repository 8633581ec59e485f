/*
 * Prints the constant the way source refers to it: the enum type's name, a dot and the field name,
 * as in "E.A".
 */
package com.calnolio.compile_base.literal;

import com.calnolio.compile_base.name.TypeName;
import com.calnolio.compile_base.util.PrettyStringBuilder;

/**
 * An enum constant, named by its enum type and its field name.
 */
public record EnumLiteral(TypeName type, String fieldName) implements Literal {

    @Override
    public void fill(PrettyStringBuilder builder) {
        builder.name(type).append('.').append(fieldName);
    }
}
