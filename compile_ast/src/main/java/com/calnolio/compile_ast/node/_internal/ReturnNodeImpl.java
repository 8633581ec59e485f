/*
 * Code node for a return with an optional value node. Both constructors check that a value is
 * present exactly when the return is not void, and printing follows the same split.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.ReturnNode;
import com.calnolio.compile_base.info.instructions.ReturnInstructionInfo;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ReturnNodeImpl<Code extends CodeNodeImpl<?>> extends CodeNodeImpl<ReturnInstructionInfo> implements ReturnNode<Code> {

    @Nullable
    private final Code code;

    ReturnNodeImpl(@NotNull ReturnInstructionInfo info, @Nullable Code code) {
        super(info);
        this.code = code;
        validate();
    }

    ReturnNodeImpl(@NotNull AbstractNodeImpl parent, @NotNull ReturnInstructionInfo info, @Nullable Code code) {
        super(parent, info);
        this.code = code;
        validate();
    }

    private void validate() {
        // A non-void return needs a value, and a void return must have none. Both cases throw
        // IllegalArgumentException at construction.
        if (!info().isVoid() && code == null) {
            throw new IllegalArgumentException("Non-void return must have code.");
        } else if (info().isVoid() && code != null) {
            throw new IllegalArgumentException("Void return has no code.");
        }
    }

    @NotNull
    @Override
    public Code getCode() {
        return code;
    }

    @Override
    public void fill(@NotNull PrettyStringBuilder builder) {
        // Void prints only the keyword. Otherwise the keyword and a space are followed by the
        // value's own text.
        if (info().isVoid()) {
            builder.append("return");
        } else {
            builder.append("return ");
            code.fill(builder);
        }
    }
}
