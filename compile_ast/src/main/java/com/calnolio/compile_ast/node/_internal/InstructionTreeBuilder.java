/*
 * Rebuilds a nested tree of code nodes from a function's flat list of code infos by acting out the
 * operand stack: each instruction pops its operand nodes and pushes the node it forms. buildBlock
 * walks forward from an index until it reaches a label that the caller's condition accepts. For
 * each conditional jump it recurses to build the then-block and, when needed, an else-block. After
 * each recursive call the caller must read the shared blockEnd field at once, because it holds the
 * index where that call stopped. One list of labels seen so far is shared by all calls, so a GOTO
 * to a label already in it can be recognised as a backward jump that forms a loop.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.CodeBlockNode;
import com.calnolio.compile_base.info.common.FunctionInfo;
import com.calnolio.compile_base.info.instructions.ArrayInstructionInfo;
import com.calnolio.compile_base.info.instructions.CodeBlockInfo;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * A builder lives for a single build call and holds nothing but the finished root block and the
 * end index of the most recent block.
 */
@Deprecated
class InstructionTreeBuilder {

    private final CodeBlockNode rootBlock;

    /**
     * Index after the code the last built block consumed, its end label included.
     */
    private int blockEnd;

    /**
     * The root block starts at index 0. Its end condition never matches, so it runs to the end of
     * the code. Any GOTO it ends with is ignored.
     */
    private InstructionTreeBuilder(@NotNull FunctionNodeImpl<?> parent, @NotNull List<CodeInfo> code, @NotNull Map<Integer, LocalVariableInfo> localVariables) {
        this.rootBlock = buildBlock(parent, code, 0, localVariables, (c) -> false, new ArrayList<>(), l -> {
        });
    }

