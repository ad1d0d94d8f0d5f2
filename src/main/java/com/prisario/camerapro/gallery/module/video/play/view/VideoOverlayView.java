/*
 * Full-screen control overlay for the video player, showing the title, time labels and seek bar,
 * with buttons for play, lock, rotation, mute, speed, scale, capture, floating window and
 * previous/next. User actions go to the PlayerManager and VolumeManager singletons, the hosting
 * VideoPlayActivity, or the VideoPlayController. Player state comes back through EventBus handlers
 * marked @h, which are registered only while the view is attached. VideoOverlayAnimation animates
 * the four edge groups, and an auto-hide task posted on this view hides them again 3000 ms later
 * while playback runs. setController must be called before any touch, click or animated hide,
 * because isLocked and most buttons go through the controller.
 */
package com.prisario.camerapro.gallery.module.video.play.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.dispatch.MainThreadDispatcher;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.camerapro.gallery.module.video.manager.OrientationManager;
import com.prisario.camerapro.gallery.module.video.manager.PlayerManager;
import com.prisario.camerapro.gallery.module.video.manager.PlayerUiHelper;
import com.prisario.camerapro.gallery.module.video.manager.VolumeManager;
import com.prisario.camerapro.gallery.module.video.manager.event.MediaPlayStateEvent;
import com.prisario.camerapro.gallery.module.video.manager.event.MediaPreparedEvent;
import com.prisario.camerapro.gallery.module.video.manager.event.MusicProgressEvent;
import com.prisario.camerapro.gallery.module.video.manager.event.SpeedChangedEvent;
import com.prisario.camerapro.gallery.module.video.manager.event.VolumeChangedEvent;
import com.prisario.camerapro.gallery.module.video.loader.TimeFormatter;
import com.prisario.camerapro.gallery.module.video.play.floating.FloatWindowPermissionChecker;
import com.lb.library.DeviceCompat;
import com.lb.library.StringUtil;
import com.mirezo.library.ToastUtil;

import org.greenrobot.eventbus.Subscribe;

import photo.hd.video.beauty.camera.R;

