/*
 * Code node carrying an IntegerIncrementInfo and declaring no members of its own.
 */
package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.instructions.IntegerIncrementInfo;

public interface IntegerIncrementNode extends CodeNode<IntegerIncrementInfo> {
}
