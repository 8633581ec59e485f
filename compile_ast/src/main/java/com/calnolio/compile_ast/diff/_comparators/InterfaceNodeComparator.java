/*
 * Compares two versions of an interface. It first runs the shared type-kind checks, then compares
 * the fields with this comparator's removal-level callback and breaking level. Each field change
 * carries a note that an interface constant may shadow another field. Super-interface changes are
 * recorded under SUPER_INTERFACES_OF_INTERFACE.
 */
package com.calnolio.compile_ast.diff._comparators;

import com.calnolio.compile_ast.diff.ChangeID;
import com.calnolio.compile_ast.diff.ComparisonResult;
import com.calnolio.compile_ast.diff._comparators.util.CompareUtil;
import com.calnolio.compile_ast.node.InterfaceNode;

public class InterfaceNodeComparator extends TypeKindComparator<InterfaceNode> {

    InterfaceNodeComparator() {
        this(false);
    }

    /**
     * Passed to the superclass as a factory that takes the experimental flag.
     */
    private InterfaceNodeComparator(boolean experimental) {
        super(experimental, InterfaceNodeComparator::new);
    }

    @Override
    ChangeID getSuperInterfaceChangeId() {
        return ChangeID.SUPER_INTERFACES_OF_INTERFACE;
    }

    @Override
    void compareNode(InterfaceNode node1, InterfaceNode node2, ComparisonResult result) {
        super.compareNode(node1, node2, result);
        compareFields(node1, node2, this::getRemovalLevel, getBreakingLevel(), sb -> {
            sb.append("This interface constant may shadow another field. Refer to ").append(CompareUtil.CONFLUENCE_FAQ_LINK)
                    .append(" for more information.");
        }, result);
    }
}
