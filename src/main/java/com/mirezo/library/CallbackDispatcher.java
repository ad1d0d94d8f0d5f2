/*
 * Keeps listeners in insertion order without duplicates and runs a callback for each on the main
 * thread; a dispatch from another thread re-posts itself through SettingManager and runs later.
 * The live list is iterated, so a callback must not add or remove listeners during dispatch.
 */
package com.mirezo.library;

import java.util.ArrayList;
import java.util.List;

import task.ThreadPools;

public class CallbackDispatcher {

    public interface Callback {
        void accept(Object listener);
    }

    private final List listeners = new ArrayList();

    public CallbackDispatcher() {
    }

    public void addListener(Object listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void dispatch(final Callback callback) {
        if (ThreadPools.isMainThread()) {
            for (Object listener : listeners) {
                callback.accept(listener);
            }
        } else {
            SettingManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    dispatch(callback);
                }
            });
        }
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }
}
