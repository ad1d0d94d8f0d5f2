/*
 * Routes ad requests for each group name to one of two pools. App-open groups go to the
 * SDK-preloader pool when app-open is enabled; every other group, including names with no group,
 * goes to the queued pool. Each public entry point checks the global ad switch, and most also
 * check the per-group switch, answering null or false when ads are off. preloadGroups starts the
 * configured groups, preloader ones first and queued ones optionally after a delay.
 */
package ads.loader;

import com.prisario.adv.base.BaseAd;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.mirezo.library.TaskDispatcher;

import java.util.ArrayList;
import java.util.List;

import config.AdConfig;

public class AdManager {

    private final AdPool queuedPool = new QueuedAdPool();
    private final AdPool preloaderPool = new PreloaderAdPool();

    /**
     * A name with no group falls through to the queued pool.
     */
    private AdPool pickPool(String name) {
        AdmobIdGroup group = RequestBuilder.getGroup(name);
        if (group != null && !isQueuedType(group.getType())) {
            return preloaderPool;
        }
        return queuedPool;
    }

    // App open ads use the Google preloader when it is enabled
    private boolean isQueuedType(int type) {
        // Only app-open with app-open enabled goes to the preloader; everything else is queued.
        return !AdConfig.getAdSettings().isAppOpenEnabled() || type != AdmobIdGroup.TYPE_APP_OPEN;
    }

    public void removeListener(String name, AdReadyListener listener) {
        pickPool(name).removeListener(name, listener);
    }

    public void clearAll() {
        preloaderPool.clear();
        queuedPool.clear();
    }

    public void load(String adId, String appId, boolean skipQueue, AdReadyListener callback) {
        if (AdConfig.isAdEnabled() && RequestBuilder.isGroupNameEnabled(adId, appId)) {
            pickPool(adId).request(adId, skipQueue, callback);
            return;
        }
        // Disabled ads still answer the callback, synchronously with null, so callers are not left
        // waiting.
        callback.onAdmobAdReady(null);
    }

    public BaseAd getAdIfReady(String name, String adUnit) {
        if (AdConfig.isAdEnabled() && RequestBuilder.isGroupNameEnabled(name, adUnit)) {
            return pickPool(name).take(name);
        }
        return null;
    }

    /**
     * Only the global switch is checked here, unlike getAdIfReady, which also checks the group
     * name against adUnit.
     */
    public BaseAd getAd(String name, String adUnit) {
        if (!AdConfig.isAdEnabled()) {
            return null;
        }
        return pickPool(name).take(name);
    }

    /**
     * Routes by the group's type directly, so an unknown name yields false instead of reaching a
     * pool.
     */
    public boolean isReady(String name) {
        AdmobIdGroup group = RequestBuilder.getGroup(name);
        if (group == null) {
            return false;
        }
        if (isQueuedType(group.getType())) {
            return queuedPool.isReady(group);
        }
        return preloaderPool.isReady(group);
    }

    public void preload(String name) {
        if (AdConfig.isAdEnabled() && RequestBuilder.isGroupNameEnabled(name, null)) {
            pickPool(name).preload(name);
        }
    }

    /**
     * Example: with group A (app-open, app-open enabled), group B (interstitial) and a delay of
     * 2000, A's preloader starts now and B's queued loads are posted 2000 later. With a zero
     * delay, or with no preloader groups, queued loads start at once. Names with no group or a
     * disabled group are skipped.
     */
    public void preloadGroups(boolean force) {
        List groups = AdConfig.getPoolConfig().getPreloadGroups();
        List queuedGroups = new ArrayList();
        List preloaderGroups = new ArrayList();
        for (String name : (List<String>) groups) {
            AdmobIdGroup group = RequestBuilder.getGroup(name);
            if (group == null || !RequestBuilder.isGroupEnabled(group, null)) {
                continue;
            }
            if (isQueuedType(group.getType())) {
                queuedGroups.add(group);
            } else {
                preloaderGroups.add(group);
            }
        }
        if (!preloaderGroups.isEmpty()) {
            preloaderPool.preloadGroups(preloaderGroups, force);
        }
        int delay = AdConfig.getPoolConfig().getPreloadDelay();
        if (!queuedGroups.isEmpty()) {
            if (!preloaderGroups.isEmpty() && delay > 0) {
                TaskDispatcher.getInstance().postDelayed(() -> queuedPool.preloadGroups(queuedGroups, force), delay);
            } else {
                queuedPool.preloadGroups(queuedGroups, force);
            }
        }
    }

    /**
     * Receives the ready ad, or null when none can be supplied.
     */
    public interface AdReadyListener {
        void onAdmobAdReady(BaseAd ad);
    }
}
