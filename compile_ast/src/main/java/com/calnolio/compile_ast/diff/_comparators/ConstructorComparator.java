/*
 * Compares two versions of a constructor by reusing the function comparison and rewriting each
 * change ID into its constructor form through modifyChange. It also supplies the constructor
 * annotation change ID and a read-only view of a constructor's annotations.
 */
package com.calnolio.compile_ast.diff._comparators;

import com.calnolio.compile_ast.diff.ChangeID;
import com.calnolio.compile_ast.node.ConstructorNode;
import com.calnolio.compile_base.info.AnnotationUseInfo;

import java.util.Collections;
import java.util.List;

class ConstructorComparator extends FunctionComparator<ConstructorNode> {

    ConstructorComparator() {
        this(false);
    }

    /**
     * The method reference gives the base class a way to build a copy of this comparator with a
     * chosen experimental flag.
     */
    private ConstructorComparator(boolean experimental) {
        super(experimental, ConstructorComparator::new);
    }

    @Override
    protected ChangeID modifyChange(ChangeID changeId) {
        return changeId.toConstructor();
    }

    @Override
    ChangeID getChangeId() {
        return ChangeID.ANNOTATIONS_OF_CONSTRUCTOR;
    }

    @Override
    List<AnnotationUseInfo> getAnnotations(ConstructorNode constructorNode) {
        return Collections.unmodifiableList(constructorNode.info().annotations);
    }

}
