/*
 * Annotation type fixture whose runtime retention keeps it visible in class files.
 */
package com.calnolio.moduletest.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Marker {
}
