/*
 * Option that removes one package, matched by fully qualified name, from a named module's exported
 * and opened package lists before comparison, so neither version shows it as exported or opened;
 * other module kinds are left unchanged.
 */
package com.calnolio.compile_ast.diff;

import com.calnolio.compile_ast.node.ModuleNode;
import com.calnolio.compile_ast.node.NamedModuleNode;

public final class ExcludePackageOption extends Option {

    private final String packageName;

    public ExcludePackageOption(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    void applyTo(ModuleNode<?> node) {
        if (node instanceof NamedModuleNode) {
            ((NamedModuleNode) node).info().exportedPackages.removeIf(e -> this.packageName.equals(e.packageName.fullyQualifiedName()));
            ((NamedModuleNode) node).info().openPackages.removeIf(e -> this.packageName.equals(e.packageName.fullyQualifiedName()));
        }
    }

}
