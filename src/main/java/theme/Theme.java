package theme;

import android.graphics.drawable.Drawable;

/**
 * The colours and backgrounds of one look of the app (light or dark, with a base colour).
 */
public interface Theme {

    boolean isDark();

    boolean isLight();

    /** The base colour is white. */
    boolean isWhite();

    int getBaseColor();

    int getBackgroundColor();

    /** The colour of selected items, switches and highlighted text. */
    int getAccentColor();

    int getPrimaryColor();

    int getHintColor();

    int getTextColor();

    int getSecondaryTextColor();

    int getTitleColor();

    Drawable getDialogBackground();

    Drawable getPanelBackground();

    boolean isNightMode();

    boolean isDarkTheme();

    boolean isLightBackground();

    boolean isLightStyle();

    boolean isDayTheme();

    /** The system bars show dark icons on this theme. */
    boolean isLightStatusBar();

    boolean isNavigationBarLight();

    int getThemeColor();

    int getTintColor();

    int getHighlightColor();

    int getSelectColor();

    int getSelectedColor();

    int getContentColor();

    int getNavigationBarColor();

    Drawable getPopupBackground();

    Drawable getDialogDrawable();
}
