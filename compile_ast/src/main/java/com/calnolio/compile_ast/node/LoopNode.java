/*
 * Code node over JumpInfo, the same info type that IfNode and JumpNode carry.
 */
package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.instructions.JumpInfo;

public interface LoopNode extends CodeNode<JumpInfo> {
}
