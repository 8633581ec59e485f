/*
 * Enum fixture with two constants in GREEN, RED order.
 */
package com.calnolio.moduletest.api;

public enum Color {
    GREEN, RED
}
