package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated strings, read at class load.
 */
public abstract class AdStringIds {
    public static final int ad_app_id = R.string.ad_app_id;
    public static final int ad_version = R.string.ad_version;
}
