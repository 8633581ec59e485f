/*
 * Base for type nodes that hold fields and methods, each added as a child node through addToList.
 * A type node registers with its module when it is constructed. Static helpers print constructors,
 * fields and methods one indentation level deeper, one per line. Method lookup compares signatures
 * by name and argument type names only.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.ConstructorNode;
import com.calnolio.compile_ast.node.ConstructorParentNode;
import com.calnolio.compile_ast.node.FieldNode;
import com.calnolio.compile_ast.node.MethodNode;
import com.calnolio.compile_ast.node.TypeNode;
import com.calnolio.compile_ast.node.TypeParentNode;
import com.calnolio.compile_base.info.FieldInfo;
import com.calnolio.compile_base.info.MethodInfo;
import com.calnolio.compile_base.info.VariableInfo;
import com.calnolio.compile_base.info.common.TypeInfo;
import com.calnolio.compile_base.name.TypeName;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class TypeNodeImpl<T extends TypeInfo>
        extends TypeParentNodeImpl<T>
        implements TypeNode<T> {

    private final List<FieldNode> fields = new ArrayList<>();
    private final List<MethodNode> methods = new ArrayList<>();

    TypeNodeImpl(TypeParentNodeImpl parent, T typeInfo) {
        super(parent, typeInfo);
        // This runs in the base constructor, before any subclass fields are initialised.
        module.registerNode(this);
    }

    @Override
    @NotNull
    public final TypeParentNode parent() {
        // The cast holds because the constructor only accepts a TypeParentNodeImpl as parent.
        return (TypeParentNode) super.parent();
    }

    @Override
    @NotNull
    public final List<FieldNode> getFields() {
        // Returns the live list, so additions through addField show up here.
        return fields;
    }

    @Override
    public final FieldNode addField(FieldInfo fieldInfo) {
        return addToList(fields, new FieldNodeImpl(this, fieldInfo));
    }

    @Override
    @NotNull
    public final List<MethodNode> getMethods() {
        return methods;
    }

    @Override
    public final MethodNode addMethod(MethodInfo methodInfo) {
        return addToList(methods, new MethodNodeImpl(this, methodInfo));
    }

    @Override
    public String toString() {
        return info().name.fullyQualifiedName();
    }

    abstract void registerNode(StrippableModuleNode<?> module);

    protected abstract List<OriginFieldInfo> getApiFields();

    /**
     * Each member is followed by a new line. Indentation is restored afterwards, so calls can be
     * chained.
     */
    static void fillFields(TypeNode<?> node, PrettyStringBuilder builder) {
        builder.incLevel();
        for (FieldNode f : node.getFields()) {
            f.fill(builder);
            builder.newLine();
        }
        builder.decLevel();
    }

    static void fillConstructors(ConstructorParentNode<?> node, PrettyStringBuilder builder) {
        builder.incLevel();
        for (ConstructorNode c : node.constructors()) {
            c.fill(builder);
            builder.newLine();
        }
        builder.decLevel();
    }

    static void fillMethods(TypeNode<?> node, PrettyStringBuilder builder) {
        builder.incLevel();
        for (MethodNode m : node.getMethods()) {
            m.fill(builder);
            builder.newLine();
        }
        builder.decLevel();
    }

    /**
     * True as soon as any method in the set has the same signature. An empty set gives false.
     */
    static boolean hasMatchingMethod(MethodInfo method, Set<MethodInfo> methods) {
        for (MethodInfo m : methods) {
            if (sameSignature(method, m)) {
                return true;
            }
        }
        return false;
    }

    // Same name and same argument type names.
    static boolean sameSignature(MethodInfo m1, MethodInfo m2) {
        // Return types, modifiers and argument names are not compared. For example, foo(int x)
        // returning int matches foo(int y) returning void.
        if (!m1.name.equals(m2.name)) {
            return false;
        }
        List<VariableInfo> a1 = m1.arguments;
        List<VariableInfo> a2 = m2.arguments;
        if (a1.size() != a2.size()) {
            return false;
        }
        for (int i = 0; i < a1.size(); i++) {
            VariableInfo v1 = a1.get(i);
            VariableInfo v2 = a2.get(i);
            if (!v1.getType().getTypeName().equals(v2.getType().getTypeName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Pairs a field's info with the type name recorded as its original owner.
     */
    protected static final class OriginFieldInfo {
        private final FieldInfo field;
        private final TypeName originalOwner;

        protected OriginFieldInfo(FieldInfo field, TypeName originalOwner) {
            this.field = field;
            this.originalOwner = originalOwner;
        }

        public FieldInfo getFieldInfo() {
            return field;
        }

        public TypeName getOriginalOwner() {
            return originalOwner;
        }
    }

}
