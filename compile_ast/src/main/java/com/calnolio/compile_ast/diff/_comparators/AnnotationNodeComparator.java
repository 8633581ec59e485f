/*
 * Compares two versions of an annotation type. It first runs the shared type-kind checks, then
 * compares the fields using this comparator's removal-level callback and breaking level. Each
 * field change carries a note that an annotation constant may shadow another field, with a pointer
 * to a FAQ link. Super-interface handling is disabled, since annotation types declare none.
 */
package com.calnolio.compile_ast.diff._comparators;

import com.calnolio.compile_ast.diff.ChangeID;
import com.calnolio.compile_ast.diff.ComparisonResult;
import com.calnolio.compile_ast.diff._comparators.util.CompareUtil;
import com.calnolio.compile_ast.node.AnnotationNode;
import com.calnolio.compile_ast.node.TypeNode;

public class AnnotationNodeComparator extends TypeKindComparator<AnnotationNode> {

    AnnotationNodeComparator() {
        this(false);
    }

    private AnnotationNodeComparator(boolean experimental) {
        // The private flag-taking constructor is handed to the superclass as a factory keyed on
        // the experimental flag.
        super(experimental, AnnotationNodeComparator::new);
    }

    @Override
    void compareNode(AnnotationNode node1, AnnotationNode node2, ComparisonResult result) {
        super.compareNode(node1, node2, result);
        compareFields(node1, node2, this::getRemovalLevel, getBreakingLevel(), sb -> {
            sb.append("This annotation constant may shadow another field. Refer to ")
                    .append(CompareUtil.CONFLUENCE_FAQ_LINK)
                    .append(" for more information.");
        }, result);
    }

    // Annotations can't have super types
    @Override
    ChangeID getSuperInterfaceChangeId() {
        throw new IllegalStateException("Annotations do not support super interfaces!");
    }

    @Override
    void reportRemovedSuperInterfaces(TypeNode<?> node1, TypeNode<?> node2, ComparisonResult result) {
        // Do nothing, annotations have no supertypes
    }

    @Override
    void reportAddedSuperInterfaces(TypeNode<?> node1, TypeNode<?> node2, ComparisonResult result) {
        // Do nothing, annotations have no supertypes
    }
}
