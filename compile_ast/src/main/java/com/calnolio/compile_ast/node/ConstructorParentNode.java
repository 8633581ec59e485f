package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.ConstructorInfo;
import com.calnolio.compile_base.info.common.TypeInfo;

import java.util.List;

/**
 * A type node that can own constructors. Class and enum nodes implement it, and each binds its own
 * info type here.
 */
public interface ConstructorParentNode<T extends TypeInfo> extends TypeNode<T> {
    /**
     * Get a list of all constructors
     *
     * @return A list of all constructors
     */
    List<ConstructorNode> constructors();

    /**
     * Add a new constructor
     *
     * @param info The constructors info
     * @return The constructors node
     */
    ConstructorNode addConstructor(ConstructorInfo info);
}
