/*
 * Automatic module node that keeps its own registry of type names for fields and methods. It
 * answers getOriginalParent from that registry, falling back to the superclass when nothing is
 * recorded for the member. It also keeps the module it was made from, returned as is.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.AutomaticModuleNode;
import com.calnolio.compile_ast.node.FieldNode;
import com.calnolio.compile_ast.node.MethodNode;
import com.calnolio.compile_ast.node.ModuleNode;
import com.calnolio.compile_base.info.AutomaticModuleInfo;
import com.calnolio.compile_base.name.TypeName;

import org.jetbrains.annotations.NotNull;

public class StrippedAutomaticModuleNodeImpl extends AutomaticModuleNodeImpl implements StrippableModuleNode<AutomaticModuleInfo> {

    /**
     * Starts empty. Entries come from callers through getStripMetaData.
     */
    private final TypeNameRegistry stripMetaData = new TypeNameRegistry();

    private final AutomaticModuleNode unstrippedModule;

    StrippedAutomaticModuleNodeImpl(AutomaticModuleInfo info, AutomaticModuleNode unstrippedModule) {
        super(info);
        this.unstrippedModule = unstrippedModule;
    }

    @NotNull
    @Override
    public TypeNameRegistry getStripMetaData() {
        return stripMetaData;
    }

    @NotNull
    @Override
    public TypeName getOriginalParent(@NotNull FieldNode field) {
        TypeName name = stripMetaData.typeNameOf(field);
        // A null from the registry means the field was not recorded, so the inherited answer
        // applies.
        return name == null ? super.getOriginalParent(field) : name;
    }

    @NotNull
    @Override
    public TypeName getOriginalParent(@NotNull MethodNode method) {
        TypeName name = stripMetaData.typeNameOf(method);
        // Same lookup and fallback as for fields.
        return name == null ? super.getOriginalParent(method) : name;
    }

    @Override
    public ModuleNode<?> getUnstrippedModule() {
        return unstrippedModule;
    }

}
