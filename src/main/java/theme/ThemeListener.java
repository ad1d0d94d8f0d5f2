package theme;

/**
 * A {@link ThemeChangeListener} under the name some views use.
 */
public interface ThemeListener extends ThemeChangeListener {
}
