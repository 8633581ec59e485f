/*
 * Annotation type fixture without elements, kept with the default class retention.
 */
package com.calnolio.moduletest.testclasses.experimental;

public @interface Experimental {
}
