/*
 * Turns the instruction list of one method into CodeInfo entries appended to the function's code
 * list, then fills its local variables. Each instruction is dispatched on its ASM node type. Kind
 * enums named by mnemonics are matched to opcodes reflectively, through a cache shared by all
 * threads. Labels are numbered per decoder, so a jump and the label it targets share one
 * LabelInfo. Line numbers and frames are skipped, and any instruction or constant without a
 * matching info stops decoding with a DecodingException.
 */
package com.calnolio.compile_asm.visit;

import com.calnolio.compile_asm.DecodingException;
import com.calnolio.compile_base.info.ConstructorInfo;
import com.calnolio.compile_base.info.FieldInfo;
import com.calnolio.compile_base.info.MethodInfo;
import com.calnolio.compile_base.info.VariableInfo;
import com.calnolio.compile_base.info.common.FunctionInfo;
import com.calnolio.compile_base.info.instructions.ArrayInstructionInfo;
import com.calnolio.compile_base.info.instructions.CodeInfo;
import com.calnolio.compile_base.info.instructions.FieldInstructionInfo;
import com.calnolio.compile_base.info.instructions.FunctionCallInfo;
import com.calnolio.compile_base.info.instructions.InstructionInfo;
import com.calnolio.compile_base.info.instructions.IntegerIncrementInfo;
import com.calnolio.compile_base.info.instructions.IntegerInstructionInfo;
import com.calnolio.compile_base.info.instructions.JumpInfo;
import com.calnolio.compile_base.info.instructions.LabelInfo;
import com.calnolio.compile_base.info.instructions.LoadConstantInstructionInfo;
import com.calnolio.compile_base.info.instructions.LocalVariableInfo;
import com.calnolio.compile_base.info.instructions.ReturnInstructionInfo;
import com.calnolio.compile_base.info.instructions.TypeInstructionInfo;
import com.calnolio.compile_base.info.instructions.VariableInstructionInfo;
import com.calnolio.compile_base.name.TypeName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Decodes a method body into code infos and local variables.
 */
final class CodeDecoder {

    /**
     * For each kind enum named by JVM mnemonics: its constants by opcode.
     */
    private static final Map<Class<?>, Map<Integer, Object>> KINDS_BY_OPCODE = new ConcurrentHashMap<>();

    /**
     * Scoped to one method, so each LabelNode maps to one LabelInfo whether it is first met as a
     * jump target or as a mark.
     */
    private final Map<LabelNode, LabelInfo> labels = new HashMap<>();

    private CodeDecoder() {
    }

    static void decode(MethodNode method, FunctionInfo function) throws DecodingException {
        // A fresh decoder per method restarts label numbering at 0.
        CodeDecoder decoder = new CodeDecoder();
        for (AbstractInsnNode instruction : method.instructions) {
            CodeInfo code = decoder.decode(instruction);
            if (code != null) {
                // Codes are appended in instruction order after whatever the list already holds.
                function.code.add(code);
            }
        }
        if (method.localVariables != null) {
            for (LocalVariableNode variable : method.localVariables) {
                // With putIfAbsent, the first table entry for a slot names it, even when later
                // entries reuse the slot.
                function.localVariables.putIfAbsent(variable.index, new LocalVariableInfo(variable.name));
            }
        }
        for (CodeInfo code : function.code) {
            // Only variable instructions and IINC name a slot; any other code gives -1 and is
            // skipped.
            int index = code instanceof VariableInstructionInfo variable ? variable.getVariableIndex()
                    : code instanceof IntegerIncrementInfo increment ? increment.getVariableIndex() : -1;
            if (index >= 0) {
                // An ILOAD of slot 3 with no table entry adds var3, so every slot the code touches
                // has a name.
                function.localVariables.putIfAbsent(index, new LocalVariableInfo("var" + index));
            }
        }
    }

