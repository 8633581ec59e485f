package com.calnolio.compile_ast.diff;

import com.calnolio.compile_ast.diff._comparators.Comparators;
import com.calnolio.compile_ast.node.AutomaticModuleNode;
import com.calnolio.compile_ast.node.ModuleNode;
import com.calnolio.compile_ast.node.NamedModuleNode;
import com.calnolio.compile_base.name.ThreadProperty;
import com.calnolio.compile_base.name.TypeNameCache;

import java.io.IOException;
import java.lang.module.ModuleFinder;
import java.lang.module.ModuleReference;
import java.net.URI;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public final class ModuleDiffer {

    public static ChangeLevel calculateChangeLevel(Path first, Path second) throws IOException {
        return calculateChangeLevel(first, second, new Option[0]);
    }

    public static ChangeLevel calculateChangeLevel(@NotNull Path first, @NotNull Path second, @NotNull Option... options) throws IOException {
        return compareAPI(first, second, options).getChangeLevel();
    }

    public static ComparisonResult compareAPI(Path first, Path second) throws IOException {
        return compareAPI(first, second, new Option[0]);
    }

    /**
     * Takes two paths of different version to the same module to compare them, and computes the resulting {@link ComparisonResult}.
     *
     * @param first The {@link Path} to the first module (please make sure it occurs before <code>second</code> chronologically).
     * @param second The {@link Path} to the second module (please make sure it occurs after <code>first</code> chronologically).
     * @param options The options applied to both modules before comparing them (e. g. excluded packages through {@link ExcludePackageOption}).
     * @return The {@link ComparisonResult} of the second module towards the first one.
     */
    public static ComparisonResult compareAPI(@NotNull Path first, @NotNull Path second, @NotNull Option... options) throws IOException {
        // Both modules load and compare under one shared TypeNameCache, which is detached when the
        // block exits, even on an exception.
        try (ThreadProperty property = new TypeNameCache().attachToThread()) {
            ModuleNode<?> firstModule = loadModule(first);
            ModuleNode<?> secondModule = loadModule(second);

            // Options run before stripToApi, so excluded packages never reach the derived API.
            // Each option is applied to both sides alike.
            Arrays.stream(options).forEach(option -> {
                option.applyTo(firstModule);
                option.applyTo(secondModule);
            });

            ModuleNode<?> firstApi = firstModule.stripToApi();
            ModuleNode<?> secondApi = secondModule.stripToApi();

            return new ModuleDiffer().compareAPIs(firstApi, secondApi);
        }
    }

    public ComparisonResult compareAPIs(ModuleNode first, ModuleNode second) {
        ComparisonResult comparisonResult = new ComparisonResult();

        // A specific comparator is used only when both modules are of the same kind. Mixed kinds
        // fall back to the generic ModuleNode comparator.
        if (first instanceof NamedModuleNode && second instanceof NamedModuleNode) {
            Comparators.getComparator(NamedModuleNode.class).compareNodes((NamedModuleNode) first, (NamedModuleNode) second, comparisonResult);
        } else if (first instanceof AutomaticModuleNode && second instanceof AutomaticModuleNode) {
            Comparators.getComparator(AutomaticModuleNode.class).compareNodes((AutomaticModuleNode) first, (AutomaticModuleNode) second, comparisonResult);
        } else {
            Comparators.getComparator(ModuleNode.class).compareNodes(first, second, comparisonResult);
        }

        // Names in the report are resolved against the newer module.
        comparisonResult.setLookup(second);
        return comparisonResult;
    }

    private static ModuleNode<?> loadModule(Path moduleLocation) throws IOException {
        // The path must yield exactly one module. Zero or several throw IllegalArgumentException,
        // listing each name and location, or "null" where a location is absent.
        Set<ModuleReference> foundModules = ModuleFinder.of(moduleLocation).findAll();
        if (foundModules.size() != 1) {
            throw new IllegalArgumentException(String.format("Expected only one Module for '%s', found: '%s'.",
                    moduleLocation.toString(),
                    foundModules.stream().map(m -> String.format("%s (location: %s)", m.descriptor().name(), m.location().map(URI::toString).orElse("null"))).collect(Collectors.toList())));
        }

        return ModuleNode.load(foundModules.iterator().next());
    }
}
