/*
 * Adds type parameters to a type descriptor and prints them right after the type's name.
 * TypeInfo.fill writes that name just before it calls fillSuperTypes.
 */
package com.calnolio.compile_base.info.common;

import com.calnolio.compile_base.info.AnnotationUseInfo;
import com.calnolio.compile_base.info.JokerInfo;
import com.calnolio.compile_base.modifier.Modifier;
import com.calnolio.compile_base.name.TypeName;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.List;

/**
 * A type that may declare type parameters (jokers).
 */
public abstract class JokerableTypeInfo extends TypeInfo {

    public final List<JokerInfo> jokers;

    protected JokerableTypeInfo(TypeName name, List<String> names, List<Modifier> modifiers,
                                List<AnnotationUseInfo> annotations, List<JokerInfo> jokers) {
        super(name, names, modifiers, annotations);
        this.jokers = jokers;
    }

    @Override
    protected void fillSuperTypes(PrettyStringBuilder builder) {
        if (!jokers.isEmpty()) {
            // No blank is written before '<', so a class C with jokers T and U prints "C<T, U>".
            // With no jokers nothing is added.
            builder.append('<').join(", ", jokers).append('>');
        }
    }
}
