/*
 * Holds the panorama mode's views and turns the module's calls into visibility and progress
 * changes. The constructor inflates the layout into the container, registers itself for texture
 * and layout events, and points the PagerItem stitcher at the texture view. Texture availability,
 * each updated frame and layout changes are passed on to PanoramaController, while the texture is
 * stored for the module to fetch. During a sweep updateCaptureProgress shows the too-fast tip and
 * fixes the direction once, reporting it to the registered listener. Two dialog fields let each
 * new dialog first close the others.
 */
package com.prisario.camerapro.module.pano;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.views.PanoProgressBar;

import photo.hd.video.beauty.camera.R;

/**
 * Views of the panorama mode: the preview texture, the sweep progress with its direction arrows
 * and too-fast tip, the saving progress, the finished mosaic and the mode's dialogs. Texture and
 * layout events go back to the module through PanoramaController.
 */
public class WideAnglePanoramaUI implements TextureView.SurfaceTextureListener, View.OnLayoutChangeListener {

    /**
     * Sweep angle in degrees after which the direction is taken as chosen.
     */
    private static final float DIRECTION_THRESHOLD = 5f;
    /**
     * Values passed to onDirectionChange and showDirectionIndicators; DIRECTION_NONE means no
     * direction chosen yet.
     */
    public static final int DIRECTION_NONE = 0;
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;

    private final CameraActivity activity;
    private final PanoramaController controller;
    private final View previewLayout;
    private final TextureView textureView;
    private final ImageView finalMosaicView;
    private final View captureLayout;
    private final ProgressBar captureProgress;
    private final View leftIndicator;
    private final View rightIndicator;
    private final View tooFastTip;
    private final ProgressBar savingProgress;

    /**
     * Null until the texture becomes available, and again after it is destroyed.
     */
    private SurfaceTexture surfaceTexture;
    private PanoProgressBar.DirectionChangeListener directionChangeListener;
    /**
     * Set once per sweep in updateCaptureProgress; onStartCapture and reset return it to
     * DIRECTION_NONE so the next sweep can choose again.
     */
    private int direction = DIRECTION_NONE;
    private AlertDialog alertDialog;
    private AlertDialog waitingDialog;

    public WideAnglePanoramaUI(CameraActivity activity, PanoramaController controller, ViewGroup container) {
        this.activity = activity;
        this.controller = controller;
        // With attachToRoot true the returned view is the container itself, so the lookups below
        // search the whole container.
        View root = LayoutInflater.from(activity).inflate(R.layout.pano_module, container, true);
        previewLayout = root.findViewById(R.id.pano_preview_layout);
        textureView = root.findViewById(R.id.pano_texture_view);
        finalMosaicView = root.findViewById(R.id.pano_final_mosaic);
        captureLayout = root.findViewById(R.id.pano_capture_layout);
        captureProgress = root.findViewById(R.id.pano_capture_progress);
        leftIndicator = root.findViewById(R.id.pano_left_indicator);
        rightIndicator = root.findViewById(R.id.pano_right_indicator);
        tooFastTip = root.findViewById(R.id.pano_too_fast_tip);
        savingProgress = root.findViewById(R.id.pano_saving_progress);
        textureView.setSurfaceTextureListener(this);
        textureView.addOnLayoutChangeListener(this);
        // the stitcher takes its frames from the preview shown here
        PagerItem.getInstance().setFrameSource(textureView);
    }

