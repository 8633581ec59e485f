/*
 * Interface fixture with a single abstract method that Child implements.
 */
package com.calnolio.moduletest.api;

public interface Service {
    void run();
}
