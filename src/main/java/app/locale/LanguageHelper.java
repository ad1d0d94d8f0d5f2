/*
 * Applies a locale chosen by a pluggable LocaleSource to contexts and resources, in this order of
 * preference: the source's own locale, then English when the source asks for it, then the captured
 * system default. Lifecycle hooks route through isLocaleChanged, which compares that choice with a
 * Configuration, and updateResourcesConfiguration, which writes it into a Configuration.
 * ContextLocaleState remembers what each context was last given, so a later resume can detect a
 * change and recreate the activity. All state is static, and most entry points refresh
 * currentLocale from the provider before using it. Until setLocaleProvider is called, every lookup
 * falls back to the system default.
 */
package app.locale;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.mirezo.library.SdkVersion;
import com.mirezo.library.Logger;
import com.mirezo.library.PatternHelper;

import java.util.Locale;

public abstract class LanguageHelper {
    /**
     * A single instance shared by every activity and the application; entries are added in
     * resetConfigurationIfChanged and removed in onActivityDestroyed.
     */
    private static final ContextLocaleState contextState = new ContextLocaleState();
    private static final Locale englishLocale = Locale.ENGLISH;
    private static Locale defaultLocale;
    static {
        // Captured when the class loads; it is replaced only in onApplicationConfigurationChanged,
        // when the system locale changes on API 24 or later.
        defaultLocale = Locale.getDefault();
    }
    private static LocaleSource provider;
    private static boolean firstResume;
    private static Locale currentLocale;

    static {
        // Starts true so the first onActivityResumed skips the recreate check; that activity has
        // only just been configured in onActivityCreated.
        firstResume = true;
    }

    /**
     * Returns the input context unchanged unless isLocaleChanged reports a mismatch. In that case
     * it returns a new context built from a copy of the configuration with the resolved locale and
     * its layout direction.
     */
    public static Context wrapContext(Context baseContext) {
        Configuration configuration = baseContext.getResources().getConfiguration();
        if (isLocaleChanged(configuration)) {
            currentLocale = getProviderLocale();
            Locale locale;
            if (currentLocale != null) {
                locale = currentLocale;
            } else if (isProviderUseEnglish()) {
                locale = englishLocale;
            } else {
                locale = defaultLocale;
            }
            if (configuration == null) {
                configuration = new Configuration();
            } else {
                // Copying leaves the base context's own Configuration object unmodified; only the
                // new context sees the locale.
                configuration = new Configuration(configuration);
            }
            configuration.setLocale(locale);
            // The layout direction is derived from the locale, so a right-to-left language such as
            // Arabic yields an RTL layout.
            configuration.setLayoutDirection(locale);
            baseContext = baseContext.createConfigurationContext(configuration);
        }
        return baseContext;
    }

    public static Locale getCurrentLocale() {
        // Also refreshes the shared currentLocale as a side effect, which later checks of
        // currentLocale rely on.
        currentLocale = getProviderLocale();
        if (currentLocale != null) {
            return currentLocale;
        }
        if (isProviderUseEnglish()) {
            return englishLocale;
        }
        return defaultLocale;
    }

    public static Locale getProviderLocale() {
        if (provider != null) {
            return provider.getLocale();
        }
        return null;
    }

    /**
     * With a provider locale, both language and country must match; for example, provider fr_CA
     * against config fr_FR returns true. Without one, only the language is compared with English
     * or the default, so en_US passes when English is wanted. A null configuration returns false,
     * and a null config locale returns true only when English is requested.
     */
    public static boolean isLocaleChanged(Configuration configuration) {
        boolean useEnglish = isProviderUseEnglish();
        currentLocale = getProviderLocale();
        if (configuration == null) {
            return false;
        }
        Locale configLocale = configuration.locale;
        if (configLocale == null) {
            return useEnglish;
        }
        if (currentLocale != null) {
            if (!PatternHelper.isEqual(currentLocale.getLanguage(), configLocale.getLanguage())
                    || !PatternHelper.isEqual(currentLocale.getCountry(), configLocale.getCountry())) {
                return true;
            }
        } else if (!PatternHelper.isEqual((useEnglish ? englishLocale : defaultLocale).getLanguage(), configLocale.getLanguage())) {
            return true;
        }
        return false;
    }

    public static boolean isProviderUseEnglish() {
        if (provider != null) {
            return provider.isUseEnglish();
        }
        return false;
    }

