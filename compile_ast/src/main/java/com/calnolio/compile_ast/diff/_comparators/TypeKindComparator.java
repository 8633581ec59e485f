/*
 * Compares the parts that class, interface, enum and annotation types share: super-interfaces and,
 * for types other than classes, their fields. compareNode reports removed super-interfaces and
 * then added ones; subclasses name the ChangeID for these and call compareFields themselves. For
 * an added interface on a type that is abstract or an interface in both versions, collectMethods
 * gathers the methods already available to the type and getAbstractMethods gathers the interface's
 * abstract methods; any left over make the addition breaking. Every lookup goes through unstripped
 * modules and lookupInterfaceNode, and experimental reporting is switched off at this level.
 */
package com.calnolio.compile_ast.diff._comparators;

import com.calnolio.compile_ast.diff.ChangeID;
import com.calnolio.compile_ast.diff.ChangeLevel;
import com.calnolio.compile_ast.diff.ChangeType;
import com.calnolio.compile_ast.diff.ComparisonResult;
import com.calnolio.compile_ast.diff._changes.ListChange;
import com.calnolio.compile_ast.diff._comparators.util.CompareUtil;
import com.calnolio.compile_ast.node.AnnotationNode;
import com.calnolio.compile_ast.node.ClassNode;
import com.calnolio.compile_ast.node.FieldNode;
import com.calnolio.compile_ast.node.InterfaceNode;
import com.calnolio.compile_ast.node.MethodNode;
import com.calnolio.compile_ast.node.ModuleNode;
import com.calnolio.compile_ast.node.NodeUtils;
import com.calnolio.compile_ast.node.TypeNode;
import com.calnolio.compile_base.info.AnnotationUseInfo;
import com.calnolio.compile_base.info.TypeUseInfo;
import com.calnolio.compile_base.modifier.Modifier;
import com.calnolio.compile_base.name.TypeName;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Comparator for class/interface/enum/annotation nodes.
 *
 * @param <T> the TypeNode subclass that is handled by this comparator.
 */
abstract class TypeKindComparator<T extends TypeNode<?>> extends BaseComparator<T> {

    /**
     * The function builds a comparator of the same kind for a given experimental flag, so the base
     * class can get the experimental variant of this comparator.
     */
    TypeKindComparator(boolean experimental, Function<Boolean, BaseComparator<T>> experimentalFactory) {
        super(experimental, experimentalFactory);
    }

    /**
     * Supplies the ChangeID under which added and removed super-interfaces of this kind of type
     * are reported.
     */
    abstract ChangeID getSuperInterfaceChangeId();

    /**
     * Declared final and empty, so no subclass can report experimental changes from this level.
     */
    @Override
    final void addExperimentalChange(ComparisonResult result, T parentNode, ChangeType type) {
        // No experimental changes for general TypeInfos
    }

    @Override
    final ChangeID getChangeId() {
        // The checking for invalid @Experimental annotated nodes is handled by the TypeNodeComparator, so we do not really need a ChangeID
        throw new IllegalStateException("Checking for invalid @Experimental annotations should be handled by the TypeNodeComparator!");
    }

    @Override
    final List<AnnotationUseInfo> getAnnotations(T node) {
        // Callers get a read-only view of the node's annotation list and cannot change the node
        // through it.
        return Collections.unmodifiableList(node.info().annotations);
    }

    @Override
    void compareNode(T oldNode, T newNode, ComparisonResult result) {
        // Removed super-interfaces are reported before added ones, so for one comparison all
        // removals precede all additions in the result.
        reportRemovedSuperInterfaces(oldNode, newNode, result);
        reportAddedSuperInterfaces(oldNode, newNode, result);
    }

