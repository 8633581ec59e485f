/*
 * Records a field access: the instruction's kind, the owner type the instruction names, and the
 * field's descriptor. Kind combines direction (read or write) with whether the field is static or
 * belongs to an instance.
 */
package com.calnolio.compile_base.info.instructions;

import com.calnolio.compile_base.info.FieldInfo;
import com.calnolio.compile_base.name.TypeName;

/**
 * A read or write of a field.
 */
public class FieldInstructionInfo extends CodeInfo {

    private final Kind kind;
    private final TypeName owner;
    private final FieldInfo fieldInfo;

    public FieldInstructionInfo(Kind kind, TypeName owner, FieldInfo fieldInfo) {
        this.kind = kind;
        this.owner = owner;
        this.fieldInfo = fieldInfo;
    }

    public Kind getKind() {
        return kind;
    }

    public TypeName getOwner() {
        return owner;
    }

    public FieldInfo getFieldInfo() {
        return fieldInfo;
    }

    public enum Kind {
        READ_STATIC_FIELD, WRITE_STATIC_FIELD, READ_FIELD, WRITE_FIELD
    }
}
