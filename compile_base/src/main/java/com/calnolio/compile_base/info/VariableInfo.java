/*
 * Holds one parameter's name, type use and annotations, and prints it the way source would declare
 * it. fill writes the annotations, then the type, then a blank and the name, while toString gives
 * a shorter form without annotations.
 */
package com.calnolio.compile_base.info;

import com.calnolio.compile_base.util.PrettyStringBuilder;
import com.calnolio.compile_base.util.PrettyStringSource;

import java.util.List;

/**
 * An argument of a method or constructor.
 */
public class VariableInfo implements PrettyStringSource {

    private final String name;
    private final TypeUseInfo type;
    public final List<AnnotationUseInfo> annotations;

    public VariableInfo(String name, TypeUseInfo type, List<AnnotationUseInfo> annotations) {
        this.name = name;
        this.type = type;
        this.annotations = annotations;
    }

    public String getName() {
        return name;
    }

    public TypeUseInfo getType() {
        return type;
    }

    @Override
    public void fill(PrettyStringBuilder builder) {
        // Annotations are written first, so the output reads like a parameter declaration with the
        // annotation in front of its type.
        AnnotationUseInfo.fillAll(annotations, builder);
        type.fill(builder);
        builder.append(' ').append(name);
    }

    @Override
    public String toString() {
        // Uses the type's own toString, which carries no annotations, so the annotations are left
        // out here as well.
        return type + " " + name;
    }
}