    /**
     * Compare the fields belonging to the given type nodes, taking care properly about hiding/shadowing/overlapping fields.
     * Both type nodes must be of the same sub-class (i.e. interfaces must be compared with other interfaces).
     *
     * @param oldType    the old version
     * @param newType    the new version
     * @param removeFunc function that determines the level for removed fields
     * @param addLevel   the level for added fields
     * @param additionMessageCreator function that generates a message to be shown when a field was added
     * @param result     where to report the changes encountered
     */
    final void compareFields(@NotNull final TypeNode<?> oldType, @NotNull final TypeNode<?> newType,
                             @NotNull final Function<FieldNode, ChangeLevel> removeFunc, @NotNull final ChangeLevel addLevel,
                             @Nullable final Consumer<PrettyStringBuilder> additionMessageCreator,
                             @NotNull final ComparisonResult result) {
        // class nodes compare their fields themselves
        assert !(newType instanceof ClassNode);
        // Fields are compared in three passes, all keyed by field name. A field that is gone from
        // the old type's own API but still present among the new type's inherited fields does not
        // count as removed.
        assert !(oldType instanceof ClassNode);

        // Check for removed fields
        // Check for added fields

        ListComparator.compare(ChangeID.FIELDS_OF_TYPE, result, TypeNode.class, FieldNode.class)
                .considerRemovalsAs(removeFunc)
                .ignoreAdditions()
                .setOldNodeAccessFunction(ApiFieldCollector::apiFields)
                .setNewNodeAccessFunction(ApiFieldCollector::inheritedApiFields)
                .identifyItemsUsingField(node -> node.info().name)
                .dontConsiderChangesToItems()
                .compare(oldType, newType);

        // The mirror check: a field that is new to the type's API but was already inherited in the
        // old version does not count as added.
        ListComparator.compare(ChangeID.FIELDS_OF_TYPE, result, TypeNode.class, FieldNode.class)
                .ignoreRemovals()
                .considerAdditionsAs(addLevel)
                .setOldNodeAccessFunction(ApiFieldCollector::inheritedApiFields)
                .setNewNodeAccessFunction(ApiFieldCollector::apiFields)
                .identifyItemsUsingField(node -> node.info().name)
                .setListChangeMessage(additionMessageCreator)
                .dontConsiderChangesToItems()
                .compare(oldType, newType);

        // Compare shared fields (overlapping fields do not exist in annotations and interfaces)
        ListComparator.compare(ChangeID.FIELDS_OF_TYPE, result, ApiFieldCollector::apiFields)
                .identifyItemsUsingField(node -> node.info().name)
                .considerChangesToItems(getComparator(FieldNode.class))
                .compare(oldType, newType);
    }

    /**
     * Works only on the lists from getSuperInterfaceUses, so for types that are neither classes
     * nor interfaces both lists are empty and nothing is reported. Each removal becomes one REMOVE
     * change on the new node, named by the interface's type name.
     */
    void reportRemovedSuperInterfaces(final TypeNode<?> oldType, final TypeNode<?> newType, final ComparisonResult result) {
        // Compare removed super-interfaces
        final ChangeID interfaceChangeID = getSuperInterfaceChangeId();
        // Each removed super-interface is resolved in the old unstripped module. An interface that
        // cannot be resolved, or that resolves to a class or enum, is passed on as null, and
        // getRemovalLevel decides the level.
        final List<TypeUseInfo> removedSuperInterfaces = CompareUtil.findRemovals(getSuperInterfaceUses(oldType), getSuperInterfaceUses(newType));

        final ModuleNode<?> oldModule = oldType.module().getUnstrippedModule();

        for (final TypeUseInfo typeUseInfo : removedSuperInterfaces) {
            final TypeNode<?> interfaceNode = lookupInterfaceNode(oldModule, typeUseInfo.getTypeName());
            result.addChange(new ListChange(newType, ChangeType.REMOVE, getRemovalLevel(interfaceNode), interfaceChangeID, typeUseInfo.getTypeName()));
        }
    }

