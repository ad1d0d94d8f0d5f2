/*
 * Groups two int constants, progressTheme and progressStyle, in an abstract holder class.
 */
package com.prisario.update;

public abstract class ProgressDialogStyles {
    public static final int progressTheme = 2131886390;
    public static final int progressStyle = 2131886394;
}
