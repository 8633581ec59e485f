package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.AnnotationNode;
import com.calnolio.compile_ast.node.InterfaceNode;
import com.calnolio.compile_ast.node.TypeParentNode;
import com.calnolio.compile_base.info.FieldInfo;
import com.calnolio.compile_base.info.InterfaceInfo;
import com.calnolio.compile_base.info.MethodInfo;
import com.calnolio.compile_base.info.TypeUseInfo;
import com.calnolio.compile_base.modifier.Modifier;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Interface node. Unlike enums it has no constructors.
 */
final class InterfaceNodeImpl extends TypeNodeImpl<InterfaceInfo> implements InterfaceNode {
    InterfaceNodeImpl(TypeParentNodeImpl parent, InterfaceInfo interfaceInfo) {
        super(parent, interfaceInfo);
    }

    @Override
    public void fill(@NotNull PrettyStringBuilder builder) {
        info().fill(builder);

        if (builder.isDeep()) {
            fillFields(this, builder);
            fillMethods(this, builder);
            fillSubTypes(this, builder);
        }
    }

    @Override
    void registerNode(StrippableModuleNode<?> strippedModule) {
        // register type
        var interfaceNode = strippedModule.addType(info(), TypeParentNode::addInterface);
        // register fields

        // only add API fields and keep track of their names so inherited fields with the same name are not copied again
        var apiFieldNames = new HashSet<String>();

        // Every entry is added, including a non-API field of this interface that hides an
        // inherited one, because getApiFields lists hiding fields whatever their API status.
        for (var apiField : getApiFields()) {
            var addedField = interfaceNode.addField(apiField.getFieldInfo());
            apiFieldNames.add(apiField.getFieldInfo().name);

            // only track real fields for origin (getApiFields will also return inherited fields from ancestors)
            if (!info().name.equals(apiField.getOriginalOwner())) {
                strippedModule.getStripMetaData().register(addedField, apiField.getOriginalOwner());
            }
        }

        var methods = new HashSet<MethodInfo>();
        // copy methods:
        // - of this type
        for (var method : getMethods()) {
            // Synthetic methods are left out even when marked as API.
            if (method.info().isApi() && !method.info().modifiers.contains(Modifier.SYNTHETIC)) {
                interfaceNode.addMethod(method.info());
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
        addInheritedMembers(interfaceNode, strippedModule, apiFieldNames, methods, queue);
    }

    @Override
    protected List<OriginFieldInfo> getApiFields() {
        // record all fields available to this class and its ancestors
        var superFields = new HashMap<String, FieldInfo>();
        var apiFields = new HashMap<String, OriginFieldInfo>();
        for (var field : getFields()) {
            superFields.put(field.info().name, field.info());
            // record all this type's API fields for later comparison
            if (field.info().isApi()) {
                apiFields.put(field.info().name, new OriginFieldInfo(field.info(), info().name));
            }
        }

        for (var iface : info().superInterfaces) {
            var superTypeNode = module().lookupTypeOrNull(iface.getTypeName());
            // Null results and module types that are not interface nodes, such as annotation
            // types, are skipped rather than cast.
            if (superTypeNode instanceof InterfaceNodeImpl) {
                for (var superField : ((InterfaceNodeImpl) superTypeNode).getApiFields()) {
                    // super field is hidden by a field in this type
                    var hidingField = superFields.get(superField.getFieldInfo().name);
                    if (hidingField == null) {
                        // not declared in this type: keep the first inherited field with this name
                        if (!apiFields.containsKey(superField.getFieldInfo().name)) {
                            // With several super-interfaces declaring the same name, the one
                            // listed first wins. A field of this interface always wins, and
                            // putIfAbsent keeps the API entry already made for it.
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

        // Unmodifiable, so callers cannot add to it. Its order follows HashMap iteration.
        return apiFields.values().stream().collect(Collectors.toUnmodifiableList());
    }

    /**
     * Names of all fields of this interface and of its ancestors known to the module, API or not.
     * A name declared at several levels appears once.
     */
    Set<String> collectFieldNames() {
        var ownFields = getFields().stream().map(f -> f.info().name).collect(Collectors.toSet());
        ownFields.addAll(collectSuperFieldNames());
        return ownFields;
    }

    private Set<String> collectSuperFieldNames() {
        var superFields = new HashSet<String>();
        for (var iface : info().superInterfaces) {
            // Types outside the module and module types that are not interface nodes, such as
            // annotation types, are skipped.
            // include fields of ancestors of non-native types
            if (module().lookupTypeOrNull(iface.getTypeName()) instanceof InterfaceNodeImpl superTypeNode) {
                // Recurses once per inheritance level, and the set merges names shared by several
                // ancestors.
                superFields.addAll(superTypeNode.collectFieldNames());
            }
            // TODO review if fields of super-types of native types are relevant
        }
        return superFields;
    }

    /**
     * Breadth-first walk over super-types, de-duplicated by fully qualified name. An exported or
     * unknown type stops the walk on that branch. Interface nodes contribute fields, methods and
     * further ancestors.
     */
    private void addInheritedMembers(InterfaceNode interfaceNode, StrippableModuleNode<?> strippedModule, Set<String> apiFieldNames, Set<MethodInfo> methods, Queue<TypeUseInfo> queue) {
        Set<String> visited = new HashSet<>();
        while (!queue.isEmpty()) {
            var start = queue.poll();
            if (!visited.contains(start.getTypeName().fullyQualifiedName())) {
                var typeNode = module().lookupTypeOrNull(start.getTypeName());
                if (typeNode instanceof InterfaceNode) {
                    var itfDecl = (InterfaceNode) typeNode;
                    if (!module.isExported(itfDecl)) {
                        // if not exported/public, members from this interface and their super-interfaces are not a part of the API and may be copied
                        itfDecl.info().superInterfaces.forEach(queue::add);
                        // add inherited fields
                        for (var superInterfaceField : itfDecl.getFields()) {
                            var fieldName = superInterfaceField.info().name;
                            // Names already added, as API fields or copied, are not copied again.
                            if (apiFieldNames.add(fieldName)) {
                                var fieldNode = interfaceNode.addField(superInterfaceField.info());
                                strippedModule.getStripMetaData().register(fieldNode, itfDecl.info().name);

                                // no need to record fields as API because interface fields are static final anyway
                            }
                        }
                        // add hidden methods from super interface
                        for (var superInterfaceMethod : itfDecl.getMethods()) {
                            // filter already added methods
                            if (!hasMatchingMethod(superInterfaceMethod.info(), methods) && superInterfaceMethod.info().isApi() && !superInterfaceMethod.info().modifiers.contains(Modifier.SYNTHETIC)) {
                                var addedMethod = interfaceNode.addMethod(superInterfaceMethod.info());
                                strippedModule.getStripMetaData().register(addedMethod, itfDecl.info().name);
                                // Recorded so that a type reached later in the walk does not add
                                // the same method again.
                                methods.add(superInterfaceMethod.info());
                            }
                        }
                    }
                } else if (typeNode instanceof AnnotationNode) {
                    // Annotation types contribute only methods. Their fields are not copied and
                    // their super-interfaces are not queued.
                    var annoDecl = (AnnotationNode) typeNode;
                    if (!module.isExported(annoDecl)) {
                        // copy inherited methods of annotation type
                        for (var superAnnotationMethod : annoDecl.getMethods()) {
                            // filter already added methods
                            if (!hasMatchingMethod(superAnnotationMethod.info(), methods) && superAnnotationMethod.info().isApi() && !superAnnotationMethod.info().modifiers.contains(Modifier.SYNTHETIC)) {
                                var addedMethod = interfaceNode.addMethod(superAnnotationMethod.info());
                                strippedModule.getStripMetaData().register(addedMethod, annoDecl.info().name);
                                methods.add(superAnnotationMethod.info());
                            }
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
