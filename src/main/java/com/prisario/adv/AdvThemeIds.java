/*
 * Holds the theme identifier that CustomProgressDialog passes to the Dialog constructor, as a
 * compile-time constant.
 */
package com.prisario.adv;

public final class AdvThemeIds {
    public static final int dialogTheme = 2131886848;
}
