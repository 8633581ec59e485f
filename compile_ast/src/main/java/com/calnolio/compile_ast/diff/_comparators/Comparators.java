/*
 * Static registry that maps each node class to one shared comparator instance, built once in the
 * static initializer. Lookups go by exact Class key, so a subclass finds a comparator only if it
 * is registered itself. The two-argument lookup can swap in the experimental variant of the
 * comparator it finds.
 */
package com.calnolio.compile_ast.diff._comparators;

import com.calnolio.compile_ast.node.AnnotationNode;
import com.calnolio.compile_ast.node.AutomaticModuleNode;
import com.calnolio.compile_ast.node.ClassNode;
import com.calnolio.compile_ast.node.ConstructorNode;
import com.calnolio.compile_ast.node.EnumNode;
import com.calnolio.compile_ast.node.FieldNode;
import com.calnolio.compile_ast.node.InterfaceNode;
import com.calnolio.compile_ast.node.MethodNode;
import com.calnolio.compile_ast.node.ModuleNode;
import com.calnolio.compile_ast.node.NamedModuleNode;
import com.calnolio.compile_ast.node.PackageNode;
import com.calnolio.compile_ast.node.TypeNode;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class Comparators {

    /**
     * Empties the shared map for all callers. Every later lookup then returns null, since the map
     * is filled only in the static initializer.
     */
    static void clearComparators() {
        comparators.clear();
    }

    @SuppressWarnings("unchecked")
    @NotNull
    public static <T> ASTComparator<T> getComparator(Class<T> type) {
        return (ASTComparator<T>) comparators.get(type);
    }

    public static <T> @NotNull ASTComparator<T> getComparator(Class<T> type, boolean withExperimentalMode) {
        ASTComparator<T> comparator = getComparator(type);
        // For AutomaticModuleNode this throws UnsupportedOperationException, because that
        // comparator offers no experimental variant.
        if (withExperimentalMode)
            comparator = comparator.experimentalMode();
        return comparator;
    }

    /**
     * Filled before any static method can run, since the static initializer completes before the
     * class is first used.
     */
    private static final Map<Class<?>, ASTComparator<?>> comparators;

    static {
        Map<Class<?>, ASTComparator<?>> map = new HashMap<>();
        map.put(ModuleNode.class, new ModuleNodeComparator());
        map.put(NamedModuleNode.class, new NamedModuleNodeComparator());
        map.put(AutomaticModuleNode.class, new AutomaticModuleNodeComparator());
        map.put(PackageNode.class, new PackageNodeComparator());
        map.put(TypeNode.class, new TypeNodeComparator());
        map.put(FieldNode.class, new FieldNodeComparator());
        map.put(MethodNode.class, new MethodNodeComparator());
        map.put(ConstructorNode.class, new ConstructorComparator());
        map.put(EnumNode.class, new EnumComparator());
        map.put(InterfaceNode.class, new InterfaceNodeComparator());
        map.put(ClassNode.class, new ClassNodeComparator());
        map.put(AnnotationNode.class, new AnnotationNodeComparator());
        comparators = map;
    }
}
