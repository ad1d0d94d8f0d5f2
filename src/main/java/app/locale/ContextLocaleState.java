/*
 * Records per-Context locale facts, keyed by System.identityHashCode so each entry follows one
 * object instance: a "language_country" name and a use-English flag per context, plus one global
 * force-English flag. Writes with a null context are ignored, and reads with a null context return
 * an empty string or false.
 */
package app.locale;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.mirezo.library.Logger;

import java.util.Locale;

public class ContextLocaleState {
    private boolean forceEnglish;
    private final SparseBooleanArray useEnglishMap = new SparseBooleanArray();
    /**
     * Raw SparseArray whose values are always the Strings written by putLocale, which is why
     * getLocaleName can cast them back.
     */
    private final SparseArray localeMap = new SparseArray();

    public String getLocaleName(Context context) {
        if (context != null) {
            // A context that was never passed to putLocale gets the supplied default instead of
            // null, so callers can call equals on the result directly.
            return (String) localeMap.get(System.identityHashCode(context), "");
        }
        return "";
    }

    public boolean isUseEnglish(Context context) {
        if (context != null) {
            return useEnglishMap.get(System.identityHashCode(context), false);
        }
        return false;
    }

    public boolean isForceEnglish() {
        return forceEnglish;
    }

    public void removeLocale(Context context) {
        if (context != null) {
            localeMap.delete(System.identityHashCode(context));
        }
    }

    public void removeUseEnglish(Context context) {
        if (context != null) {
            useEnglishMap.delete(System.identityHashCode(context));
        }
    }

    public void putLocale(Context context, Locale locale) {
        if (context != null) {
            // For example, Locale("pt", "BR") is stored as "pt_BR", and a locale with no country
            // is stored as "en_". The locale must be non-null, or getLanguage throws.
            localeMap.put(System.identityHashCode(context), locale.getLanguage() + "_" + locale.getCountry());
        }
    }

    public void setForceEnglish(boolean forceEnglish) {
        this.forceEnglish = forceEnglish;
    }

    public void setUseEnglish(Context context, boolean useEnglish) {
        if (context != null) {
            if (Logger.DEBUG) {
                Log.i("ContextState", "setUseEnglishState:" + context.getClass().getName() + " useEnglish:" + useEnglish);
            }
            useEnglishMap.put(System.identityHashCode(context), useEnglish);
        }
    }
}
