package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated dimensions, read at class load.
 */
public abstract class ResourceDimens {
    public static final int menuPartialHeight = R.dimen.menu_partial_height;
}
