/*
 * Code node carrying a LocalVariableInfo and declaring no members of its own.
 */
package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.instructions.LocalVariableInfo;

public interface LocalVariableNode extends CodeNode<LocalVariableInfo> {
}