    void reportAddedSuperInterfaces(final TypeNode<?> oldType, final TypeNode<?> newType, final ComparisonResult result) {
        // Added interfaces and their super-types are resolved in the new type's unstripped module.
        final ModuleNode<?> newModule = newType.module().getUnstrippedModule();

        // Compare added super-interfaces
        final ChangeID interfaceChangeID = getSuperInterfaceChangeId();

        // The additions are judged differently depending on whether both versions are abstract or
        // interfaces, because only then can an added interface leave abstract methods that nobody
        // implements.
        final List<TypeUseInfo> addedSuperInterfaces = CompareUtil.findAdditions(getSuperInterfaceUses(oldType), getSuperInterfaceUses(newType));

        // check if the concrete class does not declare a certain method
        if ((NodeUtils.isAbstract(oldType.info()) || oldType instanceof InterfaceNode)
                && (NodeUtils.isAbstract(newType.info()) || newType instanceof InterfaceNode)) {
            // in case of abstract classes/interfaces we simply consider the diff between the addded interfaces
            final Set<MethodSignature> externallyDefinedMethods = new HashSet<>();
            // An empty exclusion set keeps every method the old type reached, so an abstract
            // method the old version already declared or inherited counts as provided.
            externallyDefinedMethods.addAll(collectMethods(oldType, new HashSet<>()));
            // The new type's own reach counts too, minus the added interfaces; without that
            // exclusion their abstract methods would always look implemented. Example: abstract
            // class A gains Runnable. If neither version of A declares or inherits run(), then
            // run() is missing and the addition is breaking; if old A already declared an abstract
            // run(), the addition only expands the API.
            externallyDefinedMethods.addAll(collectMethods(newType, addedSuperInterfaces.stream().map(TypeUseInfo::getTypeName).collect(Collectors.toUnmodifiableSet())));

            for (final TypeUseInfo typeUseInfo : addedSuperInterfaces) {
                // The result has three cases. Null means the interface or its hierarchy could not
                // be resolved, so the change is breaking. Empty means nothing new is left to
                // implement, so the change only expands the API. Otherwise the change is breaking
                // and lists the missing methods.
                final List<MethodSignature> methodsWithNoImpl = findUnimplementedMethods(newModule, typeUseInfo.getTypeName(), externallyDefinedMethods);

                if (methodsWithNoImpl == null) {
                    result.addChange(new ListChange(newType, ChangeType.ADD, getBreakingLevel(), interfaceChangeID, typeUseInfo.getTypeName(), builder -> {
                        builder.append("The external interface \"");
                        builder.append(typeUseInfo.getTypeName().fullyQualifiedName());
                        builder.append("\" has been added to this abstract type \"");
                        builder.append(newType.info().name.fullyQualifiedName());
                        builder.append('"');
                    }));
                } else if (methodsWithNoImpl.isEmpty()) {
                    // Every abstract method of the interface is already declared somewhere the
                    // type reaches, so nothing new is demanded of the type.
                    result.addChange(new ListChange(newType, ChangeType.ADD, ChangeLevel.API_EXPANDING, interfaceChangeID, typeUseInfo.getTypeName()));
                } else {
                    result.addChange(new ListChange(newType, ChangeType.ADD, getBreakingLevel(), interfaceChangeID, typeUseInfo.getTypeName(), builder -> {
                        builder.append("No implementations were provided for these methods \"");
                        // The methods appear in the order findUnimplementedMethods returned them.
                        CompareUtil.fillList(methodsWithNoImpl, builder);
                        builder.append('"');
                    }));
                }
            }
        } else {
            // in case of a concrete class, we simply consider the interfaces added API_EXPANDING
            for (final TypeUseInfo typeUseInfo : addedSuperInterfaces) {
                // A concrete class has to implement every method of an added interface itself, so
                // adding an interface can only expand the API.
                result.addChange(new ListChange(newType, ChangeType.ADD, ChangeLevel.API_EXPANDING, interfaceChangeID, typeUseInfo.getTypeName()));
            }
        }
    }

    /**
     * Check if any of the abstract methods from the interface specified by ifTypeName are lacking an implementation from the externallyImplemented set.
     *
     * @return {@code null} if the abstract methods could not be determined, otherwise the list of abstract methods lacking an implementation
     */
    @Nullable
    private List<MethodSignature> findUnimplementedMethods(final ModuleNode<?> module, final TypeName ifTypeName, final Set<MethodSignature> externallyImplemented) {
        // The result is null both for an unresolvable name and for a name that resolves to a class
        // or enum.
        final TypeNode<?> interfaceNode = lookupInterfaceNode(module, ifTypeName);
        if (interfaceNode == null) {
            return null;
        }
        final List<MethodSignature> unimplementedMethods = new ArrayList<>();
        // This is null as soon as any super-type in the interface's hierarchy cannot be resolved,
        // because abstract methods from that part would be missing.
        final Set<MethodSignature> abstractMethods = getAbstractMethods(interfaceNode);
        if (abstractMethods == null) {
            return null;
        }

        // Membership relies on MethodSignature's equals and hashCode, since both sets hold
        // signatures built from MethodNodes.
        for (final MethodSignature abstractMethod : abstractMethods) {
            // if the externallyImplemented does not yet provide an implementation for the abstract method, it must be missing from the type
            if (!externallyImplemented.contains(abstractMethod)) {
                unimplementedMethods.add(abstractMethod);
            }
        }
        // The list is filled by iterating a HashSet, so the order of its methods, and of any
        // message that lists them, is not defined.
        return unimplementedMethods;
    }

