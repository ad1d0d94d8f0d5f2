/*
 * Reads and writes one long, the consent request time, in the private "PrivacyPolicy" shared
 * preferences. A read gives 0 when nothing has been stored.
 */
package com.prisario.privacy;

import android.content.Context;

public abstract class PrivacyPolicyPrefs {

    public static long getConsentRequestTime(Context context) {
        return context.getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE).getLong("consent_request_time", 0L);
    }

    public static void setConsentRequestTime(Context context, long consentRequestTime) {
        // apply() writes to disk in the background, and a read right after it already sees the new
        // value.
        context.getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE).edit().putLong("consent_request_time",
                consentRequestTime).apply();
    }
}
