/*
 * Unexported superclass of Visible; stripping copies its public method into Visible.
 */
package com.calnolio.moduletest.internal;

public class Hidden {
    public void inherited() {
    }
}
