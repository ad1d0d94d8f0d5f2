/*
 * Listens for system locale changes and then clears the TimeFormatter cache and posts the same
 * data-change event used for date rollovers. Dates are then formatted again in the new language.
 * One lazily created shared instance is registered and unregistered by the activity that holds it.
 */
package com.prisario.camerapro.gallery.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import event.DataChangeEvent;
import app.dispatch.MainThreadDispatcher;
import app.gallery.util2.DateRanges;

public class LocaleChangeReceiver extends BroadcastReceiver {

    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile LocaleChangeReceiver instance;

    public static LocaleChangeReceiver getInstance() {
        if (instance == null) {
            synchronized (LocaleChangeReceiver.class) {
                if (instance == null) {
                    instance = new LocaleChangeReceiver();
                }
            }
        }
        return instance;
    }

    public LocaleChangeReceiver() {
    }

    public void register(Activity activity) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // This registration stays active until unregister is called with the same activity.
        activity.registerReceiver(this, intentFilter);
    }

    public void unregister(Activity activity) {
        activity.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The action is checked again, so any other broadcast delivered to this receiver is
        // ignored.
        if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            // The cache is cleared before posting, so listeners never reformat with strings from
            // the old locale.
            DateRanges.clearCache();
            MainThreadDispatcher.getInstance().post(DataChangeEvent.create(0));
        }
    }
}
