/*
 * Copies seventeen R.layout ids into constants for screens, dialogs and list items; views named in
 * Ids, such as cutout_view or seek_bar_size, are found inside the inflated result only if that
 * layout declares them.
 */
package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated layouts, read at class load.
 */
public abstract class Layouts {
    public static final int activity_crop = R.layout.activity_crop;
    public static final int activity_cutout = R.layout.activity_cutout;
    public static final int dialog_crop_size_set = R.layout.dialog_crop_size_set;
    public static final int dialog_permission_confirm = R.layout.dialog_permission_confirm;
    public static final int dialog_permission_material = R.layout.dialog_permission_material;
    public static final int dialog_permission_with_icon = R.layout.dialog_permission_with_icon;
    /**
     * The four itemServerImage variants are separate ids, so code that shows them chooses one per
     * item, for example by returning a different view type for each.
     */
    public static final int itemServerImage = R.layout.item_server_image;
    public static final int itemServerImageCustom = R.layout.item_server_image_custom;
    public static final int itemServerImageLine = R.layout.item_server_image_line;
    public static final int itemServerImageNull = R.layout.item_server_image_null;
    public static final int itemShopLayout = R.layout.item_shop_layout;
    public static final int itemShopLayoutTitle = R.layout.item_shop_layout_title;
    public static final int itemShopResources = R.layout.item_shop_resources;
    public static final int item_cutout_shape = R.layout.item_cutout_shape;
    public static final int view_frame_list = R.layout.view_frame_list;
    public static final int view_gallery_frame_item = R.layout.view_gallery_frame_item;
    public static final int view_ratio_list = R.layout.view_ratio_list;
}
