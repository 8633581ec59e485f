/*
 * Value type for type-annotation paths, held as one string of concatenated steps. child builds a
 * longer path without changing the receiver, and equality and hashing compare the step strings.
 */
package com.calnolio.compile_base.info;

/**
 * Where inside a type use a type annotation sits, as the steps of the class file's type path: "["
 * into an array's element type, "." into a nested type, "*" into a wildcard's bound and "n;" into
 * type argument n. The empty path is the type use itself.
 */
public final class TypeAnnotationPath {

    private final String steps;

    public TypeAnnotationPath() {
        this("");
    }

    public TypeAnnotationPath(String steps) {
        this.steps = steps;
    }

    /**
     * This path followed by one more step.
     */
    public TypeAnnotationPath child(String step) {
        // For example, the empty path followed by child("0;") and then child("*") yields "0;*",
        // the bound of a wildcard in the first type argument.
        return new TypeAnnotationPath(steps + step);
    }

    @Override
    public boolean equals(Object o) {
        // Two paths built separately are equal whenever their step strings match.
        return o instanceof TypeAnnotationPath other && steps.equals(other.steps);
    }

    @Override
    public int hashCode() {
        return steps.hashCode();
    }

    @Override
    public String toString() {
        return steps;
    }
}
