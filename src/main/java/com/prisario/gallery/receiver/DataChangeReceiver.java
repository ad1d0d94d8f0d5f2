/*
 * Watches clock broadcasts and acts only when the calendar day, as formatted by DateRanges,
 * differs from the last one seen. It then clears the DateRanges cache and posts a DataChangeEvent
 * through the main-thread dispatcher. One shared instance is created lazily with double-checked
 * locking.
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

public class DataChangeReceiver extends BroadcastReceiver {

    /**
     * Day of the last notification. It is set when the instance is created and compared against on
     * each broadcast.
     */
    private String currentDate = DateRanges.formatYmd(System.currentTimeMillis());

    private static volatile DataChangeReceiver instance;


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

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK); // 分钟改变为准
        ThreadPool.registerReceiver(context, DataChangeReceiver.this, intentFilter, true);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // All three actions take the same path. The action itself is not checked, only whether the
        // formatted day changed.
        String date = DateRanges.formatYmd(System.currentTimeMillis());
        // 时间改变，通知更新
        if (!currentDate.equals(date)) {
            DateRanges.clearCache(); // 清楚缓存
            MainThreadDispatcher.getInstance().dispatch(DataChangeEvent.create(0));
            // Stored after the dispatch, so later ticks on the same day do nothing.
            currentDate = date;
        }
    }
}
