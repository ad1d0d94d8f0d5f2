/*
 * Adds type-specific getters and setters on top of the SharedPreferences of one PrefsEngine. Each
 * single setter opens its own editor. putValuesAndRemove groups any number of writes and removals
 * into one editor and picks each value's put method by its runtime type.
 */
package app.prefs;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * Typed reads and writes on one preferences file; every write is applied at once.
 */
public class BasePrefs {

    /**
     * Every read and write goes through engine.getPreferences(), so the file is opened on first
     * access and not when this object is built.
     */
    private final PrefsEngine engine;

    public BasePrefs(String name) {
        // A null name makes the engine use the application's default preferences file.
        this(new PrefsEngine(name));
    }

    public BasePrefs(PrefsEngine engine) {
        this.engine = engine;
    }

    protected SharedPreferences getPreferences() {
        return engine.getPreferences();
    }

    public boolean contains(String key) {
        return getPreferences().contains(key);
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public float getFloat(String key, float defValue) {
        return getPreferences().getFloat(key, defValue);
    }

    public void putFloat(String key, float value) {
        getPreferences().edit().putFloat(key, value).apply();
    }

    public Set<String> getStringSet(String key, Set<String> defValues) {
        return getPreferences().getStringSet(key, defValues);
    }

    public void putStringSet(String key, Set<String> values) {
        getPreferences().edit().putStringSet(key, values).apply();
    }

    public void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }

    public void removeKeys(String... keys) {
        // One editor collects every removal so that they all land in a single apply; with no keys,
        // an empty edit is still applied.
        SharedPreferences.Editor editor = getPreferences().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * Writes all values in one edit; each value keeps its own type.
     */
    public void putValues(Map<String, ?> values) {
        // Passes an empty removeKeys array, so no key is removed.
        putValuesAndRemove(values);
    }

    /**
     * Writes the values and removes the keys in one edit.
     */
    public void putValuesAndRemove(Map<String, ?> values, String... removeKeys) {
        SharedPreferences.Editor editor = getPreferences().edit();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            putValue(editor, entry.getKey(), entry.getValue());
        }
        // Removals are queued after the puts on the same editor, so a key that is both in values
        // and in removeKeys ends up removed.
        for (String key : removeKeys) {
            editor.remove(key);
        }
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    private static void putValue(SharedPreferences.Editor editor, String key, Object value) {
        // A null value deletes the key instead of storing null.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            // A Long is kept as a long, for example 5L; reading it back through getInt would throw
            // ClassCastException.
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            // Any Set is stored as a string set; the cast is unchecked, so its element types are
            // not checked here.
            editor.putStringSet(key, (Set<String>) value);
        } else {
            // Any other type is stored as its text, for example a Double 2.5 becomes the string
            // "2.5" and must be read back with getString.
            editor.putString(key, value.toString());
        }
    }
}
