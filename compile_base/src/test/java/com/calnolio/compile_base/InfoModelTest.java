/*
 * Unit tests for the info model's value types and text output. They cover TypeName equality and
 * kinds, per-thread sharing of names through a cache, PrettyStringBuilder indentation, how jump
 * conditions print and invert, and the values of constant instructions. Each test builds its
 * objects directly, and the condition helper prints a jump through a fresh builder.
 */
package com.calnolio.compile_base;

import com.calnolio.compile_base.info.instructions.InstructionInfo;
import com.calnolio.compile_base.info.instructions.JumpInfo;
import com.calnolio.compile_base.info.instructions.LabelInfo;
import com.calnolio.compile_base.name.ThreadProperty;
import com.calnolio.compile_base.name.TypeName;
import com.calnolio.compile_base.name.TypeNameCache;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class InfoModelTest {

    @Test
    void typeNamesAreValuesWithSimpleNamesAndKinds() {
        TypeName inner = TypeName.forType("a.b.Outer$Inner");
        assertEquals(inner, TypeName.forType("a.b.Outer$Inner"));
        assertEquals(inner.hashCode(), TypeName.forType("a.b.Outer$Inner").hashCode());
        assertNotEquals(inner, TypeName.forType("a.b.Outer"));
        assertEquals("Inner", inner.simpleName());
        assertEquals("Outer", TypeName.forType("a.b.Outer").simpleName());
        assertEquals("int", TypeName.forType("int").simpleName());
        assertEquals(TypeName.Kind.TYPE, inner.getKind());
        assertEquals(TypeName.Kind.JOKER, TypeName.forJoker("T").getKind());
        // The kind takes part in equality, so a type and a joker with the same text differ.
        assertNotEquals(TypeName.forType("T"), TypeName.forJoker("T"));
    }

    @Test
    void namesAreSharedOnlyWhileACacheIsAttached() {
        // Closing the property at the end of the try block detaches the cache, so equal names are
        // shared instances only inside the block, as the check after it shows.
        try (ThreadProperty property = new TypeNameCache().attachToThread()) {
            assertSame(TypeName.forType("a.B"), TypeName.forType("a.B"));
            // Even with a cache attached, a type and a joker with the same text stay separate
            // objects.
            assertNotSame(TypeName.forType("a.B"), TypeName.forJoker("a.B"));
        }
        assertNotSame(TypeName.forType("a.B"), TypeName.forType("a.B"));
    }

    @Test
    void levelsIndentTheFollowingLinesAndBreakAStartedLine() {
        PrettyStringBuilder builder = new PrettyStringBuilder(true, false, null);
        // Trace: "class A", then incLevel breaks the line and sets level 1. "int x" and 'y' are
        // indented. The next incLevel breaks after 'y' and sets level 2, and both decLevels find
        // the line empty and only step down to 0, so "end" starts at column 0.
        builder.append("class A").incLevel().append("int x").newLine().append('y').incLevel().decLevel().decLevel().append("end");
        // The line holding "end" was never broken, so the first item joins it as "end1" before
        // each item gets its line break.
        builder.loop(List.of(1, 2), builder::append);
        assertEquals("class A\n    int x\n    y\nend1\n2\n", builder.toString());
        assertTrue(builder.isDeep());
        // With simple names on, "a.B" prints as "B"; the null lookup is accepted because the
        // constructor does not keep it.
        assertEquals("B", new PrettyStringBuilder(false, true, null).name(TypeName.forType("a.B")).toString());
    }

    @Test
    void jumpConditionsPrintTheirOperandsAndInvert() {
        // IF_ICMPLE prints as "a <= b", and inverting it yields the opposite comparison "a > b".
        JumpInfo jump = new JumpInfo(JumpInfo.Kind.IF_ICMPLE, new LabelInfo(0));
        assertEquals("a <= b", condition(jump));
        assertEquals("a > b", condition(jump.invert()));
        // A null label is enough for printing; IFNULL inverts to a non-null test, and IFGE inverts
        // to a comparison with zero.
        assertEquals("a != null", condition(new JumpInfo(JumpInfo.Kind.IFNULL, null).invert()));
        assertEquals("a < 0", condition(new JumpInfo(JumpInfo.Kind.IFGE, null).invert()));
        // A two-operand comparison takes two arguments, and GOTO counts as no conditional jump.
        assertEquals(2, JumpInfo.Kind.IF_ACMPEQ.getArgumentsSize());
        assertFalse(JumpInfo.Kind.GOTO.isIfJump());
    }

    @Test
    void constantInstructionsKnowTheirValue() {
        // The fixed value is boxed in the constant's own type (Integer, Long or Float), and
        // instructions that push no constant give an empty Optional.
        assertEquals(Optional.of(-1), InstructionInfo.Kind.ICONST_M1.getFixedValue());
        assertEquals(Optional.of(5), InstructionInfo.Kind.ICONST_5.getFixedValue());
        assertEquals(Optional.of(1L), InstructionInfo.Kind.LCONST_1.getFixedValue());
        assertEquals(Optional.of(2f), InstructionInfo.Kind.FCONST_2.getFixedValue());
        assertEquals(Optional.empty(), InstructionInfo.Kind.IADD.getFixedValue());
        // An array store counts as an assignment and an array load does not.
        assertTrue(InstructionInfo.Kind.AASTORE.isAssignment());
        assertFalse(InstructionInfo.Kind.AALOAD.isAssignment());
    }

    private static String condition(JumpInfo jump) {
        PrettyStringBuilder builder = new PrettyStringBuilder(false, false, null);
        // The printer is called with an operand index, which the test maps to "a" for 0 and to "b"
        // otherwise.
        jump.fill(operand -> builder.append(operand == 0 ? "a" : "b"), builder);
        return builder.toString();
    }
}
