/*
 * Base for adjustments applied to both loaded modules before comparison.
 */
package com.calnolio.compile_ast.diff;

import com.calnolio.compile_ast.node.ModuleNode;

public abstract class Option {

    Option() {
    }

    abstract void applyTo(ModuleNode<?> node);

}
