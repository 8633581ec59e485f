/*
 * Empty public class fixture, the only type of the gone package.
 */
package com.calnolio.moduletest.gone;

public class Old {
}
