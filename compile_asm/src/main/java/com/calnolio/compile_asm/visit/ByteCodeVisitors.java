/*
 * Turns a class file into info objects and reports them to a TypeVisitor. The bytes are first read
 * by ASM into a ClassNode. The type, its fields and its methods are then all decoded before the
 * first visitor call, so a failure reports nothing. Generic signatures, when present, are read
 * through DeclarationSignature and used in preference to the erased descriptors, and type
 * annotations are then added to the annotation lists of the built jokers and type uses. Method
 * bodies go to CodeDecoder only on request, and CodeDecoder reuses typeUse, returnType and literal
 * from here.
 */
package com.calnolio.compile_asm.visit;

import com.calnolio.compile_asm.DecodingException;
import com.calnolio.compile_base.info.AnnotationInfo;
import com.calnolio.compile_base.info.AnnotationUseInfo;
import com.calnolio.compile_base.info.ClassInfo;
import com.calnolio.compile_base.info.ConstructorInfo;
import com.calnolio.compile_base.info.EnumInfo;
import com.calnolio.compile_base.info.FieldInfo;
import com.calnolio.compile_base.info.InterfaceInfo;
import com.calnolio.compile_base.info.JokerInfo;
import com.calnolio.compile_base.info.MethodInfo;
import com.calnolio.compile_base.info.PackageInfo;
import com.calnolio.compile_base.info.TypeAnnotationPath;
import com.calnolio.compile_base.info.TypeAnnotationUseInfo;
import com.calnolio.compile_base.info.TypeUseInfo;
import com.calnolio.compile_base.info.VariableInfo;
import com.calnolio.compile_base.info.common.FunctionInfo;
import com.calnolio.compile_base.info.common.TypeInfo;
import com.calnolio.compile_base.literal.AnnotationLiteral;
import com.calnolio.compile_base.literal.ClassLiteral;
import com.calnolio.compile_base.literal.ConstantLiteral;
import com.calnolio.compile_base.literal.EnumLiteral;
import com.calnolio.compile_base.literal.Literal;
import com.calnolio.compile_base.modifier.Modifier;
import com.calnolio.compile_base.name.TypeName;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.TypeReference;
import org.objectweb.asm.signature.SignatureReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InnerClassNode;
import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeAnnotationNode;

/**
 * Decodes class files into infos and hands them to a {@link TypeVisitor}.
 */
public final class ByteCodeVisitors {

    /**
     * The access flag of each modifier, in the order of {@link Modifier}.
     */
    private static final int[] FLAGS = {Opcodes.ACC_PUBLIC, Opcodes.ACC_PROTECTED, Opcodes.ACC_PRIVATE, Opcodes.ACC_STATIC,
            Opcodes.ACC_FINAL, Opcodes.ACC_ABSTRACT, Opcodes.ACC_TRANSIENT, Opcodes.ACC_VOLATILE, Opcodes.ACC_SYNTHETIC,
            Opcodes.ACC_ENUM};

    /**
     * Candidates for types and methods. TRANSIENT and VOLATILE are left out because a method's
     * varargs and bridge bits share their flag values, 0x0080 and 0x0040, and ENUM is left out as
     * well; only fields are checked against all of Modifier.values().
     */
    private static final Modifier[] TYPE_AND_FUNCTION_MODIFIERS = {Modifier.PUBLIC, Modifier.PROTECTED, Modifier.PRIVATE, Modifier.STATIC,
            Modifier.FINAL, Modifier.ABSTRACT, Modifier.SYNTHETIC};

    private ByteCodeVisitors() {
    }

