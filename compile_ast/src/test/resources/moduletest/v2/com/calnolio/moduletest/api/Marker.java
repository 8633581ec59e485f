/*
 * Annotation type fixture whose source retention drops its uses from class files.
 */
package com.calnolio.moduletest.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Marker {
}
