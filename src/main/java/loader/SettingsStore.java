package loader;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirezo.library.AppContextHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app wall's stored state: when and from where the gift list was last fetched, its version,
 * the update intervals (6 days, and 10 hours for the lighter check) and whether the legacy list
 * still waits to be migrated.
 */
public class SettingsStore {

    public static final long DEFAULT_INTERVAL = 1000L * 60 * 60 * 24 * 6;
    public static final long DEFAULT_SUB_INTERVAL = 1000L * 60 * 60 * 10;

    private static SettingsStore sInstance;
    private final SharedPreferences prefs;

    private SettingsStore(Context context) {
        prefs = context.getSharedPreferences("appwall_settings", Context.MODE_PRIVATE);
    }

    public static synchronized SettingsStore getInstance() {
        if (sInstance == null) {
            sInstance = new SettingsStore(AppContextHolder.getInstance().getApplication());
        }
        return sInstance;
    }

    /** True while the legacy list has not been migrated yet. */
    public static boolean isAvailable() {
        return getInstance().prefs.getBoolean("migration", true);
    }

    public static long getLastUpdateTime() {
        return getInstance().prefs.getLong("lastTime", 0);
    }

    public static long getUpdateInterval() {
        return getInstance().prefs.getLong("interval", DEFAULT_INTERVAL);
    }

    public static long getSubUpdateInterval() {
        return getInstance().prefs.getLong("subInterval", DEFAULT_SUB_INTERVAL);
    }

    /** A number the list's settings store under the key, e.g. the wall's first gift ("wall"). */
    public static int getInt(String key) {
        return getInstance().prefs.getInt(key, 0);
    }

    public static String getVersion() {
        return getInstance().prefs.getString("version", "");
    }

    public static String getLastUrl() {
        return getInstance().prefs.getString("lastUrl", null);
    }

    /** Stores a successful fetch: its time, the mirror that answered and the list's version. */
    public static void setUpdated(String url, String version) {
        getInstance().prefs.edit().putLong("lastTime", System.currentTimeMillis())
                .putString("lastUrl", url).putString("version", version).apply();
    }

    /**
     * Packages of the legacy list that were clicked or had an update but are no gift now: a gift
     * of such a package that comes back later starts with that state.
     */
    public void savePackageStates(List<String> clicked, List<String> update) {
        prefs.edit().putStringSet("clickedPackages", new HashSet<>(clicked))
                .putStringSet("updatePackages", new HashSet<>(update)).apply();
    }

    public static Set<String> getClickedPackages() {
        return getInstance().prefs.getStringSet("clickedPackages", new HashSet<String>());
    }

    public static Set<String> getUpdatePackages() {
        return getInstance().prefs.getStringSet("updatePackages", new HashSet<String>());
    }

    public void putValues(Map<String, Object> values) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value == null) {
                editor.remove(entry.getKey());
            } else {
                editor.putString(entry.getKey(), String.valueOf(value));
            }
        }
        editor.apply();
    }
}
