/*
 * Shared comparison of an old and a new version of a function node, such as a constructor.
 * compareNode runs the modifier, visibility, exception, generic, annotation and argument checks in
 * that order, and records each difference in the result as an EditChange on the new node. Every
 * change ID passes through modifyChange so that a subclass can turn the general function IDs into
 * IDs for its own kind. Levels computed by helpers go through adjustLevel before being recorded,
 * while the modifier cases use getBreakingLevel or API_EXPANDING directly. Argument types and
 * names are not compared here; only their annotations are.
 */
package com.calnolio.compile_ast.diff._comparators;

import com.calnolio.compile_ast.diff.ChangeID;
import com.calnolio.compile_ast.diff.ChangeLevel;
import com.calnolio.compile_ast.diff.ChangeType;
import com.calnolio.compile_ast.diff.ComparisonResult;
import com.calnolio.compile_ast.diff._changes.EditChange;
import com.calnolio.compile_ast.diff._comparators.util.AnnotationLocation;
import com.calnolio.compile_ast.diff._comparators.util.CompareUtil;
import com.calnolio.compile_ast.node.FunctionNode;
import com.calnolio.compile_ast.node._internal.NodeUtil;
import com.calnolio.compile_base.info.AnnotationUseInfo;
import com.calnolio.compile_base.info.JokerInfo;
import com.calnolio.compile_base.info.TypeUseInfo;
import com.calnolio.compile_base.info.VariableInfo;
import com.calnolio.compile_base.info.common.FunctionInfo;
import com.calnolio.compile_base.modifier.Modifier;
import com.calnolio.compile_base.name.TypeName;

import java.util.List;
import java.util.Set;
import java.util.function.Function;

abstract class FunctionComparator<T extends FunctionNode<?>> extends BaseComparator<T> {

    /**
     * The factory lets the base class build an instance of the concrete subclass with a different
     * experimental flag.
     */
    FunctionComparator(boolean experimental, Function<Boolean, BaseComparator<T>> experimentalFactory) {
        super(experimental, experimentalFactory);
    }

    @Override
    void compareNode(T oldNode, T newNode, ComparisonResult result) {
        FunctionInfo oldInfo = oldNode.info();
        FunctionInfo newInfo = newNode.info();

        compareModifiers(oldInfo, newInfo, newNode, result);
        compareVisibility(oldInfo, newInfo, newNode, result);
        compareExceptions(oldInfo, newInfo, newNode, result);
        compareGenerics(oldInfo, newInfo, newNode, result);
        compareAnnotations(oldNode, newNode, result);
        compareArguments(oldInfo, newInfo, newNode, result);
    }

    /**
     * Maps a general function change ID to the subclass's own ID. Every EditChange built in this
     * class uses the mapped ID.
     */
    protected abstract ChangeID modifyChange(ChangeID changeId);

