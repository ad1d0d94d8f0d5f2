/*
 * Backs app-open, interstitial and rewarded groups with the Google Mobile Ads SDK preloaders.
 * preloadGroup starts or restarts the SDK preloader for a group, and PreloadCallback keeps a local
 * PoolState count in step with the SDK's buffer. take and the callback's hand-off poll ads from
 * the SDK and wrap them in BaseAd. isReady reads only the local count, so it reflects the last
 * callback or poll rather than querying the SDK.
 */
package ads.loader;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAdPreloader;
import com.google.android.gms.ads.interstitial.InterstitialAdPreloader;
import com.google.android.gms.ads.preload.PreloadCallbackV2;
import com.google.android.gms.ads.preload.PreloadConfiguration;
import com.google.android.gms.ads.rewarded.RewardedAdPreloader;
import com.prisario.adv.base.BaseAd;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.mirezo.library.Logger;
import com.mirezo.library.TaskDispatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.AdConfig;

public class PreloaderAdPool extends AbstractAdPool {

    private final Map pools = new HashMap();

    // Preloader status of one ad group; expiry is five minutes after the last change
    private static class PoolState {
        /**
         * Set once a preloader has been started for the group and never cleared in this class, so
         * each later restart destroys the running preloader first.
         */
        boolean loading;
        /**
         * Local count of ads ready in the SDK buffer. onAdPreloaded raises it, pollAd resets it
         * from the SDK's own count, and a start or exhaustion zeroes it.
         */
        int available;
        /**
         * Millisecond deadline used by preloadGroup's skip rule; every state change moves it
         * forward.
         */
        long expiry;

        void refreshExpiry() {
            expiry = System.currentTimeMillis() + 300000L;
        }
    }

    /**
     * Lazily creates one state per group name; entries are never removed.
     */
    private PoolState getPoolState(String name) {
        PoolState pool = (PoolState) pools.get(name);
        if (pool == null) {
            pool = new PoolState();
            pools.put(name, pool);
        }
        return pool;
    }

    private

    Object pollAd(AdmobIdGroup group) {
        PoolState pool = getPoolState(group.getName());
        Object ad = null;
        int remaining = 0;
        // Only app-open, interstitial and rewarded groups are backed by a preloader; any other type
        // yields null and a count of zero.
        if (group.getType() == AdmobIdGroup.TYPE_APP_OPEN) {
            remaining = AppOpenAdPreloader.getNumAdsAvailable(group.getId());
            if (remaining > 0) {
                ad = AppOpenAdPreloader.pollAd(group.getId());
                remaining--;
            }
        } else if (group.getType() == AdmobIdGroup.TYPE_INTERSTITIAL) {
            remaining = InterstitialAdPreloader.getNumAdsAvailable(group.getId());
            if (remaining > 0) {
                ad = InterstitialAdPreloader.pollAd(group.getId());
                remaining--;
            }
        } else if (group.getType() == AdmobIdGroup.TYPE_REWARD) {
            remaining = RewardedAdPreloader.getNumAdsAvailable(group.getId());
            if (remaining > 0) {
                ad = RewardedAdPreloader.pollAd(group.getId());
                remaining--;
            }
        }
        pool.available = remaining;
        // The expiry moves even when nothing was polled.
        pool.refreshExpiry();
        if (Logger.VERBOSE) {
            Log.v("AdvManager", "GoogleAdmobAdPool " + group.getName() + "预加载消耗 当前数量:" + pool.available);
        }
        return ad;
    }

    private void preloadGroup(AdmobIdGroup group, boolean force) {
        PoolState pool = getPoolState(group.getName());
        // Skips a restart while ads are ready or a recent load is running; once the five-minute
        // expiry passes with nothing ready it restarts anyway.
        if (pool.loading && !force && (pool.available > 0 || pool.expiry > System.currentTimeMillis())) {
            if (Logger.VERBOSE) {
                Log.v("AdvManager", "GoogleAdmobAdPool preloadAdmobAd :" + group.getName() + " ignore");
            }
            return;
        }
        if (Logger.VERBOSE) {
            Log.v("AdvManager", "GoogleAdmobAdPool preloadAdmobAd :" + group.getName());
        }
        // Each branch destroys a preloader already started under this id before starting a new one
        // under the same id.
        if (group.getType() == AdmobIdGroup.TYPE_APP_OPEN) {
            if (pool.loading) {
                AppOpenAdPreloader.destroy(group.getId());
            }
            AppOpenAdPreloader.start(group.getId(), new PreloadConfiguration.Builder(group.getId()).setAdRequest(AdConfig.getAdRequest()).setBufferSize(AdConfig.getPoolConfig().getBufferSize()).build(), new PreloadCallback(group));
        } else if (group.getType() == AdmobIdGroup.TYPE_INTERSTITIAL) {
            if (pool.loading) {
                InterstitialAdPreloader.destroy(group.getId());
            }
            InterstitialAdPreloader.start(group.getId(), new PreloadConfiguration.Builder(group.getId()).setAdRequest(AdConfig.getAdRequest()).setBufferSize(AdConfig.getPoolConfig().getBufferSize()).build(), new PreloadCallback(group));
        } else if (group.getType() == AdmobIdGroup.TYPE_REWARD) {
            if (pool.loading) {
                RewardedAdPreloader.destroy(group.getId());
            }
            // Rewarded groups keep a buffer of one ad, while app-open and interstitial use the
            // configured buffer size.
            RewardedAdPreloader.start(group.getId(), new PreloadConfiguration.Builder(group.getId()).setAdRequest(AdConfig.getAdRequest()).setBufferSize(1).build(), new PreloadCallback(group));
        } else {
            // Unsupported types leave the state untouched, so loading stays as it was.
            return;
        }
        pool.loading = true;
        // The count restarts from zero; onAdPreloaded raises it as the new preloader fills its
        // buffer.
        pool.available = 0;
        pool.refreshExpiry();
    }

