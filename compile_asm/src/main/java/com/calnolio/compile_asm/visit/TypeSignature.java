/*
 * Builds one TypeUseInfo from ASM's signature-visitor callbacks. ASM reports a type's name, array
 * dimensions and type arguments to one instance, and build() then converts what was collected.
 * Each type argument with a bound or an exact type gets its own nested TypeSignature, which ASM
 * fills through the visitor returned for it, so build() recurses down the argument tree. Type
 * arguments are grouped per class segment, so an inner class of a generic outer class keeps the
 * outer and inner arguments apart.
 */
package com.calnolio.compile_asm.visit;

import com.calnolio.compile_base.info.JokerUseInfo;
import com.calnolio.compile_base.info.TypeUseInfo;
import com.calnolio.compile_base.name.TypeName;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.signature.SignatureVisitor;

/**
 * Collects one type of a generic signature; {@link #build()} turns it into a TypeUseInfo.
 */
final class TypeSignature extends SignatureVisitor {

    private String name;
    /**
     * Set only for type variables; build then names the type with forJoker and keeps the name
     * unchanged instead of turning slashes into dots.
     */
    private boolean joker;
    private int dimensions;
    private final List<List<Argument>> argumentGroups = new ArrayList<>();
    /**
     * The group that receives the next type arguments; it stays null until the first argument of
     * the current class segment arrives.
     */
    private List<Argument> argumentGroup;

    TypeSignature() {
        super(Opcodes.ASM9);
    }

    @Override
    public void visitBaseType(char descriptor) {
        // A one-letter descriptor becomes the primitive's Java name, for example 'I' becomes "int"
        // and 'V' becomes "void", which build turns into null.
        name = Type.getType(String.valueOf(descriptor)).getClassName();
    }

    @Override
    public void visitTypeVariable(String name) {
        this.name = name;
        joker = true;
    }

    @Override
    public SignatureVisitor visitArrayType() {
        // Returning this lets the element type land on the same instance, so "[[I" gives
        // dimensions 2 and the name "int".
        dimensions++;
        return this;
    }

    @Override
    public void visitClassType(String name) {
        this.name = name;
    }

    @Override
    public void visitInnerClassType(String name) {
        this.name = this.name + '$' + name;
        // Resetting the group separates arguments by segment: for p/Outer<A>.Inner<B> the name
        // becomes "p/Outer$Inner" and the groups are [[A], [B]].
        argumentGroup = null;
    }

    @Override
    public void visitTypeArgument() {
        argumentGroup().add(new Argument(JokerUseInfo.Wildcard.UNBOUNDED, null));
    }

    @Override
    public SignatureVisitor visitTypeArgument(char wildcard) {
        TypeSignature type = new TypeSignature();
        argumentGroup().add(new Argument(switch (wildcard) {
            case EXTENDS -> JokerUseInfo.Wildcard.EXTENDS;
            case SUPER -> JokerUseInfo.Wildcard.SUPER;
            default -> JokerUseInfo.Wildcard.NONE;
        }, type));
        return type;
    }

    private List<Argument> argumentGroup() {
        if (argumentGroup == null) {
            argumentGroup = new ArrayList<>();
            argumentGroups.add(argumentGroup);
        }
        return argumentGroup;
    }

    /**
     * The type; null for void.
     */
    TypeUseInfo build() {
        if ("void".equals(name)) {
            return null;
        }
        TypeName typeName = joker ? TypeName.forJoker(name) : TypeName.forType(name.replace('/', '.'));
        return new TypeUseInfo(typeName, dimensions, argumentGroups.stream()
                .map(group -> group.stream()
                        .map(argument -> new JokerUseInfo(argument.wildcard, argument.type == null ? null : argument.type.build()))
                        .toList())
                .toList());
    }

    static List<TypeUseInfo> buildAll(List<TypeSignature> types) {
        // The result is copied into an ArrayList so callers get a modifiable list; a void entry
        // appears in it as null.
        return new ArrayList<>(types.stream().map(TypeSignature::build).toList());
    }

    private record Argument(JokerUseInfo.Wildcard wildcard, TypeSignature type) {
    }
}
