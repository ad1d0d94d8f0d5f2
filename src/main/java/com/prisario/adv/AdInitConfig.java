package com.prisario.adv;

import android.app.Activity;

import com.prisario.adv.base.ActivityShowable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the app hands to {@link AdManagerHolder#init}: each setter is given the settings of one area to
 * fill in, at once.
 */
public class AdInitConfig {

    public interface Setter<T> {
        void apply(T setting);
    }

    final LoadSetting loadSetting = new LoadSetting();
    final ActivitySetting activitySetting = new ActivitySetting();
    final AppOpenSetting appOpenSetting = new AppOpenSetting();
    final InterstitialSetting interstitialSetting = new InterstitialSetting();
    final AdUnitSetting adUnitSetting = new AdUnitSetting();

    public AdInitConfig setLoadConfig(Setter<LoadSetting> setter) {
        setter.apply(loadSetting);
        return this;
    }

    public AdInitConfig setActivityConfig(Setter<ActivitySetting> setter) {
        setter.apply(activitySetting);
        return this;
    }

    public AdInitConfig setAppOpenConfig(Setter<AppOpenSetting> setter) {
        setter.apply(appOpenSetting);
        return this;
    }

    public AdInitConfig setInterstitialConfig(Setter<InterstitialSetting> setter) {
        setter.apply(interstitialSetting);
        return this;
    }

    public AdInitConfig setAdUnitConfig(Setter<AdUnitSetting> setter) {
        setter.apply(adUnitSetting);
        return this;
    }

    public static class LoadSetting {
        int maxCount = 2;

        /**
         * How many ads a preloader keeps ready for each group.
         */
        public LoadSetting setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }
    }

    public static class ActivitySetting {
        final List<Class<?>> activities = new ArrayList<>();

        /**
         * An activity over which no app-open ad is shown.
         */
        public ActivitySetting addActivity(Class<?> activityClass) {
            activities.add(activityClass);
            return this;
        }
    }

    public static class AppOpenSetting {
        long interval = -1;
        ActivityShowable filter;

        /**
         * Milliseconds the app must have been in the background before an app-open ad shows.
         */
        public AppOpenSetting setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public AppOpenSetting setActivityFilter(ActivityShowable filter) {
            this.filter = filter;
            return this;
        }
    }

    public static class InterstitialSetting {
        boolean testMode;
        boolean showOnStart = true;
        int limit = -1;
        boolean cachedLimit;
        final Map<String, Boolean> placements = new LinkedHashMap<>();

        public InterstitialSetting setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        /**
         * Whether the app-open ad stands in as the interstitial of the start.
         */
        public InterstitialSetting setShowOnStart(boolean showOnStart) {
            this.showOnStart = showOnStart;
            return this;
        }

        /**
         * The app's cap on interstitials and whether it is in force; the feature interstitials
         * keep their own first limit and interval.
         */
        public InterstitialSetting setLimit(int limit, boolean cached) {
            this.limit = limit;
            this.cachedLimit = cached;
            return this;
        }

        public InterstitialSetting setPlacement(String groupName, boolean enabled) {
            placements.put(groupName, enabled);
            return this;
        }
    }

    public static class AdUnitSetting {
        final List<String> groups = new ArrayList<>();

        public AdUnitSetting add(String groupName) {
            groups.add(groupName);
            return this;
        }
    }

    static boolean isExcluded(List<Class<?>> activities, Activity activity) {
        return activity != null && activities.contains(activity.getClass());
    }
}
