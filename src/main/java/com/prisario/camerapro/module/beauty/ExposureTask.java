/*
 * Insets callback that shows the top bar of the given BeautyUI once the system bars are set up.
 */
package com.prisario.camerapro.module.beauty;

import android.view.View;

import app.camera.SystemBarUtil;

import photo.hd.video.beauty.camera.R;

public final class ExposureTask implements SystemBarUtil.InsetsCallback {
   public final BeautyUI ui;

   public ExposureTask(BeautyUI ui) {
      this.ui = ui;
   }

   @Override
   public final void onReady() {
      ui.mRootView.findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
   }
}
