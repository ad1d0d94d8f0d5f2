/*
 * Turns touch gestures on the video surface into player and overlay actions, and forwards host
 * activity events to the overlays it owns. Scroll direction selects the action: volume change,
 * swipe seek, or drag seek. A drag seek only moves the preview overlay and loads thumbnails while
 * the finger moves; onPause then sends the stored position to PlayerManager. seekPosition,
 * swipeDistance and seeking hold the gesture state between scroll calls, and resetGesture clears
 * all three. onHostCreate, onHostDestroy and onConfigChanged pass the activity lifecycle on to
 * each overlay.
 */
package com.prisario.camerapro.gallery.module.video.play.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;

import androidx.core.math.MathUtils;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.camerapro.gallery.module.video.loader.VideoBitmapLoader;
import com.prisario.camerapro.gallery.module.video.loader.VideoBitmapLoader.BitmapLoadCallback;
import com.prisario.gallery.module.video.play.overlay.CaptureOverlay;
import com.prisario.gallery.module.video.play.overlay.SeekOverlay;
import com.prisario.gallery.module.video.play.overlay.SeekPreviewOverlay;
import com.prisario.gallery.module.video.play.overlay.SpeedOverlay;
import com.prisario.gallery.module.video.play.overlay.VolumeOverlay;
import com.prisario.camerapro.gallery.module.video.player.PlayerManager;
import com.prisario.camerapro.gallery.module.video.player.PlayerUiHelper;
import com.lb.library.DisplayUtil;
import com.mirezo.library.ToastUtil;

import photo.hd.video.beauty.camera.R;

public class VideoPlayController implements BitmapLoadCallback, SurfaceOverlayView.SurfaceTouchListener {

    private final VideoPlayActivity activity;
    private final VideoOverlayView overlayView;
    private final VolumeOverlay volumeOverlay;
    private final SeekOverlay seekOverlay;
    private final SeekPreviewOverlay seekPreviewOverlay;
    private final SpeedOverlay speedOverlay;
    private final CaptureOverlay captureOverlay;
    private final ZoomOverlay zoomOverlay;
    private final SurfaceOverlayView surfaceView;
    private final VideoBitmapLoader bitmapLoader;

    public VideoPlayController(VideoPlayActivity activity, final VideoOverlayView overlayView,
                               SurfaceOverlayView surfaceView) {
        this.activity = activity;
        this.overlayView = overlayView;
        // The overlay view gets a back reference so its controls can call into this controller.
        this.overlayView.setController(this);
        this.bitmapLoader = new VideoBitmapLoader();
        // Loaded frames come back through onVideoBitmapLoaded.
        this.bitmapLoader.setCallback(this);

        volumeOverlay = new VolumeOverlay(activity);
        seekOverlay = new SeekOverlay(activity);
        seekPreviewOverlay = new SeekPreviewOverlay(activity);
        this.surfaceView = surfaceView;
        surfaceView.setOnSurfaceTouchListener(this);
        captureOverlay = new CaptureOverlay(this.activity);
        speedOverlay = new SpeedOverlay(this.activity);
        zoomOverlay = new ZoomOverlay(this.activity);

        // This must run after surfaceView is assigned above, because setLocked pushes the state
        // into both overlayView and surfaceView.
        setLocked(false, false);
    }

    /* ===== 根据滚动时间, 调整进度 ===== */
    private int seekPosition;

    /* ===== 根据滚动距离, 调整进度 ===== */
    private float swipeDistance = 0.0f;

    @Override
    public void onSurfaceScroll(SurfaceOverlayView overlayView, int orientation, float percent) {
        if (orientation == 0) {
            // Orientation 0 passes the raw percent to the volume overlay.
            adjustVolume(percent);
        } else if (orientation == 1) {
            swipeDistance += percent;
            // Small moves add up until they reach 0.1 in either direction. For example, 0.04 and
            // then 0.07 give 0.11, which fires one forward swipe and resets the total to 0.
            if (Math.abs(swipeDistance) >= 0.1f) {
                boolean next = swipeDistance > 0;
                onSeekSwipe(next);
                swipeDistance = 0.0f;
            }
        } else if (orientation == 2) {
            final ImageEntity mediaItem = this.overlayView.getMediaItem();

            if (mediaItem != null) {
                if (this.seekPosition == -1) {
                    this.seekPosition = PlayerManager.getInstance().getCurrentPosition();
                }

                // A full-width drag covers 120 s in landscape and 60 s in portrait. For example,
                // percent 0.05 in portrait adds 0.05*60*1000 = 3000 ms to seekPosition.
                float speed = DisplayUtil.isLandscape(activity) ? 120.0f : 60.0f;
                // The new position is clamped to [0, duration], so dragging past either end holds
                // at that end.
                this.seekPosition = (int) MathUtils.clamp((int) (percent * speed * 1000.0f + this.seekPosition),
                        0L, mediaItem.getDuration());
                seekTo(mediaItem, this.seekPosition);
                // This flag tells onPause that a drag seek took place, so it hides the control
                // overlay.
                this.seeking = true;
            }
        }
    }

