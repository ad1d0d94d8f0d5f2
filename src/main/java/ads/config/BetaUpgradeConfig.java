/*
 * Holds an optional beta version string and the UpgradeHandler to run for it. getUpgradeAction
 * falls back to a lazily created BetaUpgradeAction, which re-enables all ads through the config
 * editor and then applies the config.
 */
package ads.config;

import com.prisario.adv.AdConfigEditor;
import com.prisario.adv.AdManagerHolder;

import com.mirezo.library.CollectionUtil;

import upgrade.UpgradeHandler;

import java.util.List;

public class BetaUpgradeConfig {
   private UpgradeHandler upgradeAction;
   private String betaVersion;

   public UpgradeHandler getUpgradeAction() {
      // Created on first request and kept, so later calls return the same handler. copyFrom can
      // overwrite it with another config's handler, and if that handler is null the default is
      // created again on the next call.
      if (this.upgradeAction == null) {
         this.upgradeAction = new BetaUpgradeAction();
      }
      return this.upgradeAction;
   }

   public String getBetaVersion() {
      return betaVersion;
   }

   public boolean hasBetaVersion() {
      return betaVersion != null;
   }

   public void copyFrom(BetaUpgradeConfig other) {
      this.betaVersion = other.betaVersion;
      this.upgradeAction = other.upgradeAction;
   }

   public List getDebugInfo() {
      return CollectionUtil.singletonList("betaUpgradeValid:" + hasBetaVersion());
   }

   public static class BetaUpgradeAction implements UpgradeHandler {
      @Override
      public void onUpgrade(AdManagerHolder adManagerHolder, AdConfigEditor editor) {
         editor.editSwitchConfig(config -> {
            ((AdSwitchConfig)config).setAllAdsEnabled(true);
         });
         adManagerHolder.applyConfig();
      }
   }
}
