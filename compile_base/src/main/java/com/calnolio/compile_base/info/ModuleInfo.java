/*
 * Common base of module descriptors holding the module name; each subclass supplies its own fill.
 */
package com.calnolio.compile_base.info;

import com.calnolio.compile_base.util.PrettyStringSource;

/**
 * Descriptor of a module.
 */
public abstract class ModuleInfo extends Info implements PrettyStringSource {

    public final String name;

    protected ModuleInfo(String name) {
        this.name = name;
    }
}
