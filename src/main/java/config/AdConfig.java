package config;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

import ads.config.AdsManager;
import app.core.AdsBillingHelper;

/**
 * The settings of ad loading that AdManagerHolder.init takes from the app: which groups are preloaded,
 * how many ads a preloader keeps, whether failed loads are retried and whether app-open ads use the
 * preloader. Ads are enabled while they are neither bought off for life nor subscribed off, and not
 * switched off.
 */
public abstract class AdConfig {

    private static final PoolConfig poolConfig = new PoolConfig();
    private static final AdSettings adSettings = new AdSettings();

    public static boolean isAdEnabled() {
        // AppState.isVip is true while no month subscription is owned.
        return !AdsBillingHelper.isVip && AppState.isVip && AdsManager.getSwitchConfig().isAllAdsEnabled();
    }

    public static PoolConfig getPoolConfig() {
        return poolConfig;
    }

    public static AdSettings getAdSettings() {
        return adSettings;
    }

    public static AdRequest getAdRequest() {
        return AdsManager.buildAdRequest();
    }

    public static class PoolConfig {
        private final List<String> preloadGroups = new ArrayList<>();
        private int bufferSize = 2;
        private int preloadDelay = 2000;

        /**
         * The group names loaded after init, in the order they were added.
         */
        public List<String> getPreloadGroups() {
            return preloadGroups;
        }

        public PoolConfig addPreloadGroup(String name) {
            if (!preloadGroups.contains(name)) {
                preloadGroups.add(name);
            }
            return this;
        }

        public int getBufferSize() {
            return bufferSize;
        }

        public PoolConfig setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        /**
         * Milliseconds the queued loads wait after the preloaders were started.
         */
        public int getPreloadDelay() {
            return preloadDelay;
        }
    }

    public static class AdSettings {
        private boolean appOpenEnabled;
        private boolean retryEnabled = true;

        /**
         * Whether app-open ads are loaded through the preloader rather than the queue.
         */
        public boolean isAppOpenEnabled() {
            return appOpenEnabled;
        }

        public AdSettings setAppOpenEnabled(boolean appOpenEnabled) {
            this.appOpenEnabled = appOpenEnabled;
            return this;
        }

        public boolean isRetryEnabled() {
            return retryEnabled;
        }
    }
}
