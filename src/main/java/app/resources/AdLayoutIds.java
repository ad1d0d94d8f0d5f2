package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated layouts, read at class load.
 */
public abstract class AdLayoutIds {
    public static final int activity_adv_test = R.layout.activity_adv_test;
    public static final int app_wall_icon_view = R.layout.app_wall_icon_view;
}
