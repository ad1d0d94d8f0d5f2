/*
 * Second step of MoreViewOpener. Run from the root view's message queue, it builds the
 * MoreView and shows it anchored at the stored view.
 */
package com.prisario.camerapro.module.beauty;

import android.view.View;

public final class BeautyViewRunnable implements Runnable {
   public final MoreViewOpener opener;
   public final View view;

   public BeautyViewRunnable(MoreViewOpener opener, View view) {
      this.opener = opener;
      this.view = view;
   }

   @Override
   public final void run() {
      MoreViewOpener.showMoreView(this.opener, this.view);
   }
}
