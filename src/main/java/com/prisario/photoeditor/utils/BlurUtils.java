package com.prisario.photoeditor.utils;

import android.content.Context;

/**
 * A screen's blur helper: built off the main thread while the screen starts, handed to the blur
 * transformations of its background panels, and released when the screen is destroyed. Blurs run
 * on the CPU through the static blur of the base class, so the helper holds only the screen it
 * serves, which release lets go.
 */
public class BlurUtils extends app.animation.BlurUtils {

    private Context context;

    public BlurUtils(Context context) {
        this.context = context;
    }

    /**
     * Lets go of the screen, so a helper still held by a pending load does not keep it alive.
     */
    public void release() {
        context = null;
    }
}
