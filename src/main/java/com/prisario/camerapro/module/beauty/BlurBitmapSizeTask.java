/*
 * Background step of a ratio change. It copies the frame into an ARGB bitmap and hands it to the
 * activity as the blur placeholder, laid out with the activity's params for the given ratio.
 */
package com.prisario.camerapro.module.beauty;

import java.nio.IntBuffer;

public final class BlurBitmapSizeTask implements Runnable {
   public final BeautyModule.SizedShotCallback callback;
   public final int width;
   public final int height;
   public final IntBuffer buffer;
   public final float ratio;

   public BlurBitmapSizeTask(BeautyModule.SizedShotCallback callback, int width, int height, IntBuffer buffer, float ratio) {
      this.callback = callback;
      this.width = width;
      this.height = height;
      this.buffer = buffer;
      this.ratio = ratio;
   }

   @Override
   public final void run() {
      BeautyModule.SizedShotCallback.applyBlurBitmap(this.callback, this.width, this.height, this.buffer, this.ratio);
   }
}
