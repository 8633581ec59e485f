/*
 * Represents an annotation value and prints it as source. It writes "@", the type name, then the
 * attribute values in parentheses. Each Value holds either one literal or an array, decided by the
 * factory that built it, and prints as "name = value" or "name = {a, b}".
 */
package com.calnolio.compile_base.literal;

import com.calnolio.compile_base.name.TypeName;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * An annotation: its type and the values given to its attributes, in class file order.
 */
public record AnnotationLiteral(TypeName type, List<Value> values) implements Literal {

    @Override
    public void fill(PrettyStringBuilder builder) {
        builder.append('@').name(type);
        // An annotation without values prints as just "@T", with no empty parentheses.
        if (!values.isEmpty()) {
            builder.append('(');
            for (int i = 0; i < values.size(); i++) {
                if (i > 0) {
                    builder.append(", ");
                }
                values.get(i).fill(builder);
            }
            builder.append(')');
        }
    }

    /**
     * One attribute: either a single literal or an array of literals.
     */
    public record Value(String name, Literal literal, Literal[] array) {

        public static Value ofLiteral(String name, Literal literal) {
            // A null array is what marks a single literal, so isLiteral and isArray always give
            // opposite answers.
            return new Value(name, literal, null);
        }

        public static Value ofArray(String name, Literal... array) {
            // An empty varargs call gives a zero-length array, which isEmptyArray reports and
            // which prints as "name = {}".
            return new Value(name, null, array);
        }

        public boolean isLiteral() {
            return array == null;
        }

        public boolean isArray() {
            return array != null;
        }

        public boolean isEmptyArray() {
            return array != null && array.length == 0;
        }

        void fill(PrettyStringBuilder builder) {
            builder.append(name).append(" = ");
            if (isLiteral()) {
                literal.fill(builder);
            } else {
                builder.append('{').join(", ", Arrays.asList(array)).append('}');
            }
        }

        @Override
        public boolean equals(Object o) {
            // Overridden because a record's default equals compares array components by reference.
            // Arrays.equals compares element by element, so two values holding equal literal
            // arrays are equal.
            return o instanceof Value other && name.equals(other.name) && Objects.equals(literal, other.literal)
                    && Arrays.equals(array, other.array);
        }

        @Override
        public int hashCode() {
            // Arrays.hashCode keeps the hash consistent with that element-by-element equality.
            return Objects.hash(name, literal, Arrays.hashCode(array));
        }
    }
}
