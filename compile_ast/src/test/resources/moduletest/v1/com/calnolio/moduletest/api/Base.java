/*
 * Empty public class; NodeTest expects it to print only an implicit public constructor.
 */
package com.calnolio.moduletest.api;

public class Base {
}
