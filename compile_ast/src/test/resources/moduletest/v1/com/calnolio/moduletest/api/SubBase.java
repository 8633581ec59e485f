/*
 * Empty public class fixture whose superclass is Base.
 */
package com.calnolio.moduletest.api;

public class SubBase extends Base {
}
