/*
 * Turns touch gestures on the playback surface into player actions and keeps the floating overlays
 * for brightness, volume, frame preview, capture, speed and zoom in step with them. The surface
 * view calls back through SurfaceTouchListener: onTouchDown resets the gesture state, onScrolling
 * seeks, changes brightness or changes volume, and onTouchUp commits any pending seek and closes
 * the gesture overlays. Seeking asks VideoBitmapLoader for a frame, which comes back through
 * onVideoBitmapLoaded into the preview overlay. The activity forwards its lifecycle and
 * configuration changes through the dispatch methods, and setLocked pushes the lock state into
 * both the control overlay and the surface view.
 */
package com.prisario.gallery.module.video.play.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.play.overlay.BrightnessOverlay;
import com.prisario.gallery.module.video.play.overlay.CaptureOverlay;
import com.prisario.gallery.module.video.play.overlay.FrameOverlay;
import com.prisario.gallery.module.video.play.overlay.SpeedOverlay;
import com.prisario.gallery.module.video.play.overlay.VolumeOverlay;

import com.mirezo.library.ScreenUtils;
import com.mirezo.library.ThreadPool;
import com.mirezo.library.ToastUtils;

import app.videoplayer.PlayerLayoutHelper;

import app.animation.MathUtils;

import photo.hd.video.beauty.camera.R;

import video.loader.VideoBitmapLoader;

public class VideoPlayController implements VideoBitmapLoader.OnVideoBitmapLoadedListener, SurfaceOverlayView.SurfaceTouchListener {
    /**
     * Running sum of volume-scroll deltas. Each time its magnitude reaches 0.1 it becomes one
     * volume step and is reset.
     */
    private float scrollOffset = 0f;


    /**
     * Target position of the current seek gesture. A value of -1 means no seek has started since
     * the last touch down, so onTouchUp leaves playback where it is.
     */
    private int seekPosition;

    /**
     * Set once a seek preview has been shown in this gesture, so onTouchUp then hides the visible
     * control overlay.
     */
    private boolean seeking = false;
    private boolean locked;

    private final VideoPlayActivity activity;
    private final VideoOverlayView overlayView;
    private final SurfaceOverlayView surfaceOverlay;
    private final VideoBitmapLoader player;
    private final BrightnessOverlay gestureOverlay;
    private final VolumeOverlay volumeOverlay;
    private final FrameOverlay previewOverlay;
    private final CaptureOverlay captureOverlay;
    private final SpeedOverlay speedOverlay;
    private final ZoomOverlay zoomOverlay;

    public VideoPlayController(VideoPlayActivity videoPlayActivity, VideoOverlayView overlay, SurfaceOverlayView surfaceOverlay) {
        this.activity = videoPlayActivity;
        this.overlayView = overlay;
        overlay.setController(this);
        player = new VideoBitmapLoader();
        player.setListener(this);
        this.gestureOverlay = new BrightnessOverlay(videoPlayActivity);

        volumeOverlay = new VolumeOverlay(videoPlayActivity);
        previewOverlay = new FrameOverlay(videoPlayActivity);

        this.surfaceOverlay = surfaceOverlay;
        surfaceOverlay.setOnSurfaceTouchListener(this);

        captureOverlay = new CaptureOverlay(videoPlayActivity);
        speedOverlay = new SpeedOverlay(videoPlayActivity);
        zoomOverlay = new ZoomOverlay(videoPlayActivity);

        // Applies the unlocked state to both views at startup. show is false, so no toast appears.
        setLocked(false, false);
    }

    @Override
    public void onScaleFinished(float scale) {
        // The final pinch scale is combined with the activity's current zoom and clamped, the same
        // way as in onScale.
        activity.setZoomScale(clampZoom(scale));
    }

    @Override
    public void onTouchDown() {
        // Resets the gesture state so values from a previous scroll cannot leak into this one.
        seekPosition = -1;
        seeking = false;
        scrollOffset = 0f;
    }

