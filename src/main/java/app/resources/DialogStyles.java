package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated styles, read at class load.
 */
public abstract class DialogStyles {
    public static final int WINDOW_ANIMATIONS = R.style.window_animations;
}
