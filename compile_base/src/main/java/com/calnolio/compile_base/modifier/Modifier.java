/*
 * Lists access and other flags and prints the ones Java source writes, each as its lower-case
 * name.
 */
package com.calnolio.compile_base.modifier;

import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.List;
import java.util.Locale;

/**
 * Modifiers of types, fields and functions, as the class file records them. ENUM marks an enum
 * constant, SYNTHETIC what the compiler made (bridges included).
 */
public enum Modifier {
    PUBLIC,
    PROTECTED,
    PRIVATE,
    STATIC,
    FINAL,
    ABSTRACT,
    TRANSIENT,
    VOLATILE,
    SYNTHETIC,
    ENUM;

    /**
     * Appends the modifiers Java source writes, each followed by a blank.
     */
    public static void fill(List<Modifier> modifiers, PrettyStringBuilder builder) {
        for (Modifier modifier : modifiers) {
            // SYNTHETIC and ENUM are skipped because they have no source keyword. The rest print
            // in list order, so [PUBLIC, STATIC] gives "public static ".
            if (modifier != SYNTHETIC && modifier != ENUM) {
                builder.append(modifier.toString()).append(' ');
            }
        }
    }

    @Override
    public String toString() {
        // Locale.ROOT makes the lower-casing independent of the default locale.
        return name().toLowerCase(Locale.ROOT);
    }
}
