package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated view ids, read at class load.
 */
public abstract class TitleViewIds {
    public static final int btnBack = R.id.btn_back;
    public static final int btnNext = R.id.btn_next;
    public static final int navigation_icon = R.id.navigation_icon;
    public static final int navigation_text = R.id.navigation_text;
    public static final int tvTitle = R.id.tv_title;
}
