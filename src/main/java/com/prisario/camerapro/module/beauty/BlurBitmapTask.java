/*
 * Carries a grabbed frame and its follow-up onto the burst thread pool. run builds the blur bitmap
 * at width by height, then posts the hide-and-act step to the UI thread.
 */
package com.prisario.camerapro.module.beauty;

import com.prisario.camerapro.views.PhotoCameraView;

import java.nio.IntBuffer;

public final class BlurBitmapTask implements Runnable {
   public final BeautyModule.StagedBlurShotCallback callback;
   public final int width;
   public final int height;
   /**
    * It must hold at least width × height ARGB pixels, for example 1,555,200 for 1080x1440.
    */
   public final IntBuffer buffer;
   public final PhotoCameraView view;
   public final Runnable action;

   public BlurBitmapTask(BeautyModule.StagedBlurShotCallback callback, int width, int height, IntBuffer buffer, PhotoCameraView view, Runnable action) {
      this.callback = callback;
      this.width = width;
      this.height = height;
      this.buffer = buffer;
      this.view = view;
      this.action = action;
   }

   @Override
   public final void run() {
      BeautyModule.StagedBlurShotCallback.buildBlurBitmap(this.callback, this.width, this.height, this.buffer, this.view, this.action);
   }
}
