/*
 * Wraps an opaque reference that tells labels apart within one method; the reference is stored as
 * given and is never inspected here.
 */
package com.calnolio.compile_base.info.instructions;

/**
 * A position in the code that jumps may target. A jump holds the same LabelInfo as the code list.
 */
public class LabelInfo extends CodeInfo {

    private final Object reference;

    public LabelInfo(Object reference) {
        this.reference = reference;
    }

    /**
     * What tells this label apart from the others of its method.
     */
    public Object getReference() {
        return reference;
    }
}
