/*
 * Method descriptor printed as FunctionInfo's head, the return type or void, a blank, the name and
 * FunctionInfo's tail.
 */
package com.calnolio.compile_base.info;

import com.calnolio.compile_base.info.common.FunctionInfo;
import com.calnolio.compile_base.modifier.Modifier;
import com.calnolio.compile_base.util.PrettyStringBuilder;
import com.calnolio.compile_base.util.PrettyStringSource;

import java.util.List;

/**
 * Descriptor of a method.
 */
public class MethodInfo extends FunctionInfo implements PrettyStringSource {

    public final String name;
    /**
     * The return type, null for void.
     */
    public final TypeUseInfo returnType;

    public MethodInfo(String name, List<Modifier> modifiers, List<AnnotationUseInfo> annotations, List<JokerInfo> jokers,
                      List<VariableInfo> arguments, TypeUseInfo returnType, List<TypeUseInfo> exceptions) {
        super(modifiers, annotations, jokers, arguments, exceptions);
        this.name = name;
        this.returnType = returnType;
    }

    @Override
    public void fill(PrettyStringBuilder builder) {
        fillHead(builder);
        // Null is how void is stored, so it is printed as the keyword instead of a type use.
        if (returnType == null) {
            builder.append("void");
        } else {
            returnType.fill(builder);
        }
        // For Members.narrowed, this places "void narrowed" between the head and the tail.
        builder.append(' ').append(name);
        fillTail(builder);
    }
}
