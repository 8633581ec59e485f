package com.calnolio.compile_base.literal;

import com.calnolio.compile_base.util.PrettyStringSource;

/**
 * A constant value inside an annotation, printed as Java source writes it. Literals are values:
 * equal literals are equal objects.
 */
public interface Literal extends PrettyStringSource {
}
