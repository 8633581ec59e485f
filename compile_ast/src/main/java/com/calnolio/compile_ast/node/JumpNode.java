/*
 * Code node over JumpInfo, the same info type that IfNode and LoopNode carry.
 */
package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.instructions.JumpInfo;

public interface JumpNode extends CodeNode<JumpInfo> {
}
