/*
 * Holds the four ints used with findViewById to reach the update dialog's title, text and buttons.
 */
package com.prisario.update;

public abstract class UpdateDialogViewIds {
    public static final int laterButton = 2131298164;
    public static final int updateButton = 2131298165;
    public static final int contentText = 2131298166;
    public static final int titleText = 2131298167;
}