    private void compareModifiers(FunctionInfo oldInfo,
                                  FunctionInfo newInfo,
                                  FunctionNode<?> newNode,
                                  ComparisonResult result) {
        Set<Modifier> oldModifiers = CompareUtil.getSafeModifiers(oldInfo.modifiers);
        Set<Modifier> newModifiers = CompareUtil.getSafeModifiers(newInfo.modifiers);

        for (Modifier modifier : oldModifiers) {
            switch (modifier) {
                // Dropping static is reported at the breaking level, and adding it, handled in the
                // second loop, is breaking too.
                case STATIC -> {
                    if (!newModifiers.contains(Modifier.STATIC)) {
                        result.addChange(new EditChange(
                            this.modifyChange(ChangeID.STATIC_OF_FUNCTION),
                            newNode,
                            ChangeType.CHANGE,
                            getBreakingLevel(),
                            builder -> builder.append(newNode.toString() + " was static and is not static now")
                        ));
                    }
                }
                // A method in a final type cannot be overridden anyway, so its own final is
                // redundant and dropping it is not reported. Anywhere else, dropping final only
                // expands the API.
                case FINAL -> {
                    assert newNode.parent().info() != null;
                    boolean finalInType = newNode.parent().info().modifiers.contains(Modifier.FINAL);

                    if (!finalInType && !newModifiers.contains(Modifier.FINAL)) {
                        result.addChange(new EditChange(
                            this.modifyChange(ChangeID.FINAL_OF_FUNCTION),
                            newNode,
                            ChangeType.CHANGE,
                            ChangeLevel.API_EXPANDING,
                            builder -> builder.append(newNode.toString() + " was final and is not final now")
                        ));
                    }
                }
                // Dropping abstract only expands the API, whereas adding it, handled in the second
                // loop, is breaking.
                case ABSTRACT -> {
                    if (!newModifiers.contains(Modifier.ABSTRACT)) {
                        result.addChange(new EditChange(
                            this.modifyChange(ChangeID.ABSTRACT_OF_FUNCTION),
                            newNode,
                            ChangeType.CHANGE,
                            ChangeLevel.API_EXPANDING,
                            builder -> builder.append(newNode.toString() + " was abstract and is not abstract now")
                        ));
                    }
                }
                // Other modifiers produce no change here; visibility is derived from the same
                // modifier sets in compareVisibility.
                default -> {}
            }

            // These removals turn newModifiers into the set of added modifiers. For a modifier
            // that is missing from the new set, the removal has no effect.
            newModifiers.remove(modifier);
        }

        // Only modifiers absent from the old version remain, so each case here reports an
        // addition.
        for (Modifier modifier : newModifiers) {
            switch (modifier) {
                case STATIC -> {
                    result.addChange(new EditChange(
                        this.modifyChange(ChangeID.STATIC_OF_FUNCTION),
                        newNode,
                        ChangeType.CHANGE,
                        getBreakingLevel(),
                        builder -> builder.append(newNode.toString() + " was not static and is static now")
                    ));
                }
                // As with removal, final on a function inside a final type is redundant, so adding
                // it is reported only when the parent type is not final. In that case it is
                // breaking, because the function can no longer be overridden.
                case FINAL -> {
                    assert newNode.parent().info() != null;
                    boolean finalInType = newNode.parent().info().modifiers.contains(Modifier.FINAL);

                    if (!finalInType) {
                        result.addChange(new EditChange(
                            this.modifyChange(ChangeID.FINAL_OF_FUNCTION),
                            newNode,
                            ChangeType.CHANGE,
                            getBreakingLevel(),
                            builder -> builder.append(newNode.toString() + " was not final and is final now")
                        ));
                    }
                }
                case ABSTRACT -> {
                    result.addChange(new EditChange(
                        this.modifyChange(ChangeID.ABSTRACT_OF_FUNCTION),
                        newNode,
                        ChangeType.CHANGE,
                        getBreakingLevel(),
                        builder -> builder.append(newNode.toString() + " was not abstract and is abstract now")
                    ));
                }
                default -> {}
            }
        }
    }

    private void compareVisibility(FunctionInfo oldMethodInfo,
                                   FunctionInfo newMethodInfo,
                                   FunctionNode<?> newNode,
                                   ComparisonResult result) {

        Visibility oldVis = Visibility.getVisibility(oldMethodInfo.modifiers);
        Visibility newVis = Visibility.getVisibility(newMethodInfo.modifiers);

        // Nothing is recorded when getChangeLevel returns API_RETAINING. Any other level is
        // adjusted and recorded with both visibilities in the message.
        ChangeLevel change = Visibility.getChangeLevel(oldVis, newVis);

        if (change != ChangeLevel.API_RETAINING) {
            result.addChange(new EditChange(
                this.modifyChange(ChangeID.VISIBILITY_OF_FUNCTION),
                newNode,
                ChangeType.CHANGE,
                this.adjustLevel(change),
                builder -> builder.append("Visibility was ").append(oldVis.toString()).append(" and is now ").append(newVis.toString())
            ));
        }
    }

    private void compareAnnotations(FunctionNode<?> oldNode,
                                    FunctionNode<?> newNode,
                                    ComparisonResult result) {
        // Annotations are compared under method-position rules. The message lists the complete old
        // and new annotation lists, not just the difference.
        ChangeLevel annotationChange = CompareUtil.compareAnnotations(
            AnnotationLocation.METHOD,
            oldNode.info().annotations,
            newNode.info().annotations
        );

        if (annotationChange != ChangeLevel.API_RETAINING) {
            result.addChange(new EditChange(
                this.modifyChange(ChangeID.ANNOTATIONS_OF_FUNCTION),
                newNode,
                ChangeType.CHANGE,
                this.adjustLevel(annotationChange),
                builder -> {
                    builder.append("Annotations were \"");
                    CompareUtil.fillList(oldNode.info().annotations, builder);
                    builder.append("\" and are now \"");
                    CompareUtil.fillList(newNode.info().annotations, builder);
                    builder.append('"');
                }
            ));
        }
    }

