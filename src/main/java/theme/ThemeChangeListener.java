package theme;

/**
 * Told of each theme the app switches to, to recolour itself.
 */
public interface ThemeChangeListener {

    void onThemeChanged(Theme theme);
}
