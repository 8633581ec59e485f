package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.Info;
import com.calnolio.compile_base.util.PrettyStringSource;

import org.jetbrains.annotations.NotNull;

/**
 * A base interface for all nodes
 *
 * @param <T> Type of {@code Info}
 */
public interface Node<T extends Info> extends PrettyStringSource {

    /**
     * Get the info contained by this node
     *
     * @return The info of this node
     */
    T info();

    /**
     * Get information about the module this node is located in
     *
     * @return The module node this node is located in
     */
    ModuleNode<?> module();

    /**
     * Get parent of this node
     *
     * @return The parent
     */
    @NotNull
    Node parent();

    /**
     * Check if a node has a parent
     *
     * @return True if this node has a parent, otherwise false
     */
    boolean hasParent();

}
