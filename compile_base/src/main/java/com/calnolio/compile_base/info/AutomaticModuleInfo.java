/*
 * Module descriptor that prints "automatic module" and the name, adding the main class in
 * parentheses when one is set.
 */
package com.calnolio.compile_base.info;

import com.calnolio.compile_base.util.PrettyStringBuilder;

/**
 * Descriptor of an automatic module (a plain jar), which exports all its packages.
 */
public class AutomaticModuleInfo extends ModuleInfo {

    /**
     * The main class named by the jar's manifest, or null.
     */
    public final String mainClass;

    /**
     * Without a main class, fill prints only the keyword and the name.
     */
    public AutomaticModuleInfo(String moduleName) {
        this(moduleName, null);
    }

    public AutomaticModuleInfo(String moduleName, String mainClass) {
        super(moduleName);
        this.mainClass = mainClass;
    }

    @Override
    public void fill(PrettyStringBuilder builder) {
        builder.append("automatic module ").append(name);
        // For example, name lib and main class p.Main print as "automatic module lib (main class
        // p.Main)"; unlike NamedModuleInfo, no indented body follows.
        if (mainClass != null) {
            builder.append(" (main class ").append(mainClass).append(')');
        }
    }
}
