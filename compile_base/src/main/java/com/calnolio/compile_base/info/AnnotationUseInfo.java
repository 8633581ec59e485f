/*
 * Wraps one AnnotationLiteral and prints it by handing the builder to the literal. The static
 * fillAll prints the run of annotations that FieldInfo and JokerInfo place before a declaration or
 * a type parameter.
 */
package com.calnolio.compile_base.info;

import com.calnolio.compile_base.literal.AnnotationLiteral;
import com.calnolio.compile_base.util.PrettyStringBuilder;
import com.calnolio.compile_base.util.PrettyStringSource;

import java.util.List;

/**
 * One annotation on a package, type, member or argument.
 */
public class AnnotationUseInfo implements PrettyStringSource {

    public final AnnotationLiteral annotationLiteral;

    public AnnotationUseInfo(AnnotationLiteral annotationLiteral) {
        this.annotationLiteral = annotationLiteral;
    }

    /**
     * Appends the annotations, each followed by a blank.
     */
    public static void fillAll(List<? extends AnnotationUseInfo> annotations, PrettyStringBuilder builder) {
        // Each annotation is followed by a blank, so for two annotations the builder receives the
        // first, a blank, the second and a blank, and the caller can append the next token
        // directly. An empty list appends nothing.
        for (AnnotationUseInfo annotation : annotations) {
            annotation.fill(builder);
            builder.append(' ');
        }
    }

    @Override
    public void fill(PrettyStringBuilder builder) {
        annotationLiteral.fill(builder);
    }
}
