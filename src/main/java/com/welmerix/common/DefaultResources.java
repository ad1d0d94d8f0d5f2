package com.welmerix.common;

import photo.hd.video.beauty.camera.R;

/**
 * Drawables the common views fall back on when their layout gives none.
 */
public final class DefaultResources {

    public static final int navigation_default_icon = R.drawable.common_navigation_default_icon;
    public static final int navigation_item_background = R.drawable.common_navigation_item_background;
    public static final int titleIcon = R.drawable.ic_title_arrow;
    public static final int fastScrollIcon = R.drawable.common_fast_scroll_icon;
    public static final int fastScrollThumb = R.drawable.fast_scroll_thumb;

    private DefaultResources() {
    }
}
