package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated styles, read at class load.
 */
public abstract class ThemeIds {
    public static final int bottomDialogAnimation = R.style.bottomDialogAnimation;
    public static final int bottomDialogTheme = R.style.bottomDialogTheme;
    public static final int centerDialogAnimation = R.style.centerDialogAnimation;
    public static final int dialogTheme = R.style.dialogTheme;
}
