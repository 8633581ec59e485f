/*
 * Type parameter descriptor printed as its type annotations, then its name, then an extends clause
 * listing the class bound first and the interface bounds after it, joined by " & ".
 */
package com.calnolio.compile_base.info;

import com.calnolio.compile_base.name.TypeName;
import com.calnolio.compile_base.util.PrettyStringBuilder;
import com.calnolio.compile_base.util.PrettyStringSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A declared type parameter with its bounds, such as {@code T extends Number & Runnable}.
 */
public class JokerInfo implements PrettyStringSource {

    public final TypeName name;
    /**
     * The class bound, or null when the parameter is bound by interfaces only.
     */
    public final TypeUseInfo upperClassBound;
    public final List<TypeUseInfo> upperInterfaceBounds;
    /**
     * Starts empty and is only filled after construction; the field is final, so entries are added
     * to this same list.
     */
    public final List<AnnotationUseInfo> typeAnnotations = new ArrayList<>();

    public JokerInfo(TypeName name, TypeUseInfo upperClassBound, List<TypeUseInfo> upperInterfaceBounds) {
        this.name = name;
        this.upperClassBound = upperClassBound;
        this.upperInterfaceBounds = upperInterfaceBounds;
    }

    @Override
    public void fill(PrettyStringBuilder builder) {
        AnnotationUseInfo.fillAll(typeAnnotations, builder);
        builder.name(name);
        // Works on a copy, so putting the class bound at the front never changes the stored
        // interface list.
        List<TypeUseInfo> bounds = new ArrayList<>(upperInterfaceBounds);
        // For example, class bound Number and interface bound Runnable give "T extends Number &
        // Runnable", while Runnable alone gives "T extends Runnable".
        if (upperClassBound != null) {
            bounds.add(0, upperClassBound);
        }
        // With neither bound, only the name is printed, as in T.
        if (!bounds.isEmpty()) {
            builder.append(" extends ").join(" & ", bounds);
        }
    }
}
