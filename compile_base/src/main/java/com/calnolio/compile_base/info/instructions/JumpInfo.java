/*
 * Represents a branch to a label and can print its condition or produce its negation. Each kind
 * carries the source operator and the number of stack values its condition uses. invert relies on
 * every condition being declared next to its negation in the enum. fill leaves the writing of
 * operands to the caller through the callback.
 */
package com.calnolio.compile_base.info.instructions;

import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.function.IntConsumer;

/**
 * A jump to a label: unconditional ({@code GOTO}) or taken when its condition holds.
 */
public class JumpInfo extends CodeInfo {

    private final Kind kind;
    private final LabelInfo target;

    public JumpInfo(Kind kind, LabelInfo target) {
        this.kind = kind;
        this.target = target;
    }

    public Kind getKind() {
        return kind;
    }

    public LabelInfo getTarget() {
        return target;
    }

    /**
     * The jump to the same target with the negated condition.
     */
    public JumpInfo invert() {
        // Keeps the same LabelInfo instance, so the inverted jump still targets the label held in
        // the code list. Throws IllegalStateException for GOTO and JSR.
        return new JumpInfo(kind.inverse(), target);
    }

    /**
     * Appends the condition under which the jump is taken, such as "a <= b"; the operands are
     * written by the callback, which gets their index.
     */
    public void fill(IntConsumer operand, PrettyStringBuilder builder) {
        // The callback gets 0 for the first operand before the operator is written, so IF_ICMPLE
        // reads "a <= b" once the callback writes a and b.
        operand.accept(0);
        builder.append(' ').append(kind.operator).append(' ');
        if (kind.argumentsSize == 2) {
            operand.accept(1);
        } else {
            // One-operand kinds compare against a constant: IFNULL gives "a == null" and IFLT
            // gives "a < 0".
            builder.append(kind == Kind.IFNULL || kind == Kind.IFNONNULL ? "null" : "0");
        }
    }

    /**
     * The jump kinds, in pairs of a condition and its negation.
     */
    public enum Kind {
        IFEQ("==", 1), IFNE("!=", 1), IFLT("<", 1), IFGE(">=", 1), IFGT(">", 1), IFLE("<=", 1),
        IF_ICMPEQ("==", 2), IF_ICMPNE("!=", 2), IF_ICMPLT("<", 2), IF_ICMPGE(">=", 2), IF_ICMPGT(">", 2), IF_ICMPLE("<=", 2),
        IF_ACMPEQ("==", 2), IF_ACMPNE("!=", 2),
        /**
         * An argumentsSize of 0 marks these as unconditional, which isIfJump and inverse rely on.
         */
        GOTO(null, 0), JSR(null, 0),
        IFNULL("==", 1), IFNONNULL("!=", 1);

        private final String operator;
        private final int argumentsSize;

        Kind(String operator, int argumentsSize) {
            this.operator = operator;
            this.argumentsSize = argumentsSize;
        }

        public boolean isIfJump() {
            return argumentsSize > 0;
        }

        /**
         * How many operands the condition takes from the stack.
         */
        public int getArgumentsSize() {
            return argumentsSize;
        }

        Kind inverse() {
            // Example: IF_ICMPLT has ordinal 8, and 8 ^ 1 = 9 is IF_ICMPGE; IFNULL (16) pairs with
            // IFNONNULL (17). GOTO (14) and JSR (15) would pair with each other, which is why they
            // are rejected first.
            if (!isIfJump()) {
                throw new IllegalStateException(this + " has no condition to negate.");
            }
            // Each condition is declared right beside its negation.
            return values()[ordinal() ^ 1];
        }
    }
}
