/*
 * Describes one detected API difference: whether it adds, changes or removes something, the node
 * it concerns, its severity and classification, and how it prints itself.
 */
package com.calnolio.compile_ast.diff;

import com.calnolio.compile_ast.node.Node;
import com.calnolio.compile_base.util.PrettyStringBuilder;
import com.calnolio.compile_base.util.PrettyStringSource;

import org.jetbrains.annotations.NotNull;

public interface Change extends PrettyStringSource {

    @NotNull
    ChangeType getChangeType();

    Node<?> getDifferingNode();

    @NotNull
    ChangeLevel getChangeLevel();

    @NotNull
    ChangeID getChangeID();

    @Override
    void fill(PrettyStringBuilder builder);

}
