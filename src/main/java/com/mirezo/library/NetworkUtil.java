/*
 * Tells whether the device's current default network claims internet access, by asking the
 * connectivity service; the two extra methods give the same answer.
 */
package com.mirezo.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Whether the device is online now.
 */
public class NetworkUtil {

    /** The active network reaches the internet. */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service the device counts as offline.
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        // No active network, or no capabilities for it, also means offline.
        NetworkCapabilities capabilities = network == null ? null : cm.getNetworkCapabilities(network);
        // This tests INTERNET, not VALIDATED, so a captive portal still counts as connected.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }
}
