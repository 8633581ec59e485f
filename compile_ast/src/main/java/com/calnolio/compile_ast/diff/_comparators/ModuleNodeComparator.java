/*
 * Reports a switch between a named and an automatic module as one API-breaking CHANGE under the
 * module-type ID. compareNodes adds that change on every call, and the message text is chosen from
 * the runtime classes of the two nodes.
 */
package com.calnolio.compile_ast.diff._comparators;

import com.calnolio.compile_ast.diff.ChangeID;
import com.calnolio.compile_ast.diff.ChangeLevel;
import com.calnolio.compile_ast.diff.ChangeType;
import com.calnolio.compile_ast.diff.ComparisonResult;
import com.calnolio.compile_ast.diff._changes.EditChange;
import com.calnolio.compile_ast.node.AutomaticModuleNode;
import com.calnolio.compile_ast.node.ModuleNode;
import com.calnolio.compile_ast.node.NamedModuleNode;

public class ModuleNodeComparator implements ASTComparator<ModuleNode> {

    @Override
    public void compareNodes(ModuleNode oldNode, ModuleNode newNode, ComparisonResult result) {
        // The throw sits inside the message lambda, so an unsupported pair of node classes is
        // still added as a change and fails only when its message is written.
        result.addChange(new EditChange(ChangeID.MODULE_TYPE, newNode, ChangeType.CHANGE, ChangeLevel.API_BREAKING, b -> {
            if (oldNode instanceof NamedModuleNode && newNode instanceof AutomaticModuleNode)
                b.append("From named to automatic module.");
            else if (oldNode instanceof AutomaticModuleNode && newNode instanceof NamedModuleNode)
                b.append("From automatic to named module.");
            else throw new IllegalArgumentException(String.format("Can't compare module nodes of types '%s' and '%s'.",
                        oldNode.getClass().getName(), newNode.getClass().getName()));
        }));
    }

    @Override
    public ASTComparator<ModuleNode> experimentalMode() {
        // Calling this always throws.
        throw new UnsupportedOperationException("@Experimental is not supported for modules!");
    }
}
