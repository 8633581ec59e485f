/*
 * Field descriptor printed in source order: annotations each followed by a blank, then modifiers,
 * type, a blank and the name. For Members.count this gives "public int count".
 */
package com.calnolio.compile_base.info;

import com.calnolio.compile_base.info.common.ModifiersOwner;
import com.calnolio.compile_base.modifier.Modifier;
import com.calnolio.compile_base.util.PrettyStringBuilder;
import com.calnolio.compile_base.util.PrettyStringSource;

import java.util.List;

/**
 * Descriptor of a field; enum constants carry {@link Modifier#ENUM}.
 */
public class FieldInfo extends Info implements ModifiersOwner, PrettyStringSource {

    public final String name;
    public final List<Modifier> modifiers;
    public final List<AnnotationUseInfo> annotations;
    /**
     * Printed without a null check, so it must be set; unlike MethodInfo, there is no void case
     * here.
     */
    public final TypeUseInfo type;

    public FieldInfo(String name, List<Modifier> modifiers, List<AnnotationUseInfo> annotations, TypeUseInfo type) {
        this.name = name;
        this.modifiers = modifiers;
        this.annotations = annotations;
        this.type = type;
    }

    @Override
    public List<Modifier> getModifiers() {
        return modifiers;
    }

    @Override
    public void fill(PrettyStringBuilder builder) {
        AnnotationUseInfo.fillAll(annotations, builder);
        Modifier.fill(modifiers, builder);
        type.fill(builder);
        builder.append(' ').append(name);
    }
}
