/*
 * Key for matching a method between two versions by name, return type and argument types; equals
 * and hashCode are built from the same three values. Argument types are compared with TypeUseInfo
 * equality, so that equality decides a match, while argument names play no part. A null return
 * type stands for void, as toString shows.
 */
package com.calnolio.compile_ast.diff._comparators;

import com.calnolio.compile_ast.node.MethodNode;
import com.calnolio.compile_base.info.TypeUseInfo;
import com.calnolio.compile_base.info.VariableInfo;
import com.calnolio.compile_base.util.ListUtil;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class MethodSignature {

    @NotNull
    private final String name;
    @Nullable
    private final TypeUseInfo returnType;
    @NotNull
    private final List<TypeUseInfo> argumentTypes;

    MethodSignature(MethodNode node) {
        this.name = node.info().name;
        // May be null. equals and hashCode use the Objects helpers, so a null return type compares
        // equal to another null.
        this.returnType = node.info().returnType;
        this.argumentTypes = node.info()
                .arguments
                .stream()
                .map(VariableInfo::getType)
                .collect(Collectors.toUnmodifiableList());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // This is an exact class check; because the class is final, it behaves the same as
        // instanceof here.
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }

        MethodSignature other = (MethodSignature) o;

        return this.name.equals(other.name) &&
                Objects.equals(this.returnType, other.returnType) &&
                Objects.equals(this.argumentTypes, other.argumentTypes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.name, this.returnType, this.argumentTypes);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // For example, a method add with no return type and two argument types prints as void
        // add(A, B), with each type rendered by its own toString.
        if (this.returnType == null) {
            builder.append("void");
        } else {
            builder.append(this.returnType.toString());
        }

        builder.append(' ');
        builder.append(this.name);
        builder.append(ListUtil.toString(this.argumentTypes, "(", ", ", ")"));

        return builder.toString();
    }

}
