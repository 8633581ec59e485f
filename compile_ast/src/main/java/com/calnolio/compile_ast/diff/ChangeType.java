package com.calnolio.compile_ast.diff;

/**
 * The change-type defines what type of change has happened. It is either <code>ADD</code>, <code>CHANGE</code> or <code>REMOVE</code>.
 */
public enum ChangeType {
    /**
     * ComparisonResult.getChangesForNode selects changes by comparing against these constants.
     */
    ADD, CHANGE, REMOVE,
}
