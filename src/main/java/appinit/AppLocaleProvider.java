/*
 * Locale source for LanguageHelper: the locale comes from LocaleResolver, and English mode follows
 * the camera preference read by AppStartup.
 */
package appinit;

import java.util.Locale;

import app.locale.LanguageHelper;
import app.locale.LocaleResolver;

public final class AppLocaleProvider implements LanguageHelper.LocaleSource {
    @Override
    public Locale getLocale() {
        return LocaleResolver.getLocale(this);
    }

    @Override
    public final boolean isUseEnglish() {
        return AppStartup.isFeatureOn();
    }
}
