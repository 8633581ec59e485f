/*
 * Describes one use of a type and prints it in source form, placing each type annotation according
 * to its path. fill writes the annotations that match the current path, then the type name, then
 * each group of type arguments in angle brackets, then one "[]" per array dimension. It recurses
 * into every argument with a child path, so annotations nested inside arguments land next to their
 * own argument. toString calls fill with an empty path and no annotations. equals and hashCode use
 * the same three values as the printed form, and equals also requires the same concrete class.
 */
package com.calnolio.compile_base.info.common;

import com.calnolio.compile_base.info.AnnotationUseInfo;
import com.calnolio.compile_base.info.JokerUseInfo;
import com.calnolio.compile_base.info.TypeAnnotationPath;
import com.calnolio.compile_base.info.TypeAnnotationUseInfo;
import com.calnolio.compile_base.name.TypeName;
import com.calnolio.compile_base.util.PrettyStringBuilder;
import com.calnolio.compile_base.util.PrettyStringSource;

import java.util.List;
import java.util.Objects;

/**
 * A use of a type: its name, array dimensions and type arguments. Uses are values: equal when name,
 * dimensions and type arguments are.
 */
public abstract class AbstractTypeUseInfo implements PrettyStringSource {

    private final TypeName typeName;
    private final int arrayDimensionCount;
    /**
     * The type arguments, one list for each part of the type that has some ({@code Outer<A>.Inner<B>}
     * has two).
     */
    public final List<List<JokerUseInfo>> jokerUses;

    protected AbstractTypeUseInfo(TypeName typeName, int arrayDimensionCount, List<List<JokerUseInfo>> jokerUses) {
        this.typeName = typeName;
        this.arrayDimensionCount = arrayDimensionCount;
        this.jokerUses = jokerUses;
    }

    public TypeName getTypeName() {
        return typeName;
    }

    public int getArrayDimensionCount() {
        return arrayDimensionCount;
    }

    /**
     * Appends this type use with those of the type annotations that sit at the given path or inside
     * it.
     */
    public void fill(TypeAnnotationPath path, List<? extends AnnotationUseInfo> annotations, PrettyStringBuilder builder) {
        for (AnnotationUseInfo annotation : annotations) {
            // Only type annotations whose path equals this path are written here, each followed by
            // a blank; plain annotations and those at other paths are skipped at this level.
            if (annotation instanceof TypeAnnotationUseInfo typeAnnotation && typeAnnotation.path.equals(path)) {
                typeAnnotation.fill(builder);
                builder.append(' ');
            }
        }
        builder.name(typeName);
        // Each group is written in its own brackets directly after the name and after the previous
        // group, so groups [A] and [B] give "<A><B>".
        for (List<JokerUseInfo> group : jokerUses) {
            builder.append('<');
            for (int i = 0; i < group.size(); i++) {
                if (i > 0) {
                    builder.append(", ");
                }
                // The argument's path is this path extended by its index and ";". The second
                // argument therefore gets child "1;", and only annotations at that exact path are
                // written in front of it.
                group.get(i).fill(path.child(i + ";"), annotations, builder);
            }
            builder.append('>');
        }
        // Zero dimensions append nothing; two append "[][]".
        builder.append("[]".repeat(arrayDimensionCount));
    }

    @Override
    public boolean equals(Object o) {
        // The getClass comparison keeps uses of different subclasses apart, even when their name,
        // dimensions and arguments are equal.
        return o instanceof AbstractTypeUseInfo other && getClass() == other.getClass() && typeName.equals(other.typeName)
                && arrayDimensionCount == other.arrayDimensionCount && jokerUses.equals(other.jokerUses);
    }

    @Override
    public int hashCode() {
        return Objects.hash(typeName, arrayDimensionCount, jokerUses);
    }

    /**
     * The type use without its annotations, for example {@code java.util.List<java.lang.String>[]}.
     */
    @Override
    public String toString() {
        // No annotations are passed, so no path can ever match and the result carries only the
        // name, arguments and brackets.
        PrettyStringBuilder builder = new PrettyStringBuilder(false, false, null);
        fill(new TypeAnnotationPath(), List.of(), builder);
        return builder.toString();
    }
}
