/*
 * Code node carrying a LabelInfo and declaring no members of its own.
 */
package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.instructions.LabelInfo;

public interface LabelNode extends CodeNode<LabelInfo> {
}
