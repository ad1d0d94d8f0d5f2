/*
 * Copies twenty-eight R.string ids into constants for text resolved through getString or setText.
 * Several share a resource with other classes here: adjust, filter and glitch equal the same-named
 * fields in ResourceStrings, and loadFailed equals load_failed in StringRes.
 */
package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated strings, read at class load.
 */
public abstract class StringIds {
    public static final int adjust = R.string.adjust;
    public static final int adjustOpacity = R.string.adjust_opacity;
    public static final int adjustSize = R.string.adjust_size;
    public static final int atLeastOnePhotoTip = R.string.at_least_one_photo_tip;
    /**
     * The five bgType ids are separate strings; nothing here ties them to an order or index, so
     * any code labelling background groups by position keeps its own mapping.
     */
    public static final int bgTypeDefault = R.string.bg_type_default;
    public static final int bgTypeFirstGroup = R.string.bg_type_first_group;
    public static final int bgTypeFourthGroup = R.string.bg_type_fourth_group;
    public static final int bgTypeSecondGroup = R.string.bg_type_second_group;
    public static final int bgTypeThirdGroup = R.string.bg_type_third_group;
    public static final int border = R.string.border;
    public static final int filter = R.string.filter;
    public static final int galleryNotFoundTip = R.string.gallery_not_found_tip;
    public static final int gift_launch_failed = R.string.gift_launch_failed;
    public static final int gift_list_empty = R.string.gift_list_empty;
    public static final int glitch = R.string.glitch;
    public static final int glitchNone = R.string.glitch_none;
    public static final int layout = R.string.layout;
    public static final int loadFailed = R.string.load_failed;
    public static final int original = R.string.original;
    public static final int rate_low_rating_tip = R.string.rate_low_rating_tip;
    public static final int ratio = R.string.ratio;
    public static final int selectLimitTip = R.string.select_limit_tip;
    public static final int select_photo_max_tip = R.string.select_photo_max_tip;
    public static final int spacing = R.string.spacing;
    public static final int stitch_keep_one_photo_tip = R.string.stitch_keep_one_photo_tip;
    /**
     * titleAdjust, titleFilter and titleGlitch read from title_ entries, which differ from the
     * adjust_title, filter_title and glitch_title entries used in ResourceStrings and StringRes;
     * swapping one set for the other changes the text shown.
     */
    public static final int titleAdjust = R.string.title_adjust;
    public static final int titleFilter = R.string.title_filter;
    public static final int titleGlitch = R.string.title_glitch;
}
