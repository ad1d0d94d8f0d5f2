package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated strings, read at class load.
 */
public abstract class AccreditResult {
    public static final int FAILED = R.string.failed;
    public static final int SUCCESS = R.string.success;
}
