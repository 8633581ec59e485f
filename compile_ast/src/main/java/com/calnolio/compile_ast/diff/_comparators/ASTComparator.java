package com.calnolio.compile_ast.diff._comparators;

import com.calnolio.compile_ast.diff.ComparisonResult;

/**
 * Compares one kind of node. Implementations take the base version first and the sandbox version
 * second.
 */
public interface ASTComparator<T> {

    /**
     * Compares two versions of a node and adds the detected changes to the result.
     *
     * @param base    The base version of the node
     * @param sandbox The sandbox version of the node
     * @param result  The result the detected changes are added to
     */
    void compareNodes(T base, T sandbox, ComparisonResult result);

    /**
     * Returns the variant of this comparator used for {@code @Experimental} comparisons.
     *
     * @return An experimental mode ASTComparator
     */
    ASTComparator<T> experimentalMode();
}
