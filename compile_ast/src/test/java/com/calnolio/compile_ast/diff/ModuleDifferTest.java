/*
 * Tests the API comparison and the change levels of ModuleDiffer on compiled versions of the test
 * module. Most tests read changes from one v1 to v2 comparison made before them and pick changes
 * by ID and text. Other tests compare v1 with v1plus, plain jars, or modules they compile
 * themselves. Change texts come from filling each change into a PrettyStringBuilder.
 */
package com.calnolio.compile_ast.diff;

import com.calnolio.compile_ast.node.ModuleNode;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.calnolio.compile_ast.TestModules.compile;
import static com.calnolio.compile_ast.TestModules.folder;
import static com.calnolio.compile_ast.TestModules.jar;
import static com.calnolio.compile_ast.TestModules.reference;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Compares versions of the test module; v1 to v2 changes one thing for each rule tested here.
 */
class ModuleDifferTest {

    /**
     * Set once in compareV1ToV2 and only read by the tests.
     */
    private static ComparisonResult v1ToV2;

    @BeforeAll
    static void compareV1ToV2() throws IOException {
        // A modular jar against an exploded folder, so both forms are read.
        v1ToV2 = ModuleDiffer.compareAPI(jar("v1", true, null), folder("v2"));
    }

    @Test
    void rateModularJarsExplodedFoldersAndPlainJars() throws IOException {
        Path v1 = jar("v1", true, null);
        // The same classes as a jar and as a folder keep the API.
        assertEquals(ChangeLevel.API_RETAINING, ModuleDiffer.calculateChangeLevel(v1, folder("v1")));
        // v1plus only adds the public added(), so going to it expands and going back breaks.
        assertEquals(ChangeLevel.API_EXPANDING, ModuleDiffer.calculateChangeLevel(folder("v1"), jar("v1plus", true, null)));
        assertEquals(ChangeLevel.API_BREAKING, ModuleDiffer.calculateChangeLevel(jar("v1plus", true, null), v1));

        // Of automatic modules only the main class is compared.
        Path plain = jar("v1", false, null);
        // Neither plain jar names a main class, so the added method is not rated.
        assertEquals(ChangeLevel.API_RETAINING, ModuleDiffer.calculateChangeLevel(plain, jar("v1plus", false, null)));
        // The same plain classes with Child named as main class are rated breaking.
        assertEquals(ChangeLevel.API_BREAKING, ModuleDiffer.calculateChangeLevel(plain, jar("v1", false, "com.calnolio.moduletest.api.Child")));
    }

    @Test
    void compareApiRatesARemovedMethodBreakingAndAnAddedOneExpanding() throws IOException {
        ComparisonResult added = ModuleDiffer.compareAPI(folder("v1"), folder("v1plus"));
        ComparisonResult removed = ModuleDiffer.compareAPI(folder("v1plus"), folder("v1"));
        assertEquals(List.of("Added com.calnolio.moduletest.api.Members.added() to com.calnolio.moduletest.api.Members"), texts(added));
        assertEquals(ChangeLevel.API_EXPANDING, added.getChangeLevel());
        assertEquals(List.of("Removed com.calnolio.moduletest.api.Members.added() from com.calnolio.moduletest.api.Members"), texts(removed));
        assertEquals(ChangeLevel.API_BREAKING, removed.getChangeLevel());
    }

    @Test
    void reportGroupsTheChangesByLevelAndChangeId() {
        String report = v1ToV2.getComparisonResultDetailText();
        // Each heading is underlined with dashes of its own length, with change IDs indented four
        // spaces and nodes eight.
        assertTrue(report.startsWith("API BREAKING CHANGES\n--------------------\n    Annotation of Type\n"
                + "        com.calnolio.moduletest.api.Marker: Annotations were"), report);
        assertTrue(report.contains("\n\nAPI EXPANDING CHANGES\n---------------------\n    Annotation of Method\n"
                + "        com.calnolio.moduletest.api.Members.name(): Annotations were \"@org.jetbrains.annotations.Nullable\" "
                + "and are now \"@org.jetbrains.annotations.NotNull\"\n"), report);
        assertEquals(ChangeLevel.API_BREAKING, v1ToV2.getChangeLevel());
    }

