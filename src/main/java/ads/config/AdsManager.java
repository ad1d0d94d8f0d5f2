/*
 * Keeps process-wide ad state in static fields: one shared instance of each config type, which the
 * setters update in place through copyFrom, plus flags and counters for the current session.
 * initialize runs its body once until clearInitializing resets the guard. It resets the session
 * state, bumps the stored app-open count and refreshes the stage frequencies. updateStageState
 * counts entries and decides when an app-open ad is allowed. scheduleReset and cancelReset manage
 * a delayed task that turns off a stored preference. isAppOpenAdAllowed calls initialize first, so
 * the flag is never read before the session state is set up.
 */
package ads.config;

import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;

import app.ads.AdPrefs;
import app.adv.shower.LimitShower;

import com.google.android.gms.ads.AdRequest;
import app.resources.AdStrings;
import com.prisario.adv.shower.ui.SimpleNativeAdActivity;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.HashUtil;
import com.mirezo.library.Logger;
import com.mirezo.library.TaskDispatcher;
import com.mirezo.library.ToastUtil;

public abstract class AdsManager {
   /**
    * The getters hand out these final instances, so callers keep valid references across the
    * setters, which copy into them rather than replacing them.
    */
   private static final AdSwitchConfig switchConfig = new AdSwitchConfig();
   private static final AdGroupConfig groupConfig = new AdGroupConfig();
   private static final AppOpenAdConfig appOpenConfig = new AppOpenAdConfig();
   private static final FeedbackConfig feedbackConfig = new FeedbackConfig();
   private static final StageFrequencyController stageConfig = new StageFrequencyController();
   private static final GlobalAdConfig globalConfig = new GlobalAdConfig();
   private static final BetaUpgradeConfig betaConfig = new BetaUpgradeConfig();
   private static boolean appOpenAdAllowed;
   private static boolean resumeAdsAllowed = true;
   private static boolean paused;
   private static boolean enterAdsReady = true;
   private static boolean initialized;
   private static boolean nativeAdLoaded;
   private static boolean firstLaunch;
   private static boolean stageAdsLoaded;
   private static int enterCount;
   private static boolean loadingEnabled;
   private static int activeBannerCount;
   private static int adsShownCount;
   private static long lastStartTime;
   private static int sessionIndex;
   private static boolean waitingForAd;
   private static boolean interstitialPending;
   private static boolean delayedResetScheduled;
   /**
    * Built once in the static block, so the object cancelReset removes is the same one
    * scheduleReset posted.
    */
   private static final Runnable delayedResetTask;
   private static boolean mobileAdsStarted;
   /**
    * True while a full-screen ad is on screen, so no app-open ad is started over it.
    */
   private static boolean fullScreenAdShowing;

   static {
      delayedResetTask = new Runnable() {
         @Override
         public void run() {
            AdsManager.delayedResetScheduled = false;
            AdPrefs.setAdvRateEnabled(false);
         }
      };
   }

   /**
    * Each loaded call bumps enterCount before its stage is handled, and a stage outside 0 to 3
    * changes nothing else. waitingForAd records that a stage 0 to 2 entry did not load, except
    * that stage 2 clears it once enterCount has reached 2.
    */
   public static void updateStageState(int stage, boolean loaded) {
      if (loaded) {
         enterCount = enterCount + 1;
      }
      if (stage == 0) {
         if (loaded) {
            appOpenAdAllowed = true;
            waitingForAd = false;
         } else {
            waitingForAd = true;
         }
      } else if (stage == 1) {
         if (loaded) {
            waitingForAd = false;
         } else {
            waitingForAd = true;
         }
         // The flag is assigned here rather than only set, so stage 1 can also withdraw
         // permission. From enterCount 0, a loaded call gives 1 and false, and a second loaded
         // call gives 2 and true.
         appOpenAdAllowed = enterCount >= 2;
      } else if (stage == 2) {
         if (enterCount >= 2) {
            appOpenAdAllowed = true;
            waitingForAd = false;
         } else if (loaded) {
            waitingForAd = false;
         } else {
            waitingForAd = true;
         }
      } else if (stage == 3) {
         if (loaded) {
            appOpenAdAllowed = true;
         } else if (enterCount >= 2) {
            appOpenAdAllowed = true;
         }
         // Pinning the counter to 2 means any later stage 1 or 2 call sees at least 2 and allows
         // app-open ads.
         enterCount = 2;
         waitingForAd = false;
      }
   }

   public static void markAppStart(Context context) {
      lastStartTime = SystemClock.elapsedRealtime();
      ToastUtil.showToast(context, AdStrings.appStartMessage);
   }

   /**
    * Returns the stage state and per-session limits to their start without touching the once-only
    * initialize guard.
    */
   public static void resetStages() {
      appOpenAdAllowed = false;
      waitingForAd = false;
      enterCount = 0;
      globalConfig.getBannerSizePolicy().reset();
      LimitShower.resetCounts();
   }

   public static void scheduleReset() {
      // The flag keeps repeated calls from posting the task twice. The task runs 4000 ms later
      // unless cancelReset removes it first.
      if (!delayedResetScheduled) {
         delayedResetScheduled = true;
         TaskDispatcher.getInstance().postDelayed(delayedResetTask, 4000);
      }
   }

   public static void setAppOpenConfig(AppOpenAdConfig config) {
      appOpenConfig.copyFrom(config);
   }

   public static void setLoadingEnabled(boolean enabled) {
      loadingEnabled = enabled;
   }

   public static void setBetaConfig(BetaUpgradeConfig config) {
      betaConfig.copyFrom(config);
   }

