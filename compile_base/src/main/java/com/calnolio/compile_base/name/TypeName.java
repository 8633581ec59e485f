/*
 * Names either a type or a type variable, and hands new instances to TypeNameCache for sharing.
 */
package com.calnolio.compile_base.name;

import java.util.Objects;

/**
 * The name of a type, as its binary name with dots ({@code a.b.Outer$Inner}), or the name of a joker
 * (a type variable such as {@code T}).
 */
public final class TypeName {

    public enum Kind {
        TYPE,
        JOKER
    }

    private final String name;
    private final Kind kind;

    /**
     * Package-private, so outside code goes through forType or forJoker, which pass every new name
     * through the cache.
     */
    TypeName(String name, Kind kind) {
        this.name = name;
        this.kind = kind;
    }

    /**
     * The name of a type; shared while a {@link TypeNameCache} is attached to this thread.
     */
    public static TypeName forType(String name) {
        // Without an attached cache this returns the new instance; with one attached, an earlier
        // equal name is returned instead.
        return TypeNameCache.share(new TypeName(name, Kind.TYPE));
    }

    /**
     * The name of a joker (type variable).
     */
    public static TypeName forJoker(String name) {
        return TypeNameCache.share(new TypeName(name, Kind.JOKER));
    }

    public String fullyQualifiedName() {
        return name;
    }

    /**
     * The part after the last '.' or '$': {@code a.b.Outer$Inner} gives {@code Inner}.
     */
    public String simpleName() {
        // For a.b.Outer$Inner the last '.' is at 3 and the last '$' at 9, so the result starts at
        // index 10. A name with neither gives -1 + 1 = 0, which is the whole name.
        return name.substring(Math.max(name.lastIndexOf('.'), name.lastIndexOf('$')) + 1);
    }

    public Kind getKind() {
        return kind;
    }

    @Override
    public boolean equals(Object o) {
        // The kind takes part, so forType("T") and forJoker("T") are never equal.
        return o instanceof TypeName other && name.equals(other.name) && kind == other.kind;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, kind);
    }

    @Override
    public String toString() {
        return name;
    }
}
