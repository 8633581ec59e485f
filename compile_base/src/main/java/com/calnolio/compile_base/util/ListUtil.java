/*
 * Static helpers for lists; the private constructor prevents instances.
 */
package com.calnolio.compile_base.util;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Helpers for lists.
 */
public final class ListUtil {

    private ListUtil() {
    }

    /**
     * Joins the items' strings, for example {@code toString(List.of(1, 2), "(", ", ", ")")} gives
     * "(1, 2)".
     */
    public static String toString(List<?> list, String prefix, String separator, String suffix) {
        // String.valueOf turns null items into "null", and an empty list gives just the prefix and
        // suffix, such as "()".
        return list.stream().map(String::valueOf).collect(Collectors.joining(separator, prefix, suffix));
    }
}
