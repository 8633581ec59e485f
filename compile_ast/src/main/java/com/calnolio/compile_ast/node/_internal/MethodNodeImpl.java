/*
 * Models a method: it prints its declaration and, through FunctionNodeImpl, its body, and it names
 * itself by owner, name and argument types.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.MethodNode;
import com.calnolio.compile_ast.node.NodeUtils;
import com.calnolio.compile_base.info.MethodInfo;
import com.calnolio.compile_base.name.TypeName;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * Method node; its string form is the declaring type's name and the method's name with its
 * argument types, e.g. {@code a.B.run(int, java.lang.String)}.
 */
public final class MethodNodeImpl extends FunctionNodeImpl<MethodInfo> implements MethodNode {

    MethodNodeImpl(TypeNodeImpl<?> parent, MethodInfo info) {
        super(parent, info);
    }

    @Override
    @NotNull
    public String toString(@NotNull TypeName infoParent) {
        // The owner is passed in, so the same method can be named under a type other than its
        // parent.
        return infoParent.fullyQualifiedName() + "." + NodeUtils.toDisplayableString(this);
    }

    @Override
    public String toString() {
        return toString(parent().info().name);
    }

    @Override
    public void fill(@NotNull PrettyStringBuilder builder) {
        // Order matters: the info prints the declaration, then the base appends the body.
        info().fill(builder);
        super.fill(builder);
    }
}
