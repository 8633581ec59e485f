/*
 * Prints a new-array instruction as Java-like source, with its length node and the values an array
 * initializer stores. It reports how many values fill the array when that length is a fixed
 * integer.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.CodeNode;
import com.calnolio.compile_ast.node.FixedValueCapable;
import com.calnolio.compile_ast.node.NewArrayNode;
import com.calnolio.compile_base.info.instructions.TypeInstructionInfo;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A new array with the node of its length; hasDup tells that the array reference was duplicated
 * to be filled with values, as an array initializer is.
 */
public class NewArrayTypeInstructionNodeImpl extends CodeNodeImpl<TypeInstructionInfo> implements NewArrayNode {

    private final CodeNodeImpl<?> countNode;
    private final boolean hasDup;

    /**
     * The values that the array initializer stores, in order; InstructionTreeBuilder adds them.
     */
    final List<CodeNodeImpl<?>> values = new ArrayList<>();

    NewArrayTypeInstructionNodeImpl(@NotNull final AbstractNodeImpl<?> parent,
                                    @NotNull final TypeInstructionInfo info,
                                    @NotNull final CodeNodeImpl<?> countNode,
                                    final boolean hasDup) {
        super(parent, info);
        this.countNode = countNode;
        this.hasDup = hasDup;
    }

    @Override
    @NotNull
    public CodeNode<?> getCountNode() {
        return countNode;
    }

    /**
     * How many values fill the new array: its fixed length when it is filled, else 0.
     */
    @Override
    public int getValuesForInstantiationCount() {
        // Both the dup flag and a fixed Integer length are needed. Example: "int[] v = {c, 2}"
        // gives 2. "new int[x]" gives 0, and so does a fixed value that is not an Integer.
        return hasDup && countNode instanceof FixedValueCapable fixed && fixed.getFixedValue().orElse(null) instanceof Integer count
                ? count : 0;
    }

    @Override
    public void fill(@NotNull final PrettyStringBuilder builder) {
        builder.append("new ").name(info().getType()).append('[');
        countNode.fill(builder);
        builder.append(']');
        // With no values only the length is printed, e.g. "new int[x]". An initializer prints as
        // "new int[2]{c, 2}".
        if (!values.isEmpty()) {
            builder.append('{').join(", ", values).append('}');
        }
    }
}
