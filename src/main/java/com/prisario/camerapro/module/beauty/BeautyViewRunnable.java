/*
 * Second step of BeautyUI$MoreViewOpener. Run from the root view's message queue, it builds the
 * MoreView and shows it anchored at the stored view.
 */
package com.prisario.camerapro.module.beauty;

import android.view.View;

public final class BeautyViewRunnable implements Runnable {
   public final BeautyUI$MoreViewOpener opener;
   public final View view;

   public BeautyViewRunnable(BeautyUI$MoreViewOpener opener, View view) {
      this.opener = opener;
      this.view = view;
   }

   @Override
   public final void run() {
      BeautyUI$MoreViewOpener.showMoreView(this.opener, this.view);
   }
}
