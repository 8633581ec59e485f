/*
 * Tests one ASM access flag each in an access word by bitwise AND, so a word carrying several
 * flags answers true for each of them.
 */
package com.calnolio.compile_asm;

import org.objectweb.asm.Opcodes;

/**
 * Reads ASM access flags.
 */
public final class ASMUtils {

    private ASMUtils() {
    }

    public static boolean isPrivate(int access) {
        return (access & Opcodes.ACC_PRIVATE) != 0;
    }

    public static boolean isProtected(int access) {
        return (access & Opcodes.ACC_PROTECTED) != 0;
    }

    public static boolean isPublic(int access) {
        return (access & Opcodes.ACC_PUBLIC) != 0;
    }
}
