package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirezo.library.AppContextHolder;

/**
 * The store behind a BasePrefs: one SharedPreferences file of the application, opened on first use.
 */
public class PrefsEngine {

    private final String name;
    private SharedPreferences preferences;

    /**
     * The application's default preferences file.
     */
    public PrefsEngine() {
        this(null);
    }

    public PrefsEngine(String name) {
        this.name = name;
    }

    public synchronized SharedPreferences getPreferences() {
        if (preferences == null) {
            Context context = AppContextHolder.getInstance().getContext();
            String fileName = name != null ? name : context.getPackageName() + "_preferences";
            preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        return preferences;
    }
}
