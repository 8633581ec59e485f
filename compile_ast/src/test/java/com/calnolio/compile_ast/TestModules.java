/*
 * Compiles and packages the test module for tests, caching each result for the run. folder merges
 * the source sets of a version and compiles them against the annotations jar. jar packs a compiled
 * folder, with or without module-info and a main class. Results share one temporary root and one
 * cache, so the public builders are synchronized. reference and compile also serve tests that
 * build modules of their own.
 */
package com.calnolio.compile_ast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.module.ModuleFinder;
import java.lang.module.ModuleReference;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the versions of the test module (sources under resources/moduletest) once per run: v1;
 * v2, which is v1 with the files of moduletest/v2 in place of its own; and v1plus, v1 with one
 * more public method.
 */
public final class TestModules {

    /**
     * Source whose text v1plus edits by plain string replacement.
     */
    private static final String MEMBERS = "com/calnolio/moduletest/api/Members.java";
    /**
     * Keys are version names for folders and "version-modular-mainClass" for jars, e.g.
     * "v1-false-null".
     */
    private static final Map<String, Path> BUILT = new HashMap<>();
    private static Path root;

    private TestModules() {
    }

    /**
     * The exploded module folder of the version.
     */
    public static synchronized Path folder(String version) throws IOException {
        Path folder = BUILT.get(version);
        if (folder == null) {
            // A TreeMap gives a fixed file order. For v2, files of the same path replace v1's and
            // new ones are added, while v1-only files stay.
            Map<String, String> sources = new TreeMap<>(read("v1"));
            if (version.equals("v2")) {
                sources.putAll(read("v2"));
            } else if (version.equals("v1plus")) {
                // Inserts added() before write(). If that line is not found, the text is left as
                // it is. Any other version name compiles plain v1 into its own folder.
                sources.put(MEMBERS, sources.get(MEMBERS).replace("    public void write() {",
                        "    public void added() {\n    }\n\n    public void write() {"));
            }
            // The annotations jar goes on the module path so the module sources can use its
            // annotations.
            folder = compile(version, sources, "--module-path", annotationsJar().toString());
            BUILT.put(version, folder);
        }
        return folder;
    }

    /**
     * A jar of the version: modular, or plain (without module-info) and then with the main class
     * (or none) in its manifest.
     */
    public static synchronized Path jar(String version, boolean modular, String mainClass) throws IOException {
        String key = version + "-" + modular + "-" + mainClass;
        Path jar = BUILT.get(key);
        if (jar == null) {
            Path classes = folder(version);
            Manifest manifest = new Manifest();
            manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
            if (mainClass != null) {
                manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, mainClass);
            }
            // Each key gets its own folder, so the jars, all named moduletest.jar, don't overwrite
            // each other.
            jar = Files.createDirectories(root().resolve(key)).resolve("moduletest.jar");
            try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), manifest);
                 Stream<Path> files = Files.walk(classes)) {
                for (Path file : files.filter(Files::isRegularFile).toList()) {
                    // Separators become '/' as jar entry names need.
                    String name = classes.relativize(file).toString().replace('\\', '/');
                    // Leaving out module-info.class gives a plain jar that loads as an automatic
                    // module.
                    if (modular || !name.equals("module-info.class")) {
                        out.putNextEntry(new JarEntry(name));
                        Files.copy(file, out);
                    }
                }
            }
            BUILT.put(key, jar);
        }
        return jar;
    }

    public static ModuleReference reference(Path location) {
        // The first module found at the location is taken.
        return ModuleFinder.of(location).findAll().iterator().next();
    }

    /**
     * Compiles the sources (relative path to text) with the given options into a new folder.
     */
    public static Path compile(String name, Map<String, String> sources, String... options) throws IOException {
        Path source = root().resolve(name + "-src");
        Path classes = root().resolve(name);
        List<String> arguments = new ArrayList<>(List.of(options));
        // -g keeps debug information such as local variable names. Reusing a name writes into the
        // same two folders again.
        arguments.addAll(List.of("-g", "-d", classes.toString()));
        for (Map.Entry<String, String> entry : sources.entrySet()) {
            Path file = source.resolve(entry.getKey());
            Files.createDirectories(file.getParent());
            Files.writeString(file, entry.getValue());
            arguments.add(file.toString());
        }
        OutputStream errors = new java.io.ByteArrayOutputStream();
        // Diagnostics are collected and put into the exception message.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, errors, arguments.toArray(String[]::new)) != 0) {
            throw new IllegalStateException("Can't compile " + name + ":\n" + errors);
        }
        return classes;
    }

    private static Map<String, String> read(String version) throws IOException {
        Path base;
        try {
            base = Path.of(TestModules.class.getResource("/moduletest/" + version).toURI());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        Map<String, String> sources = new TreeMap<>();
        try (Stream<Path> files = Files.walk(base)) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                sources.put(base.relativize(file).toString().replace('\\', '/'), Files.readString(file));
            }
        }
        return sources;
    }

    private static Path annotationsJar() throws IOException {
        try {
            // The location of the code source that holds NotNull.
            return Path.of(NotNull.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private static Path root() throws IOException {
        if (root == null) {
            // Created once per run under target, so every build of a run shares it.
            root = Files.createTempDirectory(Files.createDirectories(Path.of("target")), "test-modules");
        }
        return root;
    }
}
