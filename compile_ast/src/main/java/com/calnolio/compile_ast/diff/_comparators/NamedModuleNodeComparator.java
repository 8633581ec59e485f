/*
 * Reports the differences between the old and new version of one named module. Each module-level
 * feature (unqualified and qualified exports and opens, used services and transitive requires) is
 * reduced to a list of strings and handed to ListComparator, where a missing string breaks the API
 * and a new one expands it. The main class is compared directly, and packages are matched by name
 * and then compared by the PackageNode comparator. The experimental variant is switched off.
 */
package com.calnolio.compile_ast.diff._comparators;

import com.calnolio.compile_ast.diff.ChangeID;
import com.calnolio.compile_ast.diff.ChangeLevel;
import com.calnolio.compile_ast.diff.ChangeType;
import com.calnolio.compile_ast.diff.ComparisonResult;
import com.calnolio.compile_ast.diff._changes.EditChange;
import com.calnolio.compile_ast.node.NamedModuleNode;
import com.calnolio.compile_ast.node.PackageNode;
import com.calnolio.compile_base.info.AnnotationUseInfo;
import com.calnolio.compile_base.info.NamedModuleInfo;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * Compares two named modules: their exports, opens, used services, transitive dependencies and
 * main class, then their packages. What a module no longer offers breaks, what it newly offers
 * expands.
 */
class NamedModuleNodeComparator extends BaseComparator<NamedModuleNode> {

    /**
     * Without an experimental variant: {@link #experimentalMode()} refuses.
     */
    NamedModuleNodeComparator() {
        super(false, null);
    }

    @Override
    public BaseComparator<NamedModuleNode> experimentalMode() {
        throw new UnsupportedOperationException("@Experimental is not supported for modules!");
    }

    @Override
    ChangeID getChangeId() {
        return ChangeID.PACKAGES;
    }

    /**
     * A module has no annotations here, so it is never experimental itself.
     */
    @Override
    List<AnnotationUseInfo> getAnnotations(NamedModuleNode node) {
        return List.of();
    }

    @Override
    void compareNode(NamedModuleNode oldNode, NamedModuleNode newNode, ComparisonResult result) {
        // Qualified and unqualified access are compared as separate lists, so turning "exports
        // a.b" into "exports a.b to m" shows up as one removal and one addition.
        compareList(ChangeID.EXPORTED_PACKAGES, n -> accesses(n.info().exportedPackages, false), oldNode, newNode, result);
        // Each target is its own item, so dropping one target of a qualified export is reported as
        // a removal even while other targets remain.
        compareList(ChangeID.QUALIFIED_EXPORTS, n -> accesses(n.info().exportedPackages, true), oldNode, newNode, result);
        compareList(ChangeID.OPENED_PACKAGES, n -> accesses(n.info().openPackages, false), oldNode, newNode, result);
        compareList(ChangeID.QUALIFIED_OPENS, n -> accesses(n.info().openPackages, true), oldNode, newNode, result);
        compareList(ChangeID.USED_SERVICES, n -> n.info().uses, oldNode, newNode, result);
        // Only transitive requires are compared, by module name; adding or removing a plain
        // requires reports nothing.
        compareList(ChangeID.TRANSITIVE_DEPENDENCIES, n -> n.info().requires.stream()
                .filter(requires -> requires.transitive)
                .map(requires -> requires.name)
                .toList(), oldNode, newNode, result);

        NamedModuleInfo oldInfo = oldNode.info();
        NamedModuleInfo newInfo = newNode.info();
        // Objects.equals copes with a missing main class on either side, so gaining or losing one
        // is reported like any other change, always as API_BREAKING.
        if (!Objects.equals(oldInfo.mainClass, newInfo.mainClass)) {
            result.addChange(new EditChange(ChangeID.MAIN_CLASS, newNode, ChangeType.CHANGE, ChangeLevel.API_BREAKING,
                    sb -> sb.append(oldInfo.mainClass + " to " + newInfo.mainClass)));
        }

        // Packages are matched by name; a removal takes the level getRemovalLevel gives, and each
        // matching pair is passed to the PackageNode comparator.
        ListComparator.compare(ChangeID.PACKAGES, result, NamedModuleNode::packages)
                .identifyItemsUsingField(p -> p.info().name)
                .considerRemovalsAs(this::getRemovalLevel)
                .considerAdditionsAs(ChangeLevel.API_EXPANDING)
                .considerChangesToItems(getComparator(PackageNode.class))
                .compare(oldNode, newNode);
    }

    /**
     * Every item missing from the new list is API_BREAKING and every new item is API_EXPANDING;
     * matched items are not compared further.
     */
    private static void compareList(ChangeID changeId, Function<NamedModuleNode, List<String>> items,
                                    NamedModuleNode oldNode, NamedModuleNode newNode, ComparisonResult result) {
        ListComparator.compare(changeId, result, items)
                .considerRemovalsAs(ChangeLevel.API_BREAKING)
                .considerAdditionsAs(ChangeLevel.API_EXPANDING)
                .compare(oldNode, newNode);
    }

    /**
     * The unqualified packages, or each package with one of its targets ("a.b to m").
     */
    private static List<String> accesses(List<NamedModuleInfo.PackageAccess> accesses, boolean qualified) {
        // Keeps the accesses whose target list is empty when qualified is false, and non-empty
        // when it is true. Example: "opens a.b to m1, m2" gives the qualified items "a.b to m1"
        // and "a.b to m2" and nothing in the unqualified list. The qualified form uses the package
        // name's string form rather than fullyQualifiedName.
        return accesses.stream()
                .filter(access -> access.targets.isEmpty() != qualified)
                .flatMap(access -> qualified
                        ? access.targets.stream().map(target -> access.packageName + " to " + target)
                        : Stream.of(access.packageName.fullyQualifiedName()))
                .toList();
    }
}
