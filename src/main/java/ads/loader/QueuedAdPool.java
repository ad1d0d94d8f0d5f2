/*
 * Loads ads for the non-preloader groups through a single main-thread queue. Each group name maps
 * to one current BaseAd in ads; new or replacement ads go into pending. The handler starts one
 * load per message and spaces loads by a memory-dependent delay. When a load succeeds,
 * RetryLoadCallback hands the ad to the newest waiting listener or leaves it in ads for take.
 * Failures of some types are retried after ten seconds with a raised priority.
 */
package ads.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.prisario.adv.base.SimpleAdStateListener;
import com.prisario.adv.base.BaseAd;
import com.prisario.adv.request.AdmobIdGroup;
import com.mirezo.library.Logger;
import com.mirezo.library.MemoryHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import config.AdConfig;

public class QueuedAdPool extends AbstractAdPool {

    /**
     * Cached spacing in milliseconds; zero means not yet computed.
     */
    private long retryDelay;

    /**
     * Maps a group name to its current ad in any state; take and the load callback remove entries.
     */
    private final Map ads = new HashMap();
    /**
     * Ads waiting for their load to start, in first-in first-out order.
     */
    private final LinkedList pending = new LinkedList();
    /**
     * True while a handler message is outstanding, so enqueue does not start a second chain of
     * messages.
     */
    private boolean scheduled;

    // Interval between two queued loads, longer on weaker devices
    private long getRetryDelay() {
        // Computed once: 1000 ms on small-memory devices, 750 on medium ones, 500 otherwise.
        if (retryDelay == 0L) {
            if (MemoryHelper.isSmallMemory()) {
                retryDelay = 1000L;
            } else if (MemoryHelper.isMediumMemory()) {
                retryDelay = 750L;
            } else {
                retryDelay = 500L;
            }
        }
        return retryDelay;
    }

    @Override
    public boolean isReady(AdmobIdGroup group) {
        BaseAd ad = (BaseAd) ads.get(group.getName());
        return ad != null && ad.getState() == BaseAd.STATE_LOADED;
    }

    @Override
    public void preload(String name) {
        if (Logger.VERBOSE) {
            Log.v("AdvManager", "preloadAdmobAd :" + name);
        }
        BaseAd ad = (BaseAd) ads.get(name);
        // A tracked, unexpired ad is kept whatever its state, so repeated preload calls do not
        // queue duplicate loads.
        if (ad == null || ad.isExpired()) {
            if (ad != null) {
                ad.release();
            }
            ad = BaseAd.createById(getContext(), name, null);
            if (ad != null) {
                ads.put(name, ad);
                enqueue(ad);
            }
        }
    }

    @Override
    public void preloadGroups(List groups, boolean force) {
        if (force) {
            // A forced preload releases and drops all tracked ads and pending loads, and cancels
            // the pending load message.
            for (Object o : pending) {
                if (!ads.containsValue(o)) {
                    ((BaseAd) o).release();
                }
            }
            for (Object o : ads.values()) {
                ((BaseAd) o).release();
            }
            ads.clear();
            pending.clear();
            handler.removeMessages(0);
            scheduled = false;
        }
        for (AdmobIdGroup group : (List<AdmobIdGroup>) groups) {
            BaseAd ad = (BaseAd) ads.get(group.getName());
            if (ad != null && !ad.isExpired()) {
                continue;
            }
            if (ad != null) {
                ad.release();
            }
            if (Logger.VERBOSE) {
                Log.v("AdvManager", "Custom preloadAdmobAd :" + group.getName());
            }
            // Same replacement rule as preload, but built from the group object rather than from
            // its name.
            BaseAd newAd = BaseAd.create(getContext(), group, null);
            if (newAd != null) {
                ads.put(group.getName(), newAd);
                enqueue(newAd);
            }
        }
    }

