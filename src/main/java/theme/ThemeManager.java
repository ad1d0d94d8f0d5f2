package theme;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's theme: read from the provider set at start, switched through it, and announced to
 * the listeners (views and screens that recolour themselves).
 */
public class ThemeManager {

    private static final ThemeManager instance = new ThemeManager();

    private final List<ThemeChangeListener> listeners = new ArrayList<>();
    private ThemeProvider provider;

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        return instance;
    }

    /** Sets the provider of the theme; with notify, the listeners get its current theme. */
    public void setThemeProvider(ThemeProvider provider, boolean notify) {
        this.provider = provider;
        if (notify) {
            notifyThemeChanged(provider.getTheme());
        }
    }

    public void setTheme(ThemeProvider provider, boolean notify) {
        setThemeProvider(provider, notify);
    }

    public ThemeProvider getThemeProvider() {
        return provider;
    }

    public ThemeProvider getAppTheme() {
        return provider;
    }

    public Theme getTheme() {
        return provider.getTheme();
    }

    public Theme getCurrentTheme() {
        return getTheme();
    }

    public Theme getColorTheme() {
        return getTheme();
    }

    /** Switches to the theme; the provider keeps it and tells the listeners. */
    public void setTheme(Theme theme) {
        provider.setTheme(theme);
    }

    /** Hands the theme to every listener, in the order they were added. */
    public void notifyThemeChanged(Theme theme) {
        List<ThemeChangeListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (ThemeChangeListener listener : copy) {
            listener.onThemeChanged(theme);
        }
    }

    public void addListener(ThemeChangeListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ThemeChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void addThemeChangeListener(ThemeChangeListener listener) {
        addListener(listener);
    }

    public void removeThemeChangeListener(ThemeChangeListener listener) {
        removeListener(listener);
    }

    public void addThemeListener(ThemeChangeListener listener) {
        addListener(listener);
    }

    public void removeThemeListener(ThemeChangeListener listener) {
        removeListener(listener);
    }

    public void registerListener(ThemeChangeListener listener) {
        addListener(listener);
    }

    public void unregisterListener(ThemeChangeListener listener) {
        removeListener(listener);
    }
}
