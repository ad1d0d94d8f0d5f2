package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated strings, read at class load.
 */
public abstract class ResIdsLut {
    public static final int flip_horizontal = R.string.flip_horizontal;
    public static final int flip_vertical = R.string.flip_vertical;
    public static final int rotate_clockwise = R.string.rotate_clockwise;
}
