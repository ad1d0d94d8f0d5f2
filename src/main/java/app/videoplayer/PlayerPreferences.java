/*
 * A lazily created singleton over the app-private SharedPreferences file "videoplayer_preference".
 * It holds brightness (default 0.5), loop type and screen orientation (both default 0), and a
 * first-run flag (default true). Setters write with apply, so reads through the same preferences
 * see the new value at once while the disk write finishes in the background.
 */
package app.videoplayer;

import android.content.SharedPreferences;

import com.mirezo.library.AppContextHolder;

public class PlayerPreferences {
    private static PlayerPreferences instance;
    private final SharedPreferences preferences;

    public static PlayerPreferences getInstance() {
        if (instance == null) {
            synchronized (PlayerPreferences.class) {
                if (instance == null) {
                    instance = new PlayerPreferences();
                }
            }
        }
        return instance;
    }

    public PlayerPreferences() {
        preferences = AppContextHolder.getInstance().getContext().getSharedPreferences("videoplayer_preference", 0);
    }

    public float getBrightness() {
        return preferences.getFloat("play_brightness_value", 0.5f);
    }

    public int getLoopType() {
        return preferences.getInt("play_loop_type", 0);
    }

    public int getScreenOrientation() {
        return preferences.getInt("screen_orientation", 0);
    }

    public boolean isFirstTime() {
        return preferences.getBoolean("first_time_video", true);
    }

    /**
     * Stores false, and nothing here sets the flag back to true.
     */
    public void markFirstTimeDone() {
        preferences.edit().putBoolean("first_time_video", false).apply();
    }

    public void setBrightness(float value) {
        preferences.edit().putFloat("play_brightness_value", value).apply();
    }

    public void setLoopType(int type) {
        preferences.edit().putInt("play_loop_type", type).apply();
    }

    public void setScreenOrientation(int orientation) {
        preferences.edit().putInt("screen_orientation", orientation).apply();
    }
}
