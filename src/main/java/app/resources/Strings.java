/*
 * Copies fifteen R.string ids into constants; noNetwork and pen_size equal the same-named fields
 * in StringRes, so either class yields the same text.
 */
package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated strings, read at class load.
 */
public abstract class Strings {
    /**
     * backgroundCount and stickerCount are read like any other string id; if their text holds
     * format placeholders, getString with arguments fills them, and without arguments the
     * placeholders appear as written.
     */
    public static final int backgroundCount = R.string.background_count;
    public static final int crop_height = R.string.crop_height;
    public static final int crop_width = R.string.crop_width;
    public static final int download_no_network = R.string.download_no_network;
    public static final int frame_title_dazzle = R.string.frame_title_dazzle;
    public static final int frame_title_simple = R.string.frame_title_simple;
    public static final int noNetwork = R.string.no_network;
    public static final int pen_secondary_size = R.string.pen_secondary_size;
    public static final int pen_size = R.string.pen_size;
    /**
     * The sensor and storage permission strings each come as a tip and a detail, while media has
     * only a tip.
     */
    public static final int permission_media_tip = R.string.permission_media_tip;
    public static final int permission_sensor_detail = R.string.permission_sensor_detail;
    public static final int permission_sensor_tip = R.string.permission_sensor_tip;
    public static final int permission_storage_detail = R.string.permission_storage_detail;
    public static final int permission_storage_tip = R.string.permission_storage_tip;
    public static final int stickerCount = R.string.sticker_count;
}
