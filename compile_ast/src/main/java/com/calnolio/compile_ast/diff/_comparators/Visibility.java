package com.calnolio.compile_ast.diff._comparators;

import com.calnolio.compile_ast.diff.ChangeLevel;
import com.calnolio.compile_base.modifier.Modifier;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Constants are ordered from widest to narrowest, and getChangeLevel depends on this ordinal
 * order, so reordering them changes every result.
 */
enum Visibility {
    PUBLIC("public"),
    PROTECTED("protected"),
    PACKAGE("package-protected"),
    PRIVATE("private");

    private final String label;

    Visibility(String label) {
        this.label = label;
    }

    /**
     * Gets the {@link Visibility} corresponding to the given modifiers.
     * @param modifiers the {@link List} of {@link Modifier} to check
     * @return a {@link Visibility} based on the visibility modifier in {@code modifiers}
     */
    public static Visibility getVisibility(List<Modifier> modifiers) {
        // If several visibility modifiers are present, the first match in this order wins; with
        // none present the result is PACKAGE.
        if (modifiers.contains(Modifier.PUBLIC)) {
            return PUBLIC;
        } else if (modifiers.contains(Modifier.PROTECTED)) {
            return PROTECTED;
        } else if (modifiers.contains(Modifier.PRIVATE)) {
            return PRIVATE;
        } else {
            return PACKAGE;
        }
    }

    /**
     * Gets the {@link ChangeLevel} resulting from a {@link Visibility} change.
     * @param v1 the previous {@link Visibility}
     * @param v2 the new {@link Visibility}
     * @return the {@link ChangeLevel} for this {@link Visibility} change.
     */
    public static ChangeLevel getChangeLevel(@NotNull Visibility v1, @NotNull Visibility v2) {
        // Example: PRIVATE (3) to PUBLIC (0) gives i1 > i2, which is expanding; PUBLIC (0) to
        // PROTECTED (1) is breaking.
        final int i1 = v1.ordinal();
        final int i2 = v2.ordinal();

        if (i1 == i2) {
            return ChangeLevel.API_RETAINING;
        } else if (i1 > i2) {
            return ChangeLevel.API_EXPANDING;
        } else {
            return ChangeLevel.API_BREAKING;
        }
    }

    @Override
    public String toString() {
        return label;
    }
}