    /**
     * Before API 26 the locale is written into a copy, leaving the incoming object untouched; on
     * API 26 and later the passed configuration is modified in place. The caller should use the
     * returned configuration.
     */
    public static Configuration onActivityConfigurationChanged(Activity activity, Configuration configuration) {
        if (isLocaleChanged(configuration)) {
            Configuration newConfiguration = configuration;
            if (!SdkVersion.isAtLeastApi26()) {
                newConfiguration = new Configuration(configuration);
            }
            if (Logger.DEBUG) {
                Log.i("LanguageHelper", "onActivityConfigurationChanged resetConfiguration:" + activity.getClass().getSimpleName());
            }
            updateResourcesConfiguration(activity.getResources(), newConfiguration);
            configuration = newConfiguration;
        }
        return configuration;
    }

    /**
     * Applies the locale to the activity's resources first, then to the application's. In between,
     * it sets the decor view direction when force-English is on or a provider locale exists.
     */
    public static void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (Logger.DEBUG) {
            Log.i("LanguageHelper", "onActivityCreated:" + activity.getClass().getSimpleName() + " " + activity.getResources().getConfiguration().locale.getLanguage());
        }
        resetConfigurationIfChanged(activity, null);
        // currentLocale here is the value just refreshed by resetConfigurationIfChanged.
        if (contextState.isForceEnglish() || currentLocale != null) {
            int direction = TextUtils.getLayoutDirectionFromLocale(getCurrentLocale());
            if (Logger.DEBUG) {
                Log.i("LanguageHelper", "onActivityCreated setLayoutDirection:" + direction);
            }
            // A failure to set the direction is logged and swallowed, so activity creation
            // continues.
            try {
                activity.getWindow().getDecorView().setLayoutDirection(direction);
            } catch (Exception e) {
                Logger.error("LanguageHelper", e);
            }
        }
        if (Logger.DEBUG) {
            Log.i("LanguageHelper", "onActivityCreated2:" + activity.getClass().getSimpleName() + " " + activity.getResources().getConfiguration().locale.getLanguage());
        }
        resetApplicationIfLanguageChanged(activity.getApplication());
    }

    public static void onActivityDestroyed(Activity activity) {
        if (Logger.DEBUG) {
            Log.i("LanguageHelper", "onActivityDestroyed:" + activity.getClass().getName());
        }
        // Drops both records for this instance, so a later object that receives the same identity
        // hash does not inherit them.
        contextState.removeUseEnglish(activity);
        contextState.removeLocale(activity);
    }

    public static void onActivityResumed(Activity activity) {
        if (Logger.DEBUG) {
            Log.i("LanguageHelper", "onActivityResumed:" + activity.getClass().getSimpleName() + " " + activity.getResources().getConfiguration().locale.getLanguage());
        }
        // After the first resume, a requested recreate ends the method early, because the rebuilt
        // activity runs these hooks again.
        if (firstResume) {
            firstResume = false;
        } else if (resetActivityIfLanguageChanged(activity)) {
            return;
        }
        resetConfigurationIfChanged(activity, null);
    }

    /**
     * Acts only when newConfig is non-null on API 24 or later. It adopts a changed system locale
     * as the new fallback, then re-checks the application's resources.
     */
    public static void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        if (Logger.DEBUG) {
            Log.i("LanguageHelper", "onApplicationConfigurationChanged:" + application.getClass().getSimpleName());
        }
        if (newConfig == null) {
            if (Logger.DEBUG) {
                Log.i("LanguageHelper", "onConfigurationChanged: null");
            }
        } else if (!SdkVersion.isAtLeastApi24()) {
            if (Logger.DEBUG) {
                Log.i("LanguageHelper", "onConfigurationChanged: null");
            }
        } else {
            if (Logger.DEBUG) {
                Log.i("LanguageHelper", "onConfigurationChanged sDefaultLocale:" + defaultLocale.getLanguage() + "/" + defaultLocale.getCountry());
                Log.i("LanguageHelper", "onConfigurationChanged newConfig:" + newConfig.locale.getLanguage() + "/" + newConfig.locale.getCountry());
            }
            if (!(newConfig.locale == null || PatternHelper.isEqual(defaultLocale, newConfig.locale))) {
                if (Logger.DEBUG) {
                    Log.i("LanguageHelper", "onConfigurationChanged reset:");
                }
                defaultLocale = newConfig.locale;
            }
            resetConfigurationIfChanged(application, newConfig);
        }
    }

    /**
     * Returns true after calling recreate. With a provider locale, it recreates unless the
     * configuration matches and the recorded "language_country" name equals the current one.
     * Without one, it recreates when the configuration's language differs or the recorded
     * use-English flag differs from the provider's.
     */
    public static boolean resetActivityIfLanguageChanged(Activity activity) {
        if (Logger.DEBUG) {
            Log.i("LanguageHelper", "resetActivityIfLanguageChanged:" + activity.getClass().getSimpleName());
        }
        currentLocale = getProviderLocale();
        if (currentLocale != null) {
            boolean unchanged;
            // Built the same way as ContextLocaleState.putLocale, so pt_BR compares as "pt_BR".
            boolean equals = (currentLocale.getLanguage() + "_" + currentLocale.getCountry()).equals(contextState.getLocaleName(activity));
            if (!isLocaleChanged(activity.getResources().getConfiguration()) && equals) {
                unchanged = true;
            } else {
                unchanged = false;
            }
            if (!unchanged) {
                if (!contextState.isForceEnglish()) {
                    // getLayoutDirectionFromLocale returns 1 for right-to-left locales. Because
                    // this setter runs only while the flag is false, the flag never goes back to
                    // false once it is set here. onActivityCreated then applies the decor
                    // direction on every later creation.
                    contextState.setForceEnglish(TextUtils.getLayoutDirectionFromLocale(currentLocale) == 1);
                }
                if (Logger.DEBUG) {
                    Log.i("LanguageHelper", "resetActivityIfLanguageChanged: recreate1 " + activity.getClass().getSimpleName());
                }
                activity.recreate();
                return true;
            }
        } else if (isLocaleChanged(activity.getResources().getConfiguration()) || contextState.isUseEnglish(activity) != isProviderUseEnglish()) {
            if (!contextState.isForceEnglish()) {
                contextState.setForceEnglish(TextUtils.getLayoutDirectionFromLocale(defaultLocale) == 1);
            }
            if (Logger.DEBUG) {
                Log.i("LanguageHelper", "resetActivityIfLanguageChanged: recreate2 " + activity.getClass().getSimpleName());
            }
            activity.recreate();
            return true;
        }
        return false;
    }

    public static void resetApplicationIfLanguageChanged(Application application) {
        if (Logger.DEBUG) {
            Log.i("LanguageHelper", "resetApplicationIfLanguageChanged:" + application.getClass().getSimpleName());
        }
        resetConfigurationIfChanged(application, null);
    }

    /**
     * Mutates the given configuration, or the resources' own configuration when null. It then
     * pushes the result with the current display metrics, so the resources reflect the locale
     * immediately.
     */
    public static void updateResourcesConfiguration(Resources resources, Configuration newConfiguration) {
        Locale locale;
        currentLocale = getProviderLocale();
        if (currentLocale != null) {
            locale = currentLocale;
        } else if (isProviderUseEnglish()) {
            locale = englishLocale;
        } else {
            locale = defaultLocale;
        }
        if (newConfiguration == null) {
            newConfiguration = resources.getConfiguration();
        }
        newConfiguration.setLocale(locale);
        newConfiguration.setLayoutDirection(locale);
        resources.updateConfiguration(newConfiguration, resources.getDisplayMetrics());
    }

    /**
     * The passed configuration is used only as the target to write into; the change test always
     * uses the context's current configuration. Afterwards exactly one record is written: the
     * locale name when a provider locale exists, otherwise the use-English flag.
     * resetActivityIfLanguageChanged reads these records.
     */
    public static void resetConfigurationIfChanged(Context context, Configuration newConfiguration) {
        if (isLocaleChanged(context.getResources().getConfiguration())) {
            if (Logger.DEBUG) {
                Log.i("LanguageHelper", "resetConfigurationIfChanged resetConfiguration:" + context.getClass().getSimpleName());
            }
            updateResourcesConfiguration(context.getResources(), newConfiguration);
        }
        currentLocale = getProviderLocale();
        if (currentLocale != null) {
            contextState.putLocale(context, currentLocale);
        } else {
            contextState.setUseEnglish(context, isProviderUseEnglish());
        }
    }

    public static void setLocaleProvider(LocaleSource provider) {
        LanguageHelper.provider = provider;
    }

    /**
     * getLocale returning null defers to isUseEnglish and then to the system default.
     */
    public interface LocaleSource {
        Locale getLocale();

        boolean isUseEnglish();
    }
}