    /**
     * 重置手势滚动
     */
    @Override
    public void resetGesture() {
        // This puts back the "no drag in progress" marker that onSurfaceScroll and onPause test
        // for.
        this.seekPosition = -1;
        this.seeking = false;
        this.swipeDistance = 0.0f;
    }


    @Override
    public void onSurfaceSingleTap(SurfaceOverlayView overlayView) {
        toggleOverlay();
    }

    @Override
    public void onSurfaceTouchUp(SurfaceOverlayView overlayView, int orientation) {
        // Touch-up toggles playback. Pausing also asks the activity to show its native ads.
        if (PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().pause();
            activity.showNativeAds();
        } else {
            PlayerManager.getInstance().play();
        }
    }

    /* ===== 滚动调整进度后, 进度条是隐藏的, 这里要记录状态 ===== */
    private boolean seeking = false;

    @Override
    public void onPause() {
        // 将滑动调整进度的添加到播放器中
        if (this.seekPosition != -1) {
            PlayerManager.getInstance().seekTo(seekPosition);
        }

        if (this.seekPreviewOverlay != null) {
            this.seekPreviewOverlay.detachFromWindow();
        }

        if (this.volumeOverlay != null) {
            this.volumeOverlay.detachFromWindow();
        }

        // When a drag seek happened and the control overlay is visible, it is hidden here.
        if (this.seeking) {
            if (this.overlayView != null && this.overlayView.getVisibility() == View.VISIBLE) {
                this.overlayView.show(false);
            }
        }
    }

    @Override
    public void onSurfaceZoom(SurfaceOverlayView overlayView, float scale) {
        // clampZoom is applied to the same scale twice, so the surface and the percent label
        // always show the same value.
        this.activity.setSurfaceViewZoom(clampZoom(scale));
        this.zoomOverlay.showZoomPercent(clampZoom(scale));
    }

    @Override
    public void onPinchZoom(float scaleFactor) {
        this.activity.setZoomScale(clampZoom(scaleFactor));
    }

    /**
     * 截取当前帧
     */
    public void captureFrame(ImageEntity mediaItem) {
        if (mediaItem == null) {
            return;
        }
        // The control overlay is dismissed before the frame is grabbed.
        overlayView.dismiss(true);
        // A zero width or height means no usable frame size, so the user gets an error toast and
        // nothing is captured.
        float[] size = PlayerUiHelper.getVideoSize(activity, activity.getScale());
        if (size[0] == 0 || size[1] == 0) {
            ToastUtil.show(activity, R.string.video_cut_error);
            return;
        }
        // The TextureView is read as a bitmap at the computed video size and handed to the capture
        // overlay.
        Bitmap sshotBitmap = activity.getTextureView().getBitmap((int) size[0], (int) size[1]);
        captureOverlay.setBitmap(sshotBitmap);
    }

    public float clampZoom(float scale) {
        // Multiplies the current zoom by the gesture factor and keeps the result within [0.25, 8].
        // For example, zoom 2.0 times 5 gives 10, which becomes 8.0; zoom 0.5 times 0.3 gives
        // 0.15, which becomes 0.25.
        return Math.min(Math.max(this.activity.getZoomScale() * scale, 0.25F), 8.0F);
    }


    /* ===== 锁定/解锁状态 ===== */
    private boolean locked;

    public boolean isLocked() {
        return locked;
    }

    public void onHostCreate() {
        this.speedOverlay.onActivityCreated();
        this.captureOverlay.onActivityCreated();
        this.volumeOverlay.onActivityCreated();
        this.seekPreviewOverlay.onActivityCreated();
        this.seekOverlay.onActivityCreated();
    }