   public static void setResumeAdsAllowed(boolean allowed) {
      resumeAdsAllowed = allowed;
   }

   public static void setSwitchConfig(AdSwitchConfig config) {
      switchConfig.copyFrom(config);
   }

   public static void setAppOpenAdAllowed(boolean allowed) {
      appOpenAdAllowed = allowed;
   }

   public static void setGlobalConfig(GlobalAdConfig config) {
      globalConfig.copyFrom(config);
   }

   public static void setFeedbackConfig(FeedbackConfig config) {
      feedbackConfig.copyFrom(config);
   }

   public static void setFullScreenAdShowing(boolean showing) {
      fullScreenAdShowing = showing;
   }

   public static boolean isFullScreenAdShowing() {
      return fullScreenAdShowing;
   }

   public static void setMobileAdsStarted(boolean started) {
      mobileAdsStarted = started;
   }

   public static void setGroupConfig(AdGroupConfig config) {
      groupConfig.copyFrom(config);
   }

   public static void setStageConfig(StageFrequencyController config) {
      stageConfig.copyFrom(config);
   }

   private static boolean shouldSaveAppOpenCount() {
      // Either the global config or the stored preference can turn saving on.
      return globalConfig.isSaveAppOpenCount() || AdPrefs.isSaveAppOpenCount();
   }

   public static void addShownCount(int count) {
      adsShownCount = adsShownCount + count;
   }

   public static void cancelReset() {
      if (delayedResetScheduled) {
         delayedResetScheduled = false;
         TaskDispatcher.getInstance().removeCallbacks(delayedResetTask);
      }
   }

   public static AdRequest buildAdRequest() {
      AdRequest.Builder requestBuilder = new AdRequest.Builder();
      if (Logger.DEBUG) {
         ToastUtil.showShortToast(AppContextHolder.getInstance().getApplication(), "请求携带测试设备号");
      }
      return requestBuilder.build();
   }

   /**
    * Returns the upper-cased hash of the device's ANDROID_ID. The result stays at its initial
    * value when the id is null or the lookup throws, and errors are logged rather than propagated.
    */
   public static String getHashedDeviceId(Context context) {
      String deviceId = "";
      try {
         String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
         if (androidId != null) {
            deviceId = HashUtil.hash(androidId).toUpperCase();
         }
      } catch (Exception e) {
         Logger.error("RequestBuilder", e);
      }
      return deviceId;
   }

   public static AppOpenAdConfig getAppOpenConfig() {
      return appOpenConfig;
   }

   public static BetaUpgradeConfig getBetaConfig() {
      return betaConfig;
   }

   public static AdSwitchConfig getSwitchConfig() {
      return switchConfig;
   }

   public static GlobalAdConfig getGlobalConfig() {
      return globalConfig;
   }

   public static FeedbackConfig getFeedbackConfig() {
      return feedbackConfig;
   }

   public static int getAdsShownCount() {
      return adsShownCount;
   }

   public static AdGroupConfig getGroupConfig() {
      return groupConfig;
   }

   public static boolean isLoadingEnabled() {
      return loadingEnabled;
   }

   public static boolean isResumeAdsAllowed() {
      return resumeAdsAllowed;
   }

   public static boolean isAppOpenAdAllowed() {
      initialize();
      return appOpenAdAllowed;
   }

   public static boolean isRecentlyStarted() {
      // True within 2000 ms of the last markAppStart, measured on the uptime clock.
      return SystemClock.elapsedRealtime() - lastStartTime < 2000;
   }

   public static boolean isFirstLaunch() {
      return firstLaunch;
   }

   public static boolean hasActiveBanner() {
      return activeBannerCount > 0;
   }

   public static boolean isHideAllAds() {
      return switchConfig.isHideAllAds();
   }

   public static boolean isPaused() {
      return paused;
   }

   public static boolean isMobileAdsStarted() {
      return mobileAdsStarted;
   }

   /**
    * The session index is the stored app-open count plus one, so a stored 0 gives session 1 with
    * firstLaunch true, and a stored 4 gives 5 with firstLaunch false. The index is written back
    * only when shouldSaveAppOpenCount allows it; otherwise later sessions compute the same index
    * again.
    */
   public static void initialize() {
      if (!initialized) {
         // Set before the work below, so any call made while the body runs skips it.
         initialized = true;
         appOpenAdAllowed = false;
         waitingForAd = false;
         stageAdsLoaded = false;
         nativeAdLoaded = false;
         adsShownCount = 0;
         resumeAdsAllowed = true;
         enterAdsReady = true;
         enterCount = 0;
         activeBannerCount = 0;
         interstitialPending = false;
         globalConfig.getBannerSizePolicy().reset();
         SimpleNativeAdActivity.release();
         int count = AdPrefs.getAppOpenCount() + 1;
         sessionIndex = count;
         firstLaunch = count <= 1;
         if (shouldSaveAppOpenCount()) {
            AdPrefs.setAppOpenCount(sessionIndex);
         }
         LimitShower.resetCounts();
         // Runs after the count is saved, because updateFrequencies compares its thresholds
         // against the stored app-open count.
         refreshStages();
      }
   }

   public static void clearInitializing() {
      initialized = false;
   }

   /**
    * The returned map holds only the stages whose frequency changed.
    */
   public static void refreshStages() {
      if (!stageConfig.updateFrequencies().isEmpty()) {
         stageConfig.getListener();
      }
   }

   public static void decrementBannerCount() {
      activeBannerCount--;
   }

   public static void incrementBannerCount() {
      activeBannerCount++;
   }
}
