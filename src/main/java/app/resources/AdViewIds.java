/*
 * Gathers eight view ids from the app's R class: six prefixed adv_test and two prefixed app_wall.
 */
package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated view ids, read at class load.
 */
public abstract class AdViewIds {
    /**
     * Each value equals the R.id entry; renaming or deleting that id in the resources makes this
     * line fail to compile.
     */
    public static final int adv_test_analysis = R.id.adv_test_analysis;
    public static final int adv_test_back = R.id.adv_test_back;
    public static final int adv_test_flipper = R.id.adv_test_flipper;
    public static final int adv_test_info = R.id.adv_test_info;
    public static final int adv_test_inspector = R.id.adv_test_inspector;
    public static final int adv_test_result = R.id.adv_test_result;
    public static final int app_wall_icon = R.id.app_wall_icon;
    public static final int app_wall_num = R.id.app_wall_num;
}
