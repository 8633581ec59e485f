/*
 * Tests that load the v1 test module once into a shared ModuleNode, then check lookups, export
 * checks, debug printing, stripping to the API, hierarchy walking and the NodeUtils helpers
 * against the fixture classes. The first test builds modules and single types straight from a jar,
 * from module-info bytes and from class bytes, including a malformed class. The constant-copying
 * test compiles its own small module from source strings. Every other test reads the shared
 * module. The stripping test also checks that the stripped module points back to it through
 * getUnstrippedModule.
 */
package com.calnolio.compile_ast.node;

import com.calnolio.compile_asm.DecodingException;
import com.calnolio.compile_base.info.JokerInfo;
import com.calnolio.compile_base.info.TypeUseInfo;
import com.calnolio.compile_base.name.TypeName;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;

import static com.calnolio.compile_ast.TestModules.compile;
import static com.calnolio.compile_ast.TestModules.folder;
import static com.calnolio.compile_ast.TestModules.jar;
import static com.calnolio.compile_ast.TestModules.reference;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Loads v1 of the test module and works on its nodes.
 */
class NodeTest {

    /**
     * Prefix with a trailing dot, so a simple or binary name appended to it forms a full name,
     * such as API + "Members$Nested" for the nested class.
     */
    private static final String API = "com.calnolio.moduletest.api.";

    private static ModuleNode<?> module;

    @BeforeAll
    static void load() throws IOException {
        // Loads packages together with their types, unlike createModule in the first test, which
        // leaves the type list empty.
        module = NodeFactory.createModuleWithAllTypes(reference(folder("v1")));
    }

    @Test
    void loadsModulesWithOrWithoutTypesAndSingleTypes() throws IOException {
        // The package is looked up by its full dotted name, yet its info name is the single
        // segment "experimental", as module trees store one segment per package.
        ModuleNode<?> bare = NodeFactory.createModule(reference(jar("v1", true, null)));
        assertInstanceOf(NamedModuleNode.class, bare);
        assertEquals("experimental", bare.lookupPackage("com.calnolio.moduletest.testclasses.experimental").info().name);
        assertTrue(bare.getTypes().isEmpty());

        Path classes = folder("v1");
        // Only module-info bytes are read here; the exported list holds api, gone and experimental
        // in that order, and internal is not among them.
        NamedModuleNode named = (NamedModuleNode) NodeFactory.createNamedModule(Files.readAllBytes(classes.resolve("module-info.class")));
        assertEquals(List.of("api", "gone", "experimental"), named.exportedPackages().stream().map(p -> p.info().name).toList());

        // Starts empty; each createType call adds the type under its package in this module.
        AutomaticModuleNode unnamed = NodeFactory.createUnnamedModule();
        TypeNode<?> members = NodeFactory.createType(Files.readAllBytes(classes.resolve("com/calnolio/moduletest/api/Members.class")), unnamed);
        // Fully qualified because the project's own ClassNode in this package is used unqualified
        // below; this exercises the overload that takes an ASM tree instead of bytes.
        org.objectweb.asm.tree.ClassNode base = new org.objectweb.asm.tree.ClassNode();
        new ClassReader(Files.readAllBytes(classes.resolve("com/calnolio/moduletest/api/Base.class"))).accept(base, 0);
        // Both overloads file their type in the same package, and getSubTypes lists them in
        // creation order, Members before Base.
        assertEquals(List.of(members, NodeFactory.createType(base, unnamed)), unnamed.lookupPackage("com.calnolio.moduletest.api").getSubTypes());
        assertEquals("unnamed", unnamed.info().name);

        // Three bytes are no class file; the decoding failure reaches callers as an IOException
        // with a DecodingException as its cause, so one catch of IOException covers both.
        IOException broken = assertThrows(IOException.class, () -> NodeFactory.createType(new byte[]{1, 2, 3}, unnamed));
        assertInstanceOf(DecodingException.class, broken.getCause());
    }

