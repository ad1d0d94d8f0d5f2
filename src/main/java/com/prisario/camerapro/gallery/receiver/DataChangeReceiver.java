/*
 * Watches for system time and date broadcasts, and for each minute tick, and publishes a
 * data-change event only when the formatted calendar date differs from the last one seen. Before
 * posting, it clears the TimeFormatter cache so listeners format dates against the new day. A
 * single shared instance is created lazily, and the activity that registers it is responsible for
 * unregistering it.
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

public class DataChangeReceiver extends BroadcastReceiver {

    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile DataChangeReceiver instance;
    private String lastDate;

    public static DataChangeReceiver getInstance() {
        if (instance == null) {
            synchronized (DataChangeReceiver.class) {
                if (instance == null) {
                    instance = new DataChangeReceiver();
                }
            }
        }
        return instance;
    }

    public DataChangeReceiver() {
        // The first date is taken at construction, so the first broadcast that lands on the same
        // day posts nothing.
        lastDate = DateRanges.formatYmd(System.currentTimeMillis());
    }

    public void register(Activity activity) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        // TIME_TICK arrives every minute. This lets a midnight rollover be seen even when no
        // date-change broadcast comes.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        // This is a runtime registration, so it only lasts until unregister is called with the
        // same activity.
        activity.registerReceiver(this, intentFilter);
    }

    public void unregister(Activity activity) {
        activity.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String date = DateRanges.formatYmd(System.currentTimeMillis());
        // A clock change within the same day does nothing. Only a change in the date string clears
        // the cache and posts the event.
        if (!lastDate.equals(date)) {
            DateRanges.clearCache();
            MainThreadDispatcher.getInstance().post(DataChangeEvent.create(0));
            // lastDate is updated after posting, so each new day produces exactly one event.
            lastDate = date;
        }
    }

}