    /**
     * Returns the nodes left on the local stack when the walk stops, bottom first. The stop index
     * goes out through blockEnd because i is a local copy. The labels list is shared with the
     * caller. gotoEndLabel receives the GOTO that directly precedes the end label, if there is
     * one.
     */
    @NotNull
    private CodeBlockNodeImpl buildBlock(@NotNull FunctionNodeImpl<?> parent, @NotNull List<CodeInfo> code, int i, @NotNull Map<Integer, LocalVariableInfo> localVariables, @NotNull Function<LabelInfo, Boolean> endLabelCondition, @NotNull List<LabelInfo> labels, @NotNull Consumer<JumpNodeImpl> gotoEndLabel) {
        LabelInfo previousLabelInfo = null;
        CodeNodeImpl previousNode = null;
        Stack<CodeNodeImpl<?>> nodes = new Stack<>();
        JumpNodeImpl endLabelGoto = null;
        // Each call builds its own map from the function's variable infos, so nested blocks get
        // separate node objects for the same variable index.
        Map<Integer, LocalVariableNodeImpl> localVariableMap = localVariables.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, ((entry) -> new LocalVariableNodeImpl(parent, entry.getValue()))));
        // An index without an entry gets a variable named after it, as the decoder names one.
        Function<Integer, LocalVariableNodeImpl> localVariable = index -> localVariableMap.computeIfAbsent(index, key -> new LocalVariableNodeImpl(parent, new LocalVariableInfo("var" + key)));
        while (i < code.size()) {
            // i moves past the current code before dispatch, so a nested build started from here
            // begins at the code after a jump.
            CodeInfo codeInfo = code.get(i++);
            if (codeInfo instanceof LabelInfo) {
                LabelInfo labelInfo = (LabelInfo) codeInfo;
                // The label is kept until the next pushed node, which takes it as its label
                // further below.
                previousLabelInfo = labelInfo;
                // Every label is recorded before the end check, the end label included, so a later
                // GOTO back to any of them is recognised as backward.
                labels.add(labelInfo);
                // At the end label, a GOTO just before it is handed to the caller, which decides
                // from it between a loop and an else-block. The GOTO also stays in this block's
                // nodes.
                if (endLabelCondition.apply(labelInfo)) {
                    if (previousNode instanceof JumpNodeImpl) {
                        JumpNodeImpl jump = (JumpNodeImpl) previousNode;
                        if (jump.info().getKind().equals(JumpInfo.Kind.GOTO)) {
                            gotoEndLabel.accept(jump);
                        }
                    }
                    // Leaving here puts i just past the end label, so blockEnd counts that label
                    // as consumed.
                    break;
                } else {
                    // A label that is not the end skips the top-of-stack update below, so
                    // previousNode still refers to the node before the label.
                    continue;
                }
            } else if (codeInfo instanceof InstructionInfo) {
                InstructionInfo instruction = (InstructionInfo) codeInfo;
                // DUP adds no node. A DUP right after a new array is consumed where the array is
                // built, which looks one code ahead.
                if (instruction.getKind().equals(InstructionInfo.Kind.DUP)) {
                    continue;
                } else if (instruction.getKind().isAssignment() && instruction instanceof ArrayInstructionInfo) {
                    // Pops happen in reverse of push order: the value comes first, then the index,
                    // then the array.
                    CodeNodeImpl value = nodes.pop();
                    CodeNodeImpl index = nodes.pop();
                    CodeNodeImpl array = nodes.pop();
                    if (array instanceof NewArrayTypeInstructionNodeImpl newArray && newArray.getValuesForInstantiationCount() > 0) {
                        // A store through the duplicated reference of a new array fills its
                        // initializer; the array stays for the next store, as the duplicate would.
                        newArray.values.add(value);
                        nodes.add(newArray);
                    } else {
                        ArrayAccessNodeImpl arrayAccess = new ArrayAccessNodeImpl(parent, (ArrayInstructionInfo) instruction, array, index);
                        nodes.add(new AssignmentNodeImpl(parent, instruction, arrayAccess, value));
                    }
                } else if (instruction.getKind().isAssignment()) {
                    // Other assignments pop the value first, then the target node beneath it.
                    CodeNodeImpl value = nodes.pop();
                    CodeNodeImpl lValue = nodes.pop();
                    nodes.add(new AssignmentNodeImpl(parent, instruction, lValue, value));
                } else if (instruction instanceof ArrayInstructionInfo) {
                    CodeNodeImpl index = nodes.pop();
                    CodeNodeImpl array = nodes.pop();
                    nodes.add(new ArrayAccessNodeImpl(parent, (ArrayInstructionInfo) instruction, array, index));
                } else if (instruction instanceof ReturnInstructionInfo) {
                    ReturnInstructionInfo returnInfo = (ReturnInstructionInfo) instruction;
                    // A void return pops nothing. ReturnNodeImpl rejects a value whose presence
                    // does not match the void flag.
                    CodeNodeImpl<?> returnValue = returnInfo.isVoid() ? null : nodes.pop();
                    nodes.add(new ReturnNodeImpl(parent, returnInfo, returnValue));

                } else {
                    // Any other instruction takes as many operands as its kind declares and keeps
                    // them in push order.
                    nodes.add(new InstructionNodeImpl(parent, instruction, popArguments(nodes, instruction.getKind().getArgumentsSize())));
                }
            } else if (codeInfo instanceof VariableInstructionInfo) {
                VariableInstructionInfo variableInstruction = (VariableInstructionInfo) codeInfo;
                if (variableInstruction.getKind().isAssignment()) {
                    CodeNodeImpl value = nodes.pop();
                    // A store wraps the popped value in an assignment to this block's variable
                    // node for the index.
                    nodes.add(new AssignmentNodeImpl(parent, variableInstruction, localVariable.apply(variableInstruction.getVariableIndex()), value));
                } else {
                    nodes.add(new VariableInstructionNodeImpl(parent, variableInstruction, localVariable.apply(variableInstruction.getVariableIndex())));
                }
            } else if (codeInfo instanceof JumpInfo) {
                JumpInfo jumpInfo = (JumpInfo) codeInfo;
                if (jumpInfo.getKind().isIfJump()) {
                    // The condition operands are popped before the then-block is built, so they
                    // belong to the if or loop node and not to the block.
                    CodeNodeImpl[] arguments = popArguments(nodes, jumpInfo.getKind().getArgumentsSize());
                    // A one-element array lets the callback lambda hand back the GOTO found at the
                    // end of the then-block.
                    JumpNodeImpl[] ifEndLabelGoto = new JumpNodeImpl[]{null};
                    // The then-block ends at the jump's target label, matched by reference.
                    CodeBlockNodeImpl thenBlock = buildBlock(parent, code, i, localVariables, (c) -> jumpInfo.getTarget().getReference().equals(c.getReference()), labels, jumpNodeImpl -> ifEndLabelGoto[0] = jumpNodeImpl);
                    // blockEnd must be read here, before any other nested build overwrites it.
                    i = blockEnd;
                    CodeBlockNodeImpl elseBlock = null;
                    // If the then-block ends in a GOTO to a target that was already seen, that
                    // backward jump makes it the body of a loop with the inverted condition.
                    // Another GOTO starts an else-block that runs to the GOTO's target.
                    if (ifEndLabelGoto[0] != null && labels.contains(ifEndLabelGoto[0].info().getTarget())) {
                        // For example, with L1, then IF c to L2, then body, then GOTO L1, then L2,
                        // the then-block ends in GOTO L1. L1 is already in labels, so this becomes
                        // a loop. The IF leaves the loop when c holds, so the loop runs under the
                        // inverted condition.
                        nodes.add(new LoopNodeImpl(parent, jumpInfo.invert(), arguments, thenBlock));
                    } else {
                        if (ifEndLabelGoto[0] != null) {
                            // The else-block runs to the GOTO's target. A GOTO at its own end is
                            // ignored.
                            elseBlock = buildBlock(parent, code, i, localVariables, (c) -> ifEndLabelGoto[0].info().getTarget().getReference().equals(c.getReference()), labels, l -> {

                            });
                            i = blockEnd;
                        }
                        nodes.add(new IfNodeImpl(parent, jumpInfo, thenBlock, elseBlock, arguments));
                    }
                } else {
                    // Unconditional jumps that do not close a block stay as plain nodes among the
                    // statements.
                    nodes.add(new JumpNodeImpl(parent, jumpInfo));
                }
            } else if (codeInfo instanceof LoadConstantInstructionInfo) {
                nodes.add(new LocalConstantInstructionNodeImpl(parent, (LoadConstantInstructionInfo) codeInfo));
            } else if (codeInfo instanceof FunctionCallInfo) {
                FunctionCallInfo f = (FunctionCallInfo) codeInfo;
                // Arguments are popped last first. The receiver lies beneath them, so it is popped
                // afterwards.
                CodeNodeImpl[] arguments = popArguments(nodes, f.getFunctionInfo().arguments.size());
                CodeNodeImpl objectReference = f.getKind().isCalledOnObjectReference() ? nodes.pop() : null;
                nodes.add(new FunctionCallNodeImpl(parent, f, objectReference, arguments));
            } else if (codeInfo instanceof FieldInstructionInfo) {
                FieldInstructionInfo field = (FieldInstructionInfo) codeInfo;
                // A write takes its value from the top, an instance access its object from beneath.
                boolean write = field.getKind() == FieldInstructionInfo.Kind.WRITE_FIELD || field.getKind() == FieldInstructionInfo.Kind.WRITE_STATIC_FIELD;
                CodeNodeImpl value = write ? nodes.pop() : null;
                CodeNodeImpl objectReference = field.getKind() == FieldInstructionInfo.Kind.READ_FIELD || field.getKind() == FieldInstructionInfo.Kind.WRITE_FIELD ? nodes.pop() : null;
                FieldInstructionNodeImpl fieldNode = new FieldInstructionNodeImpl(parent, field, objectReference);
                nodes.add(write ? new AssignmentNodeImpl(parent, field, fieldNode, value) : fieldNode);
            } else if (codeInfo instanceof IntegerIncrementInfo) {
                IntegerIncrementInfo increment = (IntegerIncrementInfo) codeInfo;
                nodes.add(new IntegerIncrementNodeImpl(parent, localVariable.apply(increment.getVariableIndex()), increment));
            } else if (codeInfo instanceof IntegerInstructionInfo) {
                nodes.add(new IntegerInstructionNodeImpl(parent, (IntegerInstructionInfo) codeInfo));
            } else if (codeInfo instanceof TypeInstructionInfo) {
                TypeInstructionInfo typeInstruction = (TypeInstructionInfo) codeInfo;
                switch (typeInstruction.getKind()) {
                    case PRIMITIVE_NEW_ARRAY:
                    case REFERENCES_NEW_ARRAY: {
                        // The array size is the operand on top of the stack.
                        CodeNodeImpl size = nodes.pop();
                        boolean hasDup = false;
                        // Look one code ahead. If it is DUP, consume it. Otherwise step back so
                        // the next code is handled normally. At the end of the code there is no
                        // DUP.
                        if (i < code.size()) {
                            CodeInfo next = code.get(i++);
                            if (next instanceof InstructionInfo && ((InstructionInfo) next).getKind().equals(InstructionInfo.Kind.DUP)) {
                                hasDup = true;
                            } else {
                                i--;
                            }
                        }
                        NewArrayTypeInstructionNodeImpl newArrayInstruction = new NewArrayTypeInstructionNodeImpl(parent, typeInstruction, size, hasDup);
                        nodes.add(newArrayInstruction);
                        if (hasDup) {
                            // the stores through the duplicated reference fill the array, see above
                            NewArrayTypeInstructionNodeImpl duplicatedArray = newArrayInstruction;
                        }
                        break;
                    }
                    case NEW:
                        nodes.add(new TypeInstructionNodeImpl(parent, typeInstruction));
                        break;
                    default:
                        System.out.println("UNHANDLED TYPE: " + codeInfo.getClass());
                }
            } else {
                System.out.println("UNHANDLED: " + codeInfo.getClass());
            }

            // Nothing is on the stack yet when the first code of a block pushes nothing.
            previousNode = nodes.isEmpty() ? null : nodes.peek();
            // A pending label attaches to the node on top of the stack after this step, which in
            // most branches is the node just built.
            if (previousLabelInfo != null && previousNode != null) {
                previousNode.label = previousLabelInfo;
                previousLabelInfo = null;
            }
        }
        // The caller reads this index right after the call returns.
        blockEnd = i;
        // The stack is copied bottom to top, which is the order of the statements.
        return new CodeBlockNodeImpl(new ArrayList<>(nodes), parent, new CodeBlockInfo(null, null));
    }

    @NotNull
    private CodeNodeImpl<?>[] popArguments(Stack<CodeNodeImpl<?>> nodes, int size) {
        CodeNodeImpl[] arguments = new CodeNodeImpl[size];

        for (int i = size - 1; i >= 0; i--) {
            arguments[i] = nodes.pop();
            while (arguments[i] instanceof LabelNodeImpl) {
                LabelNodeImpl label = (LabelNodeImpl) arguments[i];
                arguments[i] = nodes.pop();
                nodes.push(label);
            }
        }
        return arguments;
    }

    @NotNull
    static CodeBlockNode build(@NotNull FunctionNodeImpl parent, @NotNull FunctionInfo info) {
        InstructionTreeBuilder builder = new InstructionTreeBuilder(parent, info.code, info.localVariables);
        return builder.rootBlock;
    }
}
