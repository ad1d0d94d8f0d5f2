/*
 * Camera callback for the panorama module: when the camera is ready it converts the view angles to
 * degrees for sweep scaling, then on the UI thread it may start the encoder and preview and extend
 * the screen-on timeout.
 */
package com.prisario.camerapro.module.pano;

import android.graphics.PointF;
import android.view.View;

import app.camera.info.CameraCallback;
import app.camera.info.CameraManager;

class PanoramaPreviewCallback implements CameraCallback {
    final PanoramaModule module;

    PanoramaPreviewCallback(PanoramaModule module) {
        this.module = module;
    }

    @Override
    public void onReady() {
        // x and y are treated as radians and converted to degrees for the yaw and pitch scales.
        PointF cameraInfo = CameraManager.getInstance().getAngles();
        module.yawScale = (float) Math.toDegrees(cameraInfo.x);
        module.pitchScale = (float) Math.toDegrees(cameraInfo.y);

        // Without a chosen capture size, only the scales are updated and nothing starts.
        if (module.outputWidth <= 0 || module.outputHeight <= 0) {
            return;
        }

        module.activity.runOnUiThread(() -> {
            module.pendingStart = true;
            module.panoramaUI.dismissAllDialogs();
            // The encoder and preview start only while saving or while the controller reports not
            // ready; the preview size is taken from the texture view's current size.
            if (module.saving || (!module.panoController.isReady())) {
                module.enableCapture();
                View textureView = module.panoramaUI.getTextureView();
                module.previewWidth = textureView.getWidth();
                module.previewHeight = textureView.getHeight();
                module.startPreview();
            }
            module.scheduleScreenTimeout();
        });
    }

    @Override
    public void onPreviewStarted(String cameraId) {
    }
}
