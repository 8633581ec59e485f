/*
 * Base for reported API differences. It holds the differing node, the kind of change, its severity
 * level and its identifier. From those four values it gives every subclass value-based equality,
 * hashing and a debug string, so subclasses supply only the fill text. An assertion rejects
 * API_RETAINING at construction, so when assertions are enabled every stored level is a tracked
 * one.
 */
package com.calnolio.compile_ast.diff._changes;

import com.calnolio.compile_ast.diff.Change;
import com.calnolio.compile_ast.diff.ChangeID;
import com.calnolio.compile_ast.diff.ChangeLevel;
import com.calnolio.compile_ast.diff.ChangeType;
import com.calnolio.compile_ast.node.Node;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

abstract class AbstractChange implements Change {

    private final Node<?> node;
    private final ChangeType changeType;
    private final ChangeLevel changeLevel;
    private final ChangeID changeId;

    protected AbstractChange(Node<?> node, @NotNull ChangeType changeType, @NotNull ChangeLevel changeLevel, @NotNull ChangeID changeId) {
        // Checked only when the JVM runs with assertions enabled; otherwise an API_RETAINING
        // change is stored like any other.
        assert (changeLevel != ChangeLevel.API_RETAINING) : "API_RETAINING changes are not tracked";
        this.node = node;
        this.changeType = changeType;
        this.changeLevel = changeLevel;
        this.changeId = changeId;
    }

    @Override
    public ChangeType getChangeType() {
        return this.changeType;
    }

    @Override
    public Node<?> getDifferingNode() {
        return this.node;
    }

    @Override
    public ChangeLevel getChangeLevel() {
        return this.changeLevel;
    }

    @Override
    public ChangeID getChangeID() {
        return changeId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact runtime classes, so an EditChange and a ListChange with the same four
        // values are never equal.
        if (o == null || getClass() != o.getClass()) return false;
        AbstractChange that = (AbstractChange) o;
        return Objects.equals(node, that.node) && changeType == that.changeType && changeLevel == that.changeLevel && Objects.equals(changeId, that.changeId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(node, changeType, changeLevel, changeId);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "differingNode=" + node +
                ", changeType=" + changeType +
                ", changeLevel=" + changeLevel +
                ", changeID=" + changeId +
                '}';
    }
}