    /**
     * Collects all methods from the given type, its in/direct super-interfaces and its super class, except for the excluded super-interfaces.
     *
     * @param node     the node for which to collect
     * @param excluded a list of super-interfaces that should be excluded from the collection
     * @return the set of all available method signatures
     */
    private Set<MethodSignature> collectMethods(final TypeNode<?> node, final Set<TypeName> excluded) {
        // The type is looked up again in the unstripped module, so methods removed by stripping
        // are still counted. Super-types are then resolved in the module of that unstripped type.
        final TypeNode<?> type = node.module().getUnstrippedModule().lookupType(node.info().name);
        final Set<MethodSignature> methods = new HashSet<>();
        final ModuleNode<?> module = type.module();

        // All declared methods count here, abstract or not, because the set records what is
        // declared anywhere in reach.
        type.getMethods().forEach(method -> {
            methods.add(new MethodSignature(method));
        });

        // super-interfaces
        for (final TypeUseInfo use : getSuperInterfaceUses(type)) {
            final TypeNode<?> superInterface = lookupInterfaceNode(module, use.getTypeName());
            // Exclusion applies only to direct super-interfaces. An excluded interface that is
            // also reachable through another super-interface still contributes its methods.
            if (superInterface == null || excluded.contains(use.getTypeName())) {
                // unresolvable or excluded
                continue;
            }
            // With the last argument false, the call never returns null; unresolvable super-types
            // are simply skipped.
            methods.addAll(collectMethodsMatching(module, superInterface, methodInfo -> true, false));
        }

        // super class
        if (type instanceof ClassNode && ((ClassNode) type).info().superClass != null) {
            final TypeUseInfo classUse = ((ClassNode) type).info().superClass;
            // The superclass counts only when it resolves to a ClassNode; otherwise it is skipped
            // without any effect on the result.
            final ClassNode superClass = module.lookupTypeOrNull(classUse.getTypeName(), ClassNode.class);
            if (superClass != null) {
                // From the superclass on, the walk also follows its super-interfaces and
                // superclasses and accepts every method.
                methods.addAll(collectMethodsMatching(module, superClass, methodInfo -> true, false));
            }
        }
        return methods;
    }

    /**
     * Resolves the given interface type and collects all methods that are declared abstract.
     * This includes abstract methods defined from super-interfaces.
     *
     * @param node the abstract class/interface to resolve
     * @return the set of abstract method signatures, or {@code null} if the type hierarchy can not be resolved completely
     * @see #collectMethodsMatching(ModuleNode, TypeNode, Predicate, boolean)
     */
    @Nullable
    private Set<MethodSignature> getAbstractMethods(final TypeNode<?> node) {
        // Only methods that carry the ABSTRACT modifier are counted. The final true makes any
        // unresolvable super-type turn the whole result into null.
        return collectMethodsMatching(node.module(), node, methodInfo -> methodInfo.info().modifiers.contains(Modifier.ABSTRACT), true);
    }

