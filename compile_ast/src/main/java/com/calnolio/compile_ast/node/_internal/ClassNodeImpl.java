/*
 * Models a class and, in registerNode, copies it into a stripped module. Fields come from
 * getApiFields, which merges own and inherited API fields by name. Own methods are copied before
 * inherited ones, and a shared set of copied methods lets the first copy of a signature win, so an
 * override hides the method it overrides. Members taken from super types are recorded in the strip
 * metadata with the type they come from.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.ClassNode;
import com.calnolio.compile_ast.node.ConstructorNode;
import com.calnolio.compile_ast.node.TypeParentNode;
import com.calnolio.compile_base.info.ClassInfo;
import com.calnolio.compile_base.info.ConstructorInfo;
import com.calnolio.compile_base.info.FieldInfo;
import com.calnolio.compile_base.info.MethodInfo;
import com.calnolio.compile_base.info.TypeUseInfo;
import com.calnolio.compile_base.modifier.Modifier;
import com.calnolio.compile_base.name.TypeName;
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
 * Class node with its constructors. Stripped to the API, a class keeps its API constructors and
 * members and takes over the API methods it inherits from super types that are not exported.
 */
final class ClassNodeImpl extends TypeNodeImpl<ClassInfo> implements ClassNode {
    /**
     * Kept in insertion order; constructors() hands out this list itself.
     */
    private final List<ConstructorNode> constructorList = new ArrayList<>();

    ClassNodeImpl(TypeParentNodeImpl parent, ClassInfo classInfo) {
        super(parent, classInfo);
    }

    @Override
    public ConstructorNode addConstructor(ConstructorInfo constructorInfo) {
        return addToList(constructorList, new ConstructorNodeImpl(this, constructorInfo));
    }

    @Override
    public List<ConstructorNode> constructors() {
        return constructorList;
    }

    @Override
    public void fill(@NotNull PrettyStringBuilder builder) {
        info().fill(builder);

        if (builder.isDeep()) {
            fillFields(this, builder);
            fillConstructors(this, builder);
            fillMethods(this, builder);
            fillSubTypes(this, builder);
        }
    }

    @Override
    void registerNode(StrippableModuleNode<?> strippedModule) {
        var classNode = strippedModule.addType(info(), TypeParentNode::addClass);

        // API fields, inherited ones with the type they come from
        for (var apiField : getApiFields()) {
            // A field that hides a super field is listed even when it is not API, so it is dropped
            // here. For example, a non-API own x hiding an API S.x removes x altogether instead of
            // exposing S.x.
            if (apiField.getFieldInfo().isApi()) {
                var addedField = classNode.addField(apiField.getFieldInfo());
                if (!info().name.equals(apiField.getOriginalOwner())) {
                    strippedModule.getStripMetaData().register(addedField, apiField.getOriginalOwner());
                }
            }
        }

        for (var constructor : constructorList) {
            if (constructor.info().isApi()) {
                classNode.addConstructor(constructor.info());
            }
        }

        // Holds the copied method infos and is shared with addInheritedMethods, so inherited
        // copies skip signatures that are already taken.
        var methods = new HashSet<MethodInfo>();
        for (var method : getMethods()) {
            if (isCopied(method.info(), methods)) {
                classNode.addMethod(method.info());
                methods.add(method.info());
            }
        }

        // Seeded with the direct super types; the walk goes further only through types that are in
        // this module and not exported.
        addInheritedMethods(classNode, strippedModule, methods, new ArrayDeque<>(NodeUtil.superTypes(info())));
    }

    /**
     * Own API fields, then the API fields of the super types in the module that no own field
     * hides; a hiding field is listed with this type as owner, API or not.
     */
    @Override
    protected List<OriginFieldInfo> getApiFields() {
        // Holds every own field by name, API or not, so that hiding fields can be found.
        var ownFields = new HashMap<String, FieldInfo>();
        var apiFields = new LinkedHashMap<String, OriginFieldInfo>();
        for (var field : getFields()) {
            ownFields.put(field.info().name, field.info());
            if (field.info().isApi()) {
                apiFields.put(field.info().name, new OriginFieldInfo(field.info(), info().name));
            }
        }
        for (var superType : NodeUtil.superTypes(info())) {
            // A super type outside this module gives no fields. One inside it answers through its
            // own getApiFields, so the merge recurses up the module's part of the hierarchy.
            if (module().lookupTypeOrNull(superType.getTypeName()) instanceof TypeNodeImpl<?> superTypeNode) {
                for (var superField : superTypeNode.getApiFields()) {
                    var hidingField = ownFields.get(superField.getFieldInfo().name);
                    // putIfAbsent lets an own API field or an earlier super type keep the name.
                    // Example: an own non-API x and a super S with API x and y give x owned by
                    // this class and y owned by S.
                    apiFields.putIfAbsent(superField.getFieldInfo().name,
                            hidingField == null ? superField : new OriginFieldInfo(hidingField, info().name));
                }
            }
        }
        return new ArrayList<>(apiFields.values());
    }

    /**
     * Breadth-first over the super types that are in the module and not exported: their API
     * methods are copied unless a method with the same signature already was.
     */
    private void addInheritedMethods(ClassNode classNode, StrippableModuleNode<?> strippedModule, Set<MethodInfo> methods, Queue<TypeUseInfo> queue) {
        // Guards against meeting one super type twice, e.g. an interface reached through two
        // paths.
        Set<TypeName> visited = new HashSet<>();
        while (!queue.isEmpty()) {
            var superType = module().lookupTypeOrNull(queue.poll().getTypeName());
            // An exported super type, or one missing from the module, ends that branch: its
            // methods are not copied and its super types are not queued from it.
            if (superType != null && visited.add(superType.info().name) && !module.isExported(superType)) {
                queue.addAll(NodeUtil.superTypes(superType.info()));
                for (var method : superType.getMethods()) {
                    if (isCopied(method.info(), methods)) {
                        var addedMethod = classNode.addMethod(method.info());
                        // Each inherited copy is recorded with the super type it came from.
                        strippedModule.getStripMetaData().register(addedMethod, superType.info().name);
                        methods.add(method.info());
                    }
                }
            }
        }
    }

    private static boolean isCopied(MethodInfo method, Set<MethodInfo> copied) {
        // The copied set is only read here; callers add to it after copying.
        return method.isApi() && !method.modifiers.contains(Modifier.SYNTHETIC) && !hasMatchingMethod(method, copied);
    }
}