    @Test
    void navigatesPackagesTypesAndMembers() {
        PackageNode api = module.lookupPackage("com.calnolio.moduletest.api");
        // The typed lookup returns the node cast to ClassNode; asking for EnumNode instead throws
        // NoSuchElementException, as checked at the end of this test.
        ClassNode members = module.lookupType(TypeName.forType(API + "Members"), ClassNode.class);
        assertSame(members, api.lookupType("Members"));
        // The module lookup takes the binary name with $, while the package lookup takes a dotted
        // name relative to the package; both reach the same node.
        assertSame(module.lookupType(TypeName.forType(API + "Members$Nested")), api.lookupType("Members.Nested"));
        assertSame(members, members.getSubTypes().get(0).parent());
        assertNull(module.lookupTypeOrNull(TypeName.forType(API + "Unknown")));
        assertThrows(NoSuchElementException.class, () -> module.lookupType(TypeName.forType(API + "Members"), EnumNode.class));

        // Private secret is present because this module is not stripped; fields keep declaration
        // order.
        assertEquals(List.of("count", "secret"), members.getFields().stream().map(f -> f.info().name).toList());
        // Constructors are kept apart from getMethods, so index 0 of the method list is narrowed,
        // not the constructor.
        assertEquals(1, members.constructors().size());
        assertEquals("narrowed", members.getMethods().get(0).info().name);

        assertTrue(module.isExported(members));
        // A nested type of an exported package counts as exported too.
        assertTrue(module.isExported(members.getSubTypes().get(0)));
        assertFalse(module.isExported(module.lookupType(TypeName.forType("com.calnolio.moduletest.internal.Helper"))));
    }

    @Test
    void debugInfoPrintsTheTreeAndWhenFullTheMembers() {
        String full = module.debugInfo(true, module);
        // Package segments nest four spaces per level, so api sits at 16 spaces, its types at 20
        // and, in full mode, their members at 24.
        assertTrue(full.contains("\n            moduletest\n                exported api\n"
                + "                    public class com.calnolio.moduletest.api.Base extends java.lang.Object\n"
                + "                        public Base()\n"), full);
        assertTrue(full.contains("\n                        public int count\n"), full);
        String brief = module.debugInfo(false, module);
        // The brief form starts with the module header and its requires lines, then lists types
        // flat at four spaces without members, so "count" never appears.
        assertTrue(brief.startsWith("module com.calnolio.moduletest\n    requires annotations\n"), brief);
        assertTrue(brief.contains("\n    public class com.calnolio.moduletest.api.Members extends java.lang.Object\n"), brief);
        assertFalse(brief.contains("count"), brief);
    }

    @Test
    void strippingKeepsTheApiOfExportedTypesWithTheOriginOfInheritedMembers() {
        // Returns a separate module whose getUnstrippedModule is the loaded one.
        ModuleNode<?> api = module.stripToApi();
        assertSame(module, api.getUnstrippedModule());
        ClassNode members = api.lookupType(TypeName.forType(API + "Members"), ClassNode.class);
        // Private secret is dropped while public count stays.
        assertEquals(List.of("count"), members.getFields().stream().map(f -> f.info().name).toList());
        // The package-private method internal is removed along with private members.
        assertTrue(members.getMethods().stream().noneMatch(m -> m.info().name.equals("internal")));
        assertEquals(1, members.constructors().size());
        // Types in unexported packages are removed entirely.
        assertNull(api.lookupTypeOrNull(TypeName.forType("com.calnolio.moduletest.internal.Hidden")));

        // Visible declares nothing itself; its single method is Hidden's public inherited(),
        // copied in because Hidden lives in the unexported internal package.
        MethodNode inherited = api.lookupType(TypeName.forType(API + "Visible")).getMethods().get(0);
        assertEquals("inherited", inherited.info().name);
        // getOriginalParent names the type that really declares a copied member; for a member
        // declared on Members itself it is Members' own name.
        assertEquals(TypeName.forType("com.calnolio.moduletest.internal.Hidden"), api.getOriginalParent(inherited));
        assertEquals(members.info().name, api.getOriginalParent(members.getMethods().get(0)));
    }

