/*
 * Checks byte-code decoding end to end. Each test compiles real sources with the system Java
 * compiler into a temporary directory, reads every class file back keyed by its internal name, and
 * runs one of them through ByteCodeVisitors.visitType into a Recorder before asserting on what was
 * recorded. The Recorder appends fields, methods and constructors to a single list in callback
 * order, so the member indexes in the assertions depend on the order in which decoding reports
 * members. Broken input is checked separately and must fail with a DecodingException.
 */
package com.calnolio.compile_asm.visit;

import com.calnolio.compile_asm.DecodingException;
import com.calnolio.compile_base.info.AnnotationInfo;
import com.calnolio.compile_base.info.ClassInfo;
import com.calnolio.compile_base.info.ConstructorInfo;
import com.calnolio.compile_base.info.EnumInfo;
import com.calnolio.compile_base.info.FieldInfo;
import com.calnolio.compile_base.info.JokerInfo;
import com.calnolio.compile_base.info.MethodInfo;
import com.calnolio.compile_base.info.PackageInfo;
import com.calnolio.compile_base.info.TypeAnnotationUseInfo;
import com.calnolio.compile_base.info.common.TypeInfo;
import com.calnolio.compile_base.literal.AnnotationLiteral;
import com.calnolio.compile_base.literal.EnumLiteral;
import com.calnolio.compile_base.modifier.Modifier;
import com.calnolio.compile_base.name.TypeName;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ByteCodeVisitorsTest {

    /**
     * JUnit creates a fresh directory for each test, so compiled classes never leak from one test
     * into another.
     */
    @TempDir
    Path directory;

    @Test
    void decodesAGenericClassAndItsStaticNestedClass() throws Exception {
        // The source packs the hard cases into one class: an intersection bound, a wildcard inside
        // an array of a generic type, a generic constructor throwing its type variable, a method
        // that needs a bridge, and a static nested class.
        Map<String, byte[]> classes = compile("p/Box.java", """
                package p;
                public class Box<T extends Number & Comparable<T>> implements Comparable<Box<T>> {
                    protected transient java.util.List<? extends T>[] items;
                    public <E extends Exception> Box(int size) throws E {}
                    public int compareTo(Box<T> other) { return 0; }
                    public static final class Key {}
                }
                """);
        Recorder box = decode(classes.get("p/Box"));
        ClassInfo info = (ClassInfo) box.type;
        assertEquals(TypeName.forType("p.Box"), info.name);
        assertEquals(List.of(Modifier.PUBLIC), info.modifiers);
        // The superclass is reported even though the source doesn't name it, since the class file
        // records Object as the superclass.
        assertEquals("java.lang.Object", info.superClass.toString());
        assertEquals("java.lang.Comparable<p.Box<T>>", info.superInterfaces.get(0).toString());
        // The bound T extends Number & Comparable<T> splits into one class bound and a list of
        // interface bounds.
        JokerInfo joker = info.jokers.get(0);
        assertEquals(TypeName.forJoker("T"), joker.name);
        assertEquals("java.lang.Number", joker.upperClassBound.toString());
        assertEquals("java.lang.Comparable<T>", joker.upperInterfaceBounds.get(0).toString());

        FieldInfo items = (FieldInfo) box.members.get(0);
        assertEquals(List.of(Modifier.PROTECTED, Modifier.TRANSIENT), items.modifiers);
        assertEquals("java.util.List<? extends T>[]", items.type.toString());
        // Inside List<? extends T>, the first argument of the first group has T as its bound, and
        // T must be named as a joker rather than as a class.
        assertEquals(TypeName.Kind.JOKER, items.type.jokerUses.get(0).get(0).getTypeUseInfo().getTypeName().getKind());

        ConstructorInfo constructor = (ConstructorInfo) box.members.get(1);
        // The name comes through because compile passes -parameters, which stores parameter names
        // in the class file.
        assertEquals("size", constructor.arguments.get(0).getName());
        // The throws clause keeps the type variable E instead of its erasure.
        assertEquals(TypeName.forJoker("E"), constructor.exceptions.get(0).getTypeName());
        // Index 3 is the bridge compareTo(Object) that javac adds because Box implements
        // Comparable<Box<T>>; its argument is erased to Object.
        MethodInfo bridge = (MethodInfo) box.members.get(3);
        assertEquals("java.lang.Object", bridge.arguments.get(0).getType().toString());
        assertTrue(bridge.modifiers.contains(Modifier.SYNTHETIC));

        // The nested class is its own class file, keyed with '$' in its internal name; names lists
        // the simple names from outer to inner.
        ClassInfo key = (ClassInfo) decode(classes.get("p/Box$Key")).type;
        assertEquals(List.of("Box", "Key"), key.names);
        // STATIC can only come from the InnerClasses entry, since a class file's own access flags
        // have no static bit for classes.
        assertEquals(List.of(Modifier.PUBLIC, Modifier.STATIC, Modifier.FINAL), key.modifiers);
    }

    @Test
    void decodesAnEnumWithItsConstants() throws Exception {
        Recorder color = decode(compile("p/Color.java", "package p; public enum Color implements Runnable { RED, GREEN; public void run() {} }").get("p/Color"));
        EnumInfo info = (EnumInfo) color.type;
        assertEquals("java.lang.Runnable", info.superInterfaces.get(0).toString());
        // Enum constants are fields; RED comes first and carries the ENUM flag next to public,
        // static and final.
        FieldInfo red = (FieldInfo) color.members.get(0);
        assertEquals("RED", red.name);
        assertTrue(red.modifiers.containsAll(List.of(Modifier.PUBLIC, Modifier.STATIC, Modifier.FINAL, Modifier.ENUM)));
    }

    @Test
    void decodesAnnotationsWithTheirValuesOnTypesMembersAndArguments() throws Exception {
        // Tag.java also holds the package-private types Use and User, which compile to their own
        // class files; the package-info source is compiled in the same run.
        Map<String, byte[]> classes = compile("p/Tag.java", """
                package p;
                import java.lang.annotation.*;
                @Retention(RetentionPolicy.RUNTIME)
                @Target({ElementType.METHOD, ElementType.PARAMETER})
                public @interface Tag {
                    String value() default "none";
                    Class<?>[] types() default {};
                }
                @Target(ElementType.TYPE_USE)
                @interface Use {}
                class User {
                    @Tag(value = "run", types = String[].class)
                    @Deprecated
                    java.util.List<@Use String> run(@Tag int times) throws java.io.IOException { return null; }
                }
                """, "p/package-info.java", "@Deprecated package p;");
        AnnotationInfo tag = (AnnotationInfo) decode(classes.get("p/Tag")).type;
        // Annotations keep their source order, so Retention is first and Target second.
        AnnotationLiteral retention = tag.annotations.get(0).annotationLiteral;
        assertEquals(TypeName.forType("java.lang.annotation.Retention"), retention.type());
        // An enum constant value decodes to an EnumLiteral holding the enum's type name and the
        // constant name.
        assertEquals(new EnumLiteral(TypeName.forType("java.lang.annotation.RetentionPolicy"), "RUNTIME"), retention.values().get(0).literal());
        // Target's value, written as a braced list, decodes as an array.
        assertTrue(tag.annotations.get(1).annotationLiteral.values().get(0).isArray());

        // Index 0 holds the implicit default constructor, so run is at index 1.
        MethodInfo run = (MethodInfo) decode(classes.get("p/User")).members.get(1);
        PrettyStringBuilder builder = new PrettyStringBuilder(false, false, null);
        run.fill(builder);
        // The rendering shows that a single class value given to the array element types prints as
        // a one-element array, that the type-use annotation sits on the type argument, and that
        // the parameter annotation and the throws clause are kept.
        assertEquals("@p.Tag(value = \"run\", types = {java.lang.String[].class}) @java.lang.Deprecated "
                + "java.util.List<@p.Use java.lang.String> run(@p.Tag int times) throws java.io.IOException", builder.toString());
        // The type-use annotation's path "0;" points at type argument 0 of the return type.
        assertEquals("0;", ((TypeAnnotationUseInfo) run.returnType.typeAnnotations.get(0)).path.toString());

        // The package-info class arrives through visitPackage rather than visitType, and its name
        // is dotted.
        PackageInfo packageInfo = decode(classes.get("p/package-info")).packageInfo;
        assertEquals("p", packageInfo.name);
        assertEquals("java.lang.Deprecated", packageInfo.annotations.get(0).annotationLiteral.type().fullyQualifiedName());
    }

    @Test
    void brokenBytesRaiseADecodingException() {
        // Four bytes are far too short for a class file, so decoding must end in a
        // DecodingException.
        assertThrows(DecodingException.class, () -> ByteCodeVisitors.visitType(new byte[]{(byte) 0xCA, (byte) 0xFE, 1, 2}, new Recorder(), false));
    }

    private Recorder decode(byte[] classFile) throws DecodingException {
        Recorder recorder = new Recorder();
        ByteCodeVisitors.visitType(classFile, recorder, false);
        return recorder;
    }

    /**
     * Compiles the sources (path, text, path, text ...) and returns the class files by internal name.
     */
    private Map<String, byte[]> compile(String... pathsAndTexts) throws IOException {
        // -parameters stores parameter names, which the constructor assertion reads; -d sends
        // class files to a separate classes directory, so the walk below sees only them.
        List<String> arguments = new ArrayList<>(List.of("-parameters", "-d", directory.resolve("classes").toString()));
        // The arguments come in pairs of a relative source path and the source text.
        for (int i = 0; i < pathsAndTexts.length; i += 2) {
            Path source = directory.resolve("src").resolve(pathsAndTexts[i]);
            Files.createDirectories(source.getParent());
            Files.writeString(source, pathsAndTexts[i + 1]);
            arguments.add(source.toString());
        }
        // Zero is the compiler's success code; the null streams leave the compiler on its default
        // input and output.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, arguments.toArray(String[]::new)));
        Map<String, byte[]> classes = new HashMap<>();
        try (var files = Files.walk(directory.resolve("classes"))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                // The path relative to the classes directory, with backslashes turned into
                // slashes, is the internal name plus ".class"; for example p/Box$Key.class becomes
                // the key "p/Box$Key".
                String name = directory.resolve("classes").relativize(file).toString().replace('\\', '/');
                classes.put(name.substring(0, name.length() - ".class".length()), Files.readAllBytes(file));
            }
        }
        return classes;
    }

    private static final class Recorder implements TypeVisitor {
        TypeInfo type;
        PackageInfo packageInfo;
        /**
         * Fields, methods and constructors share one list in arrival order, which the tests index
         * into.
         */
        final List<Object> members = new ArrayList<>();

        @Override
        public void visitType(TypeInfo info) {
            type = info;
        }

        @Override
        public void visitPackage(PackageInfo info) {
            packageInfo = info;
        }

        @Override
        public void visitField(FieldInfo info) {
            members.add(info);
        }

        @Override
        public void visitMethod(MethodInfo info) {
            members.add(info);
        }

        @Override
        public void visitConstructor(ConstructorInfo info) {
            members.add(info);
        }
    }
}
