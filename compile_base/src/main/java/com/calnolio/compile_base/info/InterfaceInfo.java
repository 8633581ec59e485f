/*
 * Interface descriptor that prints the keyword interface, then whatever JokerableTypeInfo adds,
 * then its super interfaces. They go under extends, since an interface extends other interfaces
 * rather than implementing them.
 */
package com.calnolio.compile_base.info;

import com.calnolio.compile_base.info.common.JokerableTypeInfo;
import com.calnolio.compile_base.modifier.Modifier;
import com.calnolio.compile_base.name.TypeName;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.List;

/**
 * Descriptor of an interface.
 */
public class InterfaceInfo extends JokerableTypeInfo {

    public final List<TypeUseInfo> superInterfaces;

    public InterfaceInfo(TypeName name, List<String> names, List<Modifier> modifiers, List<AnnotationUseInfo> annotations,
                         List<JokerInfo> jokers, List<TypeUseInfo> superInterfaces) {
        super(name, names, modifiers, annotations, jokers);
        this.superInterfaces = superInterfaces;
    }

    @Override
    protected String keyword() {
        return "interface";
    }

    @Override
    protected void fillSuperTypes(PrettyStringBuilder builder) {
        // The parent's part comes before the extends clause.
        super.fillSuperTypes(builder);
        fillTypes("extends", superInterfaces, builder);
    }
}
