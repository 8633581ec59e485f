/*
 * Describes a method or constructor signature and collects its decoded body. The signature lists
 * are stored as passed in, with no copy made. code and localVariables start empty and are mutable,
 * to be filled later. Subclasses print a declaration by calling fillHead, writing their own name
 * part, and then calling fillTail.
 */
package com.calnolio.compile_base.info.common;

import com.calnolio.compile_base.info.AnnotationUseInfo;
import com.calnolio.compile_base.info.Info;
import com.calnolio.compile_base.info.JokerInfo;
import com.calnolio.compile_base.info.TypeUseInfo;
import com.calnolio.compile_base.info.VariableInfo;
import com.calnolio.compile_base.info.instructions.CodeInfo;
import com.calnolio.compile_base.info.instructions.LocalVariableInfo;
import com.calnolio.compile_base.modifier.Modifier;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Descriptor of a method or constructor. The body ({@link #code} and {@link #localVariables}) is
 * only filled when a class file is decoded with its code.
 */
public abstract class FunctionInfo extends Info implements ModifiersOwner {

    public final List<Modifier> modifiers;
    public final List<AnnotationUseInfo> annotations;
    public final List<JokerInfo> jokers;
    public final List<VariableInfo> arguments;
    public final List<TypeUseInfo> exceptions;
    /**
     * Starts empty for every function and stays empty when no body is decoded.
     */
    public final List<CodeInfo> code = new ArrayList<>();
    /**
     * Local variables by their slot index.
     */
    public final Map<Integer, LocalVariableInfo> localVariables = new HashMap<>();

    protected FunctionInfo(List<Modifier> modifiers, List<AnnotationUseInfo> annotations, List<JokerInfo> jokers,
                           List<VariableInfo> arguments, List<TypeUseInfo> exceptions) {
        this.modifiers = modifiers;
        this.annotations = annotations;
        this.jokers = jokers;
        this.arguments = arguments;
        this.exceptions = exceptions;
    }

    @Override
    public List<Modifier> getModifiers() {
        return modifiers;
    }

    /**
     * Appends what precedes the name: annotations, modifiers and type parameters.
     */
    protected void fillHead(PrettyStringBuilder builder) {
        AnnotationUseInfo.fillAll(annotations, builder);
        // Modifier.fill leaves out SYNTHETIC and ENUM and puts a blank after each modifier it
        // writes, so the type parameters can follow directly.
        Modifier.fill(modifiers, builder);
        if (!jokers.isEmpty()) {
            // With jokers T and U this writes "<T, U> ", and the trailing blank separates them
            // from the part the subclass writes next. With no jokers nothing is written.
            builder.append('<').join(", ", jokers).append("> ");
        }
    }

    /**
     * Appends what follows the name: the arguments and the thrown exceptions.
     */
    protected void fillTail(PrettyStringBuilder builder) {
        // The parentheses are written even without arguments, giving "()".
        builder.append('(').join(", ", arguments).append(')');
        if (!exceptions.isEmpty()) {
            // For example " throws A, B"; an empty list writes nothing, not even the keyword.
            builder.append(" throws ").join(", ", exceptions);
        }
    }
}
