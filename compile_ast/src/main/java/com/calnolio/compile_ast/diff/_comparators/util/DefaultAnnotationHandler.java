/*
 * Fallback annotation handler that accepts an annotation only while its literal stays equal; any
 * change of values, any added annotation and any removed annotation is API_BREAKING.
 */
package com.calnolio.compile_ast.diff._comparators.util;

import com.calnolio.compile_ast.diff.ChangeLevel;
import com.calnolio.compile_base.info.AnnotationUseInfo;
import com.calnolio.compile_base.name.TypeName;

import java.util.List;
import java.util.Set;

public class DefaultAnnotationHandler implements AnnotationHandler {

    @Override
    public Set<TypeName> getHandledAnnotations() {
        // Registers no types; CompareUtil uses this handler only as the default for unregistered
        // annotation types.
        return Set.of();
    }

    @Override
    public ChangeLevel compareAnnotationLiterals(
            AnnotationLocation location,
            AnnotationUseInfo old,
            AnnotationUseInfo now
    ) {
        // any change of the annotation's values is treated as breaking
        return old.annotationLiteral.equals(now.annotationLiteral) ? ChangeLevel.API_RETAINING : ChangeLevel.API_BREAKING;
    }

    @Override
    public ChangeLevel checkAddedAnnotationLiteral(AnnotationLocation location, AnnotationUseInfo added, List<? extends AnnotationUseInfo> oldAnnotations) {
        // Returns breaking without looking at the old annotations, so an added annotation of an
        // unhandled type is always breaking.
        return ChangeLevel.API_BREAKING;
    }

    @Override
    public ChangeLevel checkRemovedAnnotationLiteral(AnnotationLocation location, AnnotationUseInfo removed, List<? extends AnnotationUseInfo> nowAnnotations) {
        return ChangeLevel.API_BREAKING;
    }
}
