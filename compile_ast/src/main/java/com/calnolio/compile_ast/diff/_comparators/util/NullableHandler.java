package com.calnolio.compile_ast.diff._comparators.util;

import com.calnolio.compile_ast.diff.ChangeLevel;
import com.calnolio.compile_base.info.AnnotationUseInfo;
import com.calnolio.compile_base.name.TypeName;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NullableHandler extends DefaultAnnotationHandler {

    private static final Set<TypeName> nullableAnnotations = Set.of(
            TypeName.forType(Nullable.class.getName()),
            TypeName.forType("com.calnolio.moduletest.testclasses.Nullable")
    );

    @Override
    public Set<TypeName> getHandledAnnotations() {
        return nullableAnnotations;
    }

    @Override
    public ChangeLevel checkAddedAnnotationLiteral(AnnotationLocation location, AnnotationUseInfo nullableAnnotation, List<? extends AnnotationUseInfo> otherAnnotations) {
        switch (location) {
            case TYPE:
                return ChangeLevel.API_RETAINING;
            case FIELD:
            case METHOD:
                // Adding @Nullable to a field or method is breaking only when @NotNull is in the
                // passed list, since a value callers relied on as non-null may now be null.
                return hasNotNullAnnotation(otherAnnotations)
                        ? ChangeLevel.API_BREAKING
                        : ChangeLevel.API_RETAINING;
            case ARGUMENT:
                // On an argument the effect reverses: with @NotNull present, adding @Nullable is
                // expanding, because callers may pass null.
                return hasNotNullAnnotation(otherAnnotations)
                        ? ChangeLevel.API_EXPANDING
                        : ChangeLevel.API_RETAINING;
            case GENERIC:
                return ChangeLevel.API_RETAINING;
        }
        throw new IllegalArgumentException("Unsupported annotation location " + location + "!");
    }

    @Override
    public ChangeLevel checkRemovedAnnotationLiteral(AnnotationLocation location, AnnotationUseInfo nullableAnnotation, List<? extends AnnotationUseInfo> otherAnnotations) {
        switch (location) {
            case TYPE:
                return ChangeLevel.API_RETAINING;
            case FIELD:
                // Removing @Nullable from a field is expanding when @NotNull is in the list, and
                // retaining otherwise.
                return hasNotNullAnnotation(otherAnnotations)
                        ? ChangeLevel.API_EXPANDING
                        : ChangeLevel.API_RETAINING;
            case METHOD:
                return hasNotNullAnnotation(otherAnnotations)
                        ? ChangeLevel.API_EXPANDING
                        : ChangeLevel.API_RETAINING;
            case ARGUMENT:
                // Removing @Nullable from an argument while @NotNull is in the list is breaking,
                // since passing null is no longer allowed.
                return hasNotNullAnnotation(otherAnnotations)
                        ? ChangeLevel.API_BREAKING
                        : ChangeLevel.API_RETAINING;
            case GENERIC:
                return ChangeLevel.API_RETAINING;
        }
        throw new IllegalArgumentException("Unsupported annotation location " + location + "!");
    }

    @NotNull
    private boolean hasNotNullAnnotation(List<? extends AnnotationUseInfo> annotations) {
        // Only the JetBrains @NotNull counts, matched by exact fully qualified name.
        return annotations.stream().anyMatch(a -> a.annotationLiteral.type().fullyQualifiedName().equals(NotNull.class.getName()));
    }
}
