package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated dimensions, read at class load.
 */
public abstract class DimenRes {
    public static final int adjustItemWidth = R.dimen.adjust_item_width;
    public static final int pic_sew_width = R.dimen.pic_sew_width;
    public static final int sticker_bar_show_offset = R.dimen.sticker_bar_show_offset;
}
