package com.prisario.camerapro.utils;

import android.view.View;

/**
 * View position helpers.
 */
public class PhotoUtils {

    /**
     * The view's left edge on the screen, in pixels.
     */
    public static int getViewLeft(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }
}
