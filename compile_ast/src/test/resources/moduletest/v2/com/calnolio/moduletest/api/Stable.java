/*
 * Empty public class fixture marked with the @Experimental annotation.
 */
package com.calnolio.moduletest.api;

import com.calnolio.moduletest.testclasses.experimental.Experimental;

@Experimental
public class Stable {
}
