/*
 * Compares two automatic modules solely by their declared main class. When it differs, a single
 * API_BREAKING change is recorded on the sandbox node. Experimental comparison is not offered and
 * fails with an exception.
 */
package com.calnolio.compile_ast.diff._comparators;

import com.calnolio.compile_ast.diff.ChangeID;
import com.calnolio.compile_ast.diff.ChangeLevel;
import com.calnolio.compile_ast.diff.ChangeType;
import com.calnolio.compile_ast.diff.ComparisonResult;
import com.calnolio.compile_ast.diff._changes.EditChange;
import com.calnolio.compile_ast.node.AutomaticModuleNode;
import com.calnolio.compile_base.info.AutomaticModuleInfo;

import java.util.Objects;

public class AutomaticModuleNodeComparator implements ASTComparator<AutomaticModuleNode> {

    @Override
    public void compareNodes(AutomaticModuleNode node1, AutomaticModuleNode node2, ComparisonResult result) {
        compareMainClass(node1, node2, result);
    }

    @Override
    public ASTComparator<AutomaticModuleNode> experimentalMode() {
        throw new UnsupportedOperationException("@Experimental is not supported for modules!");
    }

    private void compareMainClass(AutomaticModuleNode node1, AutomaticModuleNode node2, ComparisonResult result) {
        AutomaticModuleInfo info1 = node1.info();
        AutomaticModuleInfo info2 = node2.info();
        // Objects.equals treats two null main classes as equal. If only one is null, the change is
        // still reported and the detail prints "null", e.g. "null to app.Main".
        if (!Objects.equals(info1.mainClass, info2.mainClass)) {
            result.addChange(new EditChange(ChangeID.MAIN_CLASS,
                    node2, ChangeType.CHANGE, ChangeLevel.API_BREAKING,
                    sb -> sb.append(info1.mainClass + " to " + info2.mainClass)
            ));
        }
    }
}
