/*
 * Class descriptor that prints its header through the TypeInfo hooks. The keyword is class,
 * followed by whatever JokerableTypeInfo adds for the supertype part, then an extends clause for
 * the super class and an implements clause for the interfaces. NodeTest expects Base to print as
 * "public class com.calnolio.moduletest.api.Base extends java.lang.Object".
 */
package com.calnolio.compile_base.info;

import com.calnolio.compile_base.info.common.JokerableTypeInfo;
import com.calnolio.compile_base.modifier.Modifier;
import com.calnolio.compile_base.name.TypeName;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.List;

/**
 * Descriptor of a class (records included).
 */
public class ClassInfo extends JokerableTypeInfo {

    /**
     * The super class as the class file names it; null only for java.lang.Object.
     */
    public final TypeUseInfo superClass;
    /**
     * Printed under implements, after the super class.
     */
    public final List<TypeUseInfo> superInterfaces;

    public ClassInfo(TypeName name, List<String> names, List<Modifier> modifiers, List<AnnotationUseInfo> annotations,
                     List<JokerInfo> jokers, TypeUseInfo superClass, List<TypeUseInfo> superInterfaces) {
        super(name, names, modifiers, annotations, jokers);
        this.superClass = superClass;
        this.superInterfaces = superInterfaces;
    }

    @Override
    protected String keyword() {
        return "class";
    }

    @Override
    protected void fillSuperTypes(PrettyStringBuilder builder) {
        // The parent's part is appended first, ahead of both clauses.
        super.fillSuperTypes(builder);
        // A null super class becomes an empty list, so fillTypes never receives a null element.
        fillTypes("extends", superClass == null ? List.of() : List.of(superClass), builder);
        fillTypes("implements", superInterfaces, builder);
    }
}
