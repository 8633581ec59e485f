/*
 * Exported class whose only method, inherited, comes from the unexported Hidden.
 */
package com.calnolio.moduletest.api;

import com.calnolio.moduletest.internal.Hidden;

public class Visible extends Hidden {
}
