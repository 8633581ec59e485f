/*
 * Pairs a type operand with NEW, CHECKCAST, INSTANCEOF or one of the new-array kinds, and prints
 * it in source-like form.
 */
package com.calnolio.compile_base.info.instructions;

import com.calnolio.compile_base.name.TypeName;
import com.calnolio.compile_base.util.PrettyStringBuilder;

/**
 * An instruction with a type operand; for the new-array kinds the type is the element type.
 */
public class TypeInstructionInfo extends CodeInfo {

    private final Kind kind;
    private final TypeName type;

    public TypeInstructionInfo(Kind kind, TypeName type) {
        this.kind = kind;
        this.type = type;
    }

    public Kind getKind() {
        return kind;
    }

    public TypeName getType() {
        return type;
    }

    public void fill(PrettyStringBuilder builder) {
        switch (kind) {
            case NEW -> builder.append("new ").name(type);
            // A cast prints only the parenthesised type, such as "(C)", and leaves the operand to
            // the caller.
            case CHECKCAST -> builder.append('(').name(type).append(')');
            case INSTANCEOF -> builder.append("instanceof ").name(type);
            // Both new-array kinds land here. The stored type is the element type, so an int
            // element prints as "new int[]" with no length.
            default -> builder.append("new ").name(type).append("[]");
        }
    }

    public enum Kind {
        NEW, PRIMITIVE_NEW_ARRAY, REFERENCES_NEW_ARRAY, CHECKCAST, INSTANCEOF
    }
}
