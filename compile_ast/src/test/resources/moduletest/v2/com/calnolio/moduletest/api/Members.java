/*
 * Fixture declaring a long field, a protected constructor, protected and public methods, throws
 * clauses with FileNotFoundException and IOException, an unchecked-free check(), a @NotNull
 * return, the generic first and map methods, and a nested static class.
 */
package com.calnolio.moduletest.api;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public class Members {
    public long count;
    private int secret;

    protected Members(int size) {
    }

    protected void narrowed() {
    }

    public void widened() {
    }

    void internal() {
    }

    public void read() throws FileNotFoundException {
    }

    public void write() throws IOException {
    }

    public void check() {
    }

    @NotNull
    public String name() {
        return "";
    }

    public <T> T first(List<T> items) {
        return items.get(0);
    }

    public <T, R> R map(Function<T, R> function) {
        return function.apply(null);
    }

    public static class Nested {
    }
}
