package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.instructions.FieldInstructionInfo;

/**
 * A node for field instructions ({@code GETSTATIC}, {@code PUTSTATIC} etc.)
 */
public interface FieldInstructionNode extends CodeNode<FieldInstructionInfo> {
}
