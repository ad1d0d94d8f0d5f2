/*
 * Listens for system locale changes and, on each one, clears the DateRanges cache and posts a
 * DataChangeEvent through the main-thread dispatcher. One shared instance is created lazily with
 * double-checked locking.
 */
package com.prisario.gallery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mirezo.library.ThreadPool;

import event.DataChangeEvent;

import app.dispatch.MainThreadDispatcher;

import app.gallery.util2.DateRanges;

public class LocaleChangeReceiver extends BroadcastReceiver {

    /**
     * volatile, so the double-checked lazy creation hands other threads a fully built instance.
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

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        ThreadPool.registerReceiver(context, LocaleChangeReceiver.this, intentFilter, true);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, even if the receiver is registered elsewhere with a wider
        // filter.
        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            DateRanges.clearCache(); // 清楚缓存
            MainThreadDispatcher.getInstance().dispatch(DataChangeEvent.create(0));
        }
    }
}
