package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.ConstructorNode;
import com.calnolio.compile_ast.node.EnumNode;
import com.calnolio.compile_ast.node.InterfaceNode;
import com.calnolio.compile_ast.node.TypeParentNode;
import com.calnolio.compile_base.info.ConstructorInfo;
import com.calnolio.compile_base.info.EnumInfo;
import com.calnolio.compile_base.info.FieldInfo;
import com.calnolio.compile_base.info.MethodInfo;
import com.calnolio.compile_base.info.TypeUseInfo;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Enum node that keeps its own constructor list in addition to the fields, methods and sub-types
 * handled by TypeNodeImpl.
 */
final class EnumNodeImpl extends TypeNodeImpl<EnumInfo> implements com.calnolio.compile_ast.node.EnumNode {
    private final List<ConstructorNode> constructorList = new ArrayList<>();

    EnumNodeImpl(TypeParentNodeImpl parent, EnumInfo enumInfo) {
        super(parent, enumInfo);
    }

    @Override
    public ConstructorNode addConstructor(ConstructorInfo constructorInfo) {
        return addToList(constructorList, new ConstructorNodeImpl(this, constructorInfo));
    }

    @Override
    public final List<ConstructorNode> constructors() {
        // Returns the live list, so changes made by a caller change this node's constructors.
        return constructorList;
    }

    @Override
    public void fill(@NotNull PrettyStringBuilder builder) {
        info().fill(builder);

        // A shallow builder only gets the enum header from its info. Members are printed only for
        // a deep one.
        if (builder.isDeep()) {
            fillFields(this, builder);
            fillConstructors(this, builder);
            fillMethods(this, builder);
            fillSubTypes(this, builder);
        }
    }

    @Override
    void registerNode(StrippableModuleNode<?> strippedModule) {
        // register type
        var enumNode = strippedModule.addType(info(), TypeParentNode::addEnum);
        // register fields

        // only add API fields and keep track of their names so inherited fields with the same name are not copied again
        var apiFieldNames = new HashSet<String>();

        for (var apiField : getApiFields()) {
            // getApiFields also lists a non-API field of this enum when it hides an inherited
            // field. Such entries are dropped here, and their names stay out of apiFieldNames.
            if (apiField.getFieldInfo().isApi()) {
                var addedField = enumNode.addField(apiField.getFieldInfo());
                apiFieldNames.add(apiField.getFieldInfo().name);

                // only track real fields for origin (getApiFields will also return inherited fields from ancestors)
                if (!info().name.equals(apiField.getOriginalOwner())) {
                    // An owner name different from this enum's name marks a field inherited from
                    // an ancestor. Only those are registered with their origin.
                    strippedModule.getStripMetaData().register(addedField, apiField.getOriginalOwner());
                }
            }
        }

        // Collects every method already copied. The inherited-member walk uses this set to skip
        // methods that match one of them.
        var methods = new HashSet<MethodInfo>();
        // copy methods:
        // - of this type
        // - we do not need to check if a method is overridden or implemented by the current enum
        // - if the method is overridden/implemented, it will be added by this enum node
        // - if not, the method will be inherited and so must be added
        for (var method : getMethods()) {
            if (method.info().isApi()) {
                enumNode.addMethod(method.info());
                methods.add(method.info());
            }
        }

        // preprocess queue with super-interfaces
        var queue = new ArrayDeque<TypeUseInfo>(info().superInterfaces.size());
        // Only direct super-interfaces are queued here. Deeper ancestors are queued during the
        // walk, and only through non-exported interfaces.
        info().superInterfaces.forEach(queue::add);

        // copy inherited methods:
        // - of super-interfaces that are not directly exported
        addInheritedMembers(enumNode, strippedModule, apiFieldNames, methods, queue);
    }

    @Override
    protected List<OriginFieldInfo> getApiFields() {
        // record all fields available to this class and its ancestors
        var superFields = new HashMap<String, FieldInfo>();
        var apiFields = new LinkedHashMap<String, OriginFieldInfo>();
        for (var field : getFields()) {
            superFields.put(field.info().name, field.info());
            // record all this type's API fields for later comparison
            if (field.info().isApi()) {
                apiFields.put(field.info().name, new OriginFieldInfo(field.info(), info().name));
            }
        }

        for (var iface : info().superInterfaces) {
            // Types outside this module and module types that are not interface nodes, such as
            // annotation types, are skipped.
            if (module().lookupTypeOrNull(iface.getTypeName()) instanceof InterfaceNodeImpl superTypeNode) {
                for (var superField : superTypeNode.getApiFields()) {
                    // super field is hidden by a field in this type
                    var hidingField = superFields.get(superField.getFieldInfo().name);
                    // With several super-interfaces declaring the same name, the one listed first
                    // wins. A field of this enum always wins, and putIfAbsent keeps the API entry
                    // already made for it.
                    if (hidingField == null) {
                        // not declared in this type: keep the first inherited field with this name
                        if (!apiFields.containsKey(superField.getFieldInfo().name)) {
                            apiFields.put(superField.getFieldInfo().name, superField);
                        }
                    } else {
                        // hidden by a field of this type, which is recorded with this type as owner
                        apiFields.putIfAbsent(hidingField.name, new OriginFieldInfo(hidingField, info().name));
                    }
                }
            }
            // TODO are super-classes of native classes relevant
        }

        // Mutable copy, in declaration order: the order of the enum constants is part of the API.
        return new ArrayList<>(apiFields.values());
    }

    /**
     * Breadth-first walk over super-interfaces, de-duplicated by fully qualified name, so a
     * diamond-shaped hierarchy is processed once. An exported or unknown interface stops the walk
     * on that branch: neither its members nor its ancestors are copied.
     */
    private void addInheritedMembers(EnumNode enumNode, StrippableModuleNode<?> strippedModuleNode, Set<String> apiFieldNames, Set<MethodInfo> methods, Queue<TypeUseInfo> queue) {
        Set<String> visited = new HashSet<>();
        while (!queue.isEmpty()) {
            var start = queue.poll();
            if (!visited.contains(start.getTypeName().fullyQualifiedName())) {
                // Types outside the module and annotation types are skipped.
                if (module().lookupTypeOrNull(start.getTypeName()) instanceof InterfaceNode typeNode && !module.isExported(typeNode)) {
                    // if not exported/public, members from this interface and their super-interfaces are not a part of the API and may be copied
                    typeNode.info().superInterfaces.forEach(queue::add);
                    // add inherited fields
                    for (var superInterfaceField : typeNode.getFields()) {
                        var fieldName = superInterfaceField.info().name;
                        // Names already added, as API fields or copied, are not copied again.
                        if (apiFieldNames.add(fieldName)) {
                            var fieldNode = enumNode.addField(superInterfaceField.info());
                            strippedModuleNode.getStripMetaData().register(fieldNode, typeNode.info().name);

                            // no need to record fields as API because interface fields are static final anyway
                        }
                    }
                    // add hidden methods from super interface
                    for (var superInterfaceMethod : typeNode.getMethods()) {
                        // filter already added methods
                        if (!hasMatchingMethod(superInterfaceMethod.info(), methods)) {
                            var addedMethod = enumNode.addMethod(superInterfaceMethod.info());
                            strippedModuleNode.getStripMetaData().register(addedMethod, typeNode.info().name);
                            // Recorded so that an interface reached later in the walk does not add
                            // the same method again.
                            methods.add(superInterfaceMethod.info());
                        }
                    }
                }
                // Marked even when nothing was copied, so exported or unknown types are not looked
                // up again.
                visited.add(start.getTypeName().fullyQualifiedName());
            }
        }
    }
}
