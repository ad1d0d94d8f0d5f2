/*
 * A static store for advertisement settings, kept in one lazily created BasePrefs named
 * "preference_advertisement". It holds the rate switch, open counters and per-classify ad rules.
 * saveAdConfig writes the per-classify rules in one batch, and the getters rebuild the same keys
 * from their arguments. For example, interval_ + classify + main is read back by
 * getIntervalCount(classify, "main"), interstitial_ + classify + flags by
 * getInterstitialFlag(classify), and banner_ + classify by isBannerAllowed(classify, …). Every
 * accessor goes through getPreferences, so the store and its one-time key cleanup always exist
 * before any read or write.
 */
package app.ads;

import com.mirezo.library.FlagUtils;
import com.mirezo.library.PatternHelper;

import gift.GiftVersion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.prefs.BasePrefs;

import ads.config.ClassifyInterval;

public abstract class AdPrefs {
    /**
     * Volatile so the double-checked lock in getPreferences publishes a fully prepared instance.
     */
    private static volatile BasePrefs preferences;
    /**
     * -1 means not loaded yet. A stored value of -1 is therefore read from the store again on
     * every call.
     */
    private static int cachedMaxClickCount = -1;

    public static boolean isAdvRateEnabled() {
        return getPreferences().getBoolean("preference_key_adv_rate", true);
    }

    /**
     * The stored key is prefix + "_count_" + key. A missing key and a negative stored value both
     * give defaultValue, so a stored -1 returns the default.
     */
    public static int getCount(String prefix, String key, int defaultValue) {
        int value = getPreferences().getInt(prefix + "_count_" + key, defaultValue);
        return value >= 0 ? value : defaultValue;
    }

    public static int getAppOpenCount() {
        return getPreferences().getInt("app_open_count", 0);
    }

    public static int getAppCountRate() {
        return getPreferences().getInt("app_count_rate", -1);
    }

    /**
     * A missing key gives defaultValue. A present value is split on runs of non-digits, and id
     * must equal one of the numbers. For example, "2,5;9" gives 2, 5 and 9, so id 5 returns true
     * and id 4 returns false. A present key whose string is null returns false.
     */
    public static boolean isBannerAllowed(String key, int id, boolean defaultValue) {
        String prefKey = "banner_" + key;
        BasePrefs prefs = getPreferences();
        if (!prefs.contains(prefKey)) {
            return defaultValue;
        }
        String value = prefs.getString(prefKey, null);
        if (value != null) {
            String[] parts = value.split("\\D+");
            for (String part : parts) {
                if (id == PatternHelper.toInt(part, -1)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static int getGiftDialogIntervalCount() {
        return getPreferences().getInt("gift_dialog_interval_count", 0);
    }

    /**
     * prefix and key are joined with no separator, matching the "interval_" + classify +
     * "main"/"extra" keys written by saveAdConfig.
     */
    public static int getIntervalCount(String prefix, String key, int defaultValue) {
        return getPreferences().getInt("interval_" + prefix + key, defaultValue);
    }

    /**
     * Returns -1 when the value is missing (default -1), zero or negative. Otherwise it returns 1
     * if FlagUtils reports flag 1 in the stored value, else 0.
     */
    public static int getInterstitialFlag(String key) {
        int value = getPreferences().getInt("interstitial_" + key + "flags", -1);
        if (value <= 0) {
            return -1;
        }
        return FlagUtils.hasFlag(value, 1) ? 1 : 0;
    }

    /**
     * Read once and cached, with a default of 3. saveAdConfig resets the cache so the next call
     * reads the newly saved value.
     */
    public static int getMaxClickCount() {
        if (cachedMaxClickCount == -1) {
            cachedMaxClickCount = getPreferences().getInt("max_click_count", 3);
        }
        return cachedMaxClickCount;
    }

    public static int getAdvRateCount() {
        return getPreferences().getInt("preference_key_adv_rate_count", 0);
    }

    /**
     * Double-checked locking builds the store once. The three keys are removed before the instance
     * is published, so no caller sees the store before that cleanup.
     */
    private static BasePrefs getPreferences() {
        if (preferences == null) {
            synchronized (AdPrefs.class) {
                if (preferences == null) {
                    BasePrefs created = new BasePrefs("preference_advertisement");
                    created.removeKeys(
                            "preference_key_adv_rate_again",
                            "preference_key_rate_dialog_count",
                            "rate_reset_count"
                    );
                    preferences = created;
                }
            }
        }
        return preferences;
    }

    public static void setAppOpenCount(int value) {
        getPreferences().putInt("app_open_count", value);
    }

    public static void setAppCountRate(int value) {
        getPreferences().putInt("app_count_rate", value);
    }

    public static void setAdvRateEnabled(boolean enabled) {
        getPreferences().putBoolean("preference_key_adv_rate", enabled);
    }

    /**
     * Builds every key in one map and writes it through a single putValues call. Classify values
     * repeated in the list overwrite earlier entries with the same key.
     */
    public static void saveAdConfig(GiftVersion giftVersion) {
        List<ClassifyInterval> classifyIntervals = giftVersion.getClassifyIntervals();
        Map<String, Object> values = new HashMap<>();
        for (ClassifyInterval classifyInterval : classifyIntervals) {
            values.put("interval_" + classifyInterval.getClassify() + "main", classifyInterval.getMainCount());
            values.put("interval_" + classifyInterval.getClassify() + "extra", classifyInterval.getExtraCount());
            values.put("interstitial_" + classifyInterval.getClassify() + "flags", classifyInterval.getFlags());
            values.put("banner_" + classifyInterval.getClassify(), classifyInterval.getBanner());
            values.put("enter_stage_count_" + classifyInterval.getClassify(), classifyInterval.getEnterStageCount());
            values.put("banner_stage_count_" + classifyInterval.getClassify(), classifyInterval.getBannerStageCount());
            values.put("feature_stage_count_" + classifyInterval.getClassify(), classifyInterval.getFeatureStageCount());
        }
        // A negative display limit leaves any previously saved gift dialog interval untouched.
        if (giftVersion.getDisplayLimit() >= 0) {
            values.put("gift_dialog_interval_count", giftVersion.getDisplayLimit());
        }
        values.put("max_click_count", giftVersion.getClassifyCount());
        getPreferences().putValues(values);
        // Cleared after the write so getMaxClickCount does not keep serving the old cached count.
        cachedMaxClickCount = -1;
    }

    public static void setAdvRateCount(int value) {
        getPreferences().putInt("preference_key_adv_rate_count", value);
    }

    public static boolean isSaveAppOpenCount() {
        return getPreferences().getBoolean("save_app_open_count", false);
    }
}
