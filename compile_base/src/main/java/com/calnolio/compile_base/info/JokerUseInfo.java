/*
 * Type argument of a type use: one of four wildcard forms plus the type or bound it carries. It
 * prints with the annotation path and annotation list of the enclosing type use, so type
 * annotations inside the argument can be placed. Equality covers the form and the type.
 */
package com.calnolio.compile_base.info;

import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.List;
import java.util.Objects;

/**
 * A type argument: a type, a wildcard with a bound, or the unbounded wildcard {@code ?}.
 */
public final class JokerUseInfo {

    /**
     * NONE is a plain type argument such as String in List<String>; UNBOUNDED is ? and has no
     * type.
     */
    public enum Wildcard {
        NONE,
        EXTENDS,
        SUPER,
        UNBOUNDED
    }

    private final Wildcard wildcard;
    private final TypeUseInfo typeUseInfo;

    /**
     * @param typeUseInfo the type or bound, null for the unbounded wildcard
     */
    public JokerUseInfo(Wildcard wildcard, TypeUseInfo typeUseInfo) {
        this.wildcard = wildcard;
        this.typeUseInfo = typeUseInfo;
    }

    /**
     * The type or the wildcard's bound; null for {@code ?}.
     */
    public TypeUseInfo getTypeUseInfo() {
        return typeUseInfo;
    }

    /**
     * Appends this argument, found at the given path of the enclosing type use whose type
     * annotations are given.
     */
    public void fill(TypeAnnotationPath path, List<? extends AnnotationUseInfo> annotations, PrettyStringBuilder builder) {
        // The incoming path already points at this argument; a wildcard's bound is one step
        // deeper, so "*" is appended, while a plain argument keeps the path as it is.
        switch (wildcard) {
            // The type is never read in this case, which is what lets it be null for ?.
            case UNBOUNDED -> builder.append('?');
            // For example, path "0;" becomes "0;*" for the bound of ? extends Number in the first
            // type argument.
            case EXTENDS -> typeUseInfo.fill(path.child("*"), annotations, builder.append("? extends "));
            case SUPER -> typeUseInfo.fill(path.child("*"), annotations, builder.append("? super "));
            // Covers NONE, which therefore needs a non-null type.
            default -> typeUseInfo.fill(path, annotations, builder);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals handles the null type of ?, and two ? arguments compare equal.
        return o instanceof JokerUseInfo other && wildcard == other.wildcard && Objects.equals(typeUseInfo, other.typeUseInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(wildcard, typeUseInfo);
    }
}
