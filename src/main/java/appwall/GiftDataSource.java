/*
 * Holds the in-memory list of gift entries for the app wall, between the loader that fills it and
 * a dispatcher that tells listeners of load begins, finishes and data changes. Load results arrive
 * through the loader callbacks. A non-empty result is copied into the held list after its top
 * images are preloaded, while an empty local result triggers a network update check. Nothing is
 * loaded or exposed while the wall is disabled: enabling it starts a local load, and disabling it
 * clears the list. Queries, install-state changes and install-state rechecks all read or mark this
 * same held list.
 */
package appwall;

import android.util.Log;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.AppWallLog;

import gift.GiftResult;

import com.prisario.appwall.image.GiftImageLoader;

import loader.GiftLoadListener;
import loader.GiftLoader;
import loader.ListenerDispatcher;
import loader.SettingsStore;

import query.GiftQuery;
import query.InstallStateFilter;
import query.NextGiftQuery;

import task.ThreadPools;

import java.util.ArrayList;
import java.util.List;

public class GiftDataSource implements GiftLoadListener {

    /**
     * Receives every listener notification this class sends.
     */
    private final ListenerDispatcher callback;

    private final GiftLoader updater;
    /**
     * One final object, refilled in place by copyFrom and emptied by clear.
     */
    private final GiftResult gifts = new GiftResult();
    private boolean appWallEnabled;

    public GiftDataSource(ListenerDispatcher callback) {
        this.callback = callback;
        this.updater = new GiftLoader(this);
    }

    @Override
    public void onGiftLoadEnd(int type, GiftResult gifts) {
        if (AppWallLog.isDebug()) {
            Log.e("DataSource", "onGiftLoadEnd from:" + type + " giftResult:" + (gifts == null ? "null" : gifts.toString()));
        }
        // Results are ignored while disabled or when null. An empty result never replaces held
        // entries; if it came from local storage, a network check follows instead.
        if (appWallEnabled && gifts != null) {
            if (gifts.isEmpty()) {
                if (type == GiftLoader.TYPE_LOCAL) {
                    checkUpdate();
                }
            } else {
                gifts.preloadTopImages();
                this.gifts.copyFrom(gifts);
                callback.notifyDataChanged();
            }
        }
        // Finish is signalled for every network load, even when its result was dropped above.
        if (type == GiftLoader.TYPE_NET) {
            callback.notifyLoadFinished();
        }
    }

    @Override
    public void onGiftLoadBegin(int type) {
        if (AppWallLog.isDebug()) {
            Log.e("DataSource", "onGiftLoadBegin:" + type);
        }
        // Only network loads announce a begin, matching the finish sent in onGiftLoadEnd.
        if (type == GiftLoader.TYPE_NET) {
            callback.notifyLoadBegined();
        }
    }

    public void checkGiftInstallState() {
        if (AppWallLog.isDebug()) {
            Log.e("DataSource", "checkGiftInstallState isNetTaskRunning:" + isNetTaskRunning());
        }
        // Skipped while a network load runs. The filter works on a snapshot copy of the entries on
        // an I/O thread, and listeners are told only when its result is non-empty.
        if (!isNetTaskRunning()) {
            final List<GiftEntity> entities = new ArrayList<>(gifts.getEntities());
            ThreadPools.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (!new InstallStateFilter().filter(entities).isEmpty()) {
                        callback.notifyDataChanged();
                    }
                }
            });
        }
    }

    /**
     * Same rule as checkUpdate, but the age of the last update is compared against the sub-update
     * interval.
     */
    public void checkSubUpdate() {
        if (appWallEnabled) {
            boolean requestUpdate = gifts.isEmpty();
            if (!requestUpdate) {
                long interval = System.currentTimeMillis() - SettingsStore.getLastUpdateTime();
                requestUpdate = interval > SettingsStore.getSubUpdateInterval();
            }
            if (AppWallLog.isDebug()) {
                Log.e("DataSource", "checkSubUpdate requestUpdate:" + requestUpdate);
            }
            if (requestUpdate) {
                updater.startNetUpdate();
            }
        }
    }

    /**
     * Requests a network update when the list is empty or the last update is older than the update
     * interval. For example, a last update 7,200,000 ms ago against an interval setting of
     * 3,600,000 starts a load.
     */
    public void checkUpdate() {
        if (appWallEnabled) {
            boolean requestUpdate = gifts.isEmpty();
            if (!requestUpdate) {
                long interval = System.currentTimeMillis() - SettingsStore.getLastUpdateTime();
                requestUpdate = interval > SettingsStore.getUpdateInterval();
            }
            if (AppWallLog.isDebug()) {
                Log.e("DataSource", "checkUpdate requestUpdate:" + requestUpdate);
            }
            if (requestUpdate) {
                updater.startNetUpdate();
            }
        }
    }

    public void clear() {
        gifts.clear();
        callback.notifyDataChanged();
    }

    public Object query(GiftQuery giftQuery) {
        // While disabled, queries run over an empty list, so callers see no entries.
        return giftQuery.apply(appWallEnabled ? gifts.getEntities() : new ArrayList<GiftEntity>(0));
    }

    public ListenerDispatcher getCallback() {
        return callback;
    }

    public int getGiftCount() {
        // Delegates to countAvailable rather than using the raw list size.
        return gifts.countAvailable();
    }

    public boolean isNetTaskRunning() {
        return updater.isNetTaskRunning();
    }

    public void onGiftInstallStateChanged(String packageName, boolean isInstall) {
        if (AppWallLog.isDebug()) {
            Log.e("DataSource", "onGiftInstallStateChanged packageName:" + packageName + " installed:" + isInstall);
        }
        // Listeners are told only when markInstalled reports that an entry changed.
        if (gifts.markInstalled(packageName, isInstall)) {
            callback.notifyDataChanged();
        }
    }

    public void preloadNextGiftPoster(GiftEntity current, boolean wrapAround) {
        if (AppWallLog.isDebug()) {
            Log.v("DataSource", "preloadNextGiftPoster containsSelf:" + wrapAround);
        }
        // The query result is cast to a list of entries, and each returned entry's poster is
        // preloaded.
        List<GiftEntity> entities = (List<GiftEntity>) query(new NextGiftQuery(current, wrapAround));
        for (GiftEntity next : entities) {
            GiftImageLoader.preload(next.getPoster());
        }

    }

    public void setAppWallEnable(boolean enable) {
        // Acts only on a real change of state. Turning off clears the list and notifies; turning
        // on starts a local load whose result comes back through onGiftLoadEnd.
        if (appWallEnabled != enable) {
            appWallEnabled = enable;

            if (!enable) {
                gifts.clear();
                callback.notifyDataChanged();
            } else {
                if (AppWallLog.isDebug()) {
                    Log.e("DataSource", "setAppWallEnable loadFromLocal");
                }
                updater.loadFromLocal();
            }
        }
        appWallEnabled = enable;
    }

    public void checkUpdateIfEnabled() {
        if (!appWallEnabled) {
            return;
        }
        // Unlike checkUpdate, this asks the loader to refresh without the empty-list or interval
        // test.
        updater.refresh();
    }

    /**
     * Callbacks for the start and end of a load.
     */
    public interface LoadListener {
        void onLoadBegined();
        void onLoadFinished();
    }

    public interface DataChangeListener {
        void onDataChanged();
    }
}
