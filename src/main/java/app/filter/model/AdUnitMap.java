package app.filter.model;

import java.util.HashMap;
import java.util.Map;

/** Maps ad placement keys to ad unit types; unknown keys fall back to ADMOB_NATIVE. */
public class AdUnitMap {

    private final Map adUnits = new HashMap<>();

    public AdUnitMap() {
        putAdUnit("native_download_dialog", "ADMOB_NATIVE");
        putAdUnit("native_share", "ADMOB_NATIVE");
    }

    public String getAdUnit(String key) {
        if (adUnits.containsKey(key)) {
            return (String) adUnits.get(key);
        }
        // An absent key falls back to "ADMOB_NATIVE", so a mapping to that value and a missing one
        // look the same to callers.
        return "ADMOB_NATIVE";
    }

    /**
     * Replaces any earlier value for the key and returns this so calls can be chained.
     */
    public AdUnitMap putAdUnit(String key, String value) {
        adUnits.put(key, value);
        return this;
    }
}
