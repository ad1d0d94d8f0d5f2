/*
 * Holds the int passed to inflate for the downloaded-update dialog's view.
 */
package com.prisario.update;

public abstract class UpdateDialogLayoutId {
    public static final int layout = 2131493433;
}
