/*
 * Describes an element added to, changed in or removed from something owned by a node, where the
 * element is either another node or a type name. fill turns the change type into a sentence naming
 * the element and the owning node, then appends optional detail text. Equality extends the base
 * comparison with the element, so two changes on the same node with the same ID but different
 * elements are not equal.
 */
package com.calnolio.compile_ast.diff._changes;

import com.calnolio.compile_ast.diff.ChangeID;
import com.calnolio.compile_ast.diff.ChangeLevel;
import com.calnolio.compile_ast.diff.ChangeType;
import com.calnolio.compile_ast.node.Node;
import com.calnolio.compile_base.name.TypeName;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.Objects;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ListChange extends AbstractChange {

    /**
     * Typed as Object because the constructors accept either a Node or a TypeName; only its
     * toString is used for output.
     */
    private final Object value;

    private final Consumer<PrettyStringBuilder> detailWriter;

    public ListChange(@NotNull Node<?> differingNode, @NotNull ChangeType type, @NotNull ChangeLevel level, @NotNull ChangeID changeId, @NotNull Node<?> value) {
        this(differingNode, type, level, changeId, value, null);
    }

    public ListChange(@NotNull Node<?> differingNode, @NotNull ChangeType type, @NotNull ChangeLevel level, @NotNull ChangeID changeId, @NotNull Node<?> value, @Nullable Consumer<PrettyStringBuilder> detailWriter) {
        super(differingNode, type, level, changeId);
        this.value = value;
        this.detailWriter = detailWriter;
    }

    public ListChange(@NotNull Node<?> differingNode, @NotNull ChangeType type, @NotNull ChangeLevel level, @NotNull ChangeID changeId, @NotNull TypeName value) {
        this(differingNode, type, level, changeId, value, null);
    }

    public ListChange(@NotNull Node<?> differingNode, @NotNull ChangeType type, @NotNull ChangeLevel level, @NotNull ChangeID changeId, @NotNull TypeName value, @Nullable Consumer<PrettyStringBuilder> detailWriter) {
        super(differingNode, type, level, changeId);
        this.value = value;
        this.detailWriter = detailWriter;
    }

    @Override
    public void fill(PrettyStringBuilder sb) {
        ChangeType changeType = getChangeType();
        String valueDescriptor = describeValue(value);
        // Example: ADD with an element printing as "x" on a node printing as "Foo" writes "Added x
        // to Foo". Any change type other than ADD, CHANGE or REMOVE writes no sentence, only the
        // optional detail.
        if (changeType == ChangeType.ADD) {
            sb.append("Added ").append(valueDescriptor).append(" to ").append(getDifferingNode().toString());
        } else if (changeType == ChangeType.CHANGE) {
            sb.append("Changed ").append(valueDescriptor).append(" of ").append(getDifferingNode().toString());
        } else if (changeType == ChangeType.REMOVE) {
            sb.append("Removed ").append(valueDescriptor).append(" from ").append(getDifferingNode().toString());
        }
        // Constructors without a writer pass null here, so those changes end after the sentence
        // with no trailing colon.
        if (detailWriter != null) {
            sb.append(": ");
            detailWriter.accept(sb);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        ListChange that = (ListChange) o;
        return value.equals(that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), value);
    }

    @NotNull
    private String describeValue(@NotNull Object value) {
        return value.toString();
    }
}
