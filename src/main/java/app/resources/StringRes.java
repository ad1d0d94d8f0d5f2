/*
 * Copies sixty-two R.string ids into constants for labels, tab titles, tips and error text
 * resolved with getString or setText. Many duplicate ids held elsewhere: filter, rotate, tab_color
 * and adjust_title equal fields in ResourceStrings, and flip_horizontal and flip_vertical equal
 * those in ResIdsLut, so code may read the same string from either class.
 */
package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated strings, read at class load.
 */
public abstract class StringRes {
    public static final int add_photo = R.string.add_photo;
    public static final int adjust_tab_title = R.string.adjust_tab_title;
    public static final int adjust_title = R.string.adjust_title;
    /**
     * allPhotos and all_photos hold one id, as do noNetwork and no_network below; both names
     * resolve to the same text, so editing that string resource changes both.
     */
    public static final int allPhotos = R.string.all_photos;
    public static final int all_photos = R.string.all_photos;
    public static final int bg_blur = R.string.bg_blur;
    public static final int bg_custom = R.string.bg_custom;
    public static final int bg_group_black = R.string.bg_group_black;
    public static final int bg_group_color = R.string.bg_group_color;
    public static final int bg_group_gradient = R.string.bg_group_gradient;
    public static final int bg_group_happy = R.string.bg_group_happy;
    public static final int bg_group_okay = R.string.bg_group_okay;
    public static final int bg_group_positive = R.string.bg_group_positive;
    public static final int bg_group_white = R.string.bg_group_white;
    public static final int bg_transparency = R.string.bg_transparency;
    public static final int blur = R.string.blur;
    public static final int cancel = R.string.cancel;
    public static final int color = R.string.color;
    public static final int crop = R.string.crop;
    public static final int defaultTitle = R.string.default_title;
    /**
     * The three default_group_ entries are separate strings with nothing linking them to a group
     * position, so code that labels groups keeps that mapping itself.
     */
    public static final int default_group_first = R.string.default_group_first;
    public static final int default_group_second = R.string.default_group_second;
    public static final int default_group_third = R.string.default_group_third;
    public static final int doodle_opacity = R.string.doodle_opacity;
    public static final int doodle_size = R.string.doodle_size;
    public static final int filter = R.string.filter;
    public static final int filter_tab_title = R.string.filter_tab_title;
    public static final int filter_title = R.string.filter_title;
    public static final int flip_horizontal = R.string.flip_horizontal;
    public static final int flip_vertical = R.string.flip_vertical;
    public static final int full_screen = R.string.full_screen;
    public static final int glitch_title = R.string.glitch_title;
    public static final int image = R.string.image;
    /**
     * Each of these is an int id: turned into text by String.valueOf or concatenation it shows
     * digits, not the message, so it must be resolved with getString first.
     */
    public static final int image_decode_failed = R.string.image_decode_failed;
    public static final int image_ratio_unsupported = R.string.image_ratio_unsupported;
    public static final int item_download_network_disabled = R.string.item_download_network_disabled;
    /**
     * The seven label_ strings for moving, rotating and zooming are distinct ids; code that pairs
     * each with an action keeps that pairing itself.
     */
    public static final int label_move_bottom = R.string.label_move_bottom;
    public static final int label_move_left = R.string.label_move_left;
    public static final int label_move_right = R.string.label_move_right;
    public static final int label_move_top = R.string.label_move_top;
    public static final int label_rotate = R.string.label_rotate;
    public static final int label_zoom_in = R.string.label_zoom_in;
    public static final int label_zoom_out = R.string.label_zoom_out;
    public static final int load_failed = R.string.load_failed;
    public static final int maxPhotosTip = R.string.max_photos_tip;
    public static final int more = R.string.more;
    public static final int navigation_default_text = R.string.navigation_default_text;
    public static final int network_error = R.string.network_error;
    public static final int noNetwork = R.string.no_network;
    public static final int no_network = R.string.no_network;
    public static final int pen_opacity = R.string.pen_opacity;
    public static final int pen_size = R.string.pen_size;
    public static final int rotate = R.string.rotate;
    public static final int save = R.string.save;
    public static final int selectOnePhotoTip = R.string.select_one_photo_tip;
    public static final int sticker_opacity = R.string.sticker_opacity;
    public static final int tab_blur = R.string.tab_blur;
    public static final int tab_color = R.string.tab_color;
    public static final int tab_image = R.string.tab_image;
    /**
     * update_title, update_message and update_confirm are three ids read separately; nothing here
     * makes them be used together.
     */
    public static final int update_confirm = R.string.update_confirm;
    public static final int update_message = R.string.update_message;
    public static final int update_title = R.string.update_title;
}
