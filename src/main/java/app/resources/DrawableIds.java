/*
 * Copies five R.drawable ids into constants; callers turn each into a Drawable through getDrawable
 * or hand it to a view, for example with setImageResource.
 */
package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated drawables, read at class load.
 */
public abstract class DrawableIds {
    public static final int adjustHorizontal = R.drawable.adjust_horizontal;
    public static final int adjustVertical = R.drawable.adjust_vertical;
    public static final int checkedForeground = R.drawable.checked_foreground;
    public static final int ic_menu_confirm = R.drawable.ic_menu_confirm;
    public static final int originThumb = R.drawable.origin_thumb;
}
