/*
 * Code node over TypeInstructionInfo that exposes a non-null count node and an int
 * values-for-instantiation count.
 */
package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.instructions.TypeInstructionInfo;

import org.jetbrains.annotations.NotNull;

public interface NewArrayNode extends CodeNode<TypeInstructionInfo> {

    @NotNull
    CodeNode<?> getCountNode();

    int getValuesForInstantiationCount();
}
