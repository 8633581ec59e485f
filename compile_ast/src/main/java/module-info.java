/**
 * Exports the node, diff and diff change packages; requires annotations, the ASM tree library,
 * compile_base and compile_asm.
 */
module com.calnolio.compile_ast {
    exports com.calnolio.compile_ast.node;
    exports com.calnolio.compile_ast.diff;
    exports com.calnolio.compile_ast.diff._changes;

    requires annotations;

    requires org.objectweb.asm.tree;

    requires com.calnolio.compile_base;
    requires com.calnolio.compile_asm;
}