    @Override
    public boolean isReady(AdmobIdGroup group) {
        // Reflects only the local count, which can lag the SDK's actual buffer.
        return getPoolState(group.getName()).available > 0;
    }

    @Override
    public void preload(String name) {
        AdmobIdGroup group = RequestBuilder.getGroup(name);
        if (group != null) {
            preloadGroup(group, false);
        }
    }

    @Override
    public void preloadGroups(List groups, boolean force) {
        for (AdmobIdGroup group : (List<AdmobIdGroup>) groups) {
            preloadGroup(group, force);
        }
    }

    /**
     * Polls the SDK directly, without checking isReady first, and wraps a hit in BaseAd. When the
     * poll leaves nothing ready, a non-forced preloadGroup is requested, which still goes through
     * its skip rule.
     */
    @Override
    public BaseAd take(String name) {
        AdmobIdGroup group = RequestBuilder.getGroup(name);
        if (group == null) {
            return null;
        }
        Object ad = pollAd(group);
        if (ad != null) {
            if (!isReady(group)) {
                preloadGroup(group, false);
            }
            return BaseAd.create(getContext(), group, ad);
        }
        // Unknown group names and empty buffers both yield null.
        return null;
    }

    /**
     * One instance per start call, bound to the group it was started for; all its updates go
     * through the shared PoolState looked up by group name.
     */
    private class PreloadCallback extends PreloadCallbackV2 {
        private final AdmobIdGroup group;

        @Override
        public void onAdFailedToPreload(String adId, AdError error) {
            super.onAdFailedToPreload(adId, error);
            if (Logger.VERBOSE) {
                Log.v("AdvManager", "GoogleAdmobAdPool " + group.getName() + "预加载失败 :" + error);
            }
            // A failure only moves the expiry, which extends the window in which non-forced
            // preloads are skipped; the count is left alone.
            getPoolState(group.getName()).refreshExpiry();
        }

        @Override
        public void onAdPreloaded(String adId, ResponseInfo result) {
            PoolState pool = getPoolState(group.getName());
            pool.available++;
            pool.refreshExpiry();
            if (Logger.VERBOSE) {
                Log.v("AdvManager", "GoogleAdmobAdPool " + group.getName() + "预加载成功 当前数量:" + pool.available);
            }
            // Hand the new ad to a waiting listener, if any
            TaskDispatcher.getInstance().postDelayed(() -> {
                // Runs after a delay of 100 and rechecks the queue, since listeners may have been
                // removed or served meanwhile. Polling the ad from the SDK also resyncs the count.
                if (hasQueued(group.getName())) {
                    Object ad = pollAd(group);
                    if (ad != null) {
                        BaseAd baseAd = BaseAd.create(getContext(), group, ad);
                        // Serves the most recently queued listener, as pollListener does.
                        AdManager.AdReadyListener listener = pollListener(group.getName());
                        if (listener != null) {
                            listener.onAdmobAdReady(baseAd);
                        }
                    }
                }
            }, 100L);
        }

        @Override
        public void onAdsExhausted(String adId) {
            super.onAdsExhausted(adId);
            if (Logger.VERBOSE) {
                Log.v("AdvManager", "GoogleAdmobAdPool " + group.getName() + "广告源已用尽");
            }
            PoolState pool = getPoolState(group.getName());
            // Exhaustion zeroes the count, so isReady turns false until another ad is preloaded.
            pool.available = 0;
            pool.refreshExpiry();
        }

        private PreloadCallback(AdmobIdGroup group) {
            this.group = group;
        }
    }
}
