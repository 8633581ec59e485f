/*
 * Compares an old and a new version of a class and records the API differences in a
 * ComparisonResult. compareNode first runs the base type comparison, then matches constructors by
 * signature, then checks fields and finally the superclass. The field check starts by finding
 * fields in the new class that hide an old field from another class with narrower visibility or a
 * different static modifier. It reports each such field as a breaking addition and drops its name
 * from the three field list passes that follow, so it is not reported again. Those passes find
 * added fields, removed fields and changes to fields present in both versions.
 */
package com.calnolio.compile_ast.diff._comparators;

import com.calnolio.compile_ast.diff.Change;
import com.calnolio.compile_ast.diff.ChangeID;
import com.calnolio.compile_ast.diff.ChangeLevel;
import com.calnolio.compile_ast.diff.ChangeType;
import com.calnolio.compile_ast.diff.ComparisonResult;
import com.calnolio.compile_ast.diff._changes.EditChange;
import com.calnolio.compile_ast.diff._changes.ListChange;
import com.calnolio.compile_ast.diff._comparators.util.CompareUtil;
import com.calnolio.compile_ast.node.ClassNode;
import com.calnolio.compile_ast.node.ConstructorNode;
import com.calnolio.compile_ast.node.FieldNode;
import com.calnolio.compile_ast.node.TypeNode;
import com.calnolio.compile_ast.node._internal.NodeUtil;
import com.calnolio.compile_base.info.ClassInfo;
import com.calnolio.compile_base.modifier.Modifier;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

class ClassNodeComparator extends TypeKindComparator<ClassNode> {

    /**
     * The constructor without arguments creates the normal variant; the experimental one is only
     * created through the factory passed to the base class.
     */
    ClassNodeComparator() {
        this(false);
    }

    private ClassNodeComparator(boolean experimental) {
        // The constructor reference is the factory the base class uses to build an instance with a
        // given experimental flag.
        super(experimental, ClassNodeComparator::new);
    }

    @Override
    ChangeID getSuperInterfaceChangeId() {
        // Lets the base comparator tag super-interface changes with the id for classes.
        return ChangeID.SUPER_INTERFACES_OF_CLASS;
    }

    @Override
    void compareNode(ClassNode oldClass, ClassNode newClass, ComparisonResult result) {
        // The base comparison runs first, so its changes reach result before the class-specific
        // ones.
        super.compareNode(oldClass, newClass, result);

        // Constructors are paired by ConstructorSignature: one missing from the new class is a
        // removal at getRemovalLevel, a new one is API expanding, and each matched pair goes
        // through the ConstructorNode comparator.
        ListComparator.compare(ChangeID.CONSTRUCTOR_OF_CLASS, result, ClassNode::constructors)
                .considerRemovalsAs(this::getRemovalLevel)
                .considerAdditionsAs(ChangeLevel.API_EXPANDING)
                .identifyItemsUsingField(ConstructorSignature::new)
                .considerChangesToItems(getComparator(ConstructorNode.class))
                .compare(oldClass, newClass);

        final ClassInfo oldInfo = oldClass.info();
        final ClassInfo newInfo = newClass.info();

        // Fields are checked before the superclass, so field changes come before the superclass
        // change in result.
        compareFieldLists(oldClass, newClass, result);
        compareSuperClass(oldInfo, newInfo, newClass, result);
    }

    private void compareSuperClass(final ClassInfo oldInfo, final ClassInfo newInfo, final ClassNode newNode, final ComparisonResult result) {
        // Compare superclass
        if (!Objects.equals(oldInfo.superClass, newInfo.superClass)) {
            // The new superclass is looked up in the module of the new class. If it was removed or
            // cannot be resolved, or there was none before, the change is treated as breaking.
            final TypeNode<?> superClassNode = newInfo.superClass == null ? null : newNode.module().lookupTypeOrNull(newInfo.superClass.getTypeName());
            final ChangeLevel level;
            // Adding a superclass where there was none, removing one, or switching to one the new
            // module cannot resolve is always breaking.
            if (superClassNode == null || oldInfo.superClass == null) {
                level = getBreakingLevel();
            } else if (!((newInfo.modifiers.contains(Modifier.ABSTRACT) && superClassNode.info().modifiers.contains(Modifier.ABSTRACT)))
                    && NodeUtil.inherit(newNode.module(), newInfo.superClass.getTypeName(), oldInfo.superClass.getTypeName())) {
                // The new superClass inherits from the old one, and not both the class and its new superClass are abstract
                level = ChangeLevel.API_EXPANDING;
            } else {
                level = getBreakingLevel();
            }

            // Super(class) type changed
            result.addChange(new EditChange(ChangeID.SUPER_CLASS_OF_CLASS, newNode, ChangeType.CHANGE, level, builder -> {
                // Both superclasses cannot be null here, since equal values skip this block, so
                // exactly one of the three messages is built.
                if (oldInfo.superClass == null) {
                    builder.append("Super Class was added and is now ").append(newInfo.superClass.getTypeName().toString());
                } else if (newInfo.superClass == null) {
                    builder.append("Super Class ").append(oldInfo.superClass.getTypeName().toString());
                    builder.append(" was removed");
                } else {
                    builder.append("Super Class was ").append(oldInfo.superClass.getTypeName().toString());
                    builder.append(" and is now ").append(newInfo.superClass.getTypeName().toString());
                }
            }));
        }
    }