    @Override
    public void onScrolling(SurfaceOverlayView view, int direction, float delta) {
        // 2 seeks through the video, 0 adjusts brightness, 1 adjusts volume
        if (direction == 2) {
            // In right-to-left layouts the delta is negated, so dragging toward the reading
            // direction still moves forward.
            delta = ThreadPool.isRtl(activity) ? -delta : delta;
            ImageEntity data = overlayView.getMediaItem();
            if (data != null) {
                // The first seek step of a gesture starts from the player's current value. Later
                // steps build on the running target.
                if (seekPosition == -1) {
                    seekPosition = app.videoplayer.VideoPlayController.getInstance().getPlaybackState();
                }
                if (ScreenUtils.isLandscape(activity)) {
                    // One full delta unit spans 120000 in landscape and 60000 in portrait, in the
                    // units of getDuration. Example: in portrait, delta 0.05 from a start of 10000
                    // gives 13000, which is then clamped to 0..duration.
                    seekPosition = (int) MathUtils.clampLong((int) (delta * 120f * 1000f + seekPosition), 0L, data.getDuration());
                } else {
                    seekPosition = (int) MathUtils.clampLong((int) (delta * 60f * 1000f + seekPosition), 0L, data.getDuration());
                }
                showPreviewAt(data, seekPosition);
                seeking = true;
            }
        } else if (direction == 0) {
            onVerticalScroll(delta);
        }
        else if (direction == 1) {
            // Small deltas add up. For example, 0.04, 0.04 and 0.03 reach 0.11 and give one
            // volume-up step, while a negative total gives a down step.
            scrollOffset += delta;
            if (Math.abs(scrollOffset) >= 0.1f) {
                setAudioMode(scrollOffset > 0);
                scrollOffset = 0f;
            }
        }
    }

    @Override
    public void onSingleTap(SurfaceOverlayView view) {
        toggleControls();
    }

    @Override
    public void onDoubleTap(SurfaceOverlayView view, int pointerCount) {
        // This is the player singleton from the app.videoplayer package, not this class.
        app.videoplayer.VideoPlayController processor = app.videoplayer.VideoPlayController.getInstance();
        // While the floating player is showing, a double tap cancels the pending play and shows
        // the activity's ads instead of playing.
        if (processor.isFloatingShowing()) {
            processor.cancelPendingPlay();
            activity.showNativeAds();
        } else {
            processor.playCurrent();
        }
    }

    @Override
    public void onScale(SurfaceOverlayView surfaceOverlayView, float newScale) {
        // Zoom is clamped relative to the activity's current scale. For example, a current zoom of
        // 2 and a pinch of 5 give 10, which is capped at 8 and shown as 800%.
        activity.setSurfaceViewZoom(clampZoom(newScale));
        zoomOverlay.showZoomPercent(clampZoom(newScale));
    }

