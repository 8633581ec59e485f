/*
 * Class in the unexported internal package; NodeTest expects isExported to be false.
 */
package com.calnolio.moduletest.internal;

public class Helper {
    public void helps() {
    }
}
