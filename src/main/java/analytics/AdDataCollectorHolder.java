/*
 * Keeps a running total of ad revenue in micros and a count of paid events, shared by the whole
 * process through one instance, and writes each event to the verbose log when Logger.debug is set.
 */
package analytics;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;
import com.mirezo.library.Logger;

import ads.config.AdsManager;

/**
 * Collects the paid events of the ads (value, currency, ad type) while event logging is enabled in the
 * global ad config.
 */
public class AdDataCollectorHolder {

    private static final AdDataCollectorHolder INSTANCE = new AdDataCollectorHolder();

    /**
     * Both counters live only in memory for the life of the process.
     */
    private long totalValueMicros;
    private int eventCount;

    public static AdDataCollectorHolder getInstance() {
        return INSTANCE;
    }

    public void reportPaidEvent(int adType, AdValue adValue, ResponseInfo responseInfo) {
        // They move only when an event passes this check.
        if (adValue == null || !AdsManager.getGlobalConfig().isLogEventEnabled()) {
            return;
        }
        totalValueMicros += adValue.getValueMicros();
        eventCount++;
        Bundle event = new Bundle();
        event.putInt("ad_type", adType);
        // Converts micros to currency units, e.g. 1,250,000 micros gives 1.25.
        event.putDouble("value", adValue.getValueMicros() / 1000000.0);
        event.putString("currency", adValue.getCurrencyCode());
        if (Logger.debug) {
            Log.v("AdvManager", "ad_paid_event " + event + " total events:" + eventCount + " total:" + totalValueMicros);
        }
    }
}
