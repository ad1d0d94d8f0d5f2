/*
 * A FrameLayout of video player controls that inflates its layout, routes every button through
 * onClick, and turns taps into calls on the app.videoplayer singletons, the player preferences and
 * the hosting VideoPlayActivity. While it is attached, it is registered with MainThreadDispatcher,
 * and its @Subscribe methods keep the seek bar, times, title, play, mute and speed views in step
 * with the player. On attach it first fills those views by calling the same methods itself. Each
 * touch release restarts a 3000 ms auto-hide timer, and animated hiding runs through
 * VideoOverlayAnimation. A second controller with the same simple name, passed to setController,
 * must be set before lock, loop-label, capture, speed or seek actions are used.
 */
package com.prisario.gallery.module.video.play.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.dispatch.MainThreadDispatcher;
import app.gallery.util2.ImageOperations;
import app.videoplayer.PlayerLayoutHelper;
import app.videoplayer.PlayerPreferences;
import app.videoplayer.VideoPlayController;
import app.videoplayer.VolumeController;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.play.floating.FloatWindowPermissionChecker;
import com.mirezo.library.FileUtil;
import com.mirezo.library.SdkVersion;
import com.mirezo.library.ToastUtils;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

import playerevent.MediaPreparedEvent;
import playerevent.MusicProgressEvent;
import playerevent.PlayStateEvent;
import playerevent.SpeedChangedEvent;
import playerevent.VolumeChangedEvent;

import video.loader.TimeFormat;

