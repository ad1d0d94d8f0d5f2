/*
 * Copies thirteen R.color ids into constants that callers resolve to ARGB values through Resources
 * or ContextCompat getColor; the ints here are resource ids, so drawing with one directly as a
 * colour gives an unrelated colour.
 */
package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated colours, read at class load.
 */
public abstract class ColorIds {
    /**
     * The Day and Night fields, like the dark and light ones below, are separate ids, so whichever
     * code uses them picks one of each pair itself.
     */
    public static final int buttonDay = R.color.button_day;
    public static final int buttonNight = R.color.button_night;
    public static final int button_color_dark = R.color.button_color_dark;
    public static final int button_color_light = R.color.button_color_light;
    public static final int content_color_dark = R.color.content_color_dark;
    public static final int content_color_light = R.color.content_color_light;
    public static final int gift_install_color = R.color.gift_install_color;
    public static final int textPrimaryDay = R.color.text_primary_day;
    public static final int textPrimaryNight = R.color.text_primary_night;
    public static final int textSecondaryDay = R.color.text_secondary_day;
    public static final int textSecondaryNight = R.color.text_secondary_night;
    public static final int title_color_dark = R.color.title_color_dark;
    public static final int title_color_light = R.color.title_color_light;
}
