/*
 * Empty public class fixture, the only type of the fresh package.
 */
package com.calnolio.moduletest.fresh;

public class Fresh {
}