    @Test
    void narrowedVisibilityBreaksAndWidenedExpands() {
        assertEquals(ChangeLevel.API_BREAKING, level(ChangeID.VISIBILITY_OF_METHOD, "Members.narrowed()"));
        assertEquals(ChangeLevel.API_EXPANDING, level(ChangeID.VISIBILITY_OF_METHOD, "Members.widened()"));
        // The constructor is matched by the parameter name arg0.
        assertEquals(ChangeLevel.API_BREAKING, level(ChangeID.VISIBILITY_OF_CONSTRUCTOR, "Members(int arg0)"));
    }

    @Test
    void changedFieldTypeBreaks() {
        assertEquals(ChangeLevel.API_BREAKING, level(ChangeID.TYPE_OF_FIELD, "Members.count: Type was int and is now long"));
    }

    @Test
    void addedMethodBreaksAnInterfaceOnlyWhenAbstract() {
        // Adding stop() breaks the interface Service but only expands the class Child.
        assertEquals(ChangeLevel.API_BREAKING, level(ChangeID.METHODS_OF_TYPE, "Added com.calnolio.moduletest.api.Service.stop()"));
        assertEquals(ChangeLevel.API_EXPANDING, level(ChangeID.METHODS_OF_TYPE, "Added com.calnolio.moduletest.api.Child.stop()"));
    }

    @Test
    void newCheckedExceptionBreaksANarrowerOneExpandsAndADroppedUncheckedOneIsFine() {
        assertEquals(ChangeLevel.API_BREAKING, level(ChangeID.EXCEPTIONS_OF_METHOD, "Members.write()"));
        assertEquals(ChangeLevel.API_EXPANDING, level(ChangeID.EXCEPTIONS_OF_METHOD, "Members.read()"));
        // Null means no EXCEPTIONS_OF_METHOD change for check() was recorded at all.
        assertEquals(null, level(ChangeID.EXCEPTIONS_OF_METHOD, "Members.check()"));
    }

    @Test
    void removedOrReorderedEnumConstantsBreak() {
        assertEquals(ChangeLevel.API_BREAKING, level(ChangeID.CONSTANTS_OF_ENUM, "Removed com.calnolio.moduletest.api.Color.BLUE"));
        assertEquals(ChangeLevel.API_BREAKING, level(ChangeID.CONSTANTS_OF_ENUM, "Index Change from 0 to 1 of public static final com.calnolio.moduletest.api.Color RED"));
    }

    @Test
    void removedExportBreaksAndAddedExportExpands() {
        assertEquals(ChangeLevel.API_BREAKING, level(ChangeID.EXPORTED_PACKAGES, "com.calnolio.moduletest.gone removed"));
        assertEquals(ChangeLevel.API_EXPANDING, level(ChangeID.EXPORTED_PACKAGES, "com.calnolio.moduletest.fresh added"));
        // The removed package is also reported as a sub package removed from its parent package.
        assertEquals(ChangeLevel.API_BREAKING, level(ChangeID.SUBPACKAGES_OF_PACKAGE, "Removed gone (package)"));
    }

    @Test
    void superClassReplacedBySubclassOfTheOldOneExpands() {
        assertEquals(ChangeLevel.API_EXPANDING, level(ChangeID.SUPER_CLASS_OF_CLASS, "Child: Super Class was com.calnolio.moduletest.api.Base"));
    }

    @Test
    void annotationHandlersRateNullnessAndRetention() {
        // Nullable becoming NotNull on name() is rated expanding, as the report test also shows.
        assertEquals(ChangeLevel.API_EXPANDING, level(ChangeID.ANNOTATIONS_OF_METHOD, "Members.name()"));
        assertEquals(ChangeLevel.API_BREAKING, level(ChangeID.ANNOTATIONS_OF_TYPE, "Marker: Annotations were"));
    }