    /**
     * Returns the current ad only when it has finished; idle or loading ads stay tracked and null
     * is returned. Otherwise the ad is removed: a loaded one is returned, and any other state is
     * released and yields null. In these cases, and when nothing was tracked, a fresh ad is
     * created and queued to take its place.
     */
    @Override
    public BaseAd take(String name) {
        BaseAd ad = (BaseAd) ads.get(name);
        if (ad != null) {
            if (ad.getState() == BaseAd.STATE_IDLE || ad.getState() == BaseAd.STATE_LOADING) {
                return null;
            }
            ads.remove(name);
            if (ad.getState() != BaseAd.STATE_LOADED) {
                ad.release();
                ad = null;
            }
        }
        BaseAd newAd = BaseAd.createById(getContext(), name, null);
        if (newAd != null) {
            ads.put(name, newAd);
            enqueue(newAd);
        }
        return ad;
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each message starts one load, and the RetryLoadCallback is attached before load so
            // its result is seen.
            if (!pending.isEmpty()) {
                BaseAd ad = (BaseAd) pending.removeFirst();
                ad.addListener(new RetryLoadCallback(ad));
                ad.load();
            }
            // Chains the next message after the spacing delay. Example: three ads enqueued on a
            // large-memory device start at about 0, 500 and 1000 ms.
            if (!pending.isEmpty()) {
                sendEmptyMessageDelayed(0, getRetryDelay());
            } else {
                scheduled = false;
            }
        }
    };

    /**
     * Only an enqueue into an idle pool sends a message, and that message runs without delay.
     */
    public void enqueue(BaseAd ad) {
        pending.add(ad);
        if (!scheduled) {
            scheduled = true;
            handler.sendEmptyMessage(0);
        }
    }

    private final class RetryLoadCallback extends SimpleAdStateListener {
        private final BaseAd ad;

        @Override
        public void onLoadResult(boolean success) {
            // The listener is one-shot and detaches before acting.
            ad.removeListener(this);
            if (success) {
                AdManager.AdReadyListener listener = pollListener(ad.getGroupName());
                // With a waiting listener, the ad leaves the map and is handed over, and preload
                // then queues a replacement. Without one, the loaded ad stays in ads for take or
                // isReady.
                if (listener != null) {
                    ads.remove(ad.getGroupName());
                    listener.onAdmobAdReady(ad);
                    preload(ad.getGroupName());
                }
            } else if (AdConfig.getAdSettings().isRetryEnabled()) {
                if (ad.getType() == AdmobIdGroup.TYPE_BANNER || ad.getType() == AdmobIdGroup.TYPE_NATIVE || ad.getType() == AdmobIdGroup.TYPE_INTERSTITIAL || ad.getType() == AdmobIdGroup.TYPE_NATIVE_BANNER) {
                    int priority = ad.getPriority();
                    // Priority counts retries: an ad at priority 0 can be followed by retries at
                    // 1, 2 and 3, and a failure at priority 3 stops the chain.
                    if (priority < 3) {
                        String name = ad.getGroupName();
                        int groupId = ad.getUniqueId();
                        // Reload the failed ad after 10 seconds if it is still the current one
                        handler.postDelayed(() -> {
                            BaseAd retryAd = (BaseAd) ads.get(name);
                            // The unique id and failed-state checks skip the retry if the ad was
                            // taken, replaced or reloaded in the meantime.
                            if (retryAd != null && retryAd.getUniqueId() == groupId && retryAd.getState() == BaseAd.STATE_FAILED) {
                                retryAd.release();
                                if (Logger.VERBOSE) {
                                    Log.v("AdvManager", "start load ad retry:" + name);
                                }
                                BaseAd next = BaseAd.createById(getContext(), name, null);
                                if (next != null) {
                                    next.setPriority(priority + 1);
                                    ads.put(name, next);
                                    enqueue(next);
                                }
                            }
                        }, 10000L);
                    }
                }
            }
        }

        private RetryLoadCallback(BaseAd baseAd) {
            this.ad = baseAd;
        }
    }
}
