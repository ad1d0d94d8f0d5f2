package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated animations, read at class load.
 */
public abstract class DialogAnimations {
    public static final int EXIT = R.anim.exit;
}