    public void setCaptureProgressOnDirectionChangeListener(PanoProgressBar.DirectionChangeListener listener) {
        directionChangeListener = listener;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * Sizes the texture to the capture size's ratio: the long side of the output runs along the
     * screen's height, width filling the preview.
     */
    public void setTextureViewSize(int width, int height) {
        // Before the first layout the preview width is 0, so the display width is used instead.
        int viewWidth = previewLayout.getWidth() > 0 ? previewLayout.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        // The cast holds only while the texture view's parent is a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        params.width = viewWidth;
        // E.g. a 1920x1080 capture on a 1080-wide preview gives 1080*1920/1080 = 1920 pixels tall;
        // a zero width or height would divide by zero.
        params.height = viewWidth * longSide / shortSide;
        textureView.setLayoutParams(params);
    }

    public void cameraStartPreview() {
        textureView.setVisibility(View.VISIBLE);
    }

    public void onStartCapture() {
        direction = DIRECTION_NONE;
        captureProgress.setProgress(0);
        leftIndicator.setVisibility(View.INVISIBLE);
        rightIndicator.setVisibility(View.INVISIBLE);
        tooFastTip.setVisibility(View.GONE);
        captureLayout.setVisibility(View.VISIBLE);
    }

    public void onStopCapture() {
        captureLayout.setVisibility(View.GONE);
        tooFastTip.setVisibility(View.GONE);
    }

    public void setMaxCaptureProgress(int max) {
        captureProgress.setMax(max);
    }

    /**
     * Keeps the sweep progress readable whichever way the device is held.
     */
    public void setProgressOrientation(int orientation) {
        // Negated so the tip turns against the device, e.g. 90 gives -90.
        tooFastTip.setRotation(-orientation);
    }

    /**
     * panX and panY are the latest movement in degrees, progressX and progressY how far the sweep
     * has come. Movement beyond maxSpeed shows the too-fast tip; the first clear horizontal
     * movement picks the sweep direction.
     */
    public void updateCaptureProgress(float panX, float panY, float progressX, float progressY, float maxSpeed) {
        // Either axis over maxSpeed shows the tip, and the next update under the limit hides it.
        boolean tooFast = Math.abs(panX) > maxSpeed || Math.abs(panY) > maxSpeed;
        tooFastTip.setVisibility(tooFast ? View.VISIBLE : View.GONE);
        // E.g. progressX of -6 passes the 5-degree threshold and picks DIRECTION_LEFT; while
        // direction is set this is skipped, so the listener hears once per sweep.
        if (direction == DIRECTION_NONE && Math.abs(progressX) >= DIRECTION_THRESHOLD) {
            direction = progressX < 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
            if (directionChangeListener != null) {
                directionChangeListener.onDirectionChange(direction);
            }
        }
        // Only horizontal progress feeds the bar, rounded and made positive, so -12.6 shows 13;
        // ProgressBar clamps values above the max set in setMaxCaptureProgress.
        captureProgress.setProgress(Math.round(Math.abs(progressX)));
    }

    /**
     * Reads its argument, not the direction field, so the caller decides which arrow shows;
     * DIRECTION_NONE hides both.
     */
    public void showDirectionIndicators(int direction) {
        leftIndicator.setVisibility(direction == DIRECTION_LEFT ? View.VISIBLE : View.INVISIBLE);
        rightIndicator.setVisibility(direction == DIRECTION_RIGHT ? View.VISIBLE : View.INVISIBLE);
    }

    public void resetSavingProgress() {
        savingProgress.setProgress(0);
        savingProgress.setVisibility(View.VISIBLE);
    }

    public void updateSavingProgress(int progress) {
        savingProgress.setProgress(progress);
    }

    public void showFinalMosaic(Bitmap mosaic, int orientation) {
        // A null mosaic leaves every view as it was.
        if (mosaic == null) {
            return;
        }
        finalMosaicView.setImageBitmap(mosaic);
        finalMosaicView.setRotation(orientation);
        finalMosaicView.setVisibility(View.VISIBLE);
    }

    public void showPreviewUI() {
        // Clearing the image drops the view's reference to the last mosaic bitmap.
        finalMosaicView.setImageBitmap(null);
        finalMosaicView.setVisibility(View.GONE);
        savingProgress.setVisibility(View.GONE);
        textureView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike onStartCapture it leaves the capture layout hidden, and unlike onStopCapture it also
     * clears direction, progress and arrows.
     */
    public void reset() {
        direction = DIRECTION_NONE;
        captureProgress.setProgress(0);
        captureLayout.setVisibility(View.GONE);
        leftIndicator.setVisibility(View.INVISIBLE);
        rightIndicator.setVisibility(View.INVISIBLE);
        tooFastTip.setVisibility(View.GONE);
    }

    public void showWaitingDialog(String message) {
        // At most one dialog is held; any earlier one is closed first.
        dismissAllDialogs();
        // Not cancelable, so it stays up until dismissAllDialogs or another dialog replaces it.
        waitingDialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .create();
        waitingDialog.show();
    }

    /**
     * onDismiss runs when the user closes the alert.
     */
    public void showAlertDialog(String title, String message, final Runnable onDismiss) {
        dismissAllDialogs();
        // Back and outside taps are blocked, so OK is the only way out; onDismiss runs from its
        // click and must not be null.
        alertDialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onDismiss.run())
                .create();
        alertDialog.show();
    }

    public void dismissAllDialogs() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // Both fields are cleared even when the dialog had already closed, so later calls never
        // reach an old dialog.
        waitingDialog = null;
        alertDialog = null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        controller.onSurfaceAvailable();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceTexture = null;
        // Returning true lets the TextureView release the texture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Fires for every new frame, so onPreviewReady reaches the controller repeatedly, not only
        // for the first frame.
        controller.onPreviewReady();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Passes only the new bounds, on each layout pass that changes them.
        controller.onLayout(left, top, right, bottom);
    }
}