    @Test
    void strippingCopiesAConstantThatTwoHiddenInterfacesDeclareOnce() throws IOException {
        // E implements I, which extends K, both in the unexported package q and both declaring X,
        // while E's own X is private. The stripped E must list ONE and a single X, not one per
        // hidden interface.
        Path classes = compile("hiding", Map.of("module-info.java", "module hiding {\n    exports p;\n}\n",
                "q/K.java", "package q;\npublic interface K {\n    int X = 1;\n}\n",
                "q/I.java", "package q;\npublic interface I extends K {\n    int X = 2;\n}\n",
                "p/E.java", "package p;\npublic enum E implements q.I {\n    ONE;\n    private static int X;\n}\n"));
        ModuleNode<?> api = ModuleNode.load(reference(classes)).stripToApi();
        assertEquals(List.of("ONE", "X"), api.lookupType(TypeName.forType("p.E")).getFields().stream().map(f -> f.info().name).toList());
    }

    @Test
    void walkerAndHelpersWorkOnLoadedNodes() {
        List<String> visited = new ArrayList<>();
        // Expects the start type's superclass chain depth first, Base then java.lang.Object,
        // before its interface Service. The walker goes on into the node each visit returns, which
        // is null for java.lang.Object as it is not part of the module.
        TypeNodeHierarchyWalker.walkDepthFirst(module.lookupType(TypeName.forType(API + "Child")), new TypeNodeHierarchyWalker() {
            @Override
            protected TypeNode visitSuperClass(TypeUseInfo superClassInfo) {
                visited.add(superClassInfo.getTypeName().fullyQualifiedName());
                return module.lookupTypeOrNull(superClassInfo.getTypeName());
            }

            @Override
            protected TypeNode visitSuperInterface(TypeUseInfo superInterfaceInfo) {
                visited.add(superInterfaceInfo.getTypeName().fullyQualifiedName());
                return module.lookupTypeOrNull(superInterfaceInfo.getTypeName());
            }
        });
        assertEquals(List.of(API + "Base", "java.lang.Object", API + "Service"), visited);

        ClassNode members = module.lookupType(TypeName.forType(API + "Members"), ClassNode.class);
        MethodNode first = members.getMethods().stream().filter(m -> m.info().name.equals("first")).findFirst().orElseThrow();
        // The display form is the name with the generic parameter types and no return type; type
        // arguments are separated by ", ", as map shows.
        assertEquals("first(java.util.List<T>)", NodeUtils.toDisplayableString(first));
        assertEquals("map(java.util.function.Function<T, R>)", NodeUtils.toDisplayableString(members.getMethods().stream()
                .filter(m -> m.info().name.equals("map")).findFirst().orElseThrow()));
        // The return type's name T resolves to the method's own type parameter object, not a copy;
        // a name the method does not declare, such as X, throws IllegalArgumentException.
        JokerInfo joker = NodeUtils.resolveJoker(first.info().returnType.getTypeName(), first);
        assertSame(first.info().jokers.get(0), joker);
        assertThrows(IllegalArgumentException.class, () -> NodeUtils.resolveJoker(TypeName.forJoker("X"), first));
        // A nested type reports its enclosing package in slash-separated form.
        assertEquals("com/calnolio/moduletest/api", NodeUtils.getAsmPackageName(members.getSubTypes().get(0)));
        // Methods 1 and 2 are widened (protected) and internal (package-private) in declaration
        // order, and their own modifiers decide the result.
        assertEquals(Visibility.PROTECTED, Visibility.of(members.getMethods().get(1).info(), Visibility.PUBLIC));
        assertEquals(Visibility.PACKAGE, Visibility.of(members.getMethods().get(2).info(), Visibility.PUBLIC));
    }
}