    /**
     * Decodes a class file.
     *
     * @param withCode true to decode the method bodies into {@link FunctionInfo#code} too
     * @throws DecodingException when ASM can't read the bytes or the decoder can't map them
     */
    public static void visitType(byte[] classFile, TypeVisitor visitor, boolean withCode) throws DecodingException {
        ClassNode classNode = new ClassNode();
        try {
            // With SKIP_CODE the Code attribute is not read, and its local variable table goes
            // with it, so argument names then come only from MethodParameters or fall back to
            // argN.
            new ClassReader(classFile).accept(classNode, withCode ? 0 : ClassReader.SKIP_CODE);
        } catch (RuntimeException e) {
            // ASM reports malformed bytes with runtime exceptions, which are turned into the
            // checked DecodingException here.
            throw new DecodingException("Can't read the class file.", e);
        }
        visitType(classNode, visitor, withCode);
    }

    /**
     * Decodes a class read by ASM; method bodies are only decoded when it was read with its code.
     */
    public static void visitType(ClassNode classNode, TypeVisitor visitor, boolean withCode) throws DecodingException {
        // A module-info class carries ACC_MODULE and has no type to report, so it is refused
        // before any decoding.
        if ((classNode.access & Opcodes.ACC_MODULE) != 0) {
            throw new DecodingException(classNode.name + " describes a module, not a type.");
        }
        TypeInfo type = null;
        PackageInfo packageInfo = null;
        List<FieldInfo> fields = new ArrayList<>();
        List<FunctionInfo> functions = new ArrayList<>();
        try {
            if (classNode.name.endsWith("/package-info") || classNode.name.equals("package-info")) {
                // For a/b/package-info the last slash is at 3, which gives a/b and then a.b. A
                // bare package-info has no slash, so Math.max turns -1 into 0 and the package name
                // is empty.
                String packageName = classNode.name.substring(0, Math.max(0, classNode.name.lastIndexOf('/'))).replace('/', '.');
                packageInfo = new PackageInfo(packageName, annotations(classNode.visibleAnnotations, classNode.invisibleAnnotations));
            } else {
                type = decodeType(classNode);
                for (FieldNode field : classNode.fields) {
                    fields.add(decodeField(field));
                }
                for (MethodNode method : classNode.methods) {
                    // The static initializer is reported neither as a method nor as a constructor,
                    // so it is never decoded.
                    if (!"<clinit>".equals(method.name)) {
                        functions.add(decodeFunction(method, withCode));
                    }
                }
            }
        } catch (RuntimeException e) {
            // Runtime failures while mapping are wrapped here, including the IllegalStateException
            // from CodeDecoder.kind; a DecodingException from CodeDecoder passes through
            // unchanged.
            throw new DecodingException("Can't decode " + classNode.name + ".", e);
        }
        // Visiting starts only after everything is decoded, so a visitor never sees half a type. A
        // package-info reports only its package.
        if (packageInfo != null) {
            visitor.visitPackage(packageInfo);
            return;
        }
        // The order is always the type, then its fields, then methods and constructors, each group
        // in class-file order.
        visitor.visitType(type);
        fields.forEach(visitor::visitField);
        for (FunctionInfo function : functions) {
            // decodeFunction only builds MethodInfo or ConstructorInfo, so the cast in the else
            // branch holds.
            if (function instanceof MethodInfo method) {
                visitor.visitMethod(method);
            } else {
                visitor.visitConstructor((ConstructorInfo) function);
            }
        }
    }

