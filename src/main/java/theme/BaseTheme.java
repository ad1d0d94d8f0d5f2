/*
 * Derives most of the Theme interface from the few values a subclass supplies: isDark, isLight,
 * the base, background and accent colours, and the dialog and panel backgrounds. Each getter here
 * only forwards to one of those or picks between two fixed values. isNightMode, isDarkTheme and
 * isDayTheme follow isDark, while the light-style, light-background and bar flags follow isLight,
 * so the two groups agree only when a subclass keeps isLight the opposite of isDark.
 */
package theme;

import android.graphics.drawable.Drawable;

/**
 * A theme from its few own values (dark or light, base, background and accent colours, hint
 * colour, backgrounds); the other colours and names follow from them.
 */
public abstract class BaseTheme implements Theme {

    @Override
    public int getPrimaryColor() {
        return getBaseColor();
    }

    @Override
    public int getTextColor() {
        // Only isLight picks between the two fixed ARGB values, and the title and content colours
        // inherit whichever is picked.
        return isLight() ? 0xDE000000 : 0xFFFFFFFF;
    }

    @Override
    public int getSecondaryTextColor() {
        // Chosen the same way as getTextColor, from its own pair of fixed values.
        return isLight() ? 0x8A000000 : 0xB3FFFFFF;
    }

    @Override
    public int getTitleColor() {
        return getTextColor();
    }

    @Override
    public boolean isNightMode() {
        return isDark();
    }

    @Override
    public boolean isDarkTheme() {
        return isDark();
    }

    @Override
    public boolean isLightBackground() {
        return isLight();
    }

    @Override
    public boolean isLightStyle() {
        return isLight();
    }

    /**
     * Negates isDark rather than reading isLight, so it belongs with the dark-based flags.
     */
    @Override
    public boolean isDayTheme() {
        return !isDark();
    }

    /**
     * The status and navigation bar flags both follow isLight, so the system bars switch icon
     * style together.
     */
    @Override
    public boolean isLightStatusBar() {
        return isLight();
    }

    @Override
    public boolean isNavigationBarLight() {
        return isLight();
    }

    @Override
    public int getThemeColor() {
        return getAccentColor();
    }

    @Override
    public int getTintColor() {
        return getAccentColor();
    }

    @Override
    public int getHighlightColor() {
        return getAccentColor();
    }

    @Override
    public int getSelectColor() {
        return getAccentColor();
    }

    @Override
    public int getSelectedColor() {
        return getAccentColor();
    }

    @Override
    public int getContentColor() {
        return getTextColor();
    }

    @Override
    public int getNavigationBarColor() {
        return getBackgroundColor();
    }

    @Override
    public Drawable getPopupBackground() {
        return getPanelBackground();
    }

    @Override
    public Drawable getDialogDrawable() {
        return getDialogBackground();
    }
}
