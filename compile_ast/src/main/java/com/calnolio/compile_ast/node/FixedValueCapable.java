/*
 * Mix-in for nodes that may report a fixed value, given as an Optional.
 */
package com.calnolio.compile_ast.node;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public interface FixedValueCapable {

    @NotNull
    Optional<Object> getFixedValue();

}
