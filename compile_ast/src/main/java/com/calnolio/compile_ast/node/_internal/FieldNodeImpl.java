/*
 * Models a field of a type, printed through its info and named by its owner and the field name.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.FieldNode;
import com.calnolio.compile_ast.node.TypeNode;
import com.calnolio.compile_base.info.FieldInfo;
import com.calnolio.compile_base.name.TypeName;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * Field node; its string form is the declaring type's name and the field's, e.g. {@code a.B.count}.
 */
public final class FieldNodeImpl extends AbstractNodeImpl<FieldInfo> implements FieldNode {

    FieldNodeImpl(TypeNodeImpl<?> parent, FieldInfo info) {
        super(parent, info);
    }

    @Override
    @NotNull
    public TypeNode<?> parent() {
        // The cast holds because the only constructor takes a TypeNodeImpl parent.
        return (TypeNode<?>) super.parent();
    }

    @Override
    @NotNull
    public String toString(@NotNull TypeName infoParent) {
        // The owner is a parameter, so a field can be named under a type other than its parent,
        // while toString() uses the parent.
        return infoParent.fullyQualifiedName() + "." + info().name;
    }

    @Override
    public String toString() {
        return toString(parent().info().name);
    }

    @Override
    public void fill(@NotNull PrettyStringBuilder builder) {
        info().fill(builder);
    }
}