    /**
     * Additions compare the old class's inherited API fields with the new class's API fields, and
     * removals do the reverse. A field the other side has in either form is therefore not reported
     * as added or removed.
     */
    private void compareFieldLists(final ClassNode oldNode, final ClassNode newNode, final ComparisonResult result) {
        // cross check with inherited fields

        final Set<String> shadowedFields = checkShadowingFields(oldNode, newNode, result);

        // Check for added fields
        ListComparator.compare(ChangeID.FIELDS_OF_TYPE, result, ClassNode.class, FieldNode.class)
                .ignoreRemovals()
                .considerAdditionsAs(ChangeLevel.API_EXPANDING)
                .setOldNodeAccessFunction(node -> excludeShadowedFields(ApiFieldCollector.inheritedApiFields(node), shadowedFields))
                .setNewNodeAccessFunction(node -> excludeShadowedFields(ApiFieldCollector.apiFields(node), shadowedFields))
                .identifyItemsUsingField(node -> node.info().name)
                .dontConsiderChangesToItems()
                .compare(oldNode, newNode);

        // Check for removed fields
        ListComparator.compare(ChangeID.FIELDS_OF_TYPE, result, ClassNode.class, FieldNode.class)
                .considerRemovalsAs(this::getRemovalLevel)
                .ignoreAdditions()
                .setOldNodeAccessFunction(node -> excludeShadowedFields(ApiFieldCollector.apiFields(node), shadowedFields))
                .setNewNodeAccessFunction(node -> excludeShadowedFields(ApiFieldCollector.inheritedApiFields(node), shadowedFields))
                .identifyItemsUsingField(node -> node.info().name)
                .dontConsiderChangesToItems()
                .compare(oldNode, newNode);

        // Compare shared fields
        ListComparator.compare(ChangeID.FIELDS_OF_TYPE, result, ApiFieldCollector::apiFields)
                .identifyItemsUsingField(node -> node.info().name)
                .considerChangesToItems(getComparator(FieldNode.class))
                .compare(oldNode, newNode);
    }

    /**
     * Matches on field name only and returns a new list, leaving the input list as it was.
     */
    private static List<FieldNode> excludeShadowedFields(final List<FieldNode> fields, final Set<String> shadowedFields) {
        return fields.stream()
                .filter(field -> !shadowedFields.contains(field.info().name))
                .collect(Collectors.toList());
    }

    private Set<String> checkShadowingFields(final ClassNode oldNode, final ClassNode newNode, final ComparisonResult result) {
        // Old fields come from the unstripped class, so a field of another class found in that
        // lookup can still be compared, even if the stripped node leaves it out.
        final Map<String, FieldNode> oldFields = CompareUtil.collectAllFields(getUnstrippedClass(oldNode));
        // Collectors.toMap throws IllegalStateException if two fields of the new class share a
        // name.
        final Map<String, FieldNode> newFields = newNode.getFields().stream().collect(Collectors.toMap(fieldNode -> fieldNode.info().name, fieldNode -> fieldNode));

        final Set<String> shadowedFields = new HashSet<>();

        for (final Map.Entry<String, FieldNode> newFieldMapping : newFields.entrySet()) {
            final FieldNode newField = newFieldMapping.getValue();
            final FieldNode oldField = oldFields.get(newFieldMapping.getKey());
            // An old field only counts as hidden when it belongs to some other class, not to this
            // class and not to the class the module reports as the new field's original parent.
            if (oldField != null && !oldField.parent().info().name.equals(newNode.info().name)
                    && !oldField.parent().info().name.equals(newNode.module().getOriginalParent(newField))) {
                // Only a visibility change rated API_BREAKING counts here; widening the visibility
                // of a hiding field raises nothing.
                if (Visibility.getChangeLevel(Visibility.getVisibility(oldField.info().modifiers), Visibility.getVisibility(newField.info().modifiers)) == ChangeLevel.API_BREAKING) {
                    result.addChange(createShadowChange(newNode, newField, builder -> {
                        builder.append("This field has reduced visibility and hides a field in \"");
                        builder.append(oldField.parent().info().name.fullyQualifiedName());
                        builder.append("\". Refer to ");
                        builder.append("https://docs.example/field-shadowing");
                        builder.append(" for more information.");
                    }));
                    shadowedFields.add(newField.info().name);
                }
                // This check is independent of the visibility check, so one field can add two
                // changes while its name is stored in the set once.
                if (oldField.info().modifiers.contains(Modifier.STATIC) != newField.info().modifiers.contains(Modifier.STATIC)) {
                    result.addChange(createShadowChange(newNode, newField, builder -> {
                        builder.append("This field is shadowing a field with different static modifier in \"");
                        builder.append(oldField.parent().info().name.fullyQualifiedName());
                        builder.append("\". Refer to ");
                        builder.append("https://docs.example/field-shadowing");
                        builder.append(" for more information.");
                    }));
                    shadowedFields.add(newField.info().name);
                }
            }
        }

        // The returned names feed excludeShadowedFields in all three field passes of
        // compareFieldLists.
        return shadowedFields;
    }

    private Change createShadowChange(final ClassNode newNode, final FieldNode node, final Consumer<PrettyStringBuilder> message) {
        // A hiding field is reported as a breaking ADD under FIELDS_OF_TYPE, with the new field as
        // the item and the supplied message.
        return new ListChange(newNode, ChangeType.ADD, getBreakingLevel(), ChangeID.FIELDS_OF_TYPE, node, message);
    }

    /**
     * Convenience method to get the class node/type info from the unstripped module.
     *
     * @param node the stripped node
     * @return the unstripped node
     */
    private ClassNode getUnstrippedClass(final ClassNode node) {
        // Looks the class up by name in the unstripped module and expects it to be a ClassNode
        // there.
        return node.module().getUnstrippedModule().lookupType(node.info().getName(), ClassNode.class);
    }
}
