/*
 * Supplies the app's colour themes to the theme library. The dark and light ColorThemes are each
 * built on first request, and the current theme is picked from the day/night setting the first
 * time getTheme runs. setTheme stores the theme, saves its darkness to the settings and tells
 * ThemeManager's listeners.
 */
package app.theme;

import android.graphics.Color;

import com.mirezo.library.AppContextHolder;

import theme.Theme;
import theme.ThemeManager;
import theme.ThemeProvider;

import app.gallery.util2.AppSettings;

import photo.hd.video.beauty.camera.R;

/**
 * 为Activity提供主线和各项属性
 */
public class AppTheme implements ThemeProvider {
    public static int defaultColor = -469174;

    private ColorTheme darkTheme;
    private ColorTheme lightTheme;
    private ColorTheme currentTheme;

    public AppTheme() {
        // Before the application is known, defaultColor keeps its initial value.
        if (AppContextHolder.getInstance().getApplication() != null){
            defaultColor = AppContextHolder.getInstance().getApplication().getResources().getColor(R.color.activity_theme);
        }
    }

    public static int getFallbackColor(int baseColor) {
        return -6184543;
    }

    public static boolean isWhite(int baseColor) {
        return baseColor == -1;
    }

    @Override
    public Theme getTheme() {
        if (currentTheme == null) {
            // The setting is read only once; later switches go through setTheme.
            currentTheme = AppSettings.getInstance().isDayNight() ? getDarkTheme() : getLightTheme();
        }
        return currentTheme;
    }

    @Override
    public void setTheme(Theme theme) {
        // Any Theme that is not a ColorTheme throws ClassCastException here.
        this.currentTheme = (ColorTheme)theme;
        AppSettings.getInstance().setDayNight(currentTheme.isDark());
        if (currentTheme.isLight()) {
            // From then on, getLightTheme returns this caller's theme instead of building one.
            lightTheme = currentTheme;
        }
        // Listeners are told only after the setting is saved, so they read the new value from
        // AppSettings.
        ThemeManager.getInstance().notifyThemeChanged(theme);
    }

    public ColorTheme getDarkTheme() {
        if (darkTheme == null) {
            darkTheme = new ColorTheme();
            darkTheme.setBackgroundColor(-15526890);
            this.darkTheme.setBaseColor(-15526890);
        }
        return darkTheme;
    }

    public ColorTheme getLightTheme() {
        if (lightTheme == null) {
            lightTheme = new ColorTheme();
            lightTheme.setBackgroundColor(Color.WHITE);
            lightTheme.setBaseColor(Color.WHITE);
        }
        return lightTheme;
    }
}
