package com.mirezo.library;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Context helpers that callers use on any thread: layout direction, colours, receivers, starting
 * activities and the device's country.
 */
public class ThreadPool {

    /** The context's layout direction is right to left. */
    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isLayoutRtl(Context context) {
        return isRtl(context);
    }

    public static int getColor(Context context, int colorId) {
        return context.getResources().getColor(colorId, context.getTheme());
    }

    /**
     * Registers the receiver; from Android 13 it is marked exported (for system broadcasts) or not,
     * as the flag says.
     */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, boolean exported) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return context.registerReceiver(receiver, filter,
                    exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
        }
        return context.registerReceiver(receiver, filter);
    }

    /** The flags an activity started from the context needs: a new task from a context that is no activity. */
    public static int getDefaultTaskFlag(Context context) {
        return context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
    }

    /** Starts the activity; from a context that is no activity, in a new task. */
    public static void startActivity(Context context, Intent intent) {
        intent.addFlags(getDefaultTaskFlag(context));
        context.startActivity(intent);
    }

    /**
     * The device's country as a lowercase three-letter ISO code ("deu", "usa"): the SIM's, else the
     * network's, else the locale's; null when none is known.
     */
    public static String getCountryCode(Context context) {
        String country = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        if (TextUtils.isEmpty(country)) {
            return null;
        }
        try {
            String iso3 = new Locale("", country.toUpperCase(Locale.ROOT)).getISO3Country();
            return TextUtils.isEmpty(iso3) ? null : iso3.toLowerCase(Locale.ROOT);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
