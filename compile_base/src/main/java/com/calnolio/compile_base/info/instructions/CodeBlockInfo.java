/*
 * Stores the two bounding labels as given, either of which may be null, and has no behaviour of
 * its own.
 */
package com.calnolio.compile_base.info.instructions;

/**
 * A block of code between two labels; either label may be unknown (null).
 */
public class CodeBlockInfo extends CodeInfo {

    public final LabelInfo start;
    public final LabelInfo end;

    public CodeBlockInfo(LabelInfo start, LabelInfo end) {
        this.start = start;
        this.end = end;
    }
}
