/*
 * Settings action listener that, when triggered, asks the given BeautyUI to show its top bar.
 */
package com.prisario.camerapro.module.beauty;

import app.camera.SettingsListener;

public final class ExposureTask implements SettingsListener.ActionListener {
   public final BeautyUI ui;

   public ExposureTask(BeautyUI ui) {
      this.ui = ui;
   }

   @Override
   public final void onAction() {
      BeautyUI.showTopBar(this.ui);
   }
}
