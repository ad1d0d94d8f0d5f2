package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated styles, read at class load.
 */
public abstract class DialogStyleIds {
    public static final int progressDialogTheme = R.style.progressDialogTheme;
}
