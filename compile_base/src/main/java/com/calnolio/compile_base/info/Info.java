package com.calnolio.compile_base.info;

/**
 * Root of all descriptors: modules, packages, types, members and code.
 */
public abstract class Info {
}
