/*
 * Keeps the list of mounted storage volume paths, with the primary external storage first, and
 * tells registered listeners when media is mounted, unmounted or shared. The paths are cached in a
 * static list that is used only while a broadcast receiver is registered. The receiver is
 * registered when the first listener is added and removed with the last one. Each broadcast clears
 * the cache before notifying listeners, so the next call scans again.
 */
package com.lb.library.storage;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.mirezo.library.AppContextHolder;
import com.mirezo.library.Logger;
import com.mirezo.library.ThreadPool;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import listener.OnSourceChangedListener;

public abstract class StorageHelper {
    /**
     * Cleared on every storage broadcast and read only while the receiver is non-null.
     */
    private static final List volumePathCache = new ArrayList<String>(2);
    private static StorageBroadcastReceiver receiver;
    private static List listeners = new ArrayList();

    public static List getStoragePaths(Context context) {
        // Without a receiver nothing would clear stale entries, so the cache is skipped and the
        // volumes are scanned again.
        if (!volumePathCache.isEmpty() && receiver != null) {
            return new ArrayList<String>(volumePathCache);
        }
        List paths = new ArrayList<String>();
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        try {
            // StorageManager's getVolumePaths and getVolumeState are reached by reflection; if
            // either fails, the error is logged and the list keeps what was found so far.
            String[] volumePaths = (String[]) storageManager.getClass().getMethod("getVolumePaths").invoke(storageManager);
            if (null != volumePaths) {
                Method getState = storageManager.getClass().getMethod("getVolumeState", String.class);

                for (String volumePath : volumePaths) {
                    if (Environment.MEDIA_MOUNTED.equals(getState.invoke(storageManager, volumePath))) {
                        paths.add(volumePath);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("FileUtil", e);
        }

        // the primary external storage always comes first
        String primaryPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (paths.isEmpty()) {
            paths.add(primaryPath);
        } else {
            // Removing first keeps the primary path from appearing twice when the scan already
            // listed it.
            paths.remove(primaryPath);
            paths.add(0, primaryPath);
        }

        volumePathCache.clear();
        volumePathCache.addAll(paths);
        return paths;
    }

    public static void addListener(OnSourceChangedListener listener) {
        // A listener already present is ignored, so each one is notified once per broadcast.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            if (null == receiver) {
                Application application = AppContextHolder.getInstance().getApplication();
                // Without an application the listener is still kept, but no receiver is
                // registered, so no broadcasts reach it and the cache stays unused.
                if (application != null) {
                    receiver = new StorageBroadcastReceiver();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
                    intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
                    intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
                    intentFilter.addDataScheme("file");
                    ThreadPool.registerReceiver(application, receiver, intentFilter, true);
                }
            }

        }
    }

    public static void removeListener(OnSourceChangedListener listener) {
        // Unregisters only when the last listener leaves and an application is available;
        // otherwise the receiver stays.
        if (listeners.remove(listener) && listeners.size() == 0 && null != receiver) {
            Context context = AppContextHolder.getInstance().getApplication();
            if (null != context) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        }

    }

    public static class StorageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing first means a listener that calls getStoragePaths from onSourceChanged gets
            // a fresh scan.
            volumePathCache.clear();
            for (OnSourceChangedListener listener : (List<OnSourceChangedListener>) listeners) {
                listener.onSourceChanged();
            }
        }
    }
}
