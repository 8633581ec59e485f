package com.calnolio.compile_base.name;

/**
 * Something attached to the current thread; closing it detaches it.
 */
public interface ThreadProperty extends AutoCloseable {

    /**
     * Redeclared without a throws clause, so try-with-resources needs no catch.
     */
    @Override
    void close();

}
