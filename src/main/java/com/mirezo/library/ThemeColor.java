package com.mirezo.library;

import android.content.Context;

/**
 * Colours of the app's resources, read with the context's theme.
 */
public final class ThemeColor {

    private ThemeColor() {
    }

    public static int resolveColor(Context context, int colorId) {
        return context.getResources().getColor(colorId, context.getTheme());
    }
}
