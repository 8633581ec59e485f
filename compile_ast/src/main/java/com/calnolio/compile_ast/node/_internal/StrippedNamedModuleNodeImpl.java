/*
 * Named module node that keeps its own registry of type names for fields and methods. It answers
 * getOriginalParent from the registry, falling back to the superclass when a member has no entry.
 * It holds the module it was made from and a set of nodes passed to its constructor.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.FieldNode;
import com.calnolio.compile_ast.node.MethodNode;
import com.calnolio.compile_ast.node.ModuleNode;
import com.calnolio.compile_ast.node.NamedModuleNode;
import com.calnolio.compile_ast.node.Node;
import com.calnolio.compile_base.info.NamedModuleInfo;
import com.calnolio.compile_base.name.TypeName;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class StrippedNamedModuleNodeImpl extends NamedModuleNodeImpl implements StrippableModuleNode<NamedModuleInfo> {

    /**
     * Starts empty. Callers fill it through getStripMetaData.
     */
    private final TypeNameRegistry stripMetaData = new TypeNameRegistry();

    private final NamedModuleNode unstrippedModule;

    /**
     * The set passed in, stored by reference without copying.
     */
    private final Set<Node<?>> nodes;

    public StrippedNamedModuleNodeImpl(NamedModuleInfo info, NamedModuleNode unstrippedModule, Set<Node<?>> nodes) {
        super(info);
        this.unstrippedModule = unstrippedModule;
        this.nodes = nodes;
    }

    @Override
    public TypeNameRegistry getStripMetaData() {
        return stripMetaData;
    }


    @NotNull
    @Override
    public TypeName getOriginalParent(@NotNull FieldNode field) {
        TypeName name = stripMetaData.typeNameOf(field);
        // A null from the registry falls back to the inherited owner.
        return name == null ? super.getOriginalParent(field) : name;
    }

    @NotNull
    @Override
    public TypeName getOriginalParent(@NotNull MethodNode method) {
        TypeName name = stripMetaData.typeNameOf(method);
        return name == null ? super.getOriginalParent(method) : name;
    }

    @Override
    public ModuleNode<?> getUnstrippedModule() {
        return unstrippedModule;
    }
}
