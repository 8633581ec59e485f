/*
 * Decodes a class compiled from inline source and checks the statements printed for two of its
 * method bodies. The class is compiled through TestModules and read back from its class file. It
 * is turned into a type node in a fresh unnamed module. Each body is then printed and compared
 * line by line.
 */
package com.calnolio.compile_ast.node;

import com.calnolio.compile_asm.DecodingException;
import com.calnolio.compile_asm.visit.ByteCodeVisitors;
import com.calnolio.compile_ast.TestModules;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class MethodBodyTest {

    @Test
    void printsEachStatementOfADecodedBodyOnceAndInOrder() throws Exception {
        // TestModules.compile adds -g, so locals such as a, b and values keep their names in the
        // output.
        byte[] classFile = Files.readAllBytes(TestModules.compile("body", Map.of("p/Sample.java", """
                package p;
                public class Sample {
                    int count;
                    void log(int value) {
                    }
                    public int run(int[] values, int x) {
                        int a = 5;
                        int b = x;
                        values[0] = a;
                        log(b);
                        if (a > b) {
                            a = 1;
                        } else {
                            a = 2;
                        }
                        return a;
                    }
                    public int[] fill(int x) {
                        Object o = new Object();
                        int c = x + count;
                        count = c;
                        int[] values = {c, 2};
                        for (int i = 0; i < x; i++) {
                            log(i);
                        }
                        return values;
                    }
                }
                """)).resolve("p/Sample.class"));

        // The lambda cannot throw the checked DecodingException, so it is rethrown unchecked.
        TypeNode<?> sample = NodeFactory.createType(visitor -> {
            try {
                ByteCodeVisitors.visitType(classFile, visitor, true);
            } catch (DecodingException e) {
                throw new IllegalStateException(e);
            }
        }, NodeFactory.createUnnamedModule());

        // Expected: each statement printed once, in source order. The if and else branches appear
        // as two blocks, and log(b) is called on this.
        assertEquals(List.of("public int run(int[] values, int x) {", "a = 5", "b = x", "values[0] = a", "this.log(b)",
                "if (a > b) {", "a = 1", "}", "else {", "a = 2", "}", "return a", "}"), lines(sample, "run"));
        // Operators, fields and array initializers take their operands; a loop is printed once.
        assertEquals(List.of("public int[] fill(int x) {", "o = new java.lang.Object.new <foo>()", "c = $inst:IADD(x, this.count)",
                "this.count = c", "values = new int[2]{c, 2}", "i = 0", "while (i < x) {", "this.log(i)", "i = i + 1", "}",
                "return values", "}"), lines(sample, "fill"));
    }

    private static List<String> lines(TypeNode<?> type, String method) {
        PrettyStringBuilder builder = new PrettyStringBuilder(true, false, null);
        // The first method with the name is printed, and orElseThrow fails the test if none
        // exists.
        type.getMethods().stream().filter(m -> m.info().name.equals(method)).findFirst().orElseThrow().fill(builder);
        // Indentation is stripped and blank lines dropped, so only the statements and their order
        // are compared.
        return builder.toString().lines().map(String::strip).filter(line -> !line.isEmpty()).toList();
    }
}
