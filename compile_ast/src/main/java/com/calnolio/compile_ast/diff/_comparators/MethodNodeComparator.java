/*
 * Compares two versions of a method: the inherited function comparison runs first, then
 * compareNode adds one CHANGE edit under the method-type ID when the return types differ.
 * Annotations are read from the method info, and change IDs passed through modifyChange are turned
 * into their method form by toMethod. The constructors hand a factory that builds an instance from
 * the experimental flag to the superclass.
 */
package com.calnolio.compile_ast.diff._comparators;

import com.calnolio.compile_ast.diff.ChangeID;
import com.calnolio.compile_ast.diff.ChangeType;
import com.calnolio.compile_ast.diff.ComparisonResult;
import com.calnolio.compile_ast.diff._changes.EditChange;
import com.calnolio.compile_ast.node.MethodNode;
import com.calnolio.compile_base.info.AnnotationUseInfo;
import com.calnolio.compile_base.info.MethodInfo;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class MethodNodeComparator extends FunctionComparator<MethodNode> {

    MethodNodeComparator() {
        // The package-visible constructor always builds a non-experimental comparator.
        this(false);
    }

    private MethodNodeComparator(boolean experimental) {
        super(experimental, MethodNodeComparator::new);
    }

    @Override
    protected ChangeID modifyChange(ChangeID change) {
        return change.toMethod();
    }

    @Override
    ChangeID getChangeId() {
        return ChangeID.ANNOTATIONS_OF_METHOD;
    }

    @Override
    List<AnnotationUseInfo> getAnnotations(MethodNode sourceNode) {
        // The unmodifiable view stops callers from altering the info's annotation list through the
        // returned list.
        return Collections.unmodifiableList(sourceNode.info().annotations);
    }

    @Override
    void compareNode(MethodNode oldNode, MethodNode newNode, ComparisonResult result) {
        // Inherited checks run first, so the return-type change is added after them in the result.
        super.compareNode(oldNode, newNode, result);

        // extra method-specific changes

        // return type changes
        reportReturnTypeChange(oldNode.info(), newNode.info(), newNode, result);
    }

    private void reportReturnTypeChange(MethodInfo old, MethodInfo now, MethodNode source, ComparisonResult result) {
        // Objects.equals treats a null return type, meaning void, on both sides as equal, so void
        // to void adds nothing; void to int yields "Return Type was void and is now int".
        if (!Objects.equals(old.returnType, now.returnType))
            result.addChange(new EditChange(ChangeID.TYPE_OF_METHOD, source, ChangeType.CHANGE, getBreakingLevel(), b -> {
                b.append("Return Type was ");
                if (old.returnType == null) b.append("void");
                else b.append(old.returnType.getTypeName().toString());
                b.append(" and is now ");
                if (now.returnType == null) b.append("void");
                else b.append(now.returnType.getTypeName().toString());
            }));
    }
}
