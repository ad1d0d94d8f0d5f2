/*
 * Copies five R.array ids into constants; each is an id for a Resources array lookup such as
 * getIntArray or obtainTypedArray, not the array's contents.
 */
package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated arrays, read at class load.
 */
public abstract class ArrayRes {
    public static final int background_multi_fit_color = R.array.background_multi_fit_color;
    public static final int colors = R.array.colors;
    public static final int doodle_colors = R.array.doodle_colors;
    public static final int doodle_pen_color = R.array.doodle_pen_color;
    public static final int doodle_pen_colors = R.array.doodle_pen_colors;
}
