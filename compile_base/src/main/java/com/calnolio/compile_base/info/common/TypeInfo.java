/*
 * Describes a declared type and prints its declaration header. fill writes the annotations, the
 * source modifiers, the keyword and the name, then hands over to the subclass through
 * fillSuperTypes. keyword and fillSuperTypes are the two parts each kind of type must supply.
 * fillTypes is a helper for lists such as the extended or implemented types, and Lookup lets other
 * code resolve a TypeName to its descriptor or get null.
 */
package com.calnolio.compile_base.info.common;

import com.calnolio.compile_base.info.AnnotationUseInfo;
import com.calnolio.compile_base.info.Info;
import com.calnolio.compile_base.info.TypeUseInfo;
import com.calnolio.compile_base.modifier.Modifier;
import com.calnolio.compile_base.name.TypeName;
import com.calnolio.compile_base.util.PrettyStringBuilder;
import com.calnolio.compile_base.util.PrettyStringSource;

import java.util.List;

/**
 * Descriptor of a class, interface, enum or annotation type.
 */
public abstract class TypeInfo extends Info implements ModifiersOwner, PrettyStringSource {

    public final TypeName name;
    /**
     * The simple names from the outermost type to this one: {@code [Outer, Inner]}.
     */
    public final List<String> names;
    public final List<Modifier> modifiers;
    public final List<AnnotationUseInfo> annotations;

    protected TypeInfo(TypeName name, List<String> names, List<Modifier> modifiers, List<AnnotationUseInfo> annotations) {
        this.name = name;
        this.names = names;
        this.modifiers = modifiers;
        this.annotations = annotations;
    }

    public TypeName getName() {
        return name;
    }

    @Override
    public List<Modifier> getModifiers() {
        return modifiers;
    }

    /**
     * Appends the declaration of the type: annotations, modifiers, kind, name, type parameters and
     * super types.
     */
    @Override
    public void fill(PrettyStringBuilder builder) {
        AnnotationUseInfo.fillAll(annotations, builder);
        Modifier.fill(modifiers, builder);
        // The blank between keyword and name is added here, so keyword() returns only the bare
        // word, giving for example "class C".
        builder.append(keyword()).append(' ').name(name);
        // Runs last, so type parameters and super types always follow the name.
        fillSuperTypes(builder);
    }

    /**
     * The keyword of this kind of type, such as "class".
     */
    protected abstract String keyword();

    /**
     * Appends the type parameters and super types.
     */
    protected abstract void fillSuperTypes(PrettyStringBuilder builder);

    /**
     * With keyword "implements" and types A and B this appends " implements A, B". An empty list
     * appends nothing, so callers need not check first.
     */
    protected static void fillTypes(String keyword, List<TypeUseInfo> types, PrettyStringBuilder builder) {
        if (!types.isEmpty()) {
            builder.append(' ').append(keyword).append(' ').join(", ", types);
        }
    }

    /**
     * Resolves type names to their descriptors.
     */
    @FunctionalInterface
    public interface Lookup {

        /**
         * The descriptor of the named type, or null if it is unknown.
         */
        TypeInfo lookupTypeInfo(TypeName name);
    }
}
