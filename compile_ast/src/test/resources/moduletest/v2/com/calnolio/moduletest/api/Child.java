/*
 * Class fixture extending SubBase and implementing Service, with methods run and stop.
 */
package com.calnolio.moduletest.api;

public class Child extends SubBase implements Service {
    public void run() {
    }

    public void stop() {
    }
}
