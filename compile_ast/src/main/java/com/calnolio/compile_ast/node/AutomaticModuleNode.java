package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.AutomaticModuleInfo;

/**
 * A node for automatic modules
 */
public interface AutomaticModuleNode extends ModuleNode<AutomaticModuleInfo> {
}
