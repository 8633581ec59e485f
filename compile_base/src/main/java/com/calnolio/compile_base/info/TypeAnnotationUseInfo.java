/*
 * Annotation use that also records its TypeAnnotationPath inside the annotated type. Being an
 * AnnotationUseInfo, it fits the typeAnnotations lists of TypeUseInfo and JokerInfo.
 */
package com.calnolio.compile_base.info;

import com.calnolio.compile_base.literal.AnnotationLiteral;

/**
 * An annotation on a type use, at the given path inside that type.
 */
public class TypeAnnotationUseInfo extends AnnotationUseInfo {

    public final TypeAnnotationPath path;

    public TypeAnnotationUseInfo(AnnotationLiteral annotationLiteral, TypeAnnotationPath path) {
        super(annotationLiteral);
        this.path = path;
    }
}
