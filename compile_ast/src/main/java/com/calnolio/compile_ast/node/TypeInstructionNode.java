/*
 * Code node over TypeInstructionInfo, the info type that NewArrayNode also carries.
 */
package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.instructions.TypeInstructionInfo;

public interface TypeInstructionNode extends CodeNode<TypeInstructionInfo> {
}