    private void compareExceptions(FunctionInfo oldFunctionInfo,
                                   FunctionInfo newFunctionInfo,
                                   FunctionNode<?> newNode,
                                   ComparisonResult result) {
        List<TypeUseInfo> oldExceptions = oldFunctionInfo.exceptions;
        List<TypeUseInfo> newExceptions = newFunctionInfo.exceptions;

        // Lists that are equal (same entries in the same order, by TypeUseInfo equality) need no
        // inheritance lookups. A mere reordering still goes through the level computation, which
        // finds every name and returns API_RETAINING, so nothing is recorded.
        if (oldExceptions.equals(newExceptions)) {
            return;
        }

        ChangeLevel exceptionLevel = getExceptionChangeLevel(oldExceptions, newExceptions, newNode);

        if (exceptionLevel != ChangeLevel.API_RETAINING) {
            result.addChange(new EditChange(
                this.modifyChange(ChangeID.EXCEPTIONS_OF_FUNCTION),
                newNode,
                ChangeType.CHANGE,
                this.adjustLevel(exceptionLevel),
                builder -> {
                    builder.append("Exceptions were \"");
                    CompareUtil.fillList(oldExceptions, builder);
                    builder.append("\" and are now \"");
                    CompareUtil.fillList(newExceptions, builder);
                    builder.append('"');
                }
            ));
        }
    }

    /**
     * Checks both directions. An old exception that has an equal name in the new list is kept. One
     * that is replaced only by a subclass expands the API. One that has neither is breaking unless
     * it inherits from RuntimeException. Each new exception must equal or inherit from some old
     * one; otherwise the result is breaking, with no exemption for unchecked exceptions. For
     * example, if the old version throws IOException and the new one throws FileNotFoundException,
     * both loops find the subclass relation and the result is API_EXPANDING. Adding
     * IllegalStateException alone would give API_BREAKING.
     */
    private ChangeLevel getExceptionChangeLevel(List<TypeUseInfo> oldExceptions, List<TypeUseInfo> newExceptions, FunctionNode<?> newNode) {
        ChangeLevel changeLevel = ChangeLevel.API_RETAINING;

        for (TypeUseInfo oldExceptionUse : oldExceptions) {
            TypeName oldExceptionName = oldExceptionUse.getTypeName();
            // Starts at breaking and is lowered when a match is found. An exact name match ends
            // the search, while a subclass match keeps looking in case an exact match follows.
            ChangeLevel checkLevel = ChangeLevel.API_BREAKING;

            for (TypeUseInfo newExceptionUse : newExceptions) {
                TypeName newExceptionName = newExceptionUse.getTypeName();

                if (oldExceptionName.equals(newExceptionName)) {
                    checkLevel = ChangeLevel.API_RETAINING;
                    break;
                } else if (checkLevel != ChangeLevel.API_EXPANDING && NodeUtil.inherit(newNode.module(), newExceptionName, oldExceptionName)) {
                    checkLevel = ChangeLevel.API_EXPANDING;
                }
            }

            if (checkLevel == ChangeLevel.API_BREAKING) {
                // A dropped exception that inherits from RuntimeException is not reported, and the
                // loop moves on to the next old exception.
                if (!NodeUtil.inherit(newNode.module(), oldExceptionName, TypeName.forType(RuntimeException.class.getName()))) {
                    // The first breaking finding returns at once, so later exceptions are not
                    // examined.
                    return ChangeLevel.API_BREAKING;
                }
            } else if (checkLevel == ChangeLevel.API_EXPANDING) {
                changeLevel = ChangeLevel.API_EXPANDING;
            }
        }

        for (TypeUseInfo newExceptionUse : newExceptions) {
            TypeName newExceptionName = newExceptionUse.getTypeName();
            ChangeLevel checkLevel = ChangeLevel.API_BREAKING;

            for (TypeUseInfo oldExceptionUse : oldExceptions) {
                TypeName oldExceptionName = oldExceptionUse.getTypeName();

                if (newExceptionName.equals(oldExceptionName)) {
                    checkLevel = ChangeLevel.API_RETAINING;
                    break;
                } else if (checkLevel != ChangeLevel.API_EXPANDING && NodeUtil.inherit(newNode.module(), newExceptionName, oldExceptionName)) {
                    checkLevel = ChangeLevel.API_EXPANDING;
                }
            }

            if (checkLevel == ChangeLevel.API_BREAKING) {
                return ChangeLevel.API_BREAKING;
            } else if (checkLevel == ChangeLevel.API_EXPANDING) {
                changeLevel = ChangeLevel.API_EXPANDING;
            }
        }

        // Returns API_EXPANDING if any subclass match was seen, and API_RETAINING otherwise.
        return changeLevel;
    }

