/*
 * Wraps a constructor node as a lookup key so that the same constructor can be matched in an old
 * and a new version. Two keys are equal when their argument lists have the same length and, at
 * each position, the same type name and array dimension count. Argument names and anything else on
 * the types are ignored.
 */
package com.calnolio.compile_ast.diff._comparators;

import com.calnolio.compile_ast.node.ConstructorNode;
import com.calnolio.compile_base.info.VariableInfo;

import java.util.List;
import java.util.Objects;

class ConstructorSignature {

    private final ConstructorNode constructorNode;

    ConstructorSignature(ConstructorNode constructorNode) {
        this.constructorNode = constructorNode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof ConstructorSignature)) {
            return false;
        }

        ConstructorSignature that = (ConstructorSignature) o;

        // Lists of different lengths can never match, and this check also keeps the loop below
        // within bounds of the other list.
        if (this.constructorNode.info().arguments.size() != that.constructorNode.info().arguments.size()) {
            return false;
        }

        for (int i = 0; i < this.constructorNode.info().arguments.size(); i++) {
            VariableInfo thisArgument = this.constructorNode.info().arguments.get(i);
            VariableInfo thatArgument = that.constructorNode.info().arguments.get(i);

            // Both parts must agree, so a matching type name with a different dimension count
            // counts as a different signature.
            if (!thisArgument.getType().getTypeName().equals(thatArgument.getType().getTypeName()) ||
                    thisArgument.getType().getArrayDimensionCount() != thatArgument.getType().getArrayDimensionCount()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes what equals compares: each argument's type name and array dimension count.
        return Objects.hash(this.constructorNode.info().arguments.stream()
                .map(argument -> List.of(argument.getType().getTypeName(), argument.getType().getArrayDimensionCount()))
                .toList());
    }

}
