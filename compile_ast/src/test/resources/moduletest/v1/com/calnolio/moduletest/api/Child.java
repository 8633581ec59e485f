/*
 * Class with superclass Base and interface Service, walked in that order.
 */
package com.calnolio.moduletest.api;

public class Child extends Base implements Service {
    public void run() {
    }
}
