/*
 * Fixture for member lookups and stripping: a public and a private field, one constructor, methods
 * at public, protected and package visibility, throws clauses, a @Nullable return, two generic
 * methods and a nested static class. NodeTest reads the methods by index and by name.
 */
package com.calnolio.moduletest.api;

import java.io.IOException;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

public class Members {
    public int count;
    private int secret;

    public Members(int size) {
    }

    public void narrowed() {
    }

    protected void widened() {
    }

    void internal() {
    }

    public void read() throws IOException {
    }

    public void write() {
    }

    public void check() throws IllegalStateException {
    }

    @Nullable
    public String name() {
        return null;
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
