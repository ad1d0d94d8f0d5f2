/*
 * Decides whether an ad may be shown, using three global flags and a map of Boolean switches. Each
 * switch key is a prefix plus an ad type, name or label, such as "type_3", and "_fs_" keys apply
 * only to full-screen ads. canShowAd checks the global flags, then type, full-screen level, name
 * and label, and returns false at the first switch that is explicitly FALSE. A key missing from
 * the map never blocks. copyFrom overwrites every field, so one shared instance can be updated in
 * place.
 */
package ads.config;

import com.mirezo.library.AppContextHolder;
import com.mirezo.library.Logger;
import com.mirezo.library.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdSwitchConfig {
   private final Map switches = new LinkedHashMap();
   private boolean allAdsEnabled = true;
   private boolean hideAllAds = false;
   private boolean interstitialEnabled = true;
   private boolean lockedAds = false;

   public boolean isAllAdsEnabled() {
      return allAdsEnabled;
   }

   /**
    * Example: adType 3, fullscreen true, fsLevel -1 and "type_fs_3" set to false gives false. With
    * fsLevel 1 the "type_fs_" key is skipped and the checks go on to name and label.
    */
   public boolean canShowAd(String name, int adType, String label, boolean fullscreen, int fsLevel) {
      if (!allAdsEnabled) {
         if (Logger.DEBUG) {
            ToastUtil.showShortToast(AppContextHolder.getInstance().getApplication(), "Admob广告已被禁用");
         }
         return false;
      }
      // While all ads are hidden, the checks continue only for a non-null label whose "label_ihr_"
      // switch is TRUE.
      if (hideAllAds && (label == null || !Boolean.TRUE.equals(switches.get("label_ihr_" + label)))) {
         if (Logger.DEBUG) {
            ToastUtil.showShortToast(AppContextHolder.getInstance().getApplication(), "隐藏所有Admob广告");
         }
         return false;
      }
      if (Boolean.FALSE.equals(switches.get("type_" + adType))) {
         return false;
      }
      if (fullscreen) {
         // Level 0 refuses every full-screen ad, and only level -1 consults the per-type
         // full-screen switch.
         if (fsLevel == 0) {
            return false;
         }
         if (fsLevel == -1 && Boolean.FALSE.equals(switches.get("type_fs_" + adType))) {
            return false;
         }
      }
      if (name != null) {
         if (Boolean.FALSE.equals(switches.get("name_" + name))) {
            return false;
         }
         if (fullscreen && Boolean.FALSE.equals(switches.get("name_fs_" + name))) {
            return false;
         }
      }
      // With no label there is nothing left to check, so the ad is allowed.
      if (label == null) {
         return true;
      }
      if (Boolean.FALSE.equals(switches.get("label_" + label))) {
         return false;
      }
      return !fullscreen || !Boolean.FALSE.equals(switches.get("label_fs_" + label));
   }

   public boolean isHideAllAds() {
      return hideAllAds;
   }

   public boolean isLockedAds() {
      return lockedAds;
   }

   public boolean isInterstitialEnabled() {
      return interstitialEnabled;
   }

   public AdSwitchConfig setAllAdsEnabled(boolean enabled) {
      allAdsEnabled = enabled;
      return this;
   }

   public AdSwitchConfig setTypeSwitch(int adType, boolean enabled) {
      switches.put("type_" + adType, enabled);
      return this;
   }

   public void copyFrom(AdSwitchConfig config) {
      allAdsEnabled = config.allAdsEnabled;
      hideAllAds = config.hideAllAds;
      switches.clear();
      switches.putAll(config.switches);
      interstitialEnabled = config.interstitialEnabled;
      lockedAds = config.lockedAds;
   }

   public AdSwitchConfig setNameSwitch(String name, boolean enabled) {
      switches.put("name_" + name, enabled);
      return this;
   }

   public AdSwitchConfig setHideAllAds(boolean hide) {
      hideAllAds = hide;
      return this;
   }

   public AdSwitchConfig setLabelSwitch(String label, boolean enabled) {
      switches.put("label_" + label, enabled);
      return this;
   }

   public AdSwitchConfig setInterstitialEnabled(boolean enabled) {
      interstitialEnabled = enabled;
      return this;
   }

   public List getDebugInfo() {
      ArrayList lines = new ArrayList();
      lines.add("isAllAdsEnabled:" + isAllAdsEnabled());
      for (Map.Entry entry : (Set<Map.Entry>) switches.entrySet()) {
         lines.add(entry.getKey() + ":" + entry.getValue());
      }
      // Sorted as plain strings, so the isAllAdsEnabled line lands alphabetically among the switch
      // keys rather than first.
      Collections.sort(lines);
      return lines;
   }
}
