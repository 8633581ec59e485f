/*
 * Models an annotation type: it prints its declaration and, in deep mode, its members, and when
 * stripped it re-creates itself in the stripped module with only its API fields and methods.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.AnnotationNode;
import com.calnolio.compile_ast.node.TypeParentNode;
import com.calnolio.compile_base.info.AnnotationInfo;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Annotation type node; its attributes are its methods.
 */
final class AnnotationNodeImpl extends TypeNodeImpl<AnnotationInfo> implements AnnotationNode {
    AnnotationNodeImpl(TypeParentNodeImpl parent, AnnotationInfo annotationInfo) {
        super(parent, annotationInfo);
    }

    @Override
    public void fill(@NotNull PrettyStringBuilder builder) {
        info().fill(builder);

        // Shallow printing stops at the declaration line.
        if (builder.isDeep()) {
            fillFields(this, builder);
            fillMethods(this, builder);
            fillSubTypes(this, builder);
        }
    }

    @Override
    void registerNode(StrippableModuleNode<?> strippedModule) {
        var annotationNode = strippedModule.addType(info(), TypeParentNode::addAnnotation);
        // Unlike in a class, no origin is registered for these fields, since every one of them is
        // owned by this type.
        for (var apiField : getApiFields()) {
            annotationNode.addField(apiField.getFieldInfo());
        }
        for (var method : getMethods()) {
            // Non-API attributes are left out, and no inherited methods are added.
            if (method.info().isApi()) {
                annotationNode.addMethod(method.info());
            }
        }
    }

    /**
     * An annotation type inherits no fields, so these are its own API fields.
     */
    @Override
    protected List<OriginFieldInfo> getApiFields() {
        // The owner is always this annotation's own name.
        return getFields().stream()
                .filter(field -> field.info().isApi())
                .map(field -> new OriginFieldInfo(field.info(), info().name))
                .toList();
    }
}
