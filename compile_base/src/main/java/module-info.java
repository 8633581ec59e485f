/**
 * The info model: names, modifiers, literals, infos, instruction infos and pretty printing.
 */
module com.calnolio.compile_base {
    exports com.calnolio.compile_base.info;
    exports com.calnolio.compile_base.info.common;
    exports com.calnolio.compile_base.info.instructions;
    exports com.calnolio.compile_base.literal;
    exports com.calnolio.compile_base.modifier;
    exports com.calnolio.compile_base.name;
    exports com.calnolio.compile_base.util;
}
