/*
 * Keeps, per ad group name, a queue of listeners waiting for an ad, and the concrete pools share
 * it. request first tries take. Only when nothing is ready and waiting is allowed does it start a
 * preload and park the callback. A subclass later pops that callback with pollListener when a load
 * finishes. The queue helpers throw off the main thread in debug builds, and clear drops only the
 * waiting listeners, not any ads.
 */
package ads.loader;

import android.content.Context;

import com.prisario.adv.base.BaseAd;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import task.ThreadPools;

public abstract class AbstractAdPool implements AdPool {

    /**
     * Maps a group name to a LinkedList of listeners; getQueue creates the lists lazily and only
     * clear removes them.
     */
    private final Map callbacks = new HashMap();

    @Override
    public void clear() {
        callbacks.clear();
    }

    @Override
    public void removeListener(String groupName, AdManager.AdReadyListener listener) {
        getQueue(groupName).remove(listener);
    }

    @Override
    public void request(String groupName, boolean skipPreloadQueue, AdManager.AdReadyListener callback) {
        BaseAd ad = take(groupName);
        if (ad != null) {
            callback.onAdmobAdReady(ad);
            return;
        }
        if (skipPreloadQueue) {
            callback.onAdmobAdReady(null);
            return;
        }
        // The callback is answered later, from the subclass's load completion, not from this call.
        preload(groupName);
        addListener(groupName, callback);
    }

    protected LinkedList getQueue(String groupName) {
        if (Logger.DEBUG && !ThreadPools.isMainThread()) {
            throw new IllegalThreadStateException("This method must be called in main thread!");
        }
        LinkedList queue = (LinkedList) callbacks.get(groupName);
        if (queue == null) {
            queue = new LinkedList();
            callbacks.put(groupName, queue);
        }
        return queue;
    }

    public Context getContext() {
        return AppContextHolder.getInstance().getContext();
    }

    protected boolean hasQueued(String groupName) {
        if (Logger.DEBUG && !ThreadPools.isMainThread()) {
            throw new IllegalThreadStateException("This method must be called in main thread!");
        }
        LinkedList queue = (LinkedList) callbacks.get(groupName);
        return queue != null && !queue.isEmpty();
    }

    protected AdManager.AdReadyListener pollListener(String groupName) {
        LinkedList queue = getQueue(groupName);
        if (queue.isEmpty()) {
            return null;
        }
        // Serves the most recently added listener first, since removeLast takes from the tail
        // while addListener appends.
        return (AdManager.AdReadyListener) queue.removeLast();
    }

    protected void addListener(String groupName, AdManager.AdReadyListener listener) {
        LinkedList queue = getQueue(groupName);
        // A listener already waiting is not added again, so repeated requests from one listener
        // leave a single entry.
        if (!queue.contains(listener)) {
            queue.add(listener);
        }
    }
}
