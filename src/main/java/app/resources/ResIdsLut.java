package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated drawables, read at class load.
 */
public abstract class ResIdsLut {
    public static final int flip_horizontal = R.drawable.flip_horizontal;
    public static final int flip_vertical = R.drawable.flip_vertical;
    public static final int rotate_clockwise = R.drawable.rotate_clockwise;
}
