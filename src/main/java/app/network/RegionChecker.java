/*
 * Gets the country from ThreadPool.getCountryCode and returns false when either the context or the
 * code is null, so an unknown region is treated as served. Codes are compared with case-sensitive
 * equals against 30 lowercase three-letter ISO 3166-1 codes. Any other spelling of a listed
 * country therefore counts as outside.
 */
package app.network;

import android.content.Context;

import com.mirezo.library.ThreadPool;

abstract class RegionChecker {
    // True when the device country is known and is none of the EU states, Switzerland, the US or India.
    public static boolean isOutsideServedRegion(Context context) {
        if (context == null) {
            return false;
        }
        String countryCode = ThreadPool.getCountryCode(context);
        if (countryCode == null) {
            return false;
        }
        return (("deu".equals(countryCode) || "nld".equals(countryCode) || "bel".equals(countryCode) || "lux".equals(countryCode) || "fra".equals(countryCode) || "ita".equals(countryCode) || "dnk".equals(countryCode) || "irl".equals(countryCode) || "grc".equals(countryCode) || "esp".equals(countryCode) || "prt".equals(countryCode) || "swe".equals(countryCode) || "fin".equals(countryCode) || "aut".equals(countryCode) || "cyp".equals(countryCode) || "est".equals(countryCode) || "lva".equals(countryCode) || "ltu".equals(countryCode) || "pol".equals(countryCode) || "cze".equals(countryCode) || "svk".equals(countryCode) || "svn".equals(countryCode) || "hun".equals(countryCode) || "mlt".equals(countryCode) || "rou".equals(countryCode) || "bgr".equals(countryCode) || "hrv".equals(countryCode) || "che".equals(countryCode) || "usa".equals(countryCode) || "ind".equals(countryCode)) ? false : true);
    }
}
