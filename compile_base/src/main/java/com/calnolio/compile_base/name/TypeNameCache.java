/*
 * Interns TypeName instances per thread through a ThreadLocal. Attachments nest, and closing one
 * restores the cache that was attached before it.
 */
package com.calnolio.compile_base.name;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares type names: while a cache is attached to a thread, equal names made on that thread are
 * one instance.
 */
public final class TypeNameCache {

    private static final ThreadLocal<TypeNameCache> ATTACHED = new ThreadLocal<>();

    private final Map<TypeName, TypeName> names = new HashMap<>();

    /**
     * Attaches this cache to the current thread until the returned property is closed, which
     * attaches the cache that was attached before again.
     */
    public ThreadProperty attachToThread() {
        TypeNameCache previous = ATTACHED.get();
        ATTACHED.set(this);
        return () -> {
            // If nothing was attached before, remove clears the ThreadLocal instead of storing
            // null.
            if (previous == null) {
                ATTACHED.remove();
            } else {
                ATTACHED.set(previous);
            }
        };
    }

    static TypeName share(TypeName name) {
        TypeNameCache cache = ATTACHED.get();
        // computeIfAbsent stores the first instance it sees and returns that same object for every
        // later equal name.
        return cache == null ? name : cache.names.computeIfAbsent(name, n -> n);
    }
}
