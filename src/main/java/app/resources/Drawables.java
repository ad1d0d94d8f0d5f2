/*
 * Gathers drawable ids, plus seven R.id view ids under ratio names, into one class; each constant
 * is an int resource id that callers resolve or look up, never a loaded object.
 */
package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated drawables and view ids, read at class load.
 */
public abstract class Drawables {
    public static final int cutout_no_shape = R.drawable.cutout_no_shape;
    public static final int cutout_pen_selected_bg = R.drawable.cutout_pen_selected_bg;
    public static final int error = R.drawable.error;
    public static final int frame_store_selected = R.drawable.frame_store_selected;
    public static final int ic_permission = R.drawable.ic_permission;
    public static final int model_select_default = R.drawable.model_select_default;
    public static final int no_frame = R.drawable.no_frame;
    public static final int placeholder = R.drawable.placeholder;
    /**
     * Unlike ratio_1_1, this field and ratio_2_3 through ratio_9_16 take their values from R.id,
     * so they identify views in a layout and belong in findViewById-style lookups, not in drawable
     * loading.
     */
    public static final int ratio_16_9 = R.id.ratio_16_9;
    public static final int ratio_1_1 = R.drawable.ratio_1_1;
    public static final int ratio_2_3 = R.id.ratio_2_3;
    public static final int ratio_3_2 = R.id.ratio_3_2;
    public static final int ratio_3_4 = R.id.ratio_3_4;
    public static final int ratio_4_3 = R.id.ratio_4_3;
    public static final int ratio_4_5 = R.id.ratio_4_5;
    public static final int ratio_5_4 = R.id.ratio_5_4;
    public static final int ratio_9_16 = R.id.ratio_9_16;
    public static final int rotateHandle = R.drawable.rotate_handle;
    public static final int transparentTile = R.drawable.transparent_tile;
}
