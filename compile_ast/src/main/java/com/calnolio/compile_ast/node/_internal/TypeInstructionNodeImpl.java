/*
 * Code node for a type instruction such as NEW, printed exactly as its info prints itself.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.TypeInstructionNode;
import com.calnolio.compile_base.info.instructions.TypeInstructionInfo;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import org.jetbrains.annotations.NotNull;

public class TypeInstructionNodeImpl extends CodeNodeImpl<TypeInstructionInfo> implements TypeInstructionNode {


    TypeInstructionNodeImpl(@NotNull TypeInstructionInfo info) {
        super(info);
    }

    TypeInstructionNodeImpl(@NotNull AbstractNodeImpl<?> parent, @NotNull TypeInstructionInfo info) {
        super(parent, info);
    }

    @Override
    public void fill(@NotNull PrettyStringBuilder builder) {
        info().fill(builder);
    }

}
