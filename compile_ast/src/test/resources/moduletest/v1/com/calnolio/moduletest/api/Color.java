/*
 * Enum fixture with three constants in RED, GREEN, BLUE order.
 */
package com.calnolio.moduletest.api;

public enum Color {
    RED, GREEN, BLUE
}
