package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated colours, read at class load.
 */
public abstract class AdColors {
    public static final int c = R.color.c;
}
