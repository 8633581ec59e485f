/*
 * Compares two versions of a field and records one change per differing aspect on the sandbox
 * node. The aspects are the static, final, transient and volatile modifiers, visibility, declared
 * type, declaration annotations and type annotations. Each check is independent, so one field can
 * yield several changes in one pass. Levels come from the base comparator's breaking level, from a
 * fixed API_EXPANDING in two modifier cases, or from a visibility or annotation rating passed
 * through adjustLevel. Detail text is written lazily by lambdas over the two FieldInfo values.
 */
package com.calnolio.compile_ast.diff._comparators;

import com.calnolio.compile_ast.diff.ChangeID;
import com.calnolio.compile_ast.diff.ChangeLevel;
import com.calnolio.compile_ast.diff.ChangeType;
import com.calnolio.compile_ast.diff.ComparisonResult;
import com.calnolio.compile_ast.diff._changes.EditChange;
import com.calnolio.compile_ast.diff._comparators.util.AnnotationLocation;
import com.calnolio.compile_ast.diff._comparators.util.CompareUtil;
import com.calnolio.compile_ast.node.FieldNode;
import com.calnolio.compile_base.info.AnnotationUseInfo;
import com.calnolio.compile_base.info.FieldInfo;
import com.calnolio.compile_base.info.JokerUseInfo;
import com.calnolio.compile_base.modifier.Modifier;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class FieldNodeComparator extends BaseComparator<FieldNode> {

    FieldNodeComparator() {
        this(false);
    }

    private FieldNodeComparator(boolean experimental) {
        super(experimental, FieldNodeComparator::new);
    }

    @Override
    ChangeID getChangeId() {
        return ChangeID.ANNOTATIONS_OF_FIELD;
    }

    @Override
    List<AnnotationUseInfo> getAnnotations(FieldNode node) {
        // Wrapped read-only so callers of this hook cannot alter the node's annotation list.
        return Collections.unmodifiableList(node.info().annotations);
    }

    @Override
    void compareNode(FieldNode node1, FieldNode node2, ComparisonResult result) {
        final FieldInfo fieldInfo1 = node1.info();
        final FieldInfo fieldInfo2 = node2.info();
        // This order only decides the order in which changes appear in the result; no check
        // depends on another.
        compareModifiers(fieldInfo1, fieldInfo2, node2, result);
        compareVisibility(fieldInfo1, fieldInfo2, node2, result);
        compareType(fieldInfo1, fieldInfo2, node2, result);
        compareAnnotations(node1, node2, result);
        compareTypeAnnotations(node1, node2, result);
    }

    /**
     * Works as a set difference. The first loop checks each base modifier against the sandbox and
     * then removes it from the sandbox set, so the second loop sees only new modifiers. Example:
     * base {STATIC, FINAL}, sandbox {FINAL, VOLATILE}. STATIC is missing, giving a STATIC_OF_FIELD
     * change; FINAL is found and removed from the sandbox set; VOLATILE is left over and reported
     * as added.
     */
    private void compareModifiers(FieldInfo fieldInfo1, FieldInfo fieldInfo2, FieldNode node2, ComparisonResult result) {
        final Set<Modifier> mod1 = CompareUtil.getSafeModifiers(fieldInfo1.modifiers);
        final Set<Modifier> mod2 = CompareUtil.getSafeModifiers(fieldInfo2.modifiers);

        for (Modifier modifier : mod1) {
            // Modifiers outside these four produce no change, but they are still removed from the
            // sandbox set below.
            switch (modifier) {
                case STATIC -> {
                    if (!mod2.contains(Modifier.STATIC))
                        result.addChange(new EditChange(ChangeID.STATIC_OF_FIELD, node2, ChangeType.CHANGE, getBreakingLevel(),
                                sb -> sb.append("Field was static and is not static now")));
                }
                case FINAL -> {
                    // Dropping final is recorded as API_EXPANDING rather than at the breaking
                    // level.
                    if (!mod2.contains(Modifier.FINAL))
                        result.addChange(new EditChange(ChangeID.FINAL_OF_FIELD, node2, ChangeType.CHANGE, ChangeLevel.API_EXPANDING,
                                sb -> sb.append("Field was final and is not final now")));
                }
                case TRANSIENT -> {
                    if (!mod2.contains(Modifier.TRANSIENT))
                        result.addChange(new EditChange(ChangeID.TRANSIENT_OF_FIELD, node2, ChangeType.CHANGE, getBreakingLevel(),
                                sb -> sb.append("Field was transient and is not transient now")));
                }
                case VOLATILE -> {
                    if (!mod2.contains(Modifier.VOLATILE))
                        result.addChange(new EditChange(ChangeID.VOLATILE_OF_FIELD, node2, ChangeType.CHANGE, getBreakingLevel(),
                                sb -> sb.append("Field was volatile and is not volatile now")));
                }
            }
            // After checking a modifier, remove it from the collection
            mod2.remove(modifier);
        }

        // The modifiers left here were added in the new version
        for (Modifier modifier : mod2) {
            switch (modifier) {
                case STATIC -> result.addChange(new EditChange(ChangeID.STATIC_OF_FIELD, node2, ChangeType.CHANGE, getBreakingLevel(),
                        sb -> sb.append("Field was not static and is static now")));
                case FINAL -> result.addChange(new EditChange(ChangeID.FINAL_OF_FIELD, node2, ChangeType.CHANGE, getBreakingLevel(),
                        sb -> sb.append("Field was not final and is final now")));
                case TRANSIENT -> result.addChange(new EditChange(ChangeID.TRANSIENT_OF_FIELD, node2, ChangeType.CHANGE, getBreakingLevel(),
                        sb -> sb.append("Field was not transient and is transient now")));
                // Adding volatile is the one addition recorded as API_EXPANDING; the other three
                // additions use the breaking level.
                case VOLATILE -> result.addChange(new EditChange(ChangeID.VOLATILE_OF_FIELD, node2, ChangeType.CHANGE, ChangeLevel.API_EXPANDING,
                        sb -> sb.append("Field was not volatile and is volatile now")));
            }
        }
    }

    /**
     * Visibility is derived from each modifier set. An API_RETAINING level from
     * Visibility.getChangeLevel means there is nothing to report; any other level goes through
     * adjustLevel before it is recorded.
     */
    private void compareVisibility(FieldInfo fieldInfo1, FieldInfo fieldInfo2, FieldNode node2, ComparisonResult result) {
        Visibility visibility1 = Visibility.getVisibility(fieldInfo1.modifiers);
        Visibility visibility2 = Visibility.getVisibility(fieldInfo2.modifiers);
        final ChangeLevel changeLevel = Visibility.getChangeLevel(visibility1, visibility2);
        if (changeLevel == ChangeLevel.API_RETAINING) return;
        result.addChange(new EditChange(ChangeID.VISIBILITY_OF_FIELD, node2, ChangeType.CHANGE, adjustLevel(changeLevel),
                sb -> sb.append("Visibility was ").append(visibility1.toString()).append(" and is now ").append(visibility2.toString())));
    }

    /**
     * Uses Objects.equals on the whole type value. The detail then prints the simple name of each
     * side and, when present, each of its joker-use lists in turn inside a single pair of angle
     * brackets.
     */
    private void compareType(FieldInfo fieldInfo1, FieldInfo fieldInfo2, FieldNode node2, ComparisonResult result) {
        if (!Objects.equals(fieldInfo1.type, fieldInfo2.type))
            result.addChange(new EditChange(ChangeID.TYPE_OF_FIELD,
                    node2, ChangeType.CHANGE, getBreakingLevel(),
                    sb -> {
                        sb.append("Type was ").append(fieldInfo1.type.getTypeName().simpleName());
                        // With no joker uses there are no brackets at all, so the type prints as
                        // just its simple name.
                        if (!fieldInfo1.type.jokerUses.isEmpty()) {
                            sb.append("<");
                            for (List<JokerUseInfo> jokerUseList : fieldInfo1.type.jokerUses) {
                                CompareUtil.fillList(jokerUseList, sb);
                            }
                            sb.append(">");
                        }
                        sb.append(" and is now ").append(fieldInfo2.type.getTypeName().simpleName());
                        if (!fieldInfo2.type.jokerUses.isEmpty()) {
                            sb.append("<");
                            for (List<JokerUseInfo> jokerUseList : fieldInfo2.type.jokerUses) {
                                CompareUtil.fillList(jokerUseList, sb);
                            }
                            sb.append(">");
                        }
                    }
            ));
    }

    /**
     * CompareUtil rates declaration annotations for the FIELD location. The detail quotes both
     * full lists, not only the entries that differ.
     */
    private void compareAnnotations(FieldNode node1, FieldNode node2, ComparisonResult result) {
        ChangeLevel changeLevel = CompareUtil.compareAnnotations(AnnotationLocation.FIELD, node1.info().annotations, node2.info().annotations);
        if (changeLevel == ChangeLevel.API_RETAINING) return;
        result.addChange(new EditChange(ChangeID.ANNOTATIONS_OF_FIELD,
                node2, ChangeType.CHANGE, adjustLevel(changeLevel),
                sb -> {
                    sb.append("Annotations were \"");
                    CompareUtil.fillList(node1.info().annotations, sb);
                    sb.append("\" and are now \"");
                    CompareUtil.fillList(node2.info().annotations, sb);
                    sb.append('"');
                }
        ));
    }

    private void compareTypeAnnotations(FieldNode node1, FieldNode node2, ComparisonResult result) {
        // Type annotations are rated for the TYPE location but recorded under the same
        // ANNOTATIONS_OF_FIELD ID. Because EditChange equality ignores the detail writer, this
        // change and the declaration-annotation change compare equal when their levels match.
        ChangeLevel changeLevel = CompareUtil.compareAnnotations(AnnotationLocation.TYPE, node1.info().type.typeAnnotations, node2.info().type.typeAnnotations);
        if (changeLevel == ChangeLevel.API_RETAINING) return;
        result.addChange(new EditChange(ChangeID.ANNOTATIONS_OF_FIELD,
                node2, ChangeType.CHANGE, adjustLevel(changeLevel),
                sb -> {
                    sb.append("Type annotations were \"");
                    CompareUtil.fillList(node1.info().type.typeAnnotations, sb);
                    sb.append("\" and are now \"");
                    CompareUtil.fillList(node2.info().type.typeAnnotations, sb);
                    sb.append('"');
                }
        ));
    }
}
