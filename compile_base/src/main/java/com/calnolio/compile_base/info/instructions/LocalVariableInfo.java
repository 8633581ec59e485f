/*
 * Carries only a variable's name; FunctionInfo.localVariables keys these by slot index.
 */
package com.calnolio.compile_base.info.instructions;

/**
 * A local variable of a method body.
 */
public class LocalVariableInfo extends CodeInfo {

    private final String name;

    public LocalVariableInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
