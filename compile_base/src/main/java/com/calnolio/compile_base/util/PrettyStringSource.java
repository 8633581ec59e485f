/*
 * Contract for objects that write their own text into a shared PrettyStringBuilder.
 */
package com.calnolio.compile_base.util;

/**
 * Something that writes itself as text into a {@link PrettyStringBuilder}.
 */
public interface PrettyStringSource {

    void fill(PrettyStringBuilder builder);

}
