package com.calnolio.compile_ast.diff._comparators.util;

import com.calnolio.compile_ast.diff.ChangeLevel;
import com.calnolio.compile_base.info.AnnotationUseInfo;
import com.calnolio.compile_base.literal.AnnotationLiteral;
import com.calnolio.compile_base.literal.Literal;
import com.calnolio.compile_base.name.TypeName;

import java.lang.annotation.Target;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class AllowedValueExpansionHandler implements AnnotationHandler {

    @Override
    public Set<TypeName> getHandledAnnotations() {
        return Set.of(TypeName.forType(Target.class.getName()));
    }

    @Override
    public ChangeLevel compareAnnotationLiterals(
            AnnotationLocation location,
            AnnotationUseInfo old,
            AnnotationUseInfo now) {
        List<AnnotationLiteral.Value> oldValues = old.annotationLiteral.values();
        List<AnnotationLiteral.Value> nowValues = now.annotationLiteral.values();
        // check if values were removed
        if (oldValues.size() > nowValues.size()) {
            return ChangeLevel.API_BREAKING;
        }
        // test if effectively new values where added; this will be indicated by the returned enumChange
        ChangeLevel enumChange = ChangeLevel.API_RETAINING;

        // Every old attribute must survive. A plain literal needs an equal value in the new
        // annotation, and an array needs a superset.
        for (AnnotationLiteral.Value value : oldValues) {
            // check if literal attribute are present in new annotation with same value
            if (value.isLiteral() && !nowValues.contains(value)) {
                return ChangeLevel.API_BREAKING;
            }
            // check if multi valued attributes have expanded value set
            if (value.isArray()) {
                var arrayChange = compareArrayValues(value, nowValues);
                // API_RETAINING from an array leaves enumChange as it is, so one expanding
                // attribute is enough to report API_EXPANDING.
                switch (arrayChange) {
                    case API_BREAKING -> {
                        return ChangeLevel.API_BREAKING;
                    }
                    case API_EXPANDING -> {
                        enumChange = ChangeLevel.API_EXPANDING;
                    }
                }
            }
        }
        // additional values in the new annotation expand the API
        if (oldValues.size() < nowValues.size()) {
            enumChange = ChangeLevel.API_EXPANDING;
        }
        return enumChange;
    }

    @Override
    public ChangeLevel checkAddedAnnotationLiteral(AnnotationLocation location, AnnotationUseInfo added, List<? extends AnnotationUseInfo> oldAnnotations) {
        return ChangeLevel.API_BREAKING;
    }

    @Override
    public ChangeLevel checkRemovedAnnotationLiteral(AnnotationLocation location, AnnotationUseInfo removed, List<? extends AnnotationUseInfo> nowAnnotations) {
        return ChangeLevel.API_BREAKING;
    }

    @NotNull
    private static ChangeLevel compareArrayValues(AnnotationLiteral.Value value, List<AnnotationLiteral.Value> nowValues) {
        assert value.isArray() : "Call only for AnnotationLiteral.Value that represent a literal array!";
        for (var nowValue : nowValues) {
            // Attributes are matched by name. Only the first same-named new attribute is looked
            // at.
            if (nowValue.name().equals(value.name())) {
                if (!nowValue.isArray()) {
                    // attribute changed from multi-literal to single literal
                    return ChangeLevel.API_BREAKING;
                }
                // compare the old and new sets of literal values
                var oldSet = value.isEmptyArray() ? Set.<Literal>of() : Set.of(value.array());
                // Order is ignored. For example {FIELD, METHOD} to {METHOD, TYPE, FIELD} gives
                // API_EXPANDING, while {FIELD, METHOD} to {FIELD} gives API_BREAKING.
                var nowSet = nowValue.isEmptyArray() ? Set.<Literal>of() : Set.of(nowValue.array());
                // a literal that lost values breaks the API,
                // old values must be contained in updated literal at least
                if (oldSet.size() > nowSet.size()) {
                    return ChangeLevel.API_BREAKING;
                }
                for (var oldLiteral : oldSet) {
                    if (!nowSet.contains(oldLiteral)) {
                        return ChangeLevel.API_BREAKING;
                    }
                }
                if (oldSet.size() < nowSet.size()) {
                    return ChangeLevel.API_EXPANDING;
                }
                // found matching value and no error in this iteration
                return ChangeLevel.API_RETAINING;
            }
        }
        // No new attribute has this name, so the old array attribute counts as removed.
        return ChangeLevel.API_BREAKING;
    }
}
