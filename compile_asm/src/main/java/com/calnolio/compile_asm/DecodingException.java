/*
 * Checked exception the class-file decoders throw, either alone or wrapping the runtime failure
 * from ASM or from mapping that caused it.
 */
package com.calnolio.compile_asm;

/**
 * A class file that can't be read, or that holds what the decoder can't map to infos.
 */
public class DecodingException extends Exception {

    public DecodingException(String message) {
        super(message);
    }

    public DecodingException(String message, Throwable cause) {
        super(message, cause);
    }
}
