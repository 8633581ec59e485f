/*
 * Records a type name for each registered field or method node and looks it up later by that node.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.FieldNode;
import com.calnolio.compile_ast.node.MethodNode;
import com.calnolio.compile_ast.node.Node;
import com.calnolio.compile_base.name.TypeName;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Maps field and method nodes to type names.
 */
class TypeNameRegistry {

    private final Map<Node<?>, TypeName> typeNames = new HashMap<>();

    /**
     * A second registration of the same node replaces the earlier type name.
     */
    void register(Node<?> node, TypeName typeName) {
        typeNames.put(node, typeName);
    }

    /**
     * Returns null when the field node was never registered.
     */
    @Nullable
    TypeName typeNameOf(FieldNode fieldNode) {
        return typeNames.get(fieldNode);
    }

    @Nullable
    TypeName typeNameOf(MethodNode methodNode) {
        return typeNames.get(methodNode);
    }
}
