package com.calnolio.compile_ast.diff._comparators;

import com.calnolio.compile_ast.diff.ChangeID;
import com.calnolio.compile_ast.diff.ChangeLevel;
import com.calnolio.compile_ast.diff.ChangeType;
import com.calnolio.compile_ast.diff.ComparisonResult;
import com.calnolio.compile_ast.diff._comparators.util.ExperimentalUtil;
import com.calnolio.compile_ast.node.Node;
import com.calnolio.compile_base.info.AnnotationUseInfo;

import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

/**
 * Each comparator has a normal and an experimental variant. The experimental one reports what
 * would be breaking changes as expanding.
 */
abstract class BaseComparator<T extends Node<?>> implements ASTComparator<T> {

    private final boolean experimental;
    private final Function<Boolean, BaseComparator<T>> experimentalFactory;
    /**
     * Created on first request and reused afterwards.
     */
    private BaseComparator<T> experimentalComparator;

    BaseComparator(boolean experimental, Function<Boolean, BaseComparator<T>> experimentalFactory) {
        this.experimental = experimental;
        this.experimentalFactory = experimentalFactory;
    }

    @Override
    public void compareNodes(T node1, T node2, ComparisonResult result) {
        // When the experimental annotation applies, the whole node is compared by the experimental
        // variant. Annotation changes are recorded against the new node.
        if (ExperimentalUtil.checkExperimental(
                this.getAnnotations(node1), this.getAnnotations(node2),
                this.experimental, type -> addExperimentalChange(result, node2, type))) {
            experimentalMode().compareNode(node1, node2, result);
        } else {
            this.compareNode(node1, node2, result);
        }
    }

    @Override
    public BaseComparator<T> experimentalMode() {
        // An experimental comparator returns itself, so repeated calls never create further
        // instances.
        if (this.experimental) {
            // already experimental
            return this;
        }
        if (experimentalComparator == null) {
            experimentalComparator = experimentalFactory.apply(true);
        }
        return experimentalComparator;
    }

    /**
     * Gets the {@link ChangeLevel} for API breaking changes.
     * @return {@link ChangeLevel#API_BREAKING} by default,
     * {@link ChangeLevel#API_EXPANDING} in experimental mode
     */
    final ChangeLevel getBreakingLevel() {
        return this.experimental ? ChangeLevel.API_EXPANDING : ChangeLevel.API_BREAKING;
    }

    /**
     * Gets the {@link ChangeLevel} for element removal situations, which are not considered breaking
     * in experimental mode or when the removed element was marked experimental.
     * @param node the {@link Node} that was removed; may be {@code null}
     * @param <N> the concrete {@link Node} type
     * @return {@link ChangeLevel#API_BREAKING} by default,
     * {@link ChangeLevel#API_EXPANDING} in experimental mode or for elements annotated as experimental
     */
    <N extends Node<?>> ChangeLevel getRemovalLevel(@Nullable N node) {
        // A null node leaves the decision to the comparator's mode alone.
        return this.experimental || (node != null && ExperimentalUtil.isExperimental(node)) ?
                ChangeLevel.API_EXPANDING : ChangeLevel.API_BREAKING;
    }

    /**
     * Returns the provided {@link ChangeLevel}, except for {@link ChangeLevel#API_BREAKING},
     * which is replaced with {@link ChangeLevel#API_EXPANDING} in experimental mode.
     * @param level the level to adjust
     * @return the provided level,
     * except {@link ChangeLevel#API_EXPANDING} when {@code level} is {@link ChangeLevel#API_BREAKING} in experimental mode
     */
    final ChangeLevel adjustLevel(ChangeLevel level) {
        if (level == ChangeLevel.API_BREAKING) {
            return this.getBreakingLevel();
        } else {
            return level;
        }
    }

    /**
     * Gets the {@link ASTComparator} for elements of the provided {@link Class} type.
     * @param t the {@link Class} of {@link Node} to compare
     * @param <N> the {@link Node} type
     * @return an {@link ASTComparator} for the given element type
     */
    final <N extends Node<?>> ASTComparator<N> getComparator(Class<N> t) {
        // Child comparators inherit this comparator's mode, so experimental handling carries down
        // to methods and nested types.
        return Comparators.getComparator(t, this.experimental);
    }

    /**
     * Records in the {@code ComparisonResult} that the given {@link ChangeType} of the experimental
     * annotation was processed for {@code element}.
     * @param result the {@link ComparisonResult} to insert into
     * @param element the current {@link Node} under processing
     * @param type the {@link ChangeType} that was processed in experimental mode
     */
    void addExperimentalChange(ComparisonResult result, T element, ChangeType type) {
        ExperimentalUtil.addExperimentalAnnotationChange(result, element, this.getChangeId(), type);
    }

    abstract ChangeID getChangeId();

    abstract List<AnnotationUseInfo> getAnnotations(T n);

    abstract void compareNode(T node1, T node2, ComparisonResult result);
}
