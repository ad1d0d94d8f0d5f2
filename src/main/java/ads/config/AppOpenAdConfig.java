package ads.config;

import android.app.Activity;

import com.prisario.adv.base.ActivityShowable;

import appopen.AppOpenAdHost;

import java.util.ArrayList;
import java.util.List;

public class AppOpenAdConfig {
   private long appOpenAdTime = 30000;
   private Class loadingActivityClass;
   private boolean useAsEnterAd;
   private final ShowCondition condition = new ShowCondition();

   public ShowCondition getCondition() {
      return condition;
   }

   public long getAppOpenAdTime() {
      return appOpenAdTime;
   }

   public Class getLoadingActivityClass() {
      return loadingActivityClass;
   }

   /**
    * True when the interval is zero or negative or the elapsed time has reached it; with the
    * default 30000, 29999 gives false and 30000 gives true.
    */
   public boolean isIntervalPassed(long elapsed) {
      return appOpenAdTime <= 0 || elapsed >= appOpenAdTime;
   }

   public boolean isUseAsEnterAd() {
      return useAsEnterAd;
   }

   public AppOpenAdConfig setShowCondition(ActivityShowable activityShowable) {
      condition.setDelegate(activityShowable);
      return this;
   }

   public AppOpenAdConfig setUseAsEnterAd(boolean use) {
      useAsEnterAd = use;
      return this;
   }

   public AppOpenAdConfig setAppOpenAdTime(long time) {
      appOpenAdTime = time;
      return this;
   }

   /**
    * Copies the values but shares the source's delegate object; this config's condition object
    * stays the same instance.
    */
   public void copyFrom(AppOpenAdConfig other) {
      appOpenAdTime = other.getAppOpenAdTime();
      useAsEnterAd = other.isUseAsEnterAd();
      loadingActivityClass = other.getLoadingActivityClass();
      condition.setDelegate(other.getCondition().delegate);
   }

   public List getDebugInfo() {
      ArrayList lines = new ArrayList();
      // Shown in seconds, so the default 30000 prints as "30.0s".
      lines.add("appOpenAdTime:" + appOpenAdTime / 1000.0f + "s");
      lines.add("useAsEnterAd:" + useAsEnterAd);
      StringBuilder builder = new StringBuilder().append("loadingActivityClass:");
      String name;
      if (this.loadingActivityClass == null) {
         name = "null";
      } else {
         name = this.loadingActivityClass.getSimpleName();
      }
      lines.add(builder.append(name).toString());
      return lines;
   }

   /**
    * The delegate must allow the ad, and so must an activity implementing AppOpenAdHost; with no
    * delegate set, no activity allows it.
    */
   public static class ShowCondition implements ActivityShowable {
      private ActivityShowable delegate;

      @Override
      public boolean showOn(Activity activity) {
         // an activity that decides for itself can only refuse what the configured delegate allows
         if (activity instanceof AppOpenAdHost && !((AppOpenAdHost) activity).allowAppOpenAdShown()) {
            return false;
         }
         return delegate != null && delegate.showOn(activity);
      }

      public void setDelegate(ActivityShowable condition) {
         delegate = condition;
      }
   }
}