public class VideoOverlayView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Loop mode labels indexed by loop type 0 to 2, in the same order as loopDrawable; setLoopView
     * reads both arrays with one index.
     */
    public static final int[] loopString = new int[]{R.string.video_loop_none, R.string.video_loop_single, R.string.video_loop_all};
    private final int[] loopDrawable = new int[]{
            R.drawable.vector_loop_none,
            R.drawable.vector_loop_single,
            R.drawable.vector_loop_all
    };

    /**
     * One icon per scale mode; its length bounds the scale cycle in onClick, and ratioString must
     * list its labels in the same order.
     */
    private final int[] ratioDrawable = new int[]{
            R.drawable.video_vector_ratio_best,
            R.drawable.video_vector_ratio_fill,
            R.drawable.video_vector_ratio_original,
            R.drawable.video_vector_ratio_189,
            R.drawable.video_vector_ratio_169,
            R.drawable.video_vector_ratio_43,
            R.drawable.video_vector_ratio_fill_h,
            R.drawable.video_vector_ratio_fill_v
    };

    private final int[] ratioString = new int[]{
            R.string.best_fit,
            R.string.fill,
            R.string.ratio_original,
            R.string.ratio189,
            R.string.ratio169,
            R.string.ratio43,
            R.string.fit_horizontal,
            R.string.fit_vertical
    };
    /**
     * Posted 3000 ms after a touch is released or after playback starts from the play button; it
     * hides the overlay with the slide-out animations.
     */
    private final Runnable mAutoHideTask = new Runnable() {
        @Override
        public void run() {
            dismiss(true);
        }
    };
    private final ImageView mRotateImage;
    private final ImageView mLoopImage;
    private final ImageView mScaleImage;
    private final ImageView mLockedView;
    private final ImageView mPlayPauseView;
    private final TextView mCurrentTimeView;
    private final TextView mSpeedView;
    private final SeekBar mSeekBar;
    private final TextView mDurationView;
    private final TextView mTitleView;
    private final ImageView mMuteView;
    private final View mLeftView;
    private final View mTopView;
    private final View mRightView;
    private final View mBottomView;
    private final VideoPlayActivity mActivity;
    private final VideoOverlayAnimation mAnimation;
    /**
     * This is the VideoPlayController of this package, not the app.videoplayer singleton reached
     * through getInstance(). It stays null until setController is called, and isLocked and the
     * lock, capture, speed, seek and loop-label paths dereference it.
     */
    private com.prisario.gallery.module.video.play.view.VideoPlayController mController;
    /**
     * Refreshed from the player's current item on each prepared event; frame capture and the seek
     * preview use it.
     */
    private ImageEntity mMediaItem;

    public VideoOverlayView(Context context) {
        this(context, null);
    }

    public VideoOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view only works inside VideoPlayActivity; any other context makes this cast throw.
        mActivity = (VideoPlayActivity) context;
        View.inflate(context, R.layout.layout_video_overlay_controller, this);
        this.mAnimation = new VideoOverlayAnimation(this);
        this.mLeftView = findViewById(R.id.video_overlay_Left);
        this.mTopView = findViewById(R.id.video_overlay_top);
        this.mRightView = findViewById(R.id.video_overlay_right);
        this.mBottomView = findViewById(R.id.video_overlay_bottom);
        this.mTitleView = findViewById(R.id.video_overlay_title);
        this.mCurrentTimeView = findViewById(R.id.video_overlay_current_time);
        this.mDurationView = findViewById(R.id.video_overlay_max_time);
        this.mSpeedView = findViewById(R.id.video_overlay_speed);
        // Below API 23 the speed label is hidden and gets no click handler.
        if (SdkVersion.isAtLeastApi23()) {
            mSpeedView.setOnClickListener(this);
        } else {
            mSpeedView.setVisibility(View.GONE);
        }
        this.mSeekBar = findViewById(R.id.video_overlay_seek);
        this.mSeekBar.setOnSeekBarChangeListener(this);
        this.mPlayPauseView = findViewById(R.id.video_overlay_play);
        this.mPlayPauseView.setOnClickListener(this);
        this.mLockedView = findViewById(R.id.video_overlay_locked);
        this.mLockedView.setOnClickListener(this);
        this.mMuteView = findViewById(R.id.video_overlay_volume);
        this.mMuteView.setOnClickListener(this);
        findViewById(R.id.video_overlay_back).setOnClickListener(this);
        findViewById(R.id.video_overlay_unlocked).setOnClickListener(this);
        findViewById(R.id.video_overlay_delete).setOnClickListener(this);
        this.mRotateImage = findViewById(R.id.video_overlay_rotate);
        this.mRotateImage.setOnClickListener(this);
        PlayerLayoutHelper.updateRotateIcon(this.mRotateImage);
        findViewById(R.id.video_overlay_float).setOnClickListener(this);
        findViewById(R.id.video_overlay_capture).setOnClickListener(this);
        this.mLoopImage = findViewById(R.id.video_overlay_loop);
        this.mLoopImage.setOnClickListener(this);
        this.mScaleImage = findViewById(R.id.video_overlay_scale);
        this.mScaleImage.setOnClickListener(this);
        findViewById(R.id.video_overlay_previous).setOnClickListener(this);
        findViewById(R.id.video_overlay_next).setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Pad the top and bottom bars by the window insets instead of fitting system windows.
            View topContainer = findViewById(R.id.video_overlay_top_container);
            // The bottom bar keeps its dimens padding on top of the insets. For example, with a
            // left inset of 0, a bottom inset of 48 and a bottomPaddingV of 12, its bottom padding
            // is 60 and its left padding is just bottomPaddingH. Its top padding is only
            // bottomPaddingH, because the top inset goes to the top container.
            final int bottomPaddingV = getResources().getDimensionPixelSize(R.dimen.video_overlay_bottom_padding_v);
            final int bottomPaddingH = getResources().getDimensionPixelSize(R.dimen.video_overlay_bottom_padding_h);
            ViewCompat.setOnApplyWindowInsetsListener(this.mBottomView, new androidx.core.view.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
                    mBottomView.setPadding(
                            windowInsets.getSystemWindowInsetLeft() + bottomPaddingH,
                            bottomPaddingH,
                            windowInsets.getSystemWindowInsetRight() + bottomPaddingH,
                            windowInsets.getSystemWindowInsetBottom() + bottomPaddingV
                    );
                    // The top container gets the raw left, top and right insets with no extra
                    // padding, and nothing at the bottom.
                    topContainer.setPadding(windowInsets.getSystemWindowInsetLeft(), windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), 0);
                    return windowInsets;
                }
            });
        } else {
            // Older releases let the framework pad this layout for the system bars.
            this.setFitsSystemWindows(true);
        }
    }

    /**
     * true hides through the slide-out animations, or at once when locked; false sets GONE
     * immediately.
     */
    public void dismiss(boolean anim) {
        if (anim) {
            mAnimation.startOutAnimation();
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This runs before the children get the event, so a tap on any control also resets the
        // auto-hide timer.
        handleHideWhenTouched(event);
        return super.dispatchTouchEvent(event);
    }

    public View getBottomView() {
        return mBottomView;
    }

    public View getLeftView() {
        return mLeftView;
    }

    public ImageEntity getMediaItem() {
        return mMediaItem;
    }

    public View getRightView() {
        return mRightView;
    }

    public View getTopView() {
        return mTopView;
    }

    /**
     * DOWN stops a running hide and the pending timer, so the overlay stays while a finger is
     * down. UP clears and then re-posts the timer, so only one auto-hide is pending and it fires
     * 3000 ms after the last release. Other actions, such as MOVE or CANCEL, change nothing.
     */
    protected void handleHideWhenTouched(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.mAnimation.cancelOutAnimation();
            removeCallbacks(mAutoHideTask);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            removeCallbacks(mAutoHideTask);
            postDelayed(mAutoHideTask, 3000);
        }
    }

    public boolean isLocked() {
        // Throws if setController has not been called yet.
        return this.mController.isLocked();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Fills every view from the current player and preference state by calling the event
        // handlers directly, so the overlay is correct before any event arrives. It then registers
        // for later events and starts hidden.
        this.setLoopView(PlayerPreferences.getInstance().getLoopType(), false);
        onMediaPrepared(MediaPreparedEvent.create(VideoPlayController.getInstance().isPlaying()));
        onMusicProgressChanged(MusicProgressEvent.of(VideoPlayController.getInstance().getPlaybackState()));
        onMusicStateChanged(PlayStateEvent.create(VideoPlayController.getInstance().isFloatingShowing()));
        onConfigurationChanged(getResources().getConfiguration());
        onVolumeChanged(VolumeChangedEvent.create(VolumeController.getInstance().getVolume()));
        onSpeedChanged(SpeedChangedEvent.create(VideoPlayController.getInstance().getSpeed()));
        // This registration pairs with the unregister in onDetachedFromWindow.
        MainThreadDispatcher.getInstance().register(this);
        dismiss(false);
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_overlay_back) {
            mActivity.finish();
        } else if (id == R.id.video_overlay_locked) {
            this.mController.setLocked(false, true);
        } else if (id == R.id.video_overlay_unlocked) {
            this.mController.setLocked(true, true);
        } else if (id == R.id.video_overlay_delete) {
            // Deletes the player's current item, not mMediaItem, as a one-element list, and
            // finishes the activity from the deletion callback.
            ImageEntity mediaItem = VideoPlayController.getInstance().getCurrentItem();
            List<ImageEntity> arrayList = new ArrayList<>();
            arrayList.add(mediaItem);
            ImageOperations.deleteImages(mActivity, arrayList, done -> mActivity.finish());
        } else if (id == R.id.video_overlay_rotate) {
            // Cycles the stored orientation mode 0 → 2 → 1 → 0, requesting sensor landscape,
            // sensor portrait and full sensor in turn, each with its own icon and toast. Any other
            // stored value leaves everything unchanged.
            int screenMode = PlayerPreferences.getInstance().getScreenOrientation();
            if (screenMode == 0) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                PlayerPreferences.getInstance().setScreenOrientation(2);
                this.mRotateImage.setImageResource(R.drawable.video_ic_player_screen_landscape);
                ToastUtils.showShortToast(mActivity, R.string.video_settings_screen_orientation_case3);
            } else if (screenMode == 1) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                PlayerPreferences.getInstance().setScreenOrientation(0);
                this.mRotateImage.setImageResource(R.drawable.video_ic_player_screen_rotate);
                ToastUtils.showShortToast(mActivity, R.string.video_settings_screen_orientation_case1);
            } else if (screenMode == 2) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                PlayerPreferences.getInstance().setScreenOrientation(1);
                this.mRotateImage.setImageResource(R.drawable.video_ic_player_screen_portrait);
                ToastUtils.showShortToast(mActivity, R.string.video_settings_screen_orientation_case2);
            }
        } else if (id == R.id.video_overlay_capture) {
            mController.captureFrame(mMediaItem);
        } else if (id == R.id.video_overlay_loop) {
            // Cycles the loop type 0 → 1 → 2 → 0; for example, 2 becomes 3 and wraps to 0. The new
            // type is saved and its label shown.
            int loopType = PlayerPreferences.getInstance().getLoopType() + 1;
            if (loopType > 2) {
                loopType = 0;
            }
            PlayerPreferences.getInstance().setLoopType(loopType);
            setLoopView(loopType, true);
        } else if (id == R.id.video_overlay_scale) {
            // Steps through the eight scale modes: 7 + 1 = 8 reaches ratioDrawable.length and
            // wraps to 0.
            int ratio = mActivity.getScale() + 1;
            if (ratio >= ratioDrawable.length) {
                ratio = 0;
            }
            mActivity.setScale(ratio, true, true);
        } else if (id == R.id.video_overlay_speed) {
            mController.showSpeedOverlay();
        } else if (id == R.id.video_overlay_volume) {
            // The mute flag is the button's own toggled selection; onVolumeChanged later sets the
            // selection again from whether the volume is 0.
            v.setSelected(!v.isSelected());
            VolumeController.getInstance().setMute(v.isSelected());
        } else if (id == R.id.video_overlay_previous) {
            // With a playlist of zero or one item there is nothing to move to, so only a toast
            // appears; next uses the same check.
            if (VideoPlayController.getInstance().getPlaylistSize() <= 1) {
                ToastUtils.showShortToast(mActivity, R.string.player_previous_no_more_tips);
            } else {
                VideoPlayController.getInstance().playPrevious();
            }
        } else if (id == R.id.video_overlay_play) {
            // A playing video pauses, a paused one plays.
            if (VideoPlayController.getInstance().isFloatingShowing()) {
                VideoPlayController.getInstance().cancelPendingPlay();
                removeCallbacks(mAutoHideTask);
                mActivity.showNativeAds();
            } else {
                VideoPlayController.getInstance().playCurrent();
                postDelayed(mAutoHideTask, 3000);
            }
        } else if (id == R.id.video_overlay_next) {
            if (VideoPlayController.getInstance().getPlaylistSize() <= 1) {
                ToastUtils.showShortToast(mActivity, R.string.player_next_no_more_tips);
            } else {
                VideoPlayController.getInstance().playNext();
            }
        } else if (id == R.id.video_overlay_float) {
            // A failed item cannot float. Otherwise the floating window opens only when
            // hasFloatAnimatorPermission allows it; if not, the permission dialog is shown.
            if (VideoPlayController.getInstance().isFailed()) {
                ToastUtils.showShortToast(mActivity, R.string.unsupport_media_file);
            } else if (FloatWindowPermissionChecker.hasFloatAnimatorPermission(mActivity)) {
                VideoPlayController.getInstance().showFloatingWindow();
            } else {
                FloatWindowPermissionChecker.showPermissionDialog(mActivity, true);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MainThreadDispatcher.getInstance().unregister(this);
    }

    @Subscribe
    public void onMediaPrepared(MediaPreparedEvent event) {
        // The item is read from the player, not from the event, so it is whatever is current when
        // the event is handled. While the event still reports preparing, the seek range and
        // duration text keep their old values and only the title changes.
        this.mMediaItem = VideoPlayController.getInstance().getCurrentItem();
        if (!event.isPreparing()) {
            this.mSeekBar.setMax((int) this.mMediaItem.getDuration());
            this.mDurationView.setText(TimeFormat.formatDuration(this.mMediaItem.getDuration()));
        }
        mTitleView.setText(FileUtil.getFileName(this.mMediaItem.getData()));
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        // Player updates are skipped while the user holds the seek bar, so the thumb does not jump
        // back under the finger.
        if (!this.mSeekBar.isPressed()) {
            this.mSeekBar.setProgress(event.getProgress());
        }
    }

    @Subscribe
    public void onMusicStateChanged(PlayStateEvent event) {
        this.mPlayPauseView.setSelected(event.isPlaying());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags ask the controller for a preview; the time label follows every change,
        // including player updates.
        if (fromUser) {
            mController.showPreviewAt(mMediaItem, progress);
        }
        this.mCurrentTimeView.setText(TimeFormat.formatDuration(progress));
    }

    @Subscribe
    public void onSpeedChanged(SpeedChangedEvent event) {
        // The speed is printed as returned, followed by "X".
        mSpeedView.setText(event.getSpeed() + "X");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The controller's overlays stay shown for the length of a drag. The seek itself happens
        // only on release, at the final position.
        this.mController.setOverlaysVisible(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        VideoPlayController.getInstance().setProgress(seekBar.getProgress());
        this.mController.setOverlaysVisible(false);
    }

    @Subscribe
    public void onVolumeChanged(VolumeChangedEvent event) {
        // The mute icon is selected exactly when the reported volume is 0, whether muting started
        // here or elsewhere.
        mMuteView.setSelected(event.getVolume() == 0);
    }

    /**
     * Cancels a pending auto-hide without hiding the overlay.
     */
    public void removeTask() {
        if (this.mAutoHideTask != null) {
            removeCallbacks(mAutoHideTask);
        }
    }

    public void setController(com.prisario.gallery.module.video.play.view.VideoPlayController videoPlayFragment) {
        this.mController = videoPlayFragment;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public void setLocked(boolean isLocked) {
        // When locked, only the lock icon stays and the four bars are GONE; unlocking reverses
        // this. Animations are cleared first, so no in or out animation keeps running on bars
        // whose visibility is changing.
        this.mLockedView.setVisibility(isLocked ? View.VISIBLE : View.GONE);
        this.mAnimation.clearAnimation();
        this.mTopView.setVisibility(isLocked ? View.GONE : View.VISIBLE);
        this.mRightView.setVisibility(isLocked ? View.GONE : View.VISIBLE);
        this.mLeftView.setVisibility(isLocked ? View.GONE : View.VISIBLE);
        this.mBottomView.setVisibility(isLocked ? View.GONE : View.VISIBLE);
        // Orientation changes only in mode 0, the mode the rotate button pairs with full sensor.
        // Locking pins the current orientation, and unlocking returns to SENSOR.
        if (PlayerPreferences.getInstance().getScreenOrientation() == 0) {
            if (isLocked) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            } else {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    /**
     * index must be a loop type from 0 to 2; showText also needs mController to be set.
     */
    public void setLoopView(int index, boolean showText) {
        if (mLoopImage != null) {
            mLoopImage.setImageResource(loopDrawable[index]);
            if (showText) {
                mController.showZoomText(mActivity.getString(loopString[index]));
            }
        }
    }

    /**
     * index must be 0 to 7, matching ratioDrawable; the label goes through the controller's
     * showZoomLabel.
     */
    public void setRatioView(int index, boolean showText) {
        if (mScaleImage != null) {
            mScaleImage.setImageResource(ratioDrawable[index]);
            if (showText) {
                mController.showZoomLabel(mActivity.getString(ratioString[index]));
            }
        }
    }

    public void show(boolean anim) {
        // Only a hidden overlay becomes visible and may animate in; an already visible one just
        // has its hide cancelled.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(VISIBLE);
            if (anim) {
                this.mAnimation.startInAnimation();
            }
        }
        this.mAnimation.cancelOutAnimation();
        removeCallbacks(mAutoHideTask);
        // The timer restarts here only when isFloatingShowing() is true. Otherwise the overlay
        // stays up until a touch release schedules a hide or toggle dismisses it.
        if (VideoPlayController.getInstance().isFloatingShowing()) {
            postDelayed(mAutoHideTask, 3000);
        }
    }

    /**
     * When hidden, the overlay leaves fullscreen and animates in; when visible, it enters
     * fullscreen and animates out. While locked, both paths skip the fullscreen change.
     */
    void toggle() {
        if (getVisibility() != View.VISIBLE) {
            if (isLocked()) {
                show(true);
                return;
            } else {
                PlayerLayoutHelper.applyFullscreen(mActivity, false);
                show(true);
                return;
            }
        }
        if (!isLocked()) {
            PlayerLayoutHelper.applyFullscreen(mActivity, true);
        }
        dismiss(true);
    }
}
