/*
 * Type use descriptor whose one-argument fill starts printing at the empty path with its own
 * annotation list. That list is handed on unchanged while JokerUseInfo extends the path for each
 * argument and bound.
 */
package com.calnolio.compile_base.info;

import com.calnolio.compile_base.info.common.AbstractTypeUseInfo;
import com.calnolio.compile_base.name.TypeName;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A use of a type with the type annotations anywhere inside it, each with its path. The annotations
 * take no part in equality.
 */
public class TypeUseInfo extends AbstractTypeUseInfo {

    /**
     * Filled after construction; the field is final, so entries go into this list.
     */
    public final List<AnnotationUseInfo> typeAnnotations = new ArrayList<>();

    public TypeUseInfo(TypeName typeName, int arrayDimensionCount, List<List<JokerUseInfo>> jokerUses) {
        super(typeName, arrayDimensionCount, jokerUses);
    }

    @Override
    public void fill(PrettyStringBuilder builder) {
        // The empty path marks the outermost type; nested arguments and bounds get longer paths
        // from JokerUseInfo.fill.
        fill(new TypeAnnotationPath(), typeAnnotations, builder);
    }
}
