/*
 * Copies sixty-eight R.id view ids into constants for code that finds views by id or compares a
 * clicked view's id. Each value is unique within R.id, so the same constant names the same view id
 * in every layout that declares it; a lookup on a view tree without that id returns null.
 */
package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated view ids, read at class load.
 */
public abstract class Ids {
    public static final int alpha_frame_layout = R.id.alpha_frame_layout;
    /**
     * The btn_ ids from btn_ai to btn_undo are separate values, so a click handler that tells
     * buttons apart by getId can compare against each of them in turn.
     */
    public static final int btn_ai = R.id.btn_ai;
    public static final int btn_alpha_switch = R.id.btn_alpha_switch;
    public static final int btn_back = R.id.btn_back;
    public static final int btn_close = R.id.btn_close;
    public static final int btn_eraser = R.id.btn_eraser;
    public static final int btn_redo = R.id.btn_redo;
    public static final int btn_repair = R.id.btn_repair;
    public static final int btn_save = R.id.btn_save;
    public static final int btn_undo = R.id.btn_undo;
    public static final int cancel = R.id.cancel;
    public static final int collage_important = R.id.collage_important;
    public static final int collage_space = R.id.collage_space;
    public static final int collage_view_parent = R.id.collage_view_parent;
    public static final int container_function_panel = R.id.container_function_panel;
    public static final int cutout_shape_view = R.id.cutout_shape_view;
    public static final int cutout_view = R.id.cutout_view;
    /**
     * If these dialog_ ids live in a dialog's layout, look them up on the dialog's own view, since
     * Activity.findViewById searches only the activity's window.
     */
    public static final int dialog_icon = R.id.dialog_icon;
    public static final int dialog_message = R.id.dialog_message;
    public static final int dialog_negative = R.id.dialog_negative;
    public static final int dialog_positive = R.id.dialog_positive;
    public static final int download_progress_view = R.id.download_progress_view;
    public static final int edit_height = R.id.edit_height;
    public static final int edit_width = R.id.edit_width;
    /**
     * Ratios appear under two naming forms, worded ones such as five_four_ratio and digit ones
     * with the ll_ratio_ prefix below; both are plain ids with no ratio value in them, so code
     * that needs the numbers maps each id to its width and height itself, for example
     * four_three_ratio to 4 and 3.
     */
    public static final int five_four_ratio = R.id.five_four_ratio;
    public static final int four_five_ratio = R.id.four_five_ratio;
    public static final int four_three_ratio = R.id.four_three_ratio;
    public static final int frame_root = R.id.frame_root;
    public static final int free_ratio = R.id.free_ratio;
    public static final int iv_icon = R.id.iv_icon;
    public static final int layout_cutout = R.id.layout_cutout;
    public static final int line_language = R.id.line_language;
    public static final int line_sensor = R.id.line_sensor;
    public static final int line_storage = R.id.line_storage;
    public static final int ll_ratio_10_16 = R.id.ll_ratio_10_16;
    public static final int ll_ratio_16_10 = R.id.ll_ratio_16_10;
    public static final int ll_ratio_18_5_9 = R.id.ll_ratio_18_5_9;
    public static final int ll_ratio_18_9 = R.id.ll_ratio_18_9;
    public static final int ll_ratio_1_2 = R.id.ll_ratio_1_2;
    public static final int ll_ratio_1_3 = R.id.ll_ratio_1_3;
    public static final int ll_ratio_2_1 = R.id.ll_ratio_2_1;
    public static final int ll_ratio_3_1 = R.id.ll_ratio_3_1;
    public static final int ll_ratio_4_3 = R.id.ll_ratio_4_3;
    public static final int ll_ratio_4_3_2 = R.id.ll_ratio_4_3_2;
    public static final int ll_ratio_5_9_18 = R.id.ll_ratio_5_9_18;
    public static final int ll_ratio_9_18 = R.id.ll_ratio_9_18;
    public static final int navigation_layout = R.id.navigation_layout;
    public static final int nine_sixteen_ratio = R.id.nine_sixteen_ratio;
    public static final int ok = R.id.ok;
    public static final int one_tone_ratio = R.id.one_tone_ratio;
    public static final int overlay_container = R.id.overlay_container;
    public static final int permission_cancel = R.id.permission_cancel;
    public static final int permission_confirm = R.id.permission_confirm;
    public static final int rv_shape = R.id.rv_shape;
    /**
     * seek_bar_offset and seek_bar_size sit beside tv_offset_progress and tv_size_progress, but
     * the ids carry no link between them, so any code that mirrors a seek bar's progress into a
     * text view wires the pair itself.
     */
    public static final int seek_bar_offset = R.id.seek_bar_offset;
    public static final int seek_bar_size = R.id.seek_bar_size;
    public static final int shape_view = R.id.shape_view;
    public static final int sixteen_nine_ratio = R.id.sixteen_nine_ratio;
    public static final int sticker_tablayout = R.id.sticker_tablayout;
    public static final int sticker_viewpager = R.id.sticker_viewpager;
    public static final int store_item_img = R.id.store_item_img;
    public static final int three_four_ratio = R.id.three_four_ratio;
    public static final int three_two_ratio = R.id.three_two_ratio;
    public static final int todo_close = R.id.todo_close;
    public static final int tv_offset_progress = R.id.tv_offset_progress;
    public static final int tv_size = R.id.tv_size;
    public static final int tv_size_progress = R.id.tv_size_progress;
    public static final int two_three_ratio = R.id.two_three_ratio;
}
