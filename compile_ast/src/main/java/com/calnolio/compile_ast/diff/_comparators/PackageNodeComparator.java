/*
 * Compares two package versions in two ListComparator runs, one over subpackages and one over the
 * package's types, both matched by info name. Removals get the level from getRemovalLevel for each
 * item, additions count as API_EXPANDING, and matched pairs are compared in depth. Order changes
 * are never reported, since neither run sets an order level.
 */
package com.calnolio.compile_ast.diff._comparators;

import com.calnolio.compile_ast.diff.ChangeID;
import com.calnolio.compile_ast.diff.ChangeLevel;
import com.calnolio.compile_ast.diff.ComparisonResult;
import com.calnolio.compile_ast.node.PackageNode;
import com.calnolio.compile_ast.node.TypeNode;
import com.calnolio.compile_base.info.AnnotationUseInfo;

import java.util.Collections;
import java.util.List;

public class PackageNodeComparator extends BaseComparator<PackageNode> {

    PackageNodeComparator() {
        // The package-visible constructor always builds a non-experimental comparator.
        this(false);
    }

    private PackageNodeComparator(boolean experimental) {
        super(experimental, PackageNodeComparator::new);
    }

    @Override
    ChangeID getChangeId() {
        return ChangeID.PACKAGES;
    }

    @Override
    List<AnnotationUseInfo> getAnnotations(PackageNode sourceNode) {
        return Collections.unmodifiableList(sourceNode.info().annotations);
    }

    /**
     * Subpackages are compared with this same instance, so nested packages are walked to any
     * depth. Names must be unique within each list, because item matching collects the new list
     * with Collectors.toMap, which throws on duplicate keys.
     */
    @Override
    void compareNode(PackageNode oldNode, PackageNode newNode, ComparisonResult result) {
        // Subpackages
        ListComparator.compare(ChangeID.SUBPACKAGES_OF_PACKAGE, result, (PackageNode p) -> p.packages())
                .identifyItemsUsingField(p -> p.info().name)
                .considerRemovalsAs(this::getRemovalLevel)
                .considerAdditionsAs(ChangeLevel.API_EXPANDING)
                .considerChangesToItems(this) // this instance can compare package nodes
                .compare(oldNode, newNode);
        // Types of the package
        // (the type comparator is registered under the raw TypeNode class, so its type is raw too)
        ASTComparator typeComparator = getComparator(TypeNode.class);
        // Types use the comparator registered for TypeNode; a type present only on one side is
        // reported as an added or removed item and is not compared in depth.
        ListComparator.compare(ChangeID.TYPES_OF_PACKAGE, result, (PackageNode p) -> p.getSubTypes())
                .identifyItemsUsingField(t -> t.info().name)
                .considerRemovalsAs(this::getRemovalLevel)
                .considerAdditionsAs(ChangeLevel.API_EXPANDING)
                .considerChangesToItems(typeComparator)
                .compare(oldNode, newNode);
    }
}