    private static TypeInfo decodeType(ClassNode node) {
        // For a nested type, the entry in InnerClasses holds the declared access, including
        // private, protected and static, which the class's own access word lacks. Top-level types
        // have no such entry and use node.access.
        InnerClassNode ownEntry = innerClass(node, node.name);
        List<Modifier> modifiers = modifiers(ownEntry != null ? ownEntry.access : node.access, TYPE_AND_FUNCTION_MODIFIERS);
        TypeName name = TypeName.forType(node.name.replace('/', '.'));
        List<String> names = names(node);
        List<AnnotationUseInfo> annotations = annotations(node.visibleAnnotations, node.invisibleAnnotations);
        // Null when the class has no Signature attribute; then the erased super names below are
        // used.
        DeclarationSignature signature = DeclarationSignature.read(node.signature);
        List<JokerInfo> jokers = signature == null ? new ArrayList<>() : signature.jokers();
        // superName is null for java/lang/Object, so superClass may be null.
        TypeUseInfo superClass = signature != null ? signature.superClass.build()
                : node.superName == null ? null : typeUse(Type.getObjectType(node.superName));
        List<TypeUseInfo> interfaces = signature != null ? TypeSignature.buildAll(signature.interfaces)
                : new ArrayList<>(node.interfaces.stream().map(i -> typeUse(Type.getObjectType(i))).toList());

        // Type annotations are placed after the jokers, super class and interfaces exist, because
        // they go into those objects' own annotation lists.
        placeTypeAnnotations(node.visibleTypeAnnotations, node.invisibleTypeAnnotations, reference -> switch (reference.getSort()) {
            case TypeReference.CLASS_TYPE_PARAMETER -> annotationsOf(get(jokers, reference.getTypeParameterIndex()));
            case TypeReference.CLASS_TYPE_PARAMETER_BOUND -> annotationsOf(bound(get(jokers, reference.getTypeParameterIndex()),
                    reference.getTypeParameterBoundIndex()));
            // A super type index of -1 (65535 in the class file) marks the extends clause; any
            // other index selects an entry of interfaces.
            case TypeReference.CLASS_EXTENDS -> annotationsOf(reference.getSuperTypeIndex() < 0 ? superClass
                    : get(interfaces, reference.getSuperTypeIndex()));
            // Every other reference sort on a class gives null, and those annotations are dropped.
            default -> null;
        });

        // Annotation types also carry ACC_INTERFACE, so they must be checked before interfaces.
        if ((node.access & Opcodes.ACC_ANNOTATION) != 0) {
            return new AnnotationInfo(name, names, modifiers, annotations);
        } else if ((node.access & Opcodes.ACC_INTERFACE) != 0) {
            return new InterfaceInfo(name, names, modifiers, annotations, jokers, interfaces);
        } else if ((node.access & Opcodes.ACC_ENUM) != 0 && "java/lang/Enum".equals(node.superName)) {
            return new EnumInfo(name, names, modifiers, annotations, interfaces);
        }
        return new ClassInfo(name, names, modifiers, annotations, jokers, superClass, interfaces);
    }

    private static FieldInfo decodeField(FieldNode node) {
        // The generic signature is preferred for the field type; otherwise the erased descriptor
        // gives it.
        TypeUseInfo type = node.signature != null ? typeSignature(node.signature) : typeUse(Type.getType(node.desc));
        placeTypeAnnotations(node.visibleTypeAnnotations, node.invisibleTypeAnnotations,
                reference -> reference.getSort() == TypeReference.FIELD ? type.typeAnnotations : null);
        // Fields are checked against every Modifier, so FLAGS must cover all of them.
        return new FieldInfo(node.name, modifiers(node.access, Modifier.values()),
                annotations(node.visibleAnnotations, node.invisibleAnnotations), type);
    }