    @Override
    public void onTouchUp() {
        // The seek is committed only when this gesture actually seeked.
        if (seekPosition != -1) {
            app.videoplayer.VideoPlayController.getInstance().setProgress(seekPosition);
        }
        if (previewOverlay != null) {
            previewOverlay.detachFromWindow();
        }
        if (gestureOverlay != null) {
            gestureOverlay.detachFromWindow();
        }
        if (seeking) {
            if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
                overlayView.show(false);
            }
        }
    }

    public void captureFrame(ImageEntity mediaItem) {
        if (mediaItem == null) {
            return;
        }
        // The control overlay is dismissed before the frame is grabbed.
        overlayView.dismiss(true);
        float[] videoSize = PlayerLayoutHelper.getVideoSize(activity, activity.getScale());
        // A zero width or height means no video size is known. The user gets an error toast and no
        // bitmap is taken.
        if (videoSize[0] == 0 || videoSize[1] == 0) {
            ToastUtils.showShortToast(activity, R.string.video_cut_error);
            return;
        }
        // The texture view is read back at the computed video size rather than the view size.
        Bitmap surfaceBitmap = activity.getTextureView().getBitmap((int) videoSize[0], (int) videoSize[1]);
        captureOverlay.setBitmap(surfaceBitmap);
    }

    public float clampZoom(float newScale) {
        // Multiplies the activity's current zoom by the gesture scale and keeps the product within
        // 0.25 to 8.
        return Math.min(Math.max(activity.getZoomScale() * newScale, 0.25f), 8f);
    }


    public boolean isLocked() {
        return locked;
    }
    public void dispatchActivityCreated() {
        speedOverlay.onActivityCreated();
        captureOverlay.onActivityCreated();
        gestureOverlay.onActivityCreated();
        previewOverlay.onActivityCreated();
        volumeOverlay.onActivityCreated();
    }

    public void dispatchActivityDestroyed() {
        speedOverlay.onActivityDestroyed();
        captureOverlay.onActivityDestroyed();
        gestureOverlay.onActivityDestroyed();
        previewOverlay.onActivityDestroyed();
        volumeOverlay.onActivityDestroyed();
    }

    /**
     * Closes at most one overlay per call, speed before capture. It returns true only if one was
     * open, so callers can tell whether the call did anything.
     */
    public boolean dismissOverlays() {
        if (speedOverlay.isAttached()) {
            speedOverlay.detachFromWindow();
            return true;
        }
        if (captureOverlay.isAttached()) {
            captureOverlay.detachFromWindow();
            return true;
        }
        return false;
    }

    public void dispatchConfigurationChanged(Configuration newConfig) {
        speedOverlay.onConfigurationChanged(newConfig);
        captureOverlay.onConfigurationChanged(newConfig);
        gestureOverlay.onConfigurationChanged(newConfig);
        previewOverlay.onConfigurationChanged(newConfig);
        volumeOverlay.onConfigurationChanged(newConfig);
    }

    public void onVerticalScroll(float delta) {
        // The control overlay is hidden first, and its pending task is cancelled, so it does not
        // cover the brightness indicator.
        if (overlayView.getVisibility() == View.VISIBLE) {
            overlayView.removeTask();
            overlayView.dismiss(false);
        }
        gestureOverlay.adjustBrightness(delta);
    }

    @Override
    public void onVideoBitmapLoaded(int taskId, ImageEntity mediaItem, Bitmap bitmap) {
        // Only frames requested with task id 11, which is the id showPreviewAt uses, reach the
        // preview overlay.
        if (taskId == 11) {
            previewOverlay.setFrameBitmap(bitmap);
        }
    }

    public void adjustBrightness(Activity context, float newBrightness) {
        gestureOverlay.setBrightnessOrAuto(context, newBrightness);
    }


    /**
     * show only decides whether a lock or unlock toast appears. The lock state is applied either
     * way.
     */
    public void setLocked(boolean locked, boolean show) {
        if (show) {
            ToastUtils.showShortToast(activity, locked ? R.string.play_lock : R.string.play_unlock);
        }
        this.locked = locked;
        overlayView.setLocked(locked);
        surfaceOverlay.setLocked(locked);
    }

    public void showZoomText(String text) {
        zoomOverlay.showText(text);
    }

    public void showZoomLabel(String zoomLabel) {
        zoomOverlay.showText(zoomLabel);
    }

    public void setRatio(int ratio, boolean isAnim) {
        overlayView.setRatioView(ratio, isAnim);
    }

    public void showPreviewAt(ImageEntity item, int previewPosition) {
        // The preview overlay is attached even when item is null, but no frame is requested in
        // that case.
        previewOverlay.attachToWindow();
        if (item != null) {
            // Clamps again to 0..duration so direct callers also stay in range. The frame arrives
            // later through onVideoBitmapLoaded.
            previewPosition = MathUtils.clamp(previewPosition, 0, (int) item.getDuration());
            previewOverlay.showSeekPosition(item, previewPosition);
            player.loadFrame(11, item, previewPosition);
        }
    }

    /**
     * Showing only attaches the frame preview. Hiding removes the volume, preview and brightness
     * overlays.
     */
    public void setOverlaysVisible(boolean visible) {
        if (visible) {
            previewOverlay.attachToWindow();
        } else {
            volumeOverlay.detachFromWindow();
            previewOverlay.detachFromWindow();
            gestureOverlay.detachFromWindow();
        }
    }

    public void setAudioMode(boolean up) {
        if (overlayView.getVisibility() == View.VISIBLE) {
            overlayView.removeTask();
            overlayView.dismiss(false);
        }
        volumeOverlay.adjustVolume(up);
    }

    /**
     * Hides the controls, switches to fullscreen, then attaches the speed picker.
     */
    public void showSpeedOverlay() {
        overlayView.dismiss(false);
        overlayView.removeTask();
        PlayerLayoutHelper.applyFullscreen(activity, true);
        speedOverlay.attachToWindow();
    }

    /**
     * Does the same as showSpeedOverlay, but without attaching the speed overlay.
     */
    public void hideOverlays() {
        overlayView.dismiss(false);
        overlayView.removeTask();
        PlayerLayoutHelper.applyFullscreen(activity, true);
    }

    public void toggleControls() {
        overlayView.toggle();
    }
}
