/**
 * Reads class files with ASM into the infos of com.calnolio.compile_base.
 */
module com.calnolio.compile_asm {
    requires transitive com.calnolio.compile_base;
    requires transitive org.objectweb.asm.tree;

    exports com.calnolio.compile_asm;
    exports com.calnolio.compile_asm.visit;
}
