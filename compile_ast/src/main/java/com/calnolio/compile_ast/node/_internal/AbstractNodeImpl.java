/*
 * Holds what every tree node shares and fixes each node's module when the node is built. A node
 * copies the module from its parent, so a parent must have its module set before any child is
 * made. A node built without a parent has no module unless it sets one itself, as ModuleNodeImpl
 * does.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.ModuleNode;
import com.calnolio.compile_ast.node.Node;
import com.calnolio.compile_base.info.Info;

import java.util.List;

/**
 * Base of all node implementations: the info, the parent and the module a node lies in. Nodes are
 * compared by identity.
 */
public abstract class AbstractNodeImpl<T extends Info> implements Node<T> {

    private final AbstractNodeImpl<?> parent;
    private final T info;
    /**
     * The module this node lies in, taken from the parent; a module is its own.
     */
    ModuleNodeImpl<?> module;

    AbstractNodeImpl(T info) {
        this(null, info);
    }

    AbstractNodeImpl(AbstractNodeImpl<?> parent, T info) {
        this.parent = parent;
        this.info = info;
        this.module = parent == null ? null : parent.module;
    }

    @Override
    public T info() {
        return info;
    }

    @Override
    public ModuleNode<?> module() {
        return module;
    }

    /**
     * The parent; a module and a code node made without one have none (null).
     */
    @Override
    public Node parent() {
        return parent;
    }

    @Override
    public boolean hasParent() {
        return parent != null;
    }

    /**
     * Adds the node to the list and returns it.
     */
    static <E, N extends E> N addToList(List<E> list, N node) {
        // N keeps the caller's concrete node type as the result, while the list holds the wider
        // type E.
        list.add(node);
        return node;
    }
}
