/*
 * Compares an old and a new enum. It first runs the shared type-kind checks, then matches
 * constructors by argument types, compares fields, and finally checks the enum constants and the
 * super interfaces. Constants are the fields carrying the ENUM modifier and are keyed by name.
 * Constructors are keyed by ConstructorSignature and compared in detail by the registered
 * constructor comparator. Super interfaces are handled here as one set rather than through the
 * inherited add and remove reporting, so those hooks do nothing and the super interface ID lookup
 * throws.
 */
package com.calnolio.compile_ast.diff._comparators;

import com.calnolio.compile_ast.diff.ChangeID;
import com.calnolio.compile_ast.diff.ChangeLevel;
import com.calnolio.compile_ast.diff.ChangeType;
import com.calnolio.compile_ast.diff.ComparisonResult;
import com.calnolio.compile_ast.diff._changes.EditChange;
import com.calnolio.compile_ast.diff._comparators.util.CompareUtil;
import com.calnolio.compile_ast.node.ConstructorNode;
import com.calnolio.compile_ast.node.EnumNode;
import com.calnolio.compile_ast.node.FieldNode;
import com.calnolio.compile_ast.node.TypeNode;
import com.calnolio.compile_base.info.EnumInfo;
import com.calnolio.compile_base.modifier.Modifier;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

class EnumComparator extends TypeKindComparator<EnumNode> {

    EnumComparator() {
        this(false);
    }

    private EnumComparator(boolean experimental) {
        super(experimental, EnumComparator::new);
    }

    @Override
    ChangeID getSuperInterfaceChangeId() {
        // Enums report super interface changes only through compareSuperInterfaces under
        // SUPER_INTERFACES_OF_ENUM, so no generic ID is given here.
        throw new IllegalStateException("Super interface handling of enums is handled separately!");
    }

    @Override
    void compareNode(EnumNode oldNode, EnumNode newNode, ComparisonResult result) {
        super.compareNode(oldNode, newNode, result);

        // Removing a constructor is reported at the breaking level, while adding one only expands
        // the API. Constructors present in both versions are passed to the constructor comparator.
        ListComparator.compare(ChangeID.CONSTRUCTOR_OF_ENUM, result, (EnumNode e) -> e.constructors())
            .considerRemovalsAs(getBreakingLevel())
            .considerAdditionsAs(ChangeLevel.API_EXPANDING)
            .identifyItemsUsingField(ConstructorSignature::new)
            .considerChangesToItems(getComparator(ConstructorNode.class))
            .compare(oldNode, newNode);

        compareFields(oldNode, newNode, this::getRemovalLevel, ChangeLevel.API_EXPANDING, null, result);

        EnumInfo oldInfo = oldNode.info();
        EnumInfo newInfo = newNode.info();

        // Constants and super interfaces are compared after the generic field comparison, so their
        // changes come later in the result.
        compareConstants(oldNode, newNode, result);
        compareSuperInterfaces(oldInfo, newInfo, newNode, result);
    }

    @Override
    void reportRemovedSuperInterfaces(TypeNode<?> oldNode, TypeNode<?> newNode, ComparisonResult result) {
        // enum super interfaces are compared in compareSuperInterfaces
    }

    @Override
    void reportAddedSuperInterfaces(TypeNode<?> oldNode, TypeNode<?> newNode, ComparisonResult result) {
        // enum super interfaces are compared in compareSuperInterfaces
    }

    private void compareConstants(EnumNode oldNode, EnumNode newNode, ComparisonResult result) {
        // Keeps only the enum constants, in the order getFields returns them, because order
        // matters to the list comparison below.
        Function<EnumNode, List<FieldNode>> fieldExtractor = enumNode -> enumNode.getFields().stream()
            .filter(field -> field.info().modifiers.contains(Modifier.ENUM))
            .collect(Collectors.toUnmodifiableList());

        // Every kind of edit to the constants is breaking, even an append at the end or a
        // reordering, because a constant's position fixes its ordinal.
        ListComparator.compare(ChangeID.CONSTANTS_OF_ENUM, result, fieldExtractor)
            .considerOrderChangesAs(getBreakingLevel())
            .considerAdditionsAs(getBreakingLevel())
            .considerRemovalsAs(getBreakingLevel())
            .considerAppendsAs(getBreakingLevel())
            .identifyItemsUsingField(f -> f.info().name)
            .considerChangesToItems(getComparator(FieldNode.class))
            .compare(oldNode, newNode);
    }

    private void compareSuperInterfaces(EnumInfo oldInfo,
                                        EnumInfo newInfo,
                                        EnumNode newNode,
                                        ComparisonResult result) {
        // Order is ignored, so reordering super interfaces is not reported. Any addition or
        // removal yields a single breaking change that lists both full lists.
        boolean equal = CompareUtil.isEqualIgnoringOrder(oldInfo.superInterfaces, newInfo.superInterfaces);

        if (!equal) {
            result.addChange(new EditChange(
                ChangeID.SUPER_INTERFACES_OF_ENUM,
                newNode,
                ChangeType.CHANGE,
                getBreakingLevel(),
                builder -> {
                    builder.append("Super Interfaces werde \"");
                    CompareUtil.fillList(oldInfo.superInterfaces, builder);
                    builder.append("\" and are now \"");
                    CompareUtil.fillList(newInfo.superInterfaces, builder);
                    builder.append('"');
                }
            ));
        }
    }

}