    private static FunctionInfo decodeFunction(MethodNode node, boolean withCode) throws DecodingException {
        // A bridge method is also reported as SYNTHETIC, whether or not that flag is set on it.
        int access = node.access | ((node.access & Opcodes.ACC_BRIDGE) != 0 ? Opcodes.ACC_SYNTHETIC : 0);
        List<Modifier> modifiers = modifiers(access, TYPE_AND_FUNCTION_MODIFIERS);
        List<AnnotationUseInfo> annotations = annotations(node.visibleAnnotations, node.invisibleAnnotations);
        Type[] argumentTypes = Type.getArgumentTypes(node.desc);
        DeclarationSignature signature = DeclarationSignature.read(node.signature);
        List<JokerInfo> jokers = signature == null ? new ArrayList<>() : signature.jokers();
        // The signature leaves out the arguments the compiler adds, such as the outer instance.
        List<TypeUseInfo> argumentUses = signature != null && signature.parameters.size() == argumentTypes.length
                ? TypeSignature.buildAll(signature.parameters)
                : new ArrayList<>(Stream.of(argumentTypes).map(ByteCodeVisitors::typeUse).toList());
        // Without a signature, a void descriptor gives a null return type through returnType.
        TypeUseInfo returnType = signature != null ? signature.returnType.build() : returnType(Type.getReturnType(node.desc));
        // A signature with no exception types falls back to the erased names of the Exceptions
        // attribute.
        List<TypeUseInfo> exceptions = signature != null && !signature.exceptions.isEmpty()
                ? TypeSignature.buildAll(signature.exceptions)
                : new ArrayList<>(node.exceptions.stream().map(e -> typeUse(Type.getObjectType(e))).toList());

        List<VariableInfo> arguments = new ArrayList<>();
        // One VariableInfo per descriptor argument, compiler-added ones included; argumentUses has
        // that same length in both of its branches, so get(i) stays in range.
        for (int i = 0; i < argumentTypes.length; i++) {
            // Visible and invisible parameter annotations are looked up separately, because each
            // attribute may count a different number of annotable arguments.
            List<AnnotationUseInfo> argumentAnnotations = annotations(
                    parameterAnnotations(node.visibleParameterAnnotations, node.visibleAnnotableParameterCount, i, argumentTypes.length),
                    parameterAnnotations(node.invisibleParameterAnnotations, node.invisibleAnnotableParameterCount, i, argumentTypes.length));
            arguments.add(new VariableInfo(argumentName(node, i, argumentTypes), argumentUses.get(i), argumentAnnotations));
        }

        placeTypeAnnotations(node.visibleTypeAnnotations, node.invisibleTypeAnnotations, reference -> switch (reference.getSort()) {
            case TypeReference.METHOD_TYPE_PARAMETER -> annotationsOf(get(jokers, reference.getTypeParameterIndex()));
            case TypeReference.METHOD_TYPE_PARAMETER_BOUND -> annotationsOf(bound(get(jokers, reference.getTypeParameterIndex()),
                    reference.getTypeParameterBoundIndex()));
            case TypeReference.METHOD_RETURN -> annotationsOf(returnType);
            // The formal parameter index is used against argumentUses, one entry per descriptor
            // argument; an index past the end gives null, and the annotation is dropped.
            case TypeReference.METHOD_FORMAL_PARAMETER -> annotationsOf(get(argumentUses, reference.getFormalParameterIndex()));
            case TypeReference.THROWS -> annotationsOf(get(exceptions, reference.getExceptionIndex()));
            // Receiver and other reference sorts are dropped.
            default -> null;
        });

        // The name <init> marks a constructor; its name and void return type are not kept.
        FunctionInfo function = "<init>".equals(node.name)
                ? new ConstructorInfo(modifiers, annotations, jokers, arguments, exceptions)
                : new MethodInfo(node.name, modifiers, annotations, jokers, arguments, returnType, exceptions);
        // Abstract and native methods, and every method read with SKIP_CODE, have no instructions,
        // so CodeDecoder only receives actual bodies.
        if (withCode && node.instructions.size() > 0) {
            CodeDecoder.decode(node, function);
        }
        return function;
    }

    /**
     * The simple names from the outermost type to this one, as the InnerClasses attribute tells;
     * local and anonymous types count as outermost.
     */
    private static List<String> names(ClassNode node) {
        // For a/B$C$D with entries D (outer a/B$C) and C (outer a/B), the walk collects D, then C,
        // finds no entry for a/B and adds B, giving [B, C, D].
        LinkedList<String> names = new LinkedList<>();
        String current = node.name;
        InnerClassNode entry;
        // Local and anonymous types have a null outerName or innerName, which ends the walk at
        // once; a/B$1 thus gives just [B$1].
        while ((entry = innerClass(node, current)) != null && entry.outerName != null && entry.innerName != null) {
            names.addFirst(entry.innerName);
            current = entry.outerName;
        }
        // The remaining name is a top-level or local type; only the part after the last slash is
        // kept.
        names.addFirst(current.substring(current.lastIndexOf('/') + 1));
        return new ArrayList<>(names);
    }