public class VideoOverlayView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private final VideoOverlayAnimation mAnimation;

    /**
     * This task hides the overlay with the slide-out animation. It is posted with a 3000 ms delay
     * after play is pressed, after a touch ends, or when show runs during playback.
     */
    private final Runnable mAutoHideTask = new Runnable() {

        @Override
        public void run() {
            VideoOverlayView.this.dismiss(true);
        }
    };
    private final View mBottomView;
    private final TextView mCurrentTimeView;
    private final TextView mDurationView;
    private final ImageView mScaleImage;
    private final View mLeftView;

    /**
     * Null until setController is called after construction.
     */
    private VideoPlayController mController;
    private final ImageView mLockedView;
    private ImageEntity mMediaItem;
    private final ImageView mMuteView;
    private final ImageView mPlayPauseView;
    /**
     * This array runs parallel to ratioString: entry i of each describes scale index i, so both
     * must keep the same length (8). onClick wraps the scale index at this length.
     */
    private final int[] ratioDrawable = new int[]{R.drawable.video_vector_ratio_best, R.drawable.video_vector_ratio_fill, R.drawable.video_vector_ratio_original, R.drawable.video_vector_ratio_189, R.drawable.video_vector_ratio_169, R.drawable.video_vector_ratio_43, R.drawable.video_vector_ratio_fill_h, R.drawable.video_vector_ratio_fill_v};
    private final int[] ratioString = new int[]{R.string.best_fit, R.string.fill, R.string.ratio_original, R.string.ratio189, R.string.ratio169, R.string.ratio43, R.string.fit_horizontal, R.string.fit_vertical};
    private final View mRightView;
    private final SeekBar mSeekBar;
    private final VideoPlayActivity mActivity;
    private final TextView mSpeedView;
    private final TextView mTitleView;
    private final View mTopView;
    private final ImageView mRotateImage;

    public VideoOverlayView(Context context) {
        this(context, null);
    }

    public VideoOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be a VideoPlayActivity; any other context makes this cast fail.
        mActivity = (VideoPlayActivity) context;
        inflate(context, R.layout.layout_video_overlay_controller, this);
        mAnimation = new VideoOverlayAnimation(this);
        mLeftView = findViewById(R.id.video_overlay_Left);
        mTopView = findViewById(R.id.video_overlay_top);
        mRightView = findViewById(R.id.video_overlay_right);
        mBottomView = findViewById(R.id.video_overlay_bottom);

        mTitleView = (TextView) findViewById(R.id.video_overlay_title);
        mCurrentTimeView = (TextView) findViewById(R.id.video_overlay_current_time);
        mDurationView = (TextView) findViewById(R.id.video_overlay_max_time);

        mSpeedView = (TextView) findViewById(R.id.video_overlay_speed);

        // On devices without speed support, the speed button is removed rather than disabled.
        if (DeviceCompat.isSpeedSupported()) {
            mSpeedView.setOnClickListener(this);
        } else {
            mSpeedView.setVisibility(GONE);
        }

        mSeekBar = (SeekBar) findViewById(R.id.video_overlay_seek);
        mSeekBar.setOnSeekBarChangeListener(this);

        mPlayPauseView = (ImageView) findViewById(R.id.video_overlay_play);
        mPlayPauseView.setOnClickListener(this);

        mLockedView = (ImageView) findViewById(R.id.video_overlay_locked);
        mLockedView.setOnClickListener(this);

        mMuteView = (ImageView) findViewById(R.id.video_overlay_volume);
        mMuteView.setOnClickListener(this);

        findViewById(R.id.video_overlay_back).setOnClickListener(this);
        findViewById(R.id.video_overlay_unlocked).setOnClickListener(this);

        mRotateImage = (ImageView) findViewById(R.id.video_overlay_rotate);
        mRotateImage.setOnClickListener(this);
        PlayerUiHelper.initRotateImage(mRotateImage);

        findViewById(R.id.video_overlay_float).setOnClickListener(this);
        findViewById(R.id.video_overlay_capture).setOnClickListener(this);

        mScaleImage = (ImageView) findViewById(R.id.video_overlay_scale);
        mScaleImage.setOnClickListener(this);

        findViewById(R.id.video_overlay_previous).setOnClickListener(this);
        findViewById(R.id.video_overlay_next).setOnClickListener(this);
    }

    /**
     * With animation, the hide finishes through VideoOverlayAnimation's end callback, which calls
     * back here with false. Without animation, the overlay goes GONE at once.
     */
    public void dismiss(boolean animation) {
        if (animation) {
            mAnimation.startOutAnimation();
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs for every touch before the children see it, so pressing any button also resets
        // the auto-hide timer.
        handleHideWhenTouched(ev);
        return super.dispatchTouchEvent(ev);
    }

    public View getBottomView() {
        return this.mBottomView;
    }

    public View getLeftView() {
        return this.mLeftView;
    }

    public ImageEntity getMediaItem() {
        return this.mMediaItem;
    }

    public View getRightView() {
        return this.mRightView;
    }

    public View getTopView() {
        return this.mTopView;
    }

    protected void handleHideWhenTouched(MotionEvent ev) {
        // Action 0 is ACTION_DOWN: a finger on the overlay stops any hide in progress and the
        // pending auto-hide. Action 1 is ACTION_UP: the timer restarts, so the overlay hides 3000
        // ms after the last touch. Other actions, including cancel, post nothing, so after a
        // cancelled gesture no auto-hide is pending.
        if (ev.getAction() == 0) {
            this.mAnimation.cancelOutAnimation();
            removeCallbacks(mAutoHideTask);
        } else if (ev.getAction() == 1) {
            removeCallbacks(mAutoHideTask);
            postDelayed(mAutoHideTask, 3000);
        }
    }

    public boolean isLocked() {
        // This throws if setController has not been called yet.
        return mController.isLocked();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before registering, this pulls the current player, volume and speed state into the
        // views, because events sent before attachment were not received. The overlay then starts
        // hidden.
        onMediaPrepared(MediaPreparedEvent.create(PlayerManager.getInstance().isPreparing()));
        onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getProgress()));
        onMusicStateChanged(MediaPlayStateEvent.create(PlayerManager.getInstance().isPlaying()));
        onConfigurationChanged(getResources().getConfiguration());
        onVolumeChanged(VolumeChangedEvent.create(VolumeManager.getInstance().getVolume()));
        onSpeedChanged(SpeedChangedEvent.create(PlayerManager.getInstance().getSpeed()));
        MainThreadDispatcher.getInstance().register(this);
        dismiss(false);
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.video_overlay_back) {
            this.mActivity.finish();
        } else if (id == R.id.video_overlay_locked) {
            this.mController.setLocked(false, true);
        } else if (id == R.id.video_overlay_unlocked) {
            this.mController.setLocked(true, true);
        } else if (id == R.id.video_overlay_rotate) {
            // Cycles the stored orientation 0 → 2 → 1 → 0. Each step requests an activity
            // orientation (6 sensor landscape, 7 sensor portrait, 10 full sensor) and updates the
            // icon and toast to match. Any other stored value does nothing.
            switch (OrientationManager.getInstance().getOrientation()) {
                case 0:
                    this.mActivity.setRequestedOrientation(6);
                    OrientationManager.getInstance().setOrientation(2);
                    mRotateImage.setImageResource(R.drawable.video_ic_player_screen_landscape);
                    ToastUtil.show(this.mActivity, R.string.video_settings_screen_orientation_case3);
                    return;
                case 1:
                    this.mActivity.setRequestedOrientation(10);
                    OrientationManager.getInstance().setOrientation(0);
                    mRotateImage.setImageResource(R.drawable.video_ic_player_screen_rotate);
                    ToastUtil.show(this.mActivity, R.string.video_settings_screen_orientation_case1);
                    return;
                case 2:
                    this.mActivity.setRequestedOrientation(7);
                    OrientationManager.getInstance().setOrientation(1);
                    mRotateImage.setImageResource(R.drawable.video_ic_player_screen_portrait);
                    ToastUtil.show(this.mActivity, R.string.video_settings_screen_orientation_case2);
                    return;
                default:
                    return;
            }
        } else if (id == R.id.video_overlay_capture) {
            mController.captureFrame(mMediaItem);
        } else if (id == R.id.video_overlay_scale) {
            // Cycles through the scale modes. For example, from index 7, 7 + 1 = 8 reaches the
            // array length and wraps to 0.
            int index = mActivity.getScale() + 1;
            if (index >= ratioDrawable.length) {
                index = 0;
            }
            mActivity.setScale(index, true, true);
        } else if (id == R.id.video_overlay_speed) {
            mController.showSpeedOverlay();
        } else if (id == R.id.video_overlay_volume) {
            // The selected state doubles as the mute flag: it is toggled first and then passed to
            // VolumeManager. onVolumeChanged later sets it again from the reported volume.
            view.setSelected(!view.isSelected());
            VolumeManager.getInstance().setMute(view.isSelected());
        } else if (id == R.id.video_overlay_previous) {
            // With one item or none there is nothing to move to, so only a tip is shown. The same
            // rule applies to next.
            if (PlayerManager.getInstance().getItemCount() > 1) {
                PlayerManager.getInstance().previous();
            } else {
                ToastUtil.show(mActivity, R.string.player_previous_no_more_tips);
            }
        } else if (id == R.id.video_overlay_play) {
            // Pausing cancels the auto-hide, so the controls stay up while paused, and the
            // activity shows its ads. Resuming schedules the hide for 3000 ms later.
            if (PlayerManager.getInstance().isPlaying()) {
                PlayerManager.getInstance().pause();
                removeCallbacks(mAutoHideTask);
                mActivity.showNativeAds();
                return;
            }
            PlayerManager.getInstance().play();
            postDelayed(mAutoHideTask, 3000);
        } else if (id == R.id.video_overlay_next) {
            if (PlayerManager.getInstance().getItemCount() > 1) {
                PlayerManager.getInstance().next();
            } else {
                ToastUtil.show(mActivity, R.string.player_next_no_more_tips);
            }
        } else if (id == R.id.video_overlay_float) {
            // Support is checked first, then the floating-window permission. Without the
            // permission, it is requested instead of starting the window.
            if (PlayerManager.getInstance().isFloatUnsupported()) {
                ToastUtil.show(mActivity, R.string.unsupport_media_file);
            } else if (FloatWindowPermissionChecker.hasPermission(this.mActivity)) {
                PlayerManager.getInstance().startFloatWindow();
            } else {
                FloatWindowPermissionChecker.requestPermission(this.mActivity, true);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This pairs with the register in onAttachedToWindow, so a detached overlay receives no
        // further player events.
        MainThreadDispatcher.getInstance().unregister(this);
    }

    @Subscribe
    public void onMediaPrepared(MediaPreparedEvent event) {
        // Assumes the player has a current item. The title is set in every case, but the seek
        // range and duration label are set only once preparation has finished. The duration is
        // cast to int for the seek bar, and seek progress and the time labels share its unit.
        this.mMediaItem = PlayerManager.getInstance().getCurrentItem();
        if (!event.isPreparing()) {
            this.mSeekBar.setMax((int) this.mMediaItem.getDuration());
            this.mDurationView.setText(TimeFormatter.formatDuration(this.mMediaItem.getDuration()));
        }
        this.mTitleView.setText(StringUtil.formatTitle(this.mMediaItem.getName()));
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        // While the user holds the seek bar, playback progress does not move the thumb under the
        // finger.
        if (!this.mSeekBar.isPressed()) {
            this.mSeekBar.setProgress(event.getProgress());
        }
    }

    @Subscribe
    public void onMusicStateChanged(MediaPlayStateEvent event) {
        this.mPlayPauseView.setSelected(event.isPlaying());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user go to the controller's seekTo. Updates from
        // onMusicProgressChanged just refresh the time label, which follows the thumb in both
        // cases.
        if (fromUser) {
            this.mController.seekTo(this.mMediaItem, progress);
        }
        this.mCurrentTimeView.setText(TimeFormatter.formatDuration(progress));
    }

    @Subscribe
    public void onSpeedChanged(SpeedChangedEvent event) {
        this.mSpeedView.setText(event.getSpeed() + "X");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging shows the controller's preview. Releasing commits the final thumb position to
        // the player and then hides the preview.
        mController.setPreviewVisible(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        PlayerManager.getInstance().seekTo(seekBar.getProgress());
        mController.setPreviewVisible(false);
    }

    @Subscribe
    public void onVolumeChanged(VolumeChangedEvent event) {
        // Only a volume of exactly 0 selects the mute icon; any other value clears it.
        this.mMuteView.setSelected(event.getVolume() == 0);
    }

    public void removeTask() {
        if (this.mAutoHideTask != null) {
            removeCallbacks(mAutoHideTask);
        }
    }

    public void setController(VideoPlayController controller) {
        this.mController = controller;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public void setLocked(boolean locked) {
        // When locked, only the lock button stays visible and the four edge groups are hidden.
        // Their animations are cleared before the visibility change.
        this.mLockedView.setVisibility(locked ? VISIBLE : GONE);
        this.mAnimation.clearAnimation();
        this.mTopView.setVisibility(locked ? GONE : VISIBLE);
        this.mRightView.setVisibility(locked ? GONE : VISIBLE);
        this.mLeftView.setVisibility(locked ? GONE : VISIBLE);
        this.mBottomView.setVisibility(locked ? GONE : VISIBLE);
        // Pin the current orientation while locked, follow the sensor otherwise
        if (OrientationManager.getInstance().getOrientation() == 0) {
            int requesetOrientaion;
            if (locked) {
                // From SDK 18, locking requests 14, the locked orientation. Older versions lack
                // that value, so the current configuration decides. In portrait (1), it keeps 9 if
                // reverse portrait was already requested, otherwise 1. In landscape, it keeps 8 if
                // reverse landscape was requested, otherwise 0.
                int i = Build.VERSION.SDK_INT;
                if (i < 18) {
                    i = getResources().getConfiguration().orientation;
                    if (i == 1) {
                        int orientation = this.mActivity.getRequestedOrientation();
                        int i2 = 1;
                        if (orientation == 9) {
                            i2 = 9;
                        }
                        this.mActivity.setRequestedOrientation(i2);
                        return;
                    }
                    requesetOrientaion = this.mActivity.getRequestedOrientation();
                    i = 0;
                    if (requesetOrientaion == 8) {
                        i = 8;
                    }
                    this.mActivity.setRequestedOrientation(i);
                    return;
                }
                requesetOrientaion = 14;
            } else {
                // Unlocking requests 4, sensor orientation. Nothing is requested when the stored
                // orientation is not 0, so an orientation picked with the rotate button stays in
                // force.
                requesetOrientaion = 4;
            }
            this.mActivity.setRequestedOrientation(requesetOrientaion);
        }
    }

    /**
     * index must be in 0..7, the range of ratioDrawable and ratioString. The tip goes through the
     * controller, so showTip needs the controller to be set.
     */
    public void setRatioView(int index, boolean showTip) {
        if (mScaleImage != null) {
            mScaleImage.setImageResource(ratioDrawable[index]);
            if (showTip) {
                mController.showZoomText(mActivity.getString(ratioString[index]));
            }
        }
    }

    public void show(boolean animation) {
        // Visibility and the slide-in change only when the overlay is hidden. Showing an already
        // visible overlay just cancels a hide in progress and restarts the timer. The timer is
        // posted only during playback, so a paused overlay stays up until toggled.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            if (animation) {
                mAnimation.startInAnimation();
            }
        }
        mAnimation.cancelOutAnimation();
        removeCallbacks(mAutoHideTask);
        if (PlayerManager.getInstance().isPlaying()) {
            postDelayed(mAutoHideTask, 3000);
        }
    }

    void toggle() {
        // Showing leaves full screen and hiding enters it, but while locked the full-screen state
        // is left unchanged.
        if (getVisibility() != VISIBLE) {
            if (!isLocked()) {
                PlayerUiHelper.setFullScreen(mActivity, false);
            }
            show(true);
            return;
        }
        if (!isLocked()) {
            PlayerUiHelper.setFullScreen(mActivity, true);
        }
        dismiss(true);
    }
}