    /**
     * Collects all methods of the given type that match certain criteria, using the {@code testFunc}.
     * Resolves the super-class/super-interfaces.
     *
     * @param module         The module for resolving the super-interfaces of the given node
     * @param node           the node to resolve and collect the methods for
     * @param testFunc       functions that is used to test all methods for, which are added to the result
     * @param nullIfUnknown  if true the method will return null if the type hierarchy can not be resolved completely
     * @return the set of method signatures that match the condition
     */
    @Nullable
    @Contract("_, _, _, true -> _; _, _, _, false -> !null")
    private Set<MethodSignature> collectMethodsMatching(final ModuleNode<?> module, final TypeNode<?> node, final Predicate<MethodNode> testFunc, final boolean nullIfUnknown) {
        // add() appends at the tail and pop() takes from the head, so types are visited
        // breadth-first. A type reached through two paths is visited twice, but the set keeps each
        // signature once.
        final Deque<TypeNode<?>> workStack = new ArrayDeque<>();
        final Set<MethodSignature> methods = new HashSet<>();

        workStack.add(node);

        while (!workStack.isEmpty()) {
            final TypeNode<?> currentNode = workStack.pop();

            // Only methods passing testFunc enter the result, but the walk still continues through
            // every super-type.
            currentNode.getMethods().forEach(methodNode -> {
                // use the testFunc to filter the added results
                if (testFunc.test(methodNode)) {
                    methods.add(new MethodSignature(methodNode));
                }
            });

            // add the super-interfaces to the analyze stack
            for (final TypeUseInfo typeUse : getSuperInterfaceUses(currentNode)) {
                // A super-interface name that resolves to a class is treated the same as one that
                // cannot be resolved.
                final TypeNode<?> superNode = lookupInterfaceNode(module, typeUse.getTypeName());
                if (superNode != null) {
                    workStack.add(superNode);
                } else if (nullIfUnknown) {
                    // Can not be resolved, we do not know, if this node would match the queries test (also not all of it's super-classes might be examined yet)
                    return null;
                }
            }

            // add the super-class to the analyze stack
            if (currentNode instanceof ClassNode && ((ClassNode) currentNode).info().superClass != null) {
                // A walk that starts from an interface, as in getAbstractMethods, only ever queues
                // interface and annotation nodes, so this branch is reached only in walks that
                // start from a class.
                final TypeUseInfo classUse = ((ClassNode) currentNode).info().superClass;
                final ClassNode superClass = module.lookupTypeOrNull(classUse.getTypeName(), ClassNode.class);
                if (superClass != null) {
                    workStack.add(superClass);
                } else if (nullIfUnknown) {
                    // Can not be resolved, we do not know, if this node would match the queries test (also not all of it's super-classes might be examined yet)
                    return null;
                }
            }
        }
        // Reached only when every queued super-type resolved or when nullIfUnknown is false.
        return methods;
    }

    /**
     * Annotation types count as interfaces here. Classes, enums and unresolvable names all yield
     * null.
     */
    @Nullable
    private TypeNode<?> lookupInterfaceNode(final ModuleNode<?> module, final TypeName ifTypeName) {
        final TypeNode<?> interfaceNode = module.lookupTypeOrNull(ifTypeName);
        // For example, a name that resolves to a class gives null here, the same as a name missing
        // from the module.
        if (interfaceNode instanceof AnnotationNode || interfaceNode instanceof InterfaceNode) {
            return interfaceNode;
        } else {
            return null;
        }
    }

    /**
     * Types that are neither classes nor interfaces get a new empty list on every call, so nothing
     * is shared between calls.
     */
    private static List<TypeUseInfo> getSuperInterfaceUses(final TypeNode<?> node) {
        if (node instanceof ClassNode) {
            // The info's own list is returned rather than a copy, so callers must only read it.
            return ((ClassNode) node).info().superInterfaces;
        }

        if (node instanceof InterfaceNode) {
            return ((InterfaceNode) node).info().superInterfaces;
        }

        return new ArrayList<>();
    }

    /**
     * Only the node's own methods are returned; the hierarchy is not walked.
     */
    private static List<MethodNode> getMethodList(final TypeNode<?> node) {
        return node.getMethods();
    }

    private static List<MethodNode> collectHierarchyMethods(final TypeNode<?> node) {
        // Keyed by signature, so each signature keeps exactly one declaration.
        final Map<MethodSignature, MethodNode> methods = new HashMap<>();
        for (final TypeNode<?> n : CompareUtil.collectHierarchy(node)) {
            n.getMethods().forEach(methodNode -> {
                // we only consider the most immediate declaration of a method, if the method is declared multiple times, we only report the first declaration.
                methods.putIfAbsent(new MethodSignature(methodNode), methodNode);
            });
        }
        // When several types in the hierarchy declare the same signature, the one that comes first
        // in collectHierarchy's order is kept. The order of the returned list follows the HashMap
        // and is not defined.
        return methods.values().stream().collect(Collectors.toUnmodifiableList());
    }
}
