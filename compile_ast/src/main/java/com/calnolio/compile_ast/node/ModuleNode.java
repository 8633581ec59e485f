package com.calnolio.compile_ast.node;

import com.calnolio.compile_ast.node._internal.MyTypeVisitor;
import com.calnolio.compile_base.info.ModuleInfo;
import com.calnolio.compile_base.info.common.TypeInfo;
import com.calnolio.compile_base.name.TypeName;

import java.io.IOException;
import java.lang.module.ModuleReference;
import java.util.LinkedHashMap;
import java.util.NoSuchElementException;
import java.util.function.BiFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node for modules (automatic or named)
 *
 * @param <T> Type of {@code Info}
 */
public interface ModuleNode<T extends ModuleInfo> extends Node<T>, PackageParentNode<T>, TypeInfo.Lookup
{
    /**
     * Create a new module
     *
     * @param moduleReference Reference to a module
     * @return A new module
     * @throws IOException When an I/O exception occurred while retrieving the {@code ModuleNode}
     */
    static ModuleNode load(ModuleReference moduleReference) throws IOException {
        // Static entry point equivalent to NodeFactory.createModuleWithAllTypes: it loads the
        // module together with its types. Any IOException raised while reading the module
        // propagates unchanged to the caller.
        return MyTypeVisitor.createModuleWithAllTypes(moduleReference);
    }

    /**
     * Generate and returns a debug string of this module and its types
     *
     * @param full True to generate a full debug info
     * @return The debug string
     */
    String debugInfo(boolean full, @NotNull TypeInfo.Lookup hierarchyLookup);

    /**
     * May return null, so callers must handle a module that has no type map. When present, the
     * LinkedHashMap keeps types keyed by name in insertion order, so iteration follows the order
     * in which types were added rather than name order.
     */
    @Nullable
    LinkedHashMap<TypeName, TypeNode<?>> getTypes();

    /**
     * Lookup a type in this module by name
     *
     * @param name Name of type to be found
     * @return Type or {@code null} if not found
     */
    @Nullable
    TypeNode<?> lookupTypeOrNull(@NotNull TypeName name);

    /**
     * Lookup a type in this module by name and type
     *
     * @param name Name of type to be found
     * @param type Type of type
     * @return Found type or {@code null}
     */
    @Nullable
    <S extends TypeNode<?>> S lookupTypeOrNull(@NotNull TypeName name, @NotNull Class<S> type);

    /**
     * Lookup a type in this node and all parents (module level) by name
     *
     * @param name Name of type to be found
     * @return Found type
     * @throws NoSuchElementException When the type can't be found
     */
    @NotNull
    TypeNode<?> lookupType(@NotNull TypeName name) throws NoSuchElementException;

    /**
     * Lookup a type in this node and all parents (module level) by name and type
     *
     * @param name Name of type to be found
     * @param type Type of type
     * @return Found type
     * @throws NoSuchElementException When the type can't be found
     */
    @NotNull
    <S extends TypeNode<?>> S lookupType(@NotNull TypeName name, @NotNull Class<S> type) throws NoSuchElementException;

    /**
     * Add a new type to the module
     *
     * @param typeInfo Info of the new type
     * @param nodeFactory Factory for the appropriate {@code TypeNode} implementation
     * @param <I> Type of {@code TypeInfo}
     * @param <N> Type of {@code TypeNode}
     * @return The newly created type
     */
    <I extends TypeInfo, N extends TypeNode<I>> N addType(I typeInfo, BiFunction<TypeParentNode,I,N> nodeFactory);

    /**
     * Create a new module node without any implementation bodies
     *
     * @return A new module node instance with all class/enum/interface/record bodies removed
     */
    ModuleNode stripToApi();

    /**
     * Get directly original parent of a given field within this module (uses and assumes identity comparison)
     *
     * @param field The field
     * @return The directly original parent of the field
     */
    @NotNull
    TypeName getOriginalParent(@NotNull FieldNode field);

    /**
     * Get directly original parent of a given method within this module (uses and assumes identity comparison)
     *
     * @param method The method
     * @return The directly original parent of the method
     */
    @NotNull
    TypeName getOriginalParent(@NotNull MethodNode method);

    /**
     * Find whether a type is exported by this module
     *
     * @param type The type
     * @return True if the type is exported, otherwise false
     */
    boolean isExported(@NotNull TypeNode<?> type);

    /**
     * Get the unstripped version of this node
     *
     * Unstripping only has effect on nodes which were previously stripped.
     *
     * @return The unstripped node as of this node or itself if this is not a stripped node
     */
    ModuleNode<?> getUnstrippedModule();

}
