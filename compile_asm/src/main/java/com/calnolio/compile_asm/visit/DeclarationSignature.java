/*
 * Collects the parts of a generic class or method signature while SignatureReader visits them,
 * handing out one TypeSignature for each type it meets. The formal type parameters are kept in
 * three parallel lists with one index per parameter. Bounds always attach to the parameter added
 * last, which relies on the reader visiting a parameter's bounds right after the parameter itself.
 * ByteCodeVisitors reads the package-private fields directly and builds JokerInfos through
 * jokers().
 */
package com.calnolio.compile_asm.visit;

import com.calnolio.compile_base.info.JokerInfo;
import com.calnolio.compile_base.name.TypeName;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.signature.SignatureReader;
import org.objectweb.asm.signature.SignatureVisitor;

/**
 * Collects the generic signature of a class or method: type parameters, super types, argument,
 * return and exception types.
 */
final class DeclarationSignature extends SignatureVisitor {

    /**
     * These three lists always grow together, one entry per formal type parameter.
     */
    private final List<String> jokerNames = new ArrayList<>();
    private final List<TypeSignature> classBounds = new ArrayList<>();
    private final List<List<TypeSignature>> interfaceBounds = new ArrayList<>();
    /**
     * Stays null for method signatures, and returnType stays null for class signatures.
     */
    TypeSignature superClass;
    final List<TypeSignature> interfaces = new ArrayList<>();
    final List<TypeSignature> parameters = new ArrayList<>();
    TypeSignature returnType;
    final List<TypeSignature> exceptions = new ArrayList<>();

    private DeclarationSignature() {
        // The visitor is created for the ASM9 API level.
        super(Opcodes.ASM9);
    }

    /**
     * The collected signature, or null when there is none.
     */
    static DeclarationSignature read(String signature) {
        if (signature == null) {
            return null;
        }
        DeclarationSignature result = new DeclarationSignature();
        new SignatureReader(signature).accept(result);
        return result;
    }

    @Override
    public void visitFormalTypeParameter(String name) {
        jokerNames.add(name);
        // A null placeholder keeps the indexes aligned when a parameter has only interface bounds,
        // as in T::Ljava/lang/Comparable;.
        classBounds.add(null);
        interfaceBounds.add(new ArrayList<>());
    }

    @Override
    public SignatureVisitor visitClassBound() {
        TypeSignature bound = new TypeSignature();
        // Replaces the placeholder of the parameter just added.
        classBounds.set(classBounds.size() - 1, bound);
        return bound;
    }

    @Override
    public SignatureVisitor visitInterfaceBound() {
        return add(interfaceBounds.get(interfaceBounds.size() - 1));
    }

    @Override
    public SignatureVisitor visitSuperclass() {
        return superClass = new TypeSignature();
    }

    @Override
    public SignatureVisitor visitInterface() {
        return add(interfaces);
    }

    @Override
    public SignatureVisitor visitParameterType() {
        return add(parameters);
    }

    @Override
    public SignatureVisitor visitReturnType() {
        return returnType = new TypeSignature();
    }

    @Override
    public SignatureVisitor visitExceptionType() {
        return add(exceptions);
    }

    private static TypeSignature add(List<TypeSignature> types) {
        TypeSignature type = new TypeSignature();
        types.add(type);
        return type;
    }

    /**
     * One JokerInfo per parameter, in declaration order; a missing class bound stays null, which
     * ByteCodeVisitors.bound relies on for bound index 0.
     */
    List<JokerInfo> jokers() {
        List<JokerInfo> jokers = new ArrayList<>();
        for (int i = 0; i < jokerNames.size(); i++) {
            jokers.add(new JokerInfo(TypeName.forJoker(jokerNames.get(i)),
                    classBounds.get(i) == null ? null : classBounds.get(i).build(),
                    TypeSignature.buildAll(interfaceBounds.get(i))));
        }
        return jokers;
    }
}
