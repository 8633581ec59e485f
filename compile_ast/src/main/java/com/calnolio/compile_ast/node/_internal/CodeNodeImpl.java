/*
 * Shared base of the body nodes, adding only the label that precedes a piece of code.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.CodeNode;
import com.calnolio.compile_base.info.instructions.CodeInfo;
import com.calnolio.compile_base.info.instructions.LabelInfo;

/**
 * Base of the nodes of a function body.
 */
public abstract class CodeNodeImpl<T extends CodeInfo> extends AbstractNodeImpl<T> implements CodeNode<T> {

    /**
     * The label directly before this code, if any; set by InstructionTreeBuilder.
     */
    LabelInfo label;

    /**
     * A node made without a parent also gets no module.
     */
    CodeNodeImpl(T info) {
        super(info);
    }

    CodeNodeImpl(AbstractNodeImpl<?> parent, T info) {
        super(parent, info);
    }
}
