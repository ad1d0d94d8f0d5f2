/*
 * Receives a frame grabbed from the camera view and turns it into a bitmap on a background
 * executor. It hands that bitmap to the activity as a blurred backdrop sized to the preview
 * layout, then on the UI thread hides the camera view and runs the optional follow-up.
 */
package com.prisario.camerapro.module.night;

import android.graphics.Bitmap;

import com.prisario.camerapro.views.PhotoCameraView;

import java.nio.IntBuffer;

import app.camera.ExecutorHelper;

class BlurShotCallback implements PhotoCameraView.TakeShotListener {
	final NightModule module;

	final Runnable callback;

	final PhotoCameraView view;

	BlurShotCallback(NightModule module, Runnable blurBg, PhotoCameraView view) {
		this.module = module;
		this.callback = blurBg;
		this.view = view;
	}

	@Override
	public void onShot(final IntBuffer intBuffer, final int width, final int height) {
		// Nothing to do when there is no callback and the activity is in the foreground
		if (callback != null || !this.module.activity.isResume()) {
			// Bitmap creation runs off the UI thread; only the view change and the callback are
			// posted back.
			ExecutorHelper.executeBurst(() -> {
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				try {
					bitmap.copyPixelsFromBuffer(intBuffer);
					module.activity.setBlurBitmap(bitmap, module.nightUi.getPreviewLayoutParams(), true);
				} catch (Exception ignored) {
				}
				// This step runs even when the pixel copy throws, so the view is still hidden and
				// the callback still fires.
				this.module.activity.runOnUiThread(() -> {
					this.view.setAlpha(0.0f);
					if (this.callback != null) {
						this.callback.run();
					}
				});
			});
		}
	}
}
