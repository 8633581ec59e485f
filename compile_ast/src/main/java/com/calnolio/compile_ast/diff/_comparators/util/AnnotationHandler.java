package com.calnolio.compile_ast.diff._comparators.util;

import com.calnolio.compile_ast.diff.ChangeLevel;
import com.calnolio.compile_base.info.AnnotationUseInfo;
import com.calnolio.compile_base.name.TypeName;

import java.util.List;
import java.util.Set;

/**
 * Rates how a change to one kind of annotation affects the API. CompareUtil picks the handler by
 * annotation type and calls one of the three checks for each old/new pairing.
 */
public interface AnnotationHandler {

    /**
     * The annotation types this handler is registered for. If two handlers list the same type, the
     * one registered later wins.
     */
    Set<TypeName> getHandledAnnotations();

    /**
     * Compares annotations of the same type but different literal values.
     *
     * @param location location of the handled annotation
     * @param old current
     * @param now potentially changed annotation
     * @return the type of api change
     */
    ChangeLevel compareAnnotationLiterals(AnnotationLocation location, AnnotationUseInfo old, AnnotationUseInfo now);

    /**
     * Checks a completely new annotation of handled type in updated module.
     *
     * @param location
     *         location of the handled annotation
     * @param added
     *         annotation that has been added in updated version
     * @param oldAnnotations
     *         list of corresponding annotations in old version of api
     * @return resulting API change as described
     */
    ChangeLevel checkAddedAnnotationLiteral(AnnotationLocation location, AnnotationUseInfo added, List<? extends AnnotationUseInfo> oldAnnotations);

    /**
     * Checks if any annotation of handled type has been removed from updated api.
     *
     * @param location
     *         location of the handled annotation
     * @param removed
     *         old annotation that has been removed in updated version
     * @param nowAnnotations
     *         list of all annotations of the handled type in updated version
     * @return resulting API change as described
     */
    ChangeLevel checkRemovedAnnotationLiteral(
            AnnotationLocation location, AnnotationUseInfo removed, List<? extends AnnotationUseInfo> nowAnnotations);
}