    public void onHostDestroy() {
        this.speedOverlay.onActivityDestroyed();
        this.captureOverlay.onActivityDestroyed();
        this.volumeOverlay.onActivityDestroyed();
        this.seekPreviewOverlay.onActivityDestroyed();
        this.seekOverlay.onActivityDestroyed();
    }

    public boolean handleBackPress() {
        // One back press closes one overlay, checking the speed overlay before the capture
        // overlay. Returning true means the press was used; false lets the activity handle it.
        if (this.speedOverlay.isAttached()) {
            this.speedOverlay.detachFromWindow();
            return true;
        } else if (this.captureOverlay.isAttached()) {
            this.captureOverlay.detachFromWindow();
            return true;
        }
        return false;
    }

    public void onConfigChanged(Configuration newConfig) {
        this.speedOverlay.onConfigurationChanged(newConfig);
        this.captureOverlay.onConfigurationChanged(newConfig);
        this.volumeOverlay.onConfigurationChanged(newConfig);
        this.seekPreviewOverlay.onConfigurationChanged(newConfig);
        this.seekOverlay.onConfigurationChanged(newConfig);
    }

    public void adjustVolume(float delta) {
        // A visible control overlay has its pending task removed and is dismissed, so it does not
        // cover the volume overlay.
        if (this.overlayView.getVisibility() == View.VISIBLE) {
            this.overlayView.removeTask();
            this.overlayView.dismiss(false);
        }
        this.volumeOverlay.changeVolume(delta);
    }

    @Override
    public void onVideoBitmapLoaded(int type, ImageEntity entity, Bitmap bitmap) {
        switch (type) {
            // seek preview frame
            case 11:
                this.seekPreviewOverlay.setPreviewBitmap(bitmap);
                break;
        }
    }

    public void setBrightness(Activity activity, float delta) {
        this.volumeOverlay.changeBrightness(activity, delta);
    }

    public void setLocked(boolean locked, boolean toast) {
        // The toast is optional so the constructor can set the initial unlocked state without
        // showing a message.
        if (toast) {
            ToastUtil.show(activity, locked ? R.string.play_lock : R.string.play_unlock);
        }

        this.locked = locked;

        this.overlayView.setLocked(locked);

        this.surfaceView.setLocked(locked);
    }

    public void showZoomText(String text) {
        this.zoomOverlay.showText(text);
    }

    public void setAspectRatio(int ratio, boolean animate) {
        this.overlayView.setRatioView(ratio, animate);
    }

    public void seekTo(ImageEntity mediaItem, int newPosition) {
        // The preview overlay is attached even when mediaItem is null; only the position update
        // and the frame load need the item.
        this.seekPreviewOverlay.attachToWindow();
        if (mediaItem != null) {
            // The position is clamped to [0, duration]. For example, 70000 with a 60000 ms video
            // becomes 60000. Only the preview moves here, not the player.
            newPosition = MathUtils.clamp(newPosition, 0, (int) mediaItem.getDuration());

            // 预览缩略图
            this.seekPreviewOverlay.setPosition(mediaItem, newPosition);

            // 刷新缩略图
            this.bitmapLoader.loadFrame(11, mediaItem, newPosition);
        }
    }

    public void setPreviewVisible(boolean visible) {
        if (visible) {
            this.seekPreviewOverlay.attachToWindow();
        } else {
            // Hiding also detaches the seek and volume overlays, so a single call clears every
            // gesture overlay.
            this.seekOverlay.detachFromWindow();
            this.seekPreviewOverlay.detachFromWindow();
            this.volumeOverlay.detachFromWindow();
        }
    }

    public void onSeekSwipe(boolean next) {
        if (this.overlayView.getVisibility() == View.VISIBLE) {
            this.overlayView.removeTask();
            this.overlayView.dismiss(false);
        }
        this.seekOverlay.onSwipe(next);
    }

    public void showSpeedOverlay() {
        this.overlayView.dismiss(false);
        this.overlayView.removeTask();
        PlayerUiHelper.setFullScreen(activity, true);
        // This runs the same steps as resetOverlays and then attaches the speed overlay.
        speedOverlay.attachToWindow();
    }

    public void resetOverlays() {
        this.overlayView.dismiss(false);
        this.overlayView.removeTask();
        PlayerUiHelper.setFullScreen(activity, true);
    }

    public void toggleOverlay() {
        this.overlayView.toggle();
    }
}
