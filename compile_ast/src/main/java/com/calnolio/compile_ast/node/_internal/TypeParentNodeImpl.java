/*
 * Holds and finds the nested types of a package or type, keeping them in the order they are added
 * and printing them one indentation level deeper. The add methods create the matching node with
 * this node as its parent and append it to the list. A name lookup goes through the whole module.
 * A path lookup descends through the nested types by simple name.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.AnnotationNode;
import com.calnolio.compile_ast.node.ClassNode;
import com.calnolio.compile_ast.node.EnumNode;
import com.calnolio.compile_ast.node.InterfaceNode;
import com.calnolio.compile_ast.node.TypeNode;
import com.calnolio.compile_ast.node.TypeParentNode;
import com.calnolio.compile_base.info.AnnotationInfo;
import com.calnolio.compile_base.info.ClassInfo;
import com.calnolio.compile_base.info.EnumInfo;
import com.calnolio.compile_base.info.Info;
import com.calnolio.compile_base.info.InterfaceInfo;
import com.calnolio.compile_base.name.TypeName;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node that holds types: a package, or a type holding nested types. Each added type registers
 * with the module as it is built.
 */
public abstract class TypeParentNodeImpl<T extends Info> extends AbstractNodeImpl<T> implements TypeParentNode<T> {

    /**
     * Returned as is by getSubTypes, so callers see and can change this same list.
     */
    private final List<TypeNode<?>> subTypes = new ArrayList<>();

    TypeParentNodeImpl(AbstractNodeImpl<?> parent, T info) {
        super(parent, info);
    }

    @Override
    @NotNull
    public List<TypeNode<?>> getSubTypes() {
        return subTypes;
    }

    /**
     * Looks the type up in the whole module.
     */
    @Override
    @Nullable
    public TypeNode<?> lookupType(@NotNull TypeName typeName) {
        // The search covers the whole module, not just this parent's nested types.
        return module().lookupTypeOrNull(typeName);
    }

    /**
     * Follows the simple names of the path through the nested types, e.g. {@code Outer.Inner}.
     */
    @Override
    @Nullable
    public TypeNode<?> lookupType(@NotNull String path) {
        // Example: for "Outer.Inner", dot is 5, "Outer" is matched here, and "Inner" is looked up
        // inside it. A path without a dot matches directly.
        int dot = path.indexOf('.');
        String simpleName = dot < 0 ? path : path.substring(0, dot);
        for (TypeNode<?> type : subTypes) {
            // The first type with the simple name wins, and a missing name at any level gives
            // null.
            if (type.info().name.simpleName().equals(simpleName)) {
                return dot < 0 ? type : type.lookupType(path.substring(dot + 1));
            }
        }
        return null;
    }

    @Override
    public AnnotationNode addAnnotation(AnnotationInfo annotationInfo) {
        return addToList(subTypes, new AnnotationNodeImpl(this, annotationInfo));
    }

    @Override
    public ClassNode addClass(ClassInfo classInfo) {
        return addToList(subTypes, new ClassNodeImpl(this, classInfo));
    }

    @Override
    public InterfaceNode addInterface(InterfaceInfo interfaceInfo) {
        return addToList(subTypes, new InterfaceNodeImpl(this, interfaceInfo));
    }

    @Override
    public EnumNode addEnum(EnumInfo enumInfo) {
        return addToList(subTypes, new EnumNodeImpl(this, enumInfo));
    }

    /**
     * Each sub type goes one level deeper.
     */
    static void fillSubTypes(TypeParentNode<?> node, PrettyStringBuilder builder) {
        // The level is raised once for all sub types and lowered after them, so the nesting depth
        // comes back to where it was.
        builder.incLevel();
        for (TypeNode<?> type : node.getSubTypes()) {
            type.fill(builder);
        }
        builder.decLevel();
    }
}
