/*
 * Keeps the load and data-change listener lists and a loading flag, and delivers every
 * notification on the main thread. A notify call made on the main thread runs the listeners at
 * once; from any other thread it is queued through a main-looper Handler. Load begin and finish
 * set the flag before any listener runs, so a listener that asks isLoading sees the new state.
 */
package loader;

import android.os.Handler;
import android.os.Looper;

import appwall.GiftDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the gift list's load and change events to the registered screens, on the main thread.
 */
public class ListenerDispatcher {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<GiftDataSource.LoadListener> loadListeners = new ArrayList<>();
    private final List<GiftDataSource.DataChangeListener> dataChangeListeners = new ArrayList<>();
    private boolean loading;

    public void addLoadListener(GiftDataSource.LoadListener listener) {
        // Registration compares with equals, so adding the same listener twice still calls it once
        // per event.
        if (!loadListeners.contains(listener)) {
            loadListeners.add(listener);
        }
    }

    public void removeLoadListener(GiftDataSource.LoadListener listener) {
        loadListeners.remove(listener);
    }

    public void addDataChangeListener(GiftDataSource.DataChangeListener listener) {
        if (!dataChangeListeners.contains(listener)) {
            dataChangeListeners.add(listener);
        }
    }

    public void removeDataChangeListener(GiftDataSource.DataChangeListener listener) {
        dataChangeListeners.remove(listener);
    }

    public boolean isLoading() {
        return loading;
    }

    public void notifyLoadBegined() {
        post(new Runnable() {
            @Override
            public void run() {
                loading = true;
                // Looping over a copy lets a listener add or remove listeners from inside its
                // callback.
                for (GiftDataSource.LoadListener l : new ArrayList<>(loadListeners)) {
                    l.onLoadBegined();
                }
            }
        });
    }

    public void notifyLoadFinished() {
        post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                for (GiftDataSource.LoadListener l : new ArrayList<>(loadListeners)) {
                    l.onLoadFinished();
                }
            }
        });
    }

    public void notifyDataChanged() {
        post(new Runnable() {
            @Override
            public void run() {
                for (GiftDataSource.DataChangeListener l : new ArrayList<>(dataChangeListeners)) {
                    l.onDataChanged();
                }
            }
        });
    }

    private void post(Runnable runnable) {
        // On the main thread the listeners have run before the notify call returns; from other
        // threads they run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
