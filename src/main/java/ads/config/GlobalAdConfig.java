/*
 * Holds app-wide ad settings: a limit level, muting, a department number, the minimum star rating
 * for Google Play, preloading, app-open count saving, event logging and background-thread ads SDK
 * startup. It also holds a banner size map and a resettable banner size policy. AdsManager keeps
 * one instance and overwrites it through copyFrom. getDebugInfo lists every setting plus the
 * stored app-open count.
 */
package ads.config;

import app.ads.AdPrefs;

import app.state.ResetState;
import app.state.Resettable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GlobalAdConfig {
   private String limitLevel = null;
   private final Map bannerAdSizes = new HashMap();
   private boolean preloadAllAdmobAdAfterInit = true;
   private int department = 0;
   private boolean saveAppOpenCount = true;
   private int minRateStarsToGooglePlay = 5;
   private boolean muted = true;
   private boolean logEventEnabled = true;
   /**
    * Shared by reference, because copyFrom takes the other config's policy object itself. A reset
    * through either config therefore reaches the same state.
    */
   private Resettable bannerSizePolicy = new ResetState();
   private boolean initMobileAdsOnBackgroundThread = false;

   public String getLimitLevel() {
      return limitLevel;
   }

   public Map getBannerAdSizes() {
      return bannerAdSizes;
   }

   public int getDepartment() {
      return department;
   }

   public Resettable getBannerSizePolicy() {
      return bannerSizePolicy;
   }

   public int getMinRateStarsToGooglePlay() {
      return minRateStarsToGooglePlay;
   }

   public boolean isInitMobileAdsOnBackgroundThread() {
      return initMobileAdsOnBackgroundThread;
   }

   public boolean isLogEventEnabled() {
      return logEventEnabled;
   }

   public boolean isMuted() {
      return muted;
   }

   public boolean isPreloadAllAdmobAdAfterInit() {
      return preloadAllAdmobAdAfterInit;
   }

   public boolean isSaveAppOpenCount() {
      return saveAppOpenCount;
   }

   public void copyFrom(GlobalAdConfig other) {
      limitLevel = other.limitLevel;
      muted = other.muted;
      department = other.department;
      minRateStarsToGooglePlay = other.minRateStarsToGooglePlay;
      preloadAllAdmobAdAfterInit = other.preloadAllAdmobAdAfterInit;
      saveAppOpenCount = other.saveAppOpenCount;
      logEventEnabled = other.logEventEnabled;
      initMobileAdsOnBackgroundThread = other.initMobileAdsOnBackgroundThread;
      bannerSizePolicy = other.bannerSizePolicy;
      // The entries are copied into this config's own map, while the policy above is shared, so
      // later changes to the source's sizes do not show here.
      bannerAdSizes.clear();
      bannerAdSizes.putAll(other.bannerAdSizes);
   }

   public GlobalAdConfig setMinRateStarsToGooglePlay(int minRateStarsToGooglePlay) {
      this.minRateStarsToGooglePlay = minRateStarsToGooglePlay;
      return this;
   }

   public List getDebugInfo() {
      ArrayList lines = new ArrayList();
      lines.add("limitLevel:" + limitLevel);
      lines.add("muted:" + muted);
      lines.add("department:" + department);
      lines.add("minRateStarsToGooglePlay:" + minRateStarsToGooglePlay);
      lines.add("preloadAllAdmobAdAfterInit:" + preloadAllAdmobAdAfterInit);
      lines.add("saveAppOpenCount:" + saveAppOpenCount);
      // Read from stored preferences at call time, not from this config.
      lines.add("appOpenCount:" + AdPrefs.getAppOpenCount());
      lines.add("logEventEnabled:" + logEventEnabled);
      lines.add("initMobileAdsOnBackgroundThread:" + initMobileAdsOnBackgroundThread);
      for (Map.Entry entry : (Set<Map.Entry>) bannerAdSizes.entrySet()) {
         lines.add("bannerAdSize:" + entry.getKey() + ":" + entry.getValue());
      }
      return lines;
   }
}
