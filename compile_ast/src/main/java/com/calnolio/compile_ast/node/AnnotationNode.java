package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.AnnotationInfo;

/**
 * A node for annotation
 */
public interface AnnotationNode extends TypeNode<AnnotationInfo> {
}
