/*
 * Enum descriptor extending TypeInfo directly, so it carries no type parameters. It stores only
 * the implemented interfaces, because the language fixes an enum's super class.
 */
package com.calnolio.compile_base.info;

import com.calnolio.compile_base.info.common.TypeInfo;
import com.calnolio.compile_base.modifier.Modifier;
import com.calnolio.compile_base.name.TypeName;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.List;

/**
 * Descriptor of an enum.
 */
public class EnumInfo extends TypeInfo {

    public final List<TypeUseInfo> superInterfaces;

    public EnumInfo(TypeName name, List<String> names, List<Modifier> modifiers, List<AnnotationUseInfo> annotations,
                    List<TypeUseInfo> superInterfaces) {
        super(name, names, modifiers, annotations);
        this.superInterfaces = superInterfaces;
    }

    @Override
    protected String keyword() {
        return "enum";
    }

    @Override
    protected void fillSuperTypes(PrettyStringBuilder builder) {
        // Only an implements clause is printed; no extends clause appears, even though the class
        // file names java.lang.Enum as the super class.
        fillTypes("implements", superInterfaces, builder);
    }
}
