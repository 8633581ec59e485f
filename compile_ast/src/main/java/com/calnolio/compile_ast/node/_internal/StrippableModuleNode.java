/*
 * Module node that also exposes a registry of type names for its members.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.ModuleNode;
import com.calnolio.compile_base.info.ModuleInfo;

import org.jetbrains.annotations.NotNull;

interface StrippableModuleNode<I extends ModuleInfo> extends ModuleNode<I> {
    @NotNull TypeNameRegistry getStripMetaData();
}
