/*
 * Runnable set as the engine's pause callback; running it initialises the beauty UI's control
 * view.
 */
package com.prisario.camerapro.module.beauty;

public final class InitControlsTask implements Runnable {
   public final BeautyModule module;

   public InitControlsTask(BeautyModule module) {
      this.module = module;
   }

   @Override
   public final void run() {
      module.beautyUI.initControlView();
   }
}
