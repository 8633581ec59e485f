/*
 * Represents an operand-free bytecode instruction by its kind, and the Kind enum answers questions
 * about it. isAssignment and getFixedValue test constants by name, getArgumentsSize tests ordinal
 * ranges, and getFixedValue also computes its values from ordinals. Inserting, reordering or
 * renaming a constant therefore changes their answers.
 */
package com.calnolio.compile_base.info.instructions;

import java.util.Optional;

/**
 * An instruction without operands, named by its JVM mnemonic.
 */
public class InstructionInfo extends CodeInfo {

    private final Kind kind;

    public InstructionInfo(Kind kind) {
        this.kind = kind;
    }

    public Kind getKind() {
        return kind;
    }

    public enum Kind {
        NOP, ACONST_NULL, ICONST_M1, ICONST_0, ICONST_1, ICONST_2, ICONST_3, ICONST_4, ICONST_5, LCONST_0, LCONST_1,
        FCONST_0, FCONST_1, FCONST_2, DCONST_0, DCONST_1,
        IALOAD, LALOAD, FALOAD, DALOAD, AALOAD, BALOAD, CALOAD, SALOAD,
        IASTORE, LASTORE, FASTORE, DASTORE, AASTORE, BASTORE, CASTORE, SASTORE,
        POP, POP2, DUP, DUP_X1, DUP_X2, DUP2, DUP2_X1, DUP2_X2, SWAP,
        IADD, LADD, FADD, DADD, ISUB, LSUB, FSUB, DSUB, IMUL, LMUL, FMUL, DMUL, IDIV, LDIV, FDIV, DDIV,
        IREM, LREM, FREM, DREM, INEG, LNEG, FNEG, DNEG, ISHL, LSHL, ISHR, LSHR, IUSHR, LUSHR,
        IAND, LAND, IOR, LOR, IXOR, LXOR,
        I2L, I2F, I2D, L2I, L2F, L2D, F2I, F2L, F2D, D2I, D2L, D2F, I2B, I2C, I2S,
        LCMP, FCMPL, FCMPG, DCMPL, DCMPG,
        IRETURN, LRETURN, FRETURN, DRETURN, ARETURN, RETURN,
        ARRAYLENGTH, ATHROW, MONITORENTER, MONITOREXIT;

        /**
         * True for the stores into an array element.
         */
        public boolean isAssignment() {
            // The suffix matches exactly the eight array stores, IASTORE through SASTORE; no other
            // constant ends in "ASTORE".
            return name().endsWith("ASTORE");
        }

        /**
         * How many operands the arithmetic, conversion and comparison kinds, ARRAYLENGTH, ATHROW
         * and the monitor kinds take from the stack; 0 for the others.
         */
        public int getArgumentsSize() {
            // These are inclusive ordinal ranges: IADD to DREM covers the add through remainder
            // kinds, ISHL to LXOR the shifts and bitwise kinds, and LCMP to DCMPG the comparisons,
            // and each of these pops two values.
            if (isBetween(IADD, DREM) || isBetween(ISHL, LXOR) || isBetween(LCMP, DCMPG)) {
                return 2;
            }
            // compareTo(ARRAYLENGTH) >= 0 takes every constant from ARRAYLENGTH to the last one,
            // MONITOREXIT. Array loads and stores, stack kinds, constants and returns fall through
            // to 0.
            return isBetween(INEG, DNEG) || isBetween(I2L, I2S) || compareTo(ARRAYLENGTH) >= 0 ? 1 : 0;
        }

        private boolean isBetween(Kind first, Kind last) {
            // Both ends are inclusive: isBetween(INEG, DNEG) is true for INEG, LNEG, FNEG and
            // DNEG.
            return compareTo(first) >= 0 && compareTo(last) <= 0;
        }

        /**
         * The constant that the ICONST, LCONST, FCONST and DCONST kinds push; empty for the others.
         */
        public Optional<Object> getFixedValue() {
            if (this == ICONST_M1) {
                return Optional.of(-1);
            } else if (name().startsWith("ICONST_")) {
                // The value is the ordinal distance from the group's _0 constant; ICONST_3 gives 6
                // - 3 = 3. This works only while each group is declared in ascending order.
                return Optional.of(ordinal() - ICONST_0.ordinal());
            } else if (name().startsWith("LCONST_")) {
                return Optional.of((long) (ordinal() - LCONST_0.ordinal()));
            } else if (name().startsWith("FCONST_")) {
                // FCONST_2 gives (float) (13 - 11) = 2.0f. The value is boxed as a Float, so the
                // box type matches the pushed type.
                return Optional.of((float) (ordinal() - FCONST_0.ordinal()));
            } else if (name().startsWith("DCONST_")) {
                return Optional.of((double) (ordinal() - DCONST_0.ordinal()));
            }
            // NOP and ACONST_NULL also land here, so an empty result does not mean that nothing is
            // pushed.
            return Optional.empty();
        }
    }
}
