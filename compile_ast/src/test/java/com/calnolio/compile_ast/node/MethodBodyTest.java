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
        byte[] classFile = Files.readAllBytes(TestModules.compile("body", Map.of("p/Sample.java", """
                package p;
                public class Sample {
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
                }
                """)).resolve("p/Sample.class"));

        TypeNode<?> sample = NodeFactory.createType(visitor -> {
            try {
                ByteCodeVisitors.visitType(classFile, visitor, true);
            } catch (DecodingException e) {
                throw new IllegalStateException(e);
            }
        }, NodeFactory.createUnnamedModule());

        PrettyStringBuilder builder = new PrettyStringBuilder(true, false, null);
        sample.getMethods().stream().filter(m -> m.info().name.equals("run")).findFirst().orElseThrow().fill(builder);
        List<String> lines = builder.toString().lines().map(String::strip).filter(line -> !line.isEmpty()).toList();
        assertEquals(List.of("public int run(int[] values, int x) {", "a = 5", "b = x", "values[0] = a", "this.log(b)",
                "if (a > b) {", "a = 1", "}", "else {", "a = 2", "}", "return a", "}"), lines);
    }
}