    private static InnerClassNode innerClass(ClassNode node, String name) {
        // The first entry with exactly this internal name, or null when InnerClasses has none.
        return node.innerClasses.stream().filter(entry -> entry.name.equals(name)).findFirst().orElse(null);
    }

    private static List<Modifier> modifiers(int access, Modifier... candidates) {
        List<Modifier> modifiers = new ArrayList<>();
        for (Modifier modifier : candidates) {
            // FLAGS is indexed by ordinal, so it must hold one flag per Modifier constant in
            // declaration order. The result keeps the order of the candidates.
            if ((access & FLAGS[modifier.ordinal()]) != 0) {
                modifiers.add(modifier);
            }
        }
        return modifiers;
    }

    /**
     * The name from the MethodParameters attribute or the local variable table, else argN.
     */
    private static String argumentName(MethodNode node, int index, Type[] argumentTypes) {
        // MethodParameters is used only when it counts every descriptor argument and has a name
        // for this one.
        if (node.parameters != null && node.parameters.size() == argumentTypes.length && node.parameters.get(index).name != null) {
            return node.parameters.get(index).name;
        }
        // Slot 0 holds this in instance methods, and long and double take two slots each. For an
        // instance method (long, int), argument 1 sits in slot 1 + 2 = 3.
        int slot = (node.access & Opcodes.ACC_STATIC) != 0 ? 0 : 1;
        for (int i = 0; i < index; i++) {
            slot += argumentTypes[i].getSize();
        }
        if (node.localVariables != null) {
            for (LocalVariableNode variable : node.localVariables) {
                // The first table entry using the slot wins, whatever its scope.
                if (variable.index == slot) {
                    return variable.name;
                }
            }
        }
        // With no name from either source, the argument is called arg0, arg1 and so on.
        return "arg" + index;
    }

    /**
     * The annotations of argument i. The attribute may count fewer arguments than the descriptor,
     * leaving out those the compiler adds in front.
     */
    private static List<AnnotationNode> parameterAnnotations(List<AnnotationNode>[] annotations, int annotableCount, int index, int count) {
        // With 3 descriptor arguments and 2 annotable ones, shifted is index - 1: argument 0 gives
        // -1 and no annotations, and argument 2 reads entry 1. A count of 0 means no shift.
        int shifted = index - (annotableCount == 0 ? 0 : count - annotableCount);
        return annotations == null || shifted < 0 || shifted >= annotations.length || annotations[shifted] == null
                ? List.of() : annotations[shifted];
    }

    static TypeUseInfo typeUse(Type type) {
        // int[][] gives 2 dimensions and element int; a non-array type has 0 dimensions and is its
        // own element. No type annotations are given.
        int dimensions = type.getSort() == Type.ARRAY ? type.getDimensions() : 0;
        Type element = dimensions > 0 ? type.getElementType() : type;
        return new TypeUseInfo(TypeName.forType(element.getClassName()), dimensions, List.of());
    }

    static TypeUseInfo returnType(Type type) {
        // void becomes null, for method results and called methods alike.
        return type.getSort() == Type.VOID ? null : typeUse(type);
    }

    private static TypeUseInfo typeSignature(String signature) {
        TypeSignature type = new TypeSignature();
        // acceptType reads a single type signature, such as a field signature, rather than a class
        // or method declaration.
        new SignatureReader(signature).acceptType(type);
        return type.build();
    }

    private static List<AnnotationUseInfo> annotations(List<AnnotationNode> visible, List<AnnotationNode> invisible) {
        List<AnnotationUseInfo> annotations = new ArrayList<>();
        // Visible annotations come first, then invisible ones; a null list counts as empty.
        for (List<AnnotationNode> list : List.of(visible == null ? List.<AnnotationNode>of() : visible,
                invisible == null ? List.<AnnotationNode>of() : invisible)) {
            list.forEach(annotation -> annotations.add(new AnnotationUseInfo(literal(annotation))));
        }
        return annotations;
    }

