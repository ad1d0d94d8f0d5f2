/*
 * getLocale ignores its argument and returns null for every source.
 */
package app.locale;

import java.util.Locale;

public abstract class LocaleResolver {
    public static Locale getLocale(LanguageHelper.LocaleSource localeSource) {
        return null;
    }
}
