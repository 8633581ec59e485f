package com.calnolio.compile_base.info.instructions;

import com.calnolio.compile_base.info.Info;

/**
 * One element of a decoded method body: an instruction or a label.
 */
public abstract class CodeInfo extends Info {
}
