package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated strings, read at class load.
 */
public abstract class AdStrings {
    public static final int appStartMessage = R.string.app_start_message;
}