    @Test
    void notNullRemovedFromATypeParameterExpands() throws IOException {
        // @NotNull as later versions of the annotations declare it, for type parameters too.
        Map<String, String> sources = new HashMap<>(Map.of("module-info.java", "module generic {\n    exports p;\n}\n",
                "org/jetbrains/annotations/NotNull.java", "package org.jetbrains.annotations;\n"
                        + "@java.lang.annotation.Target(java.lang.annotation.ElementType.TYPE_PARAMETER)\npublic @interface NotNull {\n}\n",
                "p/Box.java", "package p;\npublic class Box<@org.jetbrains.annotations.NotNull T> {\n}\n"));
        // Both builds share the module-info and the NotNull declaration. The map is mutable, so
        // only Box.java is swapped before the second build.
        Path notNull = compile("generic-notnull", sources);
        sources.put("p/Box.java", "package p;\npublic class Box<T> {\n}\n");
        assertEquals(ChangeLevel.API_EXPANDING, ModuleDiffer.calculateChangeLevel(notNull, compile("generic-plain", sources)));
    }

    @Test
    void addingExperimentalBreaksAndRemovalsInsideAnExperimentalTypeExpand() {
        assertEquals(ChangeLevel.API_BREAKING, level(ChangeID.ANNOTATIONS_OF_TYPE, "Stable: @Experimental annotation has been added!"));
        assertEquals(ChangeLevel.API_EXPANDING, level(ChangeID.METHODS_OF_TYPE, "Removed com.calnolio.moduletest.api.Trial.dropped()"));
    }

    @Test
    void onlyExportedTypesCountAndTheirInheritedMethodsDo() {
        // Types such as Helper and the internal package are not exported, so no change text may
        // name them.
        assertTrue(texts(v1ToV2).stream().noneMatch(text -> text.contains("Helper") || text.contains("moduletest.internal")));
        assertEquals(ChangeLevel.API_BREAKING, level(ChangeID.METHODS_OF_TYPE, "Removed com.calnolio.moduletest.api.Visible.inherited()"));
    }

    @Test
    void excludedPackageChangesNoLongerCount() throws IOException {
        ComparisonResult result = ModuleDiffer.compareAPI(jar("v1", true, null), folder("v2"),
                new ExcludePackageOption("com.calnolio.moduletest.api"), new ExcludePackageOption("com.calnolio.moduletest.gone"));
        // With both packages excluded, only the added fresh package is left, once as a sub package
        // and once as an export.
        assertEquals(List.of("Added fresh (package) to moduletest (package)", "com.calnolio.moduletest: com.calnolio.moduletest.fresh added"),
                texts(result));
    }

    @Test
    void namedAgainstAutomaticModuleChangesTheModuleType() throws IOException {
        // The same v1 classes loaded as a named module from the folder and as an automatic module
        // from the plain jar.
        ModuleNode<?> named = ModuleNode.load(reference(folder("v1"))).stripToApi();
        ModuleNode<?> automatic = ModuleNode.load(reference(jar("v1", false, null))).stripToApi();
        ComparisonResult result = new ModuleDiffer().compareAPIs(named, automatic);
        List<Change> changes = result.getChangesForNode(automatic, ChangeType.CHANGE);
        assertEquals(ChangeID.MODULE_TYPE, changes.get(0).getChangeID());
        assertEquals(List.of("moduletest: From named to automatic module."), texts(result));
        // Only the module type change is reported, with nothing under the automatic node counted
        // as added.
        assertEquals(List.of(), result.getChangesForNode(automatic, ChangeType.ADD));
    }

    /**
     * The level of the one change with the ID whose text holds the part, or null if there is none.
     */
    private static ChangeLevel level(ChangeID changeId, String textPart) {
        // Matching is by substring, so the text part must be specific enough to pick one change.
        List<Change> changes = v1ToV2.allChanges().stream()
                .filter(change -> change.getChangeID() == changeId && text(change).contains(textPart))
                .toList();
        // More than one match fails the test and prints the matches.
        assertTrue(changes.size() <= 1, changes::toString);
        return changes.isEmpty() ? null : changes.get(0).getChangeLevel();
    }

    private static List<String> texts(ComparisonResult result) {
        // Sorted so the list comparisons don't depend on the order of changes.
        return result.allChanges().stream().map(ModuleDifferTest::text).sorted().toList();
    }

    private static String text(Change change) {
        PrettyStringBuilder builder = new PrettyStringBuilder(true, false, null);
        change.fill(builder);
        return builder.toString();
    }
}
