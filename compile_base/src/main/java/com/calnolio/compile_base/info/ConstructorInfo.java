/*
 * Constructor descriptor built on FunctionInfo, which holds the modifiers, type parameters,
 * arguments and exceptions. A constructor has no name of its own, so printing takes the type's
 * simple name from the caller instead of PrettyStringSource's one-argument fill.
 */
package com.calnolio.compile_base.info;

import com.calnolio.compile_base.info.common.FunctionInfo;
import com.calnolio.compile_base.modifier.Modifier;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.List;

/**
 * Descriptor of a constructor.
 */
public class ConstructorInfo extends FunctionInfo {

    public ConstructorInfo(List<Modifier> modifiers, List<AnnotationUseInfo> annotations, List<JokerInfo> jokers,
                           List<VariableInfo> arguments, List<TypeUseInfo> exceptions) {
        super(modifiers, annotations, jokers, arguments, exceptions);
    }

    /**
     * Appends the constructor, named with the simple name of its type.
     */
    public void fill(PrettyStringBuilder builder, String simpleTypeName) {
        // The name sits between FunctionInfo's head and tail; NodeTest expects Base's constructor
        // to print as "public Base()".
        fillHead(builder);
        builder.append(simpleTypeName);
        fillTail(builder);
    }
}
