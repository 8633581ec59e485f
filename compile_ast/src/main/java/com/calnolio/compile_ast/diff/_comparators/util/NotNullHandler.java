package com.calnolio.compile_ast.diff._comparators.util;

import com.calnolio.compile_ast.diff.ChangeLevel;
import com.calnolio.compile_base.info.AnnotationUseInfo;
import com.calnolio.compile_base.name.TypeName;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NotNullHandler extends DefaultAnnotationHandler {

    @Override
    public Set<TypeName> getHandledAnnotations() {
        // Builds a new one-element set on every call.
        return Set.of(TypeName.forType(NotNull.class.getName()));
    }

    @Override
    public ChangeLevel checkAddedAnnotationLiteral(AnnotationLocation location, AnnotationUseInfo notNullAnnotation, List<? extends AnnotationUseInfo> otherAnnotations) {
        switch (location) {
            case TYPE:
                return ChangeLevel.API_RETAINING;
            case FIELD:
                // On a field or method, adding @NotNull counts as expanding only when the passed
                // list also holds @Nullable; otherwise it is retaining.
                return hasNullableAnnotation(otherAnnotations)
                        ? ChangeLevel.API_EXPANDING
                        : ChangeLevel.API_RETAINING;
            case METHOD:
                return hasNullableAnnotation(otherAnnotations)
                        ? ChangeLevel.API_EXPANDING
                        : ChangeLevel.API_RETAINING;
            case GENERIC:
            case ARGUMENT:
                // On an argument or generic parameter, adding @NotNull is breaking because null is
                // no longer allowed where it was before.
                return ChangeLevel.API_BREAKING;
        }
        throw new IllegalArgumentException("Unsupported annotation location " + location + "!");
    }

    @Override
    public ChangeLevel checkRemovedAnnotationLiteral(AnnotationLocation location, AnnotationUseInfo notnullAnnotation, List<? extends AnnotationUseInfo> otherAnnotations) {
        switch (location) {
            case TYPE:
                return ChangeLevel.API_RETAINING;
            case FIELD:
            case METHOD:
                // Removing @NotNull from a field or method is breaking whatever the other
                // annotations are, since the value may now be null.
                return ChangeLevel.API_BREAKING;
            case GENERIC:
            case ARGUMENT:
                // Callers may now pass null to an argument or generic type parameter.
                return ChangeLevel.API_EXPANDING;
        }
        throw new IllegalArgumentException("Unsupported annotation location " + location + "!");
    }

    @NotNull
    private boolean hasNullableAnnotation(List<? extends AnnotationUseInfo> annotations) {
        // Matches only the exact fully qualified name of the JetBrains @Nullable, so the second
        // Nullable type listed in NullableHandler does not count here.
        return annotations.stream().anyMatch(a -> a.annotationLiteral.type().fullyQualifiedName().equals(Nullable.class.getName()));
    }
}
