/*
 * Wraps a dotted package name; toString returns it unchanged.
 */
package com.calnolio.compile_base.name;

/**
 * The dotted name of a package, such as {@code com.calnolio.x}.
 */
public record PackageName(String fullyQualifiedName) {

    @Override
    public String toString() {
        return fullyQualifiedName;
    }
}
