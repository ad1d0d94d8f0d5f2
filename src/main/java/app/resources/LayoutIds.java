/*
 * Copies forty-three R.layout ids into constants for inflation through LayoutInflater or
 * setContentView. Each holds only an id; a new view tree is built on every inflation, so nothing
 * here is shared between screens or dialogs.
 */
package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated layouts, read at class load.
 */
public abstract class LayoutIds {
    public static final int a_x_item_sticker_border_color = R.layout.a_x_item_sticker_border_color;
    public static final int a_x_sticker_bubble_edit = R.layout.a_x_sticker_bubble_edit;
    /**
     * activity_gift and activity_gift_land, like the two image variants after them, are distinct
     * ids, so portrait or landscape is chosen by whichever code reads them.
     */
    public static final int activity_gift = R.layout.activity_gift;
    public static final int activity_gift_image = R.layout.activity_gift_image;
    public static final int activity_gift_image_land = R.layout.activity_gift_image_land;
    public static final int activity_gift_land = R.layout.activity_gift_land;
    public static final int admobGiftLayout = R.layout.admob_gift_layout;
    public static final int admobNativeLayout = R.layout.admob_native_layout;
    public static final int appGiftLayout = R.layout.app_gift_layout;
    public static final int bottomDialog = R.layout.bottom_dialog;
    public static final int collage_filter_menu = R.layout.collage_filter_menu;
    public static final int collage_filter_pager = R.layout.collage_filter_pager;
    public static final int collage_layout_menu = R.layout.collage_layout_menu;
    public static final int dialog_accredit = R.layout.dialog_accredit;
    public static final int dialog_gift = R.layout.dialog_gift;
    public static final int dialog_gift_image = R.layout.dialog_gift_image;
    public static final int dialog_progress = R.layout.dialog_progress;
    /**
     * dialog_rate_landscape and dialog_rate_portrait follow the same split: the caller picks one
     * of the two ids before inflating.
     */
    public static final int dialog_rate_landscape = R.layout.dialog_rate_landscape;
    public static final int dialog_rate_portrait = R.layout.dialog_rate_portrait;
    public static final int dialog_scope_accredit = R.layout.dialog_scope_accredit;
    /**
     * exitAppDialog, exitDialog, leavingDialog and leavingDialogVip2 are four separate layouts;
     * any view id looked up after inflating one must exist in that layout, or the lookup returns
     * null.
     */
    public static final int exitAppDialog = R.layout.exit_app_dialog;
    public static final int exitDialog = R.layout.exit_dialog;
    public static final int fragmentCrop = R.layout.fragment_crop;
    public static final int fullNativeAd = R.layout.full_native_ad;
    public static final int giftLayout = R.layout.gift_layout;
    public static final int gift_fragment_page = R.layout.gift_fragment_page;
    public static final int gift_item = R.layout.gift_item;
    /**
     * item_tab and tab_item are two different layouts despite the swapped names; their ids differ,
     * and using one for the other inflates a different view tree.
     */
    public static final int item_tab = R.layout.item_tab;
    public static final int layout_multi_fit_bottom_menu = R.layout.layout_multi_fit_bottom_menu;
    public static final int layout_multi_fit_menu = R.layout.layout_multi_fit_menu;
    public static final int layout_pager_filter = R.layout.layout_pager_filter;
    public static final int leavingDialog = R.layout.leaving_dialog;
    public static final int leavingDialogVip2 = R.layout.leaving_dialog_vip2;
    public static final int photo_editor_stitch_add_menu = R.layout.photo_editor_stitch_add_menu;
    public static final int photo_editor_stitch_adjust = R.layout.photo_editor_stitch_adjust;
    public static final int photo_editor_stitch_border = R.layout.photo_editor_stitch_border;
    public static final int photo_editor_stitch_photo_item = R.layout.photo_editor_stitch_photo_item;
    public static final int smallLoadingDialog = R.layout.small_loading_dialog;
    public static final int tab_item = R.layout.tab_item;

    /**
     * The four fields after the blank line are ordinary layout ids like those above; the gap only
     * groups them.
     */
    public static final int dialogFullScreen = R.layout.dialog_full_screen;
    public static final int dialogNormal = R.layout.dialog_normal;
    public static final int materialDialog = R.layout.material_dialog;
    public static final int simpleWebView = R.layout.simple_web_view;
}
