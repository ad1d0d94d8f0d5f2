/*
 * Lazily creates one shared instance wrapping a Handler on the main Looper, so post, postDelayed
 * and removeCallbacks from any thread run or cancel Runnables on the main thread.
 */
package com.mirezo.library;

import android.os.Handler;
import android.os.Looper;

/**
 * 向主线程投递任务的单例
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class SettingManager {
    // volatile so the double-checked locking in getInstance publishes a fully constructed instance
    // to other threads.
    private static volatile SettingManager sInstance;
    private Handler mHandler;

    private SettingManager() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static SettingManager getInstance() {
        if (sInstance == null) {
            synchronized (SettingManager.class) {
                if (sInstance == null) {
                    sInstance = new SettingManager();
                }
            }
        }
        return sInstance;
    }

    public void post(Runnable r) {
        mHandler.post(r);
    }

    public void postDelayed(Runnable r, long delayMillis) {
        mHandler.postDelayed(r, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        mHandler.removeCallbacks(r);
    }
}
