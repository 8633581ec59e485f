/*
 * A change whose explanation is written lazily: the consumer given at construction runs only when
 * fill is called, after the node's label and a colon.
 */
package com.calnolio.compile_ast.diff._changes;

import com.calnolio.compile_ast.diff.ChangeID;
import com.calnolio.compile_ast.diff.ChangeLevel;
import com.calnolio.compile_ast.diff.ChangeType;
import com.calnolio.compile_ast.diff._comparators.util.CompareUtil;
import com.calnolio.compile_ast.node.Node;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.function.Consumer;

public class EditChange extends AbstractChange {

    private final Consumer<PrettyStringBuilder> detailWriter;

    public EditChange(ChangeID changeID, Node<?> differingNode, ChangeType type, ChangeLevel level, Consumer<PrettyStringBuilder> detailWriter) {
        super(differingNode, type, level, changeID);
        this.detailWriter = detailWriter;
    }

    @Override
    public void fill(PrettyStringBuilder sb) {
        sb.append(CompareUtil.toStringWithOriginalType(getDifferingNode())).append(": ");
        // Not null-checked, unlike ListChange's writer; every EditChange created in these files
        // passes a non-null lambda.
        detailWriter.accept(sb);
    }
}
