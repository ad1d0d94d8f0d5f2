package theme;

/**
 * Holds the app's current theme and keeps the user's choice.
 */
public interface ThemeProvider {

    Theme getTheme();

    void setTheme(Theme theme);
}
