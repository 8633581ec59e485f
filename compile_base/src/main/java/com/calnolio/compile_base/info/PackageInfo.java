/*
 * Holds a package's name and its annotation list; the one-argument constructor starts with no
 * annotations.
 */
package com.calnolio.compile_base.info;

import java.util.ArrayList;
import java.util.List;

/**
 * Descriptor of a package. Inside a module tree the name is one segment, relative to the parent
 * package; the annotations come from the package's package-info class and may be added later.
 */
public class PackageInfo extends Info {

    public final String name;
    public final List<AnnotationUseInfo> annotations;

    public PackageInfo(String name) {
        this(name, List.of());
    }

    public PackageInfo(String name, List<AnnotationUseInfo> annotations) {
        this.name = name;
        // Copied into an ArrayList because the short constructor passes the unmodifiable
        // List.of(), and later additions must succeed.
        this.annotations = new ArrayList<>(annotations);
    }
}
