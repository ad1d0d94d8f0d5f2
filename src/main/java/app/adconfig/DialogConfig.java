package app.adconfig;

/**
 * The look of the ad, rate and exit dialogs: the light style (0) or the dark, night style (1).
 */
public class DialogConfig {

    public static final int STYLE_LIGHT = 0;
    public static final int STYLE_DARK = 1;

    private int style = STYLE_LIGHT;
    private int themeColor = 0xFF009688;
    private boolean translucent;

    public DialogConfig setStyle(int style) {
        this.style = style;
        return this;
    }

    public DialogConfig setThemeColor(int themeColor) {
        this.themeColor = themeColor;
        return this;
    }

    public DialogConfig setTranslucent(boolean translucent) {
        this.translucent = translucent;
        return this;
    }

    public boolean isNightMode() {
        return style == STYLE_DARK;
    }

    public boolean isDark() {
        return isNightMode();
    }

    /** Dark status bar icons go on the light style. */
    public boolean isDarkStatusBar() {
        return !isNightMode();
    }

    public boolean isTranslucent() {
        return translucent;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public int getBackgroundColor() {
        return isNightMode() ? 0xFF2B2B2B : 0xFFFFFFFF;
    }

    public void copyFrom(DialogConfig other) {
        style = other.style;
        themeColor = other.themeColor;
        translucent = other.translucent;
    }
}
