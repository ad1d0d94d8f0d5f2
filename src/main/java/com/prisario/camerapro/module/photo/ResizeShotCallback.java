/*
 * Receives a preview frame from the photo camera view and posts a ResizeRunnable to the UI thread.
 * The runnable then applies the stored size as the new preview ratio.
 */
package com.prisario.camerapro.module.photo;

import android.util.Size;

import com.prisario.camerapro.views.PhotoCameraView;

import java.nio.IntBuffer;

class ResizeShotCallback implements PhotoCameraView.TakeShotListener {
    final PhotoModule photoModule;
    final Size size;
    final PhotoCameraView view;

    ResizeShotCallback(PhotoModule photoModule, Size size, PhotoCameraView view) {
        this.photoModule = photoModule;
        this.size = size;
        this.view = view;
    }


    @Override
    public void onShot(final IntBuffer intBuffer, final int width, final int height) {
        photoModule.activity.runOnUiThread(new ResizeRunnable(this, width, height, intBuffer));
    }
}
