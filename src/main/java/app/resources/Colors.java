package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated colours, read at class load.
 */
public abstract class Colors {
    public static final int main_panel_divide = R.color.main_panel_divide;
    public static final int selected_tint = R.color.selected_tint;
    public static final int text_green_different = R.color.text_green_different;
    public static final int themeColor = R.color.theme_color;
}
