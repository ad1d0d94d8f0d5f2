/*
 * Copies nineteen R.string ids into constants; callers resolve each with getString or pass it to
 * setText, which takes the id directly.
 */
package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated strings, read at class load.
 */
public abstract class ResourceStrings {
    /**
     * adjust and adjust2 point at two separate string entries, so they may hold different text.
     */
    public static final int adjust = R.string.adjust;
    public static final int adjust2 = R.string.adjust2;
    public static final int adjustTitle = R.string.adjust_title;
    public static final int filter = R.string.filter;
    public static final int filterTitle = R.string.filter_title;
    public static final int glitch = R.string.glitch;
    public static final int glitchTitle = R.string.glitch_title;
    public static final int layoutGroupName = R.string.layout_group_name;
    public static final int lowMemoryTip = R.string.low_memory_tip;
    /**
     * networkUnavailable and network_unavailable hold the same id, as do tabColor with tab_color
     * and tabShadow with tab_shadow, so each pair shows identical text and compares equal.
     */
    public static final int networkUnavailable = R.string.network_unavailable;
    public static final int network_unavailable = R.string.network_unavailable;
    public static final int opacity = R.string.opacity;
    public static final int photoNotFound = R.string.photo_not_found;
    public static final int rotate = R.string.rotate;
    public static final int size = R.string.size;
    public static final int tabColor = R.string.tab_color;
    public static final int tabShadow = R.string.tab_shadow;
    public static final int tab_color = R.string.tab_color;
    public static final int tab_shadow = R.string.tab_shadow;
}
