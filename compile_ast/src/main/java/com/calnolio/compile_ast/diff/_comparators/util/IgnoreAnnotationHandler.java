/*
 * Declares a fixed set of annotation types that the diff should not weigh: the experimental
 * annotations shared from ExperimentalUtil, plus @Deprecated, @Contract and four further marker
 * types. It reports every comparison, addition or removal of any of them as API_RETAINING,
 * whatever the location or other annotations.
 */
package com.calnolio.compile_ast.diff._comparators.util;

import com.calnolio.compile_ast.diff.ChangeLevel;
import com.calnolio.compile_base.info.AnnotationUseInfo;
import com.calnolio.compile_base.name.TypeName;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.Contract;

public class IgnoreAnnotationHandler implements AnnotationHandler {

    private static final Set<TypeName> ignoredAnnotations;

    static {
        // Stream.concat joins the experimental set with the extra names, and collecting into a Set
        // drops any name that appears in both. The unmodifiable wrapper keeps callers of
        // getHandledAnnotations from changing the shared set.
        ignoredAnnotations = Stream.concat(
                ExperimentalUtil.experimentalAnnotations.stream(),
                Stream.of(
                        TypeName.forType(Deprecated.class.getName()),
                        TypeName.forType(Contract.class.getName()),
                        TypeName.forType("com.calnolio.base.superjava.EnhancedBySuperJava"),
                        TypeName.forType("com.calnolio.base.superjava.GeneratedBySuperJava"),
                        TypeName.forType("com.calnolio.base.superjava.NoSuperJava"),
                        TypeName.forType("com.calnolio.base.superjava.Open")
                )
        ).collect(Collectors.collectingAndThen(Collectors.toSet(), Collections::unmodifiableSet));
    }

    @Override
    public Set<TypeName> getHandledAnnotations() {
        // Hands out the single static set itself rather than building a new one per call.
        return ignoredAnnotations;
    }

    @Override
    public ChangeLevel compareAnnotationLiterals(AnnotationLocation location, AnnotationUseInfo oldAnnotation, AnnotationUseInfo newAnnotation) {
        // All three checks ignore their arguments, so a changed value, an added annotation and a
        // removed one all rate the same.
        return ChangeLevel.API_RETAINING;
    }

    @Override
    public ChangeLevel checkAddedAnnotationLiteral(AnnotationLocation location, AnnotationUseInfo newAnnotation, List<? extends AnnotationUseInfo> oldAnnotations) {
        return ChangeLevel.API_RETAINING;
    }

    @Override
    public ChangeLevel checkRemovedAnnotationLiteral(AnnotationLocation location, AnnotationUseInfo oldAnnotation, List<? extends AnnotationUseInfo> newAnnotations) {
        return ChangeLevel.API_RETAINING;
    }
}