    /**
     * The info of one instruction; null for line numbers and stack map frames.
     */
    private CodeInfo decode(AbstractInsnNode instruction) throws DecodingException {
        int opcode = instruction.getOpcode();
        switch (instruction.getType()) {
            case AbstractInsnNode.LABEL:
                return label((LabelNode) instruction);
            case AbstractInsnNode.LINE:
            case AbstractInsnNode.FRAME:
                return null;
            case AbstractInsnNode.INSN: {
                // Zero-operand instructions; the opcode must appear among the InstructionInfo
                // kinds, or kind throws.
                InstructionInfo.Kind kind = kind(InstructionInfo.Kind.class, opcode);
                // IALOAD, AASTORE and the like end in ALOAD or ASTORE; plain ALOAD and ASTORE are
                // variable instructions and never reach this case.
                if (kind.name().endsWith("ALOAD") || kind.name().endsWith("ASTORE")) {
                    return new ArrayInstructionInfo(kind);
                }
                // IRETURN through ARETURN and plain RETURN all end in RETURN.
                return kind.name().endsWith("RETURN") ? new ReturnInstructionInfo(kind) : new InstructionInfo(kind);
            }
            case AbstractInsnNode.INT_INSN: {
                int operand = ((IntInsnNode) instruction).operand;
                // For NEWARRAY the operand is a T_ array type code, not a value.
                if (opcode == Opcodes.NEWARRAY) {
                    return new TypeInstructionInfo(TypeInstructionInfo.Kind.PRIMITIVE_NEW_ARRAY, TypeName.forType(primitiveArrayElement(operand)));
                }
                // Only BIPUSH and SIPUSH remain for this node type, and the operand is the pushed
                // value.
                return new IntegerInstructionInfo(opcode == Opcodes.BIPUSH ? IntegerInstructionInfo.Kind.PUSH_BYTE_AS_INTEGER
                        : IntegerInstructionInfo.Kind.PUSH_SHORT_AS_INTEGER, operand);
            }
            case AbstractInsnNode.VAR_INSN:
                // The number is the local variable slot, which decode(MethodNode, FunctionInfo)
                // later gives a name.
                return new VariableInstructionInfo(kind(VariableInstructionInfo.Kind.class, opcode), ((VarInsnNode) instruction).var);
            case AbstractInsnNode.TYPE_INSN: {
                TypeName type = TypeName.forType(Type.getObjectType(((TypeInsnNode) instruction).desc).getClassName());
                return new TypeInstructionInfo(switch (opcode) {
                    case Opcodes.NEW -> TypeInstructionInfo.Kind.NEW;
                    case Opcodes.ANEWARRAY -> TypeInstructionInfo.Kind.REFERENCES_NEW_ARRAY;
                    case Opcodes.CHECKCAST -> TypeInstructionInfo.Kind.CHECKCAST;
                    // INSTANCEOF is the only TYPE_INSN opcode left for the default.
                    default -> TypeInstructionInfo.Kind.INSTANCEOF;
                }, type);
            }
            case AbstractInsnNode.FIELD_INSN: {
                // The field info holds only the name and erased type; the owner class is kept on
                // the instruction.
                FieldInsnNode field = (FieldInsnNode) instruction;
                // GETSTATIC, PUTSTATIC, GETFIELD and PUTFIELD follow each other, as the kinds do.
                return new FieldInstructionInfo(FieldInstructionInfo.Kind.values()[opcode - Opcodes.GETSTATIC],
                        TypeName.forType(Type.getObjectType(field.owner).getClassName()),
                        new FieldInfo(field.name, List.of(), List.of(), ByteCodeVisitors.typeUse(Type.getType(field.desc))));
            }
            case AbstractInsnNode.METHOD_INSN: {
                MethodInsnNode call = (MethodInsnNode) instruction;
                // The called method is described by name and descriptor alone; its owner is not
                // recorded.
                return new FunctionCallInfo(kind(FunctionCallInfo.Kind.class, opcode), function(call.name, call.desc));
            }
            case AbstractInsnNode.INVOKE_DYNAMIC_INSN: {
                InvokeDynamicInsnNode call = (InvokeDynamicInsnNode) instruction;
                // Only the call site's name and descriptor are kept, not its bootstrap method or
                // arguments.
                return new FunctionCallInfo(FunctionCallInfo.Kind.INVOKEDYNAMIC, function(call.name, call.desc));
            }
            case AbstractInsnNode.JUMP_INSN:
                return new JumpInfo(kind(JumpInfo.Kind.class, opcode), label(((JumpInsnNode) instruction).label));
            case AbstractInsnNode.LDC_INSN: {
                Object constant = ((LdcInsnNode) instruction).cst;
                // Strings, numbers and class constants are accepted; method types, method handles
                // and other constants are refused.
                if (!(constant instanceof String || constant instanceof Number
                        || constant instanceof Type type && type.getSort() != Type.METHOD)) {
                    throw new DecodingException("Unsupported constant " + constant + ".");
                }
                return new LoadConstantInstructionInfo(ByteCodeVisitors.literal(constant));
            }
            case AbstractInsnNode.IINC_INSN: {
                IincInsnNode increment = (IincInsnNode) instruction;
                // Holds the slot and the signed amount added to it.
                return new IntegerIncrementInfo(increment.var, increment.incr);
            }
            default:
                // Switches and MULTIANEWARRAY have node types without a case here, so they end
                // here.
                throw new DecodingException("Unsupported instruction with opcode " + opcode + ".");
        }
    }

