/*
 * Supplies the @interface keyword and the supertype part to the printing hooks that TypeInfo
 * declares. It accepts no type parameters, since it extends TypeInfo rather than
 * JokerableTypeInfo.
 */
package com.calnolio.compile_base.info;

import com.calnolio.compile_base.info.common.TypeInfo;
import com.calnolio.compile_base.modifier.Modifier;
import com.calnolio.compile_base.name.TypeName;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.List;

/**
 * Descriptor of an annotation type.
 */
public class AnnotationInfo extends TypeInfo {

    public AnnotationInfo(TypeName name, List<String> names, List<Modifier> modifiers, List<AnnotationUseInfo> annotations) {
        super(name, names, modifiers, annotations);
    }

    @Override
    protected String keyword() {
        return "@interface";
    }

    /**
     * Appends nothing, so no extends or implements clause follows the annotation type's name.
     */
    @Override
    protected void fillSuperTypes(PrettyStringBuilder builder) {
    }
}