    private void compareGenerics(FunctionInfo oldInfo,
                                 FunctionInfo newInfo,
                                 FunctionNode<?> newNode,
                                 ComparisonResult result) {
        List<JokerInfo> oldJokers = oldInfo.jokers;
        List<JokerInfo> newJokers = newInfo.jokers;

        // compareJoker decides the level, and the message again shows both complete lists of
        // generics.
        ChangeLevel jokerChange = CompareUtil.compareJoker(oldJokers, newJokers);

        if (jokerChange != ChangeLevel.API_RETAINING) {
            result.addChange(new EditChange(
                this.modifyChange(ChangeID.GENERICS_OF_FUNCTION),
                newNode,
                ChangeType.CHANGE,
                this.adjustLevel(jokerChange),
                builder -> {
                    builder.append("Generics were \"");
                    CompareUtil.fillList(oldJokers, builder);
                    builder.append("\" and are now \"");
                    CompareUtil.fillList(newJokers, builder);
                    builder.append('"');
                }
            ));
        }
    }

    private void compareArguments(FunctionInfo oldInfo,
                                  FunctionInfo newInfo,
                                  FunctionNode<?> newNode,
                                  ComparisonResult result) {
        List<VariableInfo> oldArguments = oldInfo.arguments;
        List<VariableInfo> newArguments = newInfo.arguments;

        // Arguments are paired by position, so the old and new lists are expected to line up index
        // by index. Names and types are not compared; only the annotations on each argument and on
        // its type are.
        for (int i = 0; i < oldArguments.size(); i++) {
            VariableInfo oldVar = oldArguments.get(i);
            VariableInfo newVar = newArguments.get(i);

            // These are the annotations on the argument declaration itself, checked under
            // argument-position rules.
            ChangeLevel annotationsChange = CompareUtil.compareAnnotations(
                AnnotationLocation.ARGUMENT,
                oldVar.annotations,
                newVar.annotations
            );

            if (annotationsChange != ChangeLevel.API_RETAINING) {
                result.addChange(new EditChange(
                    this.modifyChange(ChangeID.ANNOTATIONS_OF_ARGUMENT),
                    newNode,
                    ChangeType.CHANGE,
                    this.adjustLevel(annotationsChange),
                    builder -> {
                        builder.append("Annotations of argument '")
                               .append(newVar.getName())
                               .append("' were \"");
                        CompareUtil.fillList(oldVar.annotations, builder);
                        builder.append("\" and are now \"");
                        CompareUtil.fillList(newVar.annotations, builder);
                        builder.append('"');
                    }
                ));
            }

            TypeUseInfo oldType = oldVar.getType();
            TypeUseInfo newType = newVar.getType();

            // Annotations on the argument's type use are checked separately under type-position
            // rules. They are recorded under the same ANNOTATIONS_OF_ARGUMENT ID, with a message
            // that names them as type annotations.
            List<AnnotationUseInfo> oldTypeAnnotations = oldType.typeAnnotations;
            List<AnnotationUseInfo> newTypeAnnotations = newType.typeAnnotations;

            ChangeLevel typeAnnotationsLevel = CompareUtil.compareAnnotations(
                AnnotationLocation.TYPE,
                oldTypeAnnotations,
                newTypeAnnotations
            );

            if (typeAnnotationsLevel != ChangeLevel.API_RETAINING) {
                result.addChange(new EditChange(
                    this.modifyChange(ChangeID.ANNOTATIONS_OF_ARGUMENT),
                    newNode,
                    ChangeType.CHANGE,
                    this.adjustLevel(typeAnnotationsLevel),
                    builder -> {
                        builder.append("Type annotations of argument '")
                               .append(newVar.getName())
                               .append("' were \"");
                        CompareUtil.fillList(oldTypeAnnotations, builder);
                        builder.append("\" and are now \"");
                        CompareUtil.fillList(newTypeAnnotations, builder);
                        builder.append('"');
                    }
                ));
            }
        }
    }

}
