/*
 * Kinds of element a compared annotation sits on, passed to every AnnotationHandler call.
 */
package com.calnolio.compile_ast.diff._comparators.util;

public enum AnnotationLocation {
    TYPE,
    FIELD,
    METHOD,
    ARGUMENT,
    GENERIC;
}
