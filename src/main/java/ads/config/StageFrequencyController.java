/*
 * Decides, for each of three ad stages, whether ads run at high or low frequency. Its state lives
 * in one map keyed by stage name plus a suffix. The preset count and forced value are -1 when
 * unset, and the current value starts at high. updateFrequencies recomputes each stage and returns
 * only those whose value changed, mapped to an AdStageFrequency constant. copyFrom replaces the
 * tag and the whole map.
 */
package ads.config;

import app.ads.AdPrefs;

import com.prisario.adv.AdStageFrequency;

import java.util.HashMap;
import java.util.Map;

public class StageFrequencyController {
   private static final String[] stageNames = new String[]{"enter_stage", "banner_stage", "feature_stage"};
   private static final Integer highValue = 1;
   private static final Integer lowValue = 0;
   private static final Integer unsetValue = -1;
   private final Map stageStates = new HashMap();
   private String tag = "none";

   public StageFrequencyController() {
      for (String name : stageNames) {
         stageStates.put(name + "_preset_count", unsetValue);
         stageStates.put(name + "_force", unsetValue);
         stageStates.put(name + "_current", highValue);
      }
   }

   private Integer getStateOrDefault(String key, Integer defaultValue) {
      Integer state = (Integer) stageStates.get(key);
      if (state == null) {
         state = defaultValue;
      }
      return state;
   }

   public String getTag() {
      return tag;
   }

   public StageListener getListener() {
      return null;
   }

   /**
    * A forced value other than -1 wins: 0 forces low and any other value forces high. Otherwise
    * AdPrefs.getCount supplies a threshold, with the preset count as its default. A negative
    * threshold keeps the stage high, and an app-open count below the threshold also gives high; a
    * threshold of 3 gives high for counts 0 to 2 and low from 3. Each result is stored, and
    * current starts at high, so a first call reports only the stages that come out low.
    */
   Map updateFrequencies() {
      HashMap result = new HashMap();
      for (String name : stageNames) {
         Integer forced = getStateOrDefault(name + "_force", unsetValue);
         Integer calculated;
         if (unsetValue.equals(forced)) {
            // no forced value: high frequency until the app has been opened often enough
            int presetCount = getStateOrDefault(name + "_preset_count", unsetValue);
            int threshold = AdPrefs.getCount(name, tag, presetCount);
            if (threshold < 0) {
               calculated = highValue;
            } else if (AdPrefs.getAppOpenCount() < threshold) {
               calculated = highValue;
            } else {
               calculated = lowValue;
            }
         } else {
            calculated = lowValue;
            if (!calculated.equals(forced)) {
               calculated = highValue;
            }
         }
         if (!getStateOrDefault(name + "_current", unsetValue).equals(calculated)) {
            stageStates.put(name + "_current", calculated);
            result.put(name, lowValue.equals(calculated) ? AdStageFrequency.STAGE_AD_FREQUENCY_LOW : AdStageFrequency.STAGE_AD_FREQUENCY_HIGH);
         }
      }
      return result;
   }

   public void copyFrom(StageFrequencyController other) {
      tag = other.getTag();
      stageStates.clear();
      stageStates.putAll(other.stageStates);
      other.getListener();
   }

   public interface StageListener {
   }
}