    /**
     * Adds each type annotation to the list the target function picks for its type reference; a
     * null list drops it.
     */
    private static void placeTypeAnnotations(List<TypeAnnotationNode> visible, List<TypeAnnotationNode> invisible,
                                             Function<TypeReference, List<AnnotationUseInfo>> target) {
        Stream.concat(visible == null ? Stream.empty() : visible.stream(), invisible == null ? Stream.empty() : invisible.stream())
                .forEach(annotation -> {
                    // The raw typeRef integer is wrapped so that its sort and indexes can be read.
                    List<AnnotationUseInfo> list = target.apply(new TypeReference(annotation.typeRef));
                    if (list != null) {
                        // The type path is stored in its textual form, and a missing path becomes
                        // an empty string.
                        list.add(new TypeAnnotationUseInfo(literal(annotation),
                                new TypeAnnotationPath(annotation.typePath == null ? "" : annotation.typePath.toString())));
                    }
                });
    }

    private static <T> T get(List<T> list, int index) {
        // An index out of range gives null instead of throwing, and annotationsOf then drops the
        // annotation.
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /**
     * Bound 0 is the class bound, the interface bounds follow.
     */
    private static TypeUseInfo bound(JokerInfo joker, int index) {
        // For <T extends Comparable<T>> the class bound is null, and bound index 1 picks interface
        // bound 0.
        return joker == null ? null : index == 0 ? joker.upperClassBound : get(joker.upperInterfaceBounds, index - 1);
    }

    private static List<AnnotationUseInfo> annotationsOf(Object annotated) {
        // Anything else, including null from a failed lookup, has no list, so the annotation is
        // dropped.
        return annotated instanceof JokerInfo joker ? joker.typeAnnotations
                : annotated instanceof TypeUseInfo type ? type.typeAnnotations : null;
    }

    static AnnotationLiteral literal(AnnotationNode annotation) {
        List<AnnotationLiteral.Value> values = new ArrayList<>();
        if (annotation.values != null) {
            // ASM stores the values as alternating name and value entries, so each step reads a
            // pair.
            for (int i = 0; i < annotation.values.size(); i += 2) {
                String name = (String) annotation.values.get(i);
                Object value = annotation.values.get(i + 1);
                // An array value arrives as a List; each element is converted on its own through
                // literal(Object).
                values.add(value instanceof List<?> array
                        ? AnnotationLiteral.Value.ofArray(name, array.stream().map(ByteCodeVisitors::literal).toArray(Literal[]::new))
                        : AnnotationLiteral.Value.ofLiteral(name, literal(value)));
            }
        }
        // The annotation type comes from its descriptor, for example Ljava/lang/Deprecated; gives
        // java.lang.Deprecated.
        return new AnnotationLiteral(TypeName.forType(Type.getType(annotation.desc).getClassName()), values);
    }

    /**
     * A constant as ASM gives it: an enum constant as {descriptor, name}, a class as its Type, a
     * nested annotation as its node, else a boxed primitive or a string.
     */
    static Literal literal(Object value) {
        if (value instanceof String[] enumConstant) {
            // Element 0 is the descriptor of the enum type, and element 1 is the constant name.
            return new EnumLiteral(TypeName.forType(Type.getType(enumConstant[0]).getClassName()), enumConstant[1]);
        } else if (value instanceof Type type) {
            TypeUseInfo use = typeUse(type);
            // The class literal keeps the array dimensions, so String[].class is java.lang.String
            // with 1 dimension.
            return new ClassLiteral(use.getTypeName(), use.getArrayDimensionCount());
        } else if (value instanceof AnnotationNode annotation) {
            return literal(annotation);
        }
        // Boxed primitives and strings fall through to here unchanged.
        return new ConstantLiteral(value);
    }
}
