/*
 * Copies eight R.layout ids into constants for screens, pagers, lists and tabs; each is an id to
 * inflate, and the views inside exist only once that layout is inflated.
 */
package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated layouts, read at class load.
 */
public abstract class ResourceLayouts {
    public static final int activityFreestyle = R.layout.activity_freestyle;
    public static final int adjust_pager = R.layout.adjust_pager;
    public static final int layout_filters_list = R.layout.layout_filters_list;
    public static final int layout_glitch_list = R.layout.layout_glitch_list;
    public static final int layout_tab = R.layout.layout_tab;
    public static final int lib_filter_pager_layout = R.layout.lib_filter_pager_layout;
    public static final int lib_tablayout_tab_layout = R.layout.lib_tablayout_tab_layout;
    public static final int tab_decorate_item_layout_new = R.layout.tab_decorate_item_layout_new;
}
