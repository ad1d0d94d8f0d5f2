/*
 * Handles a frame grabbed when the photo size changes. On the UI thread it computes the new
 * width-to-height ratio, resizes the UI and switches the CameraManager preview ratio, covering the
 * change with a blurred snapshot.
 */
package com.prisario.camerapro.module.night;

import android.graphics.Bitmap;
import android.util.Size;

import com.prisario.camerapro.views.PhotoCameraView;

import app.camera.ExecutorHelper;
import app.camera.info.CameraManager;

import java.nio.IntBuffer;

class ResolutionShotCallback implements PhotoCameraView.TakeShotListener {
	final NightModule module;

	final Size size;

	final PhotoCameraView view;

	ResolutionShotCallback(NightModule module, Size size, PhotoCameraView view) {
		this.module = module;
		this.size = size;
		this.view = view;
	}

	@Override
	public void onShot(final IntBuffer intBuffer, final int width, final int height) {
		this.module.activity.runOnUiThread(() -> {
			float ratio = ((float) size.getWidth()) / ((float) size.getHeight());
			// A snapshot is made only while the view is still visible, so a second shot during the
			// 300 ms hide adds none; for example 4000x3000 gives a ratio of 1.333.
			if (view.getAlpha() != 0.0f) {
				view.setAlpha(0.0f);
				ExecutorHelper.executeBurst(() -> {
					Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					bitmap.copyPixelsFromBuffer(intBuffer);
					module.activity.setBlurBitmap(bitmap, this.module.activity.getCameraLayoutParams(ratio), true);
				});
			}
			this.module.nightUi.setupResolution(ratio);
			CameraManager.getInstance().setPreviewRatio(ratio, this.size);
			view.postDelayed(() -> view.setAlpha(1.0f), 300);
		});
	}
}
