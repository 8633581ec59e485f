/*
 * Collects indented text in a StringBuilder. Every append overload funnels into append(String),
 * which writes the current level's indentation only when the first non-empty text reaches an empty
 * line, so a level change affects only lines not yet started. newLine resets that state, and
 * incLevel and decLevel first end a started line through breakLine. join and loop hand this same
 * builder to PrettyStringSource objects or actions, so they all share one level and one line
 * state. The deep and simpleNames options are fixed at construction and are read by isDeep and
 * name.
 */
package com.calnolio.compile_base.util;

import com.calnolio.compile_base.info.common.TypeInfo;
import com.calnolio.compile_base.name.TypeName;

import java.util.List;
import java.util.function.Consumer;

/**
 * Builds indented text. The indentation of a line is written when its first text arrives, so
 * incLevel and decLevel change the indentation of the lines that follow. When the current line
 * already holds text, incLevel and decLevel first start a new line.
 */
public class PrettyStringBuilder {

    /**
     * One indentation step of four spaces, repeated once per level.
     */
    private static final String INDENT = "    ";

    private final StringBuilder text = new StringBuilder();
    private final boolean deep;
    private final boolean simpleNames;
    private int level;
    /**
     * True until text is written after the last newLine; while it is true, the next non-empty
     * append writes indentation first.
     */
    private boolean lineEmpty = true;

    /**
     * @param deep        true to print the members of nodes too, see {@link #isDeep()}
     * @param simpleNames true to print type names without their package
     * @param lookup      the lookup of the types the text speaks of; the printing here resolves no
     *                    names, so it is not kept
     */
    public PrettyStringBuilder(boolean deep, boolean simpleNames, TypeInfo.Lookup lookup) {
        this.deep = deep;
        this.simpleNames = simpleNames;
    }

    public PrettyStringBuilder append(String string) {
        // String.valueOf turns a null argument into the text "null" rather than failing.
        String value = String.valueOf(string);
        // Empty text writes nothing, not even indentation, so the line stays empty and a later
        // level change still applies to it.
        if (!value.isEmpty()) {
            if (lineEmpty) {
                // Negative levels, from more decLevel than incLevel calls, print no indentation;
                // at level -1 a following incLevel brings the level back to 0.
                text.append(INDENT.repeat(Math.max(0, level)));
                lineEmpty = false;
            }
            text.append(value);
        }
        return this;
    }

    public PrettyStringBuilder append(char character) {
        return append(String.valueOf(character));
    }

    public PrettyStringBuilder append(int number) {
        return append(String.valueOf(number));
    }

    public PrettyStringBuilder append(Object object) {
        return append(String.valueOf(object));
    }

    /**
     * Appends a type name, without its package when this builder prints simple names.
     */
    public PrettyStringBuilder name(TypeName name) {
        // The name must not be null, since its methods are called directly.
        return append(simpleNames ? name.simpleName() : name.fullyQualifiedName());
    }

    /**
     * Appends the items, with the separator between two of them.
     */
    public PrettyStringBuilder join(String separator, List<? extends PrettyStringSource> items) {
        for (int i = 0; i < items.size(); i++) {
            // The separator goes only between items, so an empty or one-item list writes none.
            if (i > 0) {
                append(separator);
            }
            items.get(i).fill(this);
        }
        return this;
    }

    public PrettyStringBuilder newLine() {
        // Writes the break even on an empty line, so repeated calls give blank lines that carry no
        // indentation.
        text.append('\n');
        lineEmpty = true;
        return this;
    }

    public PrettyStringBuilder incLevel() {
        // Breaking first keeps the text already on the line at the old level.
        breakLine();
        level++;
        return this;
    }

    public PrettyStringBuilder decLevel() {
        breakLine();
        // No lower bound here; append clamps the level at zero when it indents.
        level--;
        return this;
    }

    /**
     * Tells whether nodes print their members and children, or only themselves.
     */
    public boolean isDeep() {
        return deep;
    }

    /**
     * Runs the action for each item of the list, each followed by a new line.
     */
    public <T> PrettyStringBuilder loop(List<T> list, Consumer<T> action) {
        for (T item : list) {
            // Each item's output ends with a line break, so a non-empty list leaves the builder on
            // an empty line.
            action.accept(item);
            newLine();
        }
        return this;
    }

    private void breakLine() {
        // Only a line that holds text is ended, so a level change right after newLine adds no
        // blank line.
        if (!lineEmpty) {
            newLine();
        }
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
