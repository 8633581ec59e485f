package com.calnolio.compile_ast.diff._comparators.util;

import com.calnolio.compile_ast.diff.ChangeLevel;
import com.calnolio.compile_base.info.AnnotationUseInfo;
import com.calnolio.compile_base.literal.AnnotationLiteral;
import com.calnolio.compile_base.literal.EnumLiteral;
import com.calnolio.compile_base.name.TypeName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Set;

public class RetentionHandler implements AnnotationHandler {
    @Override
    public Set<TypeName> getHandledAnnotations() {
        return Set.of(TypeName.forType(Retention.class.getName()));
    }

    @Override
    public ChangeLevel compareAnnotationLiterals(AnnotationLocation location, AnnotationUseInfo oldAnnotation, AnnotationUseInfo newAnnotation) {
        return compareRetention(
                retentionOf(oldAnnotation.annotationLiteral),
                retentionOf(newAnnotation.annotationLiteral)
        );
    }

    @Override
    public ChangeLevel checkAddedAnnotationLiteral(AnnotationLocation location, AnnotationUseInfo retentionAnnotation, List<? extends AnnotationUseInfo> otherAnnotations) {
        // Adding @Retention is compared with CLASS. For example, adding @Retention(RUNTIME) gives
        // CLASS to RUNTIME, which is API_EXPANDING, and adding @Retention(SOURCE) gives
        // API_BREAKING.
        return compareRetention(RetentionPolicy.CLASS, retentionOf(retentionAnnotation.annotationLiteral));
    }

    @Override
    public ChangeLevel checkRemovedAnnotationLiteral(AnnotationLocation location, AnnotationUseInfo retentionAnnotation, List<? extends AnnotationUseInfo> otherAnnotations) {
        // Removing @Retention(SOURCE) gives SOURCE to CLASS, which is API_EXPANDING, while
        // removing @Retention(RUNTIME) is API_BREAKING.
        return compareRetention(retentionOf(retentionAnnotation.annotationLiteral), RetentionPolicy.CLASS);
    }

    private RetentionPolicy retentionOf(AnnotationLiteral annotation) {
        // Reads only the first value of the literal, which must be an EnumLiteral. Its field name,
        // such as "RUNTIME", must equal a RetentionPolicy constant, or valueOf throws
        // IllegalArgumentException.
        AnnotationLiteral.Value value = annotation.values().get(0);
        return RetentionPolicy.valueOf(((EnumLiteral)value.literal()).fieldName());
    }

    private ChangeLevel compareRetention(RetentionPolicy oldPolicy, RetentionPolicy newPolicy) {
        // Expansive: Old is less retentive
        // Breaking: New is less retentive

        return switch(oldPolicy) {
            // From SOURCE, any other policy keeps the annotation longer, so any change is
            // expanding.
            case SOURCE -> switch (newPolicy) {
                case SOURCE -> ChangeLevel.API_RETAINING;
                default -> ChangeLevel.API_EXPANDING;
            };
            case CLASS -> switch (newPolicy) {
                case SOURCE -> ChangeLevel.API_BREAKING;
                case CLASS -> ChangeLevel.API_RETAINING;
                case RUNTIME -> ChangeLevel.API_EXPANDING;
            };
            case RUNTIME -> switch (newPolicy) {
                case SOURCE -> ChangeLevel.API_BREAKING;
                case CLASS -> ChangeLevel.API_BREAKING;
                case RUNTIME -> ChangeLevel.API_RETAINING;
            };
            // Reached only for a policy not named in the cases above.
            default -> throw new IllegalArgumentException("Incomparable locations: " + oldPolicy + " vs. " + newPolicy + "!");
        };
    }
}