    private LabelInfo label(LabelNode node) {
        // The size is read before the new entry goes in, so labels are numbered 0, 1, 2 in the
        // order they are first met.
        return labels.computeIfAbsent(node, n -> new LabelInfo(labels.size()));
    }

    /**
     * A called method or constructor as the call describes it: name, argument and return types.
     */
    private static FunctionInfo function(String name, String descriptor) {
        // Arguments are named arg0, arg1 and so on, with erased types and no modifiers or
        // annotations.
        Type[] argumentTypes = Type.getArgumentTypes(descriptor);
        List<VariableInfo> arguments = new ArrayList<>();
        for (int i = 0; i < argumentTypes.length; i++) {
            arguments.add(new VariableInfo("arg" + i, ByteCodeVisitors.typeUse(argumentTypes[i]), List.of()));
        }
        return "<init>".equals(name)
                ? new ConstructorInfo(List.of(), List.of(), List.of(), arguments, List.of())
                : new MethodInfo(name, List.of(), List.of(), List.of(), arguments, ByteCodeVisitors.returnType(Type.getReturnType(descriptor)), List.of());
    }

    private static String primitiveArrayElement(int arrayType) {
        return switch (arrayType) {
            case Opcodes.T_BOOLEAN -> "boolean";
            case Opcodes.T_CHAR -> "char";
            case Opcodes.T_FLOAT -> "float";
            case Opcodes.T_DOUBLE -> "double";
            case Opcodes.T_BYTE -> "byte";
            case Opcodes.T_SHORT -> "short";
            case Opcodes.T_INT -> "int";
            // T_LONG is the only array code not listed above.
            default -> "long";
        };
    }

    /**
     * The constant of a kind enum whose name is the mnemonic of the opcode, as {@link Opcodes}
     * names it.
     */
    private static <E extends Enum<E>> E kind(Class<E> kinds, int opcode) throws DecodingException {
        // The map for an enum is built once: each constant name is looked up as a field of
        // Opcodes, and its int value becomes the key.
        Object kind = KINDS_BY_OPCODE.computeIfAbsent(kinds, k -> {
            Map<Integer, Object> byOpcode = new HashMap<>();
            for (E constant : kinds.getEnumConstants()) {
                try {
                    byOpcode.put(Opcodes.class.getField(constant.name()).getInt(null), constant);
                } catch (ReflectiveOperationException e) {
                    // An exception here leaves nothing in the cache for that enum, so the next
                    // call tries again; the caller wraps it into a DecodingException.
                    throw new IllegalStateException(constant + " is no opcode.", e);
                }
            }
            return byOpcode;
        }).get(opcode);
        if (kind == null) {
            // An opcode whose mnemonic is not a constant of the enum cannot be mapped.
            throw new DecodingException("Unsupported opcode " + opcode + ".");
        }
        return kinds.cast(kind);
    }
}
