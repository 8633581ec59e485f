/*
 * Gives anything that has a modifier list a check for API visibility; private and package-private
 * owners both answer false.
 */
package com.calnolio.compile_base.info.common;

import com.calnolio.compile_base.modifier.Modifier;

import java.util.List;

/**
 * Something that carries modifiers.
 */
public interface ModifiersOwner {

    List<Modifier> getModifiers();

    /**
     * Part of the API: public or protected.
     */
    default boolean isApi() {
        return getModifiers().contains(Modifier.PUBLIC) || getModifiers().contains(Modifier.PROTECTED);
    }
}
