/*
 * Builds and drives the short-video camera screen. It inflates the layout, wires the preview view,
 * gesture overlay, exposure, zoom and vignette seek bars, top-bar buttons and the activity's
 * shutter, then turns taps, gestures and drags into CameraManager calls (focus, exposure, zoom,
 * torch) and into ShortVideoController calls that start and stop recording. Visibility is shared
 * state: the duration selector is shown only while neither the zoom bar nor the exposure wrap is
 * visible, and a delayed runnable hides the exposure wrap again. showRecordUi and hideRecordUi
 * switch between the idle and recording layouts, and setupResolution sizes the preview frame for
 * the chosen aspect ratio and moves the controls stacked above the shutter.
 */
package com.prisario.camerapro.module.shortvideo;

import android.Manifest;
import android.graphics.Rect;
import android.hardware.camera2.params.Face;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.activity.SettingActivity;
import com.prisario.camerapro.app.App;
import com.prisario.camerapro.module.FilterUI;
import com.prisario.camerapro.views.BlurView;
import com.prisario.camerapro.views.CameraOverlayView;
import com.prisario.camerapro.views.ExposureSeekBar;
import com.prisario.camerapro.views.PhotoCameraView;
import com.prisario.camerapro.views.ShortDurationLinearLayout;
import com.prisario.camerapro.views.ShutterButton;
import com.prisario.camerapro.views.ToastHelper;
import com.prisario.camerapro.views.VerticalSeekBar;
import com.prisario.camerapro.views.VideoTimeView;
import com.prisario.camerapro.views.ZoomSeekBar;
import com.prisario.camerapro.views.popup.MoreView;
import com.prisario.camerapro.views.popup.PhotoResolutionView;
import com.prisario.camerapro.views.popup.PopupVisibilityListener;
import com.prisario.camerapro.views.rotate.RotateImageView;
import com.prisario.camerapro.views.rotate.RotateTextView;
import com.mirezo.library.DensityUtil;
import com.lb.library.permission.PermissionUtil;
import com.welmerix.common.view.gesture.ScaleGestureDetector;

import app.camera.info.CameraCapabilities;
import app.camera.info.CameraManager;
import app.camera.info.CameraUtils;

import filter.ImageFilter;

import effect.BlurFilter;

import effect.VignetteFilter;

import app.camera.CameraPrefs;
import app.camera.SystemBarUtil;
import app.camera.AdManager;

import photo.hd.video.beauty.camera.R;

import app.filter.FilterManager;

/**
 * Listens to its own buttons, to the overlay's gestures and focus events, to all three seek bars
 * and to popup visibility. Each callback tells its source apart by view id or by comparing the
 * seekBar argument with the stored fields.
 */
public class ShortVideoUI extends FilterUI implements View.OnClickListener,
        CameraOverlayView.GestureListener,
        SeekBar.OnSeekBarChangeListener,
        CameraOverlayView.FocusListener, PopupVisibilityListener {
    /**
     * Each exposure-compensation step takes ten progress units on this bar; see setUpExposure and
     * onProgressChanged.
     */
    ExposureSeekBar mExposureSeekBar;
    /**
     * Vignette intensity bar; onProgressChanged handles it only for changes reported with fromUser
     * false.
     */
    private final VerticalSeekBar mVerticalSeekBar;
    /**
     * Container of the exposure bar; while it is visible the duration selector stays hidden.
     */
    View mExposureWrap;

    View mRootView;
    protected PhotoCameraView mCameraView;
    private ShutterButton mShutterBtn;
    /**
     * Lock label shown only after a long-press focus; popupShow and popupHide fade it through
     * alpha instead of visibility.
     */
    private final TextView mAeAfLockText;
    /**
     * Preview frame: setupResolution sets its size and position, and in landscape the recording
     * time view is centred against its top and bottom.
     */
    private final FrameLayout flingView;

    RotateTextView mZoomTextView;
    private final ZoomSeekBar zoomSeekBar;

    private View mShootBtn;
    private View mGalleryBtn;
    private LinearLayout mTopBar;
    private final View mTopBarRecording;
    private final View torchSpace;
    private final View resolutionSpace;
    private AppCompatImageView mTorchBtn;
    private final BlurView mBlurView;
    private AppCompatImageView mResolutionBtn;
    private final AppCompatImageView mFilterBtn;
    private RotateImageView mTorchBtnRecording;
    private RotateImageView mResumePauseBtn;
    private VideoTimeView mRecordingTimeView;
    private CameraOverlayView mOverlayView;
    /**
     * Duration selector; each path that re-shows it first checks the zoom bar and exposure wrap,
     * or the recording and countdown state.
     */
    ShortDurationLinearLayout mShortVideoDuration;
    MoreView moreView;
    /**
     * Created again on each resolution-button click and stays null until the first one, so
     * uiRotate and dismissPopup check for null.
     */
    private PhotoResolutionView resolutionView;

    private ShortVideoController mShortVideoModule;

    private CameraCapabilities camera2Info;
    /**
     * Hides the exposure wrap and restores the duration selector only when no recording is
     * running, the countdown is over and the filter list is closed. It is posted 2000 ms after a
     * focus or an exposure drag, and it is removed wherever the wrap is shown again so that an
     * older pending hide cannot close the new one early.
     */
    private Runnable hideExposureLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            mExposureWrap.setVisibility(View.INVISIBLE);
            if (!mCameraView.isVideoStarting() && mOverlayView.isCountDownFinish() && mFilterRootLayout.getVisibility() != View.VISIBLE) {
                mShortVideoDuration.setVisibility(View.VISIBLE);
            }
        }
    };

    public ShortVideoUI(final CameraActivity activity, ShortVideoController shortVideoModule, ViewGroup parent) {
        super(activity);
        mShortVideoModule = shortVideoModule;

        // With attachToRoot true the returned view is the parent itself, so later findViewById
        // calls search the whole parent.
        mRootView = LayoutInflater.from(activity).inflate(R.layout.short_video_module, parent, true);

        mCameraView = mRootView.findViewById(R.id.gl_surface_view);
        // Camera events from the preview view go straight to the controller.
        mCameraView.setCameraListener(shortVideoModule);

        mTopBar = mRootView.findViewById(R.id.top_bar);
        mTopBarRecording = mRootView.findViewById(R.id.top_bar_recording);
        SystemBarUtil.applyImmersive(activity, () -> ShortVideoUI.this.mTopBar.setVisibility(View.VISIBLE), mTopBar, mTopBarRecording);
        // Capabilities are cached here and read by initControlView, setUpExposure and onScale;
        // onProgressChanged fetches them again from CameraManager.
        camera2Info = CameraManager.getInstance().getCapabilities();
        mAeAfLockText = mRootView.findViewById(R.id.ae_af_lock_text);
        // zoom view
        zoomSeekBar =  mRootView.findViewById(R.id.zoom_seekbar);
        zoomSeekBar.setOnSeekBarChangeListener(this);
        //zoom与曝光显示短视频时间互斥
        zoomSeekBar.setOnVisiableChangedListener(view -> {
            if (zoomSeekBar.getVisibility() == View.VISIBLE || mExposureWrap.getVisibility() == View.VISIBLE) {
                mShortVideoDuration.setVisibility(View.INVISIBLE);
            } else {
                if (!mCameraView.isVideoStarting() && isCountDownFinish()) {
                    mShortVideoDuration.setVisibility(View.VISIBLE);
                }
            }
        });
        //短视频时间容器
        mShortVideoDuration = mRootView.findViewById(R.id.short_video_duration);
        // The selected duration goes into setMaxTime unconverted, while the constructor passes the
        // saved seconds times 1000, so both calls use the same unit; the shutter then refreshes
        // its duration display.
        mShortVideoDuration.setShortDurationSelector(duration -> {
            mRecordingTimeView.setMaxTime(duration);
            mShutterBtn.updateShortVideoDuration();
        });

        // init overlay
        mOverlayView = mRootView.findViewById(R.id.gesture_view);
        mOverlayView.setGestureListener(this);
        mOverlayView.setFocusListener(this);
        // Countdown-finished events from the overlay go to the controller, which owns the start of
        // recording.
        mOverlayView.setOnCountDownFinishedListener(shortVideoModule);

        // 放大倍数
        mZoomTextView = mRootView.findViewById(R.id.zoom_text_view);
        zoomSeekBar.bindText(mZoomTextView);
        // 曝光相关控件
        mExposureWrap = mRootView.findViewById(R.id.exposure_seek_bar_wrap);
        mExposureSeekBar = mRootView.findViewById(R.id.exposure_seek_bar);
        mExposureSeekBar.setOnSeekBarChangeListener(this);

        // other views
        mRootView.findViewById(R.id.top_bar_more).setOnClickListener(this);
        mRootView.findViewById(R.id.top_bar_setting).setOnClickListener(this);
        mRootView.findViewById(R.id.close_filter).setOnClickListener(this);

        mTorchBtn = mRootView.findViewById(R.id.top_bar_torch);
        mTorchBtnRecording = mRootView.findViewById(R.id.top_bar_torch_recording);

        // Only on displays exactly twice as tall as wide, such as 1080 by 2160, every ImageView in
        // the top bar and the recording torch get a 2 dp top margin. The casts need parents that
        // use margin layout params.
        if (App.displayHeight == App.displayWidth * 2) {
            for (int i = 0; i < mTopBar.getChildCount(); i++) {
                View view = mTopBar.getChildAt(i);
                if (view instanceof ImageView) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    params.topMargin = DensityUtil.dp2px(activity, 2);
                    view.setLayoutParams(params);
                }
            }
            ViewGroup.MarginLayoutParams recParams = (ViewGroup.MarginLayoutParams) mTorchBtnRecording.getLayoutParams();
            recParams.topMargin = DensityUtil.dp2px(activity, 2);
            mTorchBtnRecording.setLayoutParams(recParams);
        }

        mResolutionBtn = mRootView.findViewById(R.id.top_bar_resolution);
        mResolutionBtn.setOnClickListener(this);

        mFilterBtn = mRootView.findViewById(R.id.top_bar_filter);
        mFilterBtn.setOnClickListener(this);

        mRecordingTimeView = mRootView.findViewById(R.id.recording_time_view);
        // When the time view reports a count event while recording is running, the controller
        // stops the recording; with no recording running the event is ignored.
        mRecordingTimeView.setOnCountListener(new VideoTimeView.CountListener() {
            @Override
            public void onCount() {
                if (mCameraView.isVideoStarting()) {
                    shortVideoModule.stopVideoRecord(mCameraView);
                }
            }
        });

        flingView = mRootView.findViewById(R.id.preview_layout);

        mBlurView = mRootView.findViewById(R.id.blur_view);
        mBlurView.setOnBlurChangedListener(new BlurView.BlurChangeListener() {
            @Override
            public void onCenterChanged(float x, float y) {
                mCameraView.setBlurCenter(x, y);
                BlurFilter tiltFilter = (BlurFilter) mCameraView.getFilter(BlurFilter.class);
                if (tiltFilter != null) {
                    tiltFilter.setCenter(x, y);
                }
            }

            @Override
            public boolean isBlocked() {
                return false;
            }

            @Override
            public void onTap(int x, int y) {
                // A tap inside the blur view starts a normal focus without exposure lock.
                startFocus(false, x, y);
            }

            @Override
            public void onRadiusChanged(int radius) {
                BlurFilter tiltFilter = (BlurFilter) mCameraView.getFilter(BlurFilter.class);
                if (tiltFilter != null) {
                    int windowRadius = Math.min(mCameraView.getWidth(), mCameraView.getHeight());
                    if (windowRadius > 0) {
                        float percent = (float) radius / (float) windowRadius;
                        mCameraView.setBlurRadius(percent);
                        tiltFilter.setRadius(percent);
                    }
                }
            }
        });
        // Starting blur radius as a fraction of the shorter preview side, the same unit
        // onRadiusChanged produces.
        mCameraView.setBlurRadius(0.32F);

        torchSpace = mRootView.findViewById(R.id.torch_space);
        resolutionSpace = mRootView.findViewById(R.id.resolution_space);

        // Must run after the torch buttons, resolution button and spacer views are looked up,
        // because it shows or hides them.
        initControlView();

        setFilterRecyclerView(mRootView);

        mVerticalSeekBar = mRootView.findViewById(R.id.vignette_seekbar);
        mVerticalSeekBar.setOnSeekBarChangeListener(this);
        // Enabled vignette starts at intensity 80, the same value updateVignette applies.
        if (CameraPrefs.getInstance().isVignetteEnabled()) {
            mVerticalSeekBar.setVisibility(View.VISIBLE);
            mCameraView.setVignetteParameter(80);
        }
        mCameraView.setColorTemperature(50);

        // 录制控件
        activity.getSwitchCameraBtn().setVisibility(View.VISIBLE);
        mShootBtn = activity.findViewById(R.id.shoot_btn);
        mShootBtn.setOnClickListener(this);
        mGalleryBtn = activity.findViewById(R.id.gallery_btn);

        mShutterBtn = activity.getShutterBtn();
        // Saved duration in seconds becomes the time view limit, e.g. 15 gives 15000.
        mRecordingTimeView.setMaxTime(CameraPrefs.getInstance().getShortVideoDuration() * 1000);
        mShutterBtn.setMode(ShutterButton.ShutterMode.SHORT_VIDEO);
        mShutterBtn.setImageResource(R.drawable.vector_shutter_video_default);
        mShutterBtn.setVisibility(View.VISIBLE);

        activity.findViewById(R.id.floating_shutter_button).setVisibility(View.INVISIBLE);
    }

    /**
     * In portrait (0 or 180) the time view sits bottom-centred above the mode switcher and
     * navigation bar. Otherwise its top margin is half of (frame top minus twice the recording
     * bar's top padding plus the width-height difference plus frame bottom minus width), which
     * offsets the rotated view so it lands near the frame's vertical middle. E.g. top 200, padding
     * 0, size 300 by 100, bottom 1640: (200 + 200 + 1640 - 300) / 2 = 870; at 90 it hugs the right
     * edge, at any other landscape value the left.
     */
    private void setRecordingTimeViewRotation(int rotation) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRecordingTimeView.getLayoutParams();
        if (rotation == 0 || rotation == 180) {
            params.bottomMargin = mActivity.getSwitchModuleHeight() - SystemBarUtil.getNavigationBarHeight(mActivity);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else {
            int topMargin = flingView.getTop() - 2 * mTopBarRecording.getPaddingTop();
            int margin = Math.abs(mRecordingTimeView.getWidth() - mRecordingTimeView.getHeight());
            topMargin += margin;
            topMargin += flingView.getBottom();
            topMargin -= mRecordingTimeView.getWidth();
            params.topMargin = topMargin / 2;
            if (rotation == 90) {
                params.gravity = Gravity.TOP | Gravity.RIGHT;
            } else {
                params.gravity = Gravity.TOP | Gravity.LEFT;
            }
        }
        mRecordingTimeView.setLayoutParams(params);
        mRecordingTimeView.setRotation(rotation);
    }

    /**
     * Keeps the idle and recording torch icons in step; a status matching neither case leaves both
     * icons unchanged.
     */
    private void setupTorchButton(String status) {
        switch (status) {
            case "FLASH_VALUE_TORCH":
                mTorchBtn.setImageResource(R.drawable.vector_flash_torch);
                mTorchBtnRecording.setImageResource(R.drawable.vector_flash_torch);
                break;
            case "FLASH_VALUE_OFF":
                mTorchBtn.setImageResource(R.drawable.vector_flash_off);
                mTorchBtnRecording.setImageResource(R.drawable.vector_flash_off);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is first gated on the camera permission; without it the activity requests it
        // and the click is dropped.
        if (!PermissionUtil.hasPermission(mActivity, Manifest.permission.CAMERA)) {
            mActivity.requestCameraPermission();
            return;
        }
        switch (v.getId()) {
            case R.id.top_bar_more:
                // The more popup is opened through ShowMoreViewTask, given this UI and the clicked
                // view as anchor, after the interstitial call.
                AdManager.showFeaturesInterstitial(mActivity, 1, new ShowMoreViewTask(this, v));
                break;
            case R.id.top_bar_setting:
                SettingActivity.open(mActivity);
                break;
            case R.id.top_bar_resolution:
                // The filter popup is closed first so two popups are not open at once.
                closeFilterPopup();
                resolutionView = new PhotoResolutionView(mActivity, this);
                resolutionView.show(v);
                break;
            case R.id.top_bar_filter:
                // The wrap is hidden at once, so its pending delayed hide is removed as well.
                if (!isFilterRecyclerViewVisible()) {//当前未打开滤镜popup，则需要隐藏其他两个view
                    mExposureWrap.removeCallbacks(hideExposureLayoutRunnable);
                    mExposureWrap.setVisibility(View.INVISIBLE);
                    zoomSeekBar.setVisibility(View.INVISIBLE);
                }
                popupFilter();
                break;
            case R.id.top_bar_torch:
            case R.id.top_bar_torch_recording:
                // Torch state is stored per camera id. Only the exact torch value flips to off;
                // any other stored value becomes torch. The new mode is applied, then both icons
                // and the preference are updated.
                String cameraId = CameraManager.getInstance().getCameraId();
                String torchValue = CameraPrefs.getInstance().getTorchState(cameraId);
                String nextValue = "FLASH_VALUE_TORCH";
                if (torchValue.equals("FLASH_VALUE_TORCH")) {
                    nextValue = "FLASH_VALUE_OFF";
                    ToastHelper.show(mActivity, R.string.camera_flashmode_off);
                } else {
                    ToastHelper.show(mActivity, R.string.camera_flashmode_torch);
                }

                CameraManager.getInstance().setFlashMode(nextValue, true);
                setupTorchButton(nextValue);
                CameraPrefs.getInstance().setTorchState(cameraId, nextValue);
                break;

            /**
             * 拍摄按钮:拍摄、暂停
             */
            case R.id.shoot_btn:
                // The shoot button is made visible only by showRecordUi, so this grabs a frame
                // while recording; ShotFrameCallback receives the result.
                mActivity.onCaptureStarted(getPreviewLayout());
                mCameraView.takeShot(new ShotFrameCallback(this));
                break;
            // Selected means paused. The time view and the recorder are paused or resumed together
            // so the shown time follows the recorded length.
            case R.id.video_resume_pause_btn:
                // 短视频暂停
                if (!v.isSelected()) {
                    mResumePauseBtn.setSelected(true);
                    mRecordingTimeView.pauseCount();
                    mCameraView.pauseRecord();
                } else {
                    mResumePauseBtn.setSelected(false);
                    mRecordingTimeView.continueCount();
                    mCameraView.resumeRecord();
                }
                break;

            case R.id.close_filter:
                onCloseFilter();
                break;
        }
    }

    /**
     * With lockExpose true (long press) the lock label shows and no reset or hide is scheduled, so
     * focus and the exposure bar stay up. With false (tap) it animates, hides the label, closes
     * the filter list, resets focus after 4000 ms and hides the exposure wrap after 2000 ms. Both
     * paths hide the duration selector and zoom bar, show the exposure wrap and move the blur
     * centre to the touch point.
     */
    private void startFocus(boolean lockExpose, float x, float y) {
        if (lockExpose) {
            mAeAfLockText.setVisibility(View.VISIBLE);
        } else {
            mOverlayView.startFocusAnim(x, y);
            mAeAfLockText.setVisibility(View.INVISIBLE);
            closeFilterPopup();
        }

        // The earlier focus is reset before focusAt; the view's size is passed so the touch point
        // can be mapped onto the sensor.
        CameraManager.getInstance().resetFocus();
        mShortVideoDuration.setVisibility(View.INVISIBLE);
        // A hide queued by an earlier tap is removed before the wrap is shown, or it would close
        // the new one early.
        mExposureWrap.removeCallbacks(hideExposureLayoutRunnable);
        mExposureWrap.setVisibility(View.VISIBLE);
        mOverlayView.resetExposureValue();

        mBlurView.setCenterPosition((int) x, (int) y);

        CameraManager.getInstance().focusAt(true, x, y, mCameraView.getWidth(), mCameraView.getHeight());
        zoomSeekBar.setVisibility(View.INVISIBLE);

        if (!lockExpose) {
            CameraManager.getInstance().resetFocusDelayed(4000);
            mExposureWrap.postDelayed(hideExposureLayoutRunnable, 2000);
        }
    }

    /**
     * Restores the views hidden by startCountDown; the zoom bar, hidden there too, is not shown
     * again here.
     */
    public void cancelCountDown() {
        mOverlayView.countDownEnd();
        mActivity.setModuleViewVisibility(View.VISIBLE);
        mTopBar.setVisibility(View.VISIBLE);
        mActivity.getCameraBtnLayout().setVisibility(View.VISIBLE);
        setShortVideoDurationViewVisibility();
    }

    /**
     * Closes at most one popup per call, with the more popup checked first, and returns true if
     * one was closed so the caller can stop handling the event.
     */
    boolean dismissPopup() {
        if (moreView != null && moreView.isShowing()) {
            moreView.dismiss();
            return true;
        } else if (resolutionView != null && resolutionView.isShowing()) {
            resolutionView.dismiss();
            return true;
        }
        return false;
    }

    public PhotoCameraView getCameraView() {
        return mCameraView;
    }

    public CameraOverlayView getOverlayView() {
        return mOverlayView;
    }

    public View getPreviewLayout() {
        return flingView;
    }

    public FrameLayout.LayoutParams getPreviewLayoutParams() {
        return (FrameLayout.LayoutParams) flingView.getLayoutParams();
    }

    /**
     * Undoes showRecordUi. The elapsed duration is read and handed to the camera view before
     * cancelCount is called on the time view.
     */
    public void hideRecordUi() {
        mCameraView.setVideoDuration(mRecordingTimeView.getDuration());
        mRecordingTimeView.cancelCount();
        mShootBtn.setVisibility(View.GONE);
        mGalleryBtn.setVisibility(View.VISIBLE);
        mFilterBtn.setVisibility(View.VISIBLE);
        mTopBar.setVisibility(View.VISIBLE);
        mActivity.getSwitchCameraBtn().setVisibility(View.VISIBLE);
        mTopBarRecording.setVisibility(View.INVISIBLE);
        mActivity.setModuleViewVisibility(View.VISIBLE);
        mShutterBtn.stopProgressAnimator();
        mShutterBtn.setImageResource(R.drawable.vector_shutter_video_default);
        mOverlayView.setShowFaceRect(true);
        setShortVideoDurationViewVisibility();
        if (mResumePauseBtn != null) {
            mResumePauseBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the cached capabilities: zoom counts as supported only when the maximum is above 1,
     * the torch buttons exist only with a flash, and the resolution button only with at least one
     * aspect ratio. It ends by applying the saved ratio for the current camera.
     */
    public void initControlView() {
        setUpExposure();
        //  zoom是否支持
        float max = camera2Info.getMaxZoom();
        if (max > 1.0) {
            zoomSeekBar.postCallbacks(0);
            mOverlayView.setIsZoomSupport(true);
            zoomSeekBar.setMaxSpaces(max);
        } else {
            mOverlayView.setIsZoomSupport(false);
        }

        //  补光灯
        String cameraId = CameraManager.getInstance().getCameraId();
        if (camera2Info.hasFlash()) {
            mTorchBtn.setVisibility(View.VISIBLE);
            mTorchBtnRecording.setVisibility(View.VISIBLE);
            torchSpace.setVisibility(View.VISIBLE);
            mTorchBtn.setOnClickListener(this);
            mTorchBtnRecording.setOnClickListener(this);
            String pref = CameraPrefs.getInstance().getTorchState(cameraId);
            setupTorchButton(pref);
        } else {
            mTorchBtn.setVisibility(View.GONE);
            torchSpace.setVisibility(View.GONE);
            mTorchBtnRecording.setVisibility(View.GONE);
        }

        //分辨率
        if (camera2Info.getAspectRatioCount() > 0) {
            mResolutionBtn.setVisibility(View.VISIBLE);
            if (resolutionSpace != null) {
                resolutionSpace.setVisibility(View.VISIBLE);
            }
        } else {
            mResolutionBtn.setVisibility(View.GONE);
            if (resolutionSpace != null) {
                resolutionSpace.setVisibility(View.GONE);
            }
        }
        // The saved ratio for this camera id sizes the preview layout first and is then passed to
        // CameraManager for the preview stream.
        float rate = (float) CameraPrefs.getInstance().getShortVideoResolution(cameraId);
        setupResolution(rate);
        CameraManager.getInstance().setPreviewRatio(rate, null);
    }

    public boolean isCountDownFinish() {
        return mOverlayView.isCountDownFinish();
    }

    public boolean isTorchBtnShown() {
        return mTorchBtn.getVisibility() == View.VISIBLE;
    }

    public void notifyFinishFocus() {
        mOverlayView.setFocusEnd();
    }

    public void onFaceDetect(Face[] faces) {
        mOverlayView.setFaceRect(faces);
    }

    public void onFaceParameterChanged(boolean active, Rect activeArray, int sensorOrientation) {
        mOverlayView.updateFaceParameter(active, activeArray, sensorOrientation);
    }

    @Override
    public void onFilterViewVisibilityChanged(boolean isVisible) {
        if (isVisible) {
            mShortVideoDuration.setVisibility(View.INVISIBLE);
            hideExposureLayoutRunnable.run();
        } else {
            mShortVideoDuration.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFling(boolean toLeft) {
        if (mCameraView.isVideoStarting()) {
            return;
        }
        mActivity.onFling(toLeft);
    }

    @Override
    public void onFlingSwitchCamera() {
        if (isCountDownFinish()) {
            mActivity.onCameraSwitch();
        }
    }

    @Override
    public void onLockExposureStart() {
        mExposureWrap.removeCallbacks(hideExposureLayoutRunnable);
        mExposureWrap.postDelayed(hideExposureLayoutRunnable, 2000);
    }

    @Override
    public void onLongPress(float focusX, float focusY) {
        startFocus(true, focusX, focusY);
    }

    public void onOrientationChanged(int orientation, boolean needAnim) {
        mOverlayView.setAngle(orientation, needAnim, false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (seekBar == mExposureSeekBar) {
                int minEV = CameraManager.getInstance().getCapabilities().getAeMin();
                int exposureIndex = minEV + (progress / 10);
                CameraManager.getInstance().setExposureCompensation(exposureIndex);
                mExposureSeekBar.updateTheme(exposureIndex==0 ? true :false);
                return;
            }

            if (seekBar == zoomSeekBar) {
                float maxZoom = CameraManager.getInstance().getCapabilities().getMaxZoom();
                float zoom = (float) progress / 100 * (maxZoom - 1) + 1;
                float zoomResult = CameraManager.getInstance().setZoom(zoom);
                mZoomTextView.setText(Math.round(zoomResult * 10) / 10f + "x");
                return;
            }
        } else if (seekBar == mVerticalSeekBar) {
            mCameraView.setVignetteParameter(progress);
            VignetteFilter vignetteFilter = (VignetteFilter) mCameraView.getFilter(VignetteFilter.class);
            if (vignetteFilter != null) {
                vignetteFilter.setIntensity(progress);
            }
            return;
        }

    }

    @Override
    public void onResetExposureValue() {
        int max = mExposureSeekBar.getMax();
        mExposureSeekBar.setProgress(max / 2);
    }

    @Override
    public void onScale(ScaleGestureDetector detector) {
        float maxZoom = camera2Info.getMaxZoom();
        float resultSpace = CameraManager.getInstance().applyZoomScale(detector.getScaleFactor());
        mZoomTextView.setText(Math.round(resultSpace * 10) / 10f + "x");
        int progress = (int) ((resultSpace - 1) / (maxZoom - 1) * 100);
        zoomSeekBar.setProgress(progress);
    }

    @Override
    public void onScaleBegin() {
        if (isFilterRecyclerViewVisible()) {
            popupFilter();
        }
        zoomSeekBar.removeCallbacks();
        zoomSeekBar.setVisibility(View.VISIBLE);
        mExposureWrap.setVisibility(View.INVISIBLE);
        mExposureWrap.removeCallbacks(hideExposureLayoutRunnable);
    }

    @Override
    public void onScaleEnd() {
        // Reschedules the zoom bar's delayed callbacks 2500 ms after the pinch ends.
        zoomSeekBar.postCallbacks(2500);
    }

    @Override
    public void onSingleTapUp(float x, float y) {
        if (closeFilterPopup()) {
            return;
        }
        if (CameraPrefs.getInstance().isShootByFocus()) {
            if (isCountDownFinish()) {

                mShortVideoModule.startCapture();
            } else {
                mShortVideoModule.startVideoRecord(mCameraView, true);
            }
        } else {
            mOverlayView.startFocusAnim(x, y);
            mAeAfLockText.setVisibility(View.INVISIBLE);
            closeFilterPopup();
            startFocus(false, x, y);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar == mExposureSeekBar) {
            mExposureWrap.removeCallbacks(hideExposureLayoutRunnable);
            return;
        }

        if (seekBar == zoomSeekBar) {
            zoomSeekBar.removeCallbacks();
            zoomSeekBar.setVisibility(View.VISIBLE);
            return;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if (seekBar == mExposureSeekBar) {
            mExposureWrap.postDelayed(hideExposureLayoutRunnable, 2000);
            if(mExposureSeekBar.isThemeColor()){
                mExposureWrap.postDelayed(()->{
                    mExposureSeekBar.updateTheme(false);
                    mExposureSeekBar.invalidate();
                },500);
            }
            mOverlayView.stopExposure();
            return;
        }
        if (seekBar == zoomSeekBar) {
            zoomSeekBar.postCallbacks(2500);
            return;
        }

    }

    /**
     * Rotates every RotateImageView in the top bar plus the standalone rotating views, and popups
     * only if they were created; the time view is moved for the new angle by
     * setRecordingTimeViewRotation.
     */
    public void onUIRotate(int degree, boolean animation) {


        int count = mTopBar.getChildCount();
        for (int k = 0; k < count; k++) {
            View view = mTopBar.getChildAt(k);
            if (view instanceof RotateImageView) {
                ((RotateImageView) view).uiRotate(degree, animation);
            }
        }
        mTorchBtnRecording.uiRotate(degree, animation);
        mShortVideoDuration.uiRotate(degree, animation);
        mZoomTextView.uiRotate(degree, animation);
        if (moreView != null) {
            moreView.uiRotate(degree, animation);
        }
        if (resolutionView != null) {
            resolutionView.uiRotate(degree, animation);
        }
        setRecordingTimeViewRotation(degree);

    }

    @Override
    public void popupHide(boolean isFilter) {
        mAeAfLockText.setAlpha(1);
    }

    @Override
    public void popupShow(boolean isFilter) {
        mAeAfLockText.setAlpha(0);
    }

    @Override
    protected void setFilter(ImageFilter filter) {
        mCameraView.setFilter(filter);

        final ImageFilter currentFilter = FilterManager.getInstance().getFilterHelper();
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            //UI线程
            if (null != mFilterBtn) {
                if (filter == currentFilter) {
                    mFilterBtn.setImageResource(R.drawable.vector_filter);
                } else {
                    mFilterBtn.setImageResource(R.drawable.vector_filter_selected);
                }
                return;
            }
        }

        mCameraView.post(() -> {
            if (null != mFilterBtn) {
                if (filter == currentFilter) {
                    mFilterBtn.setImageResource(R.drawable.vector_filter);
                } else {
                    mFilterBtn.setImageResource(R.drawable.vector_filter_selected);
                }
            }
        });
    }

    @Override
    public void setFilterIcon(int id) {
        // Id 0 means no filter and gives the plain icon; any other id gives the selected one.
        mFilterBtn.setImageResource(id == 0 ? R.drawable.vector_filter : R.drawable.vector_filter_selected);
    }

    /**
     * Only ever shows the selector, never hides it; callers hide it themselves where needed.
     */
    public void setShortVideoDurationViewVisibility() {
        if (zoomSeekBar.getVisibility() != View.VISIBLE && mExposureWrap.getVisibility() != View.VISIBLE) {
            mShortVideoDuration.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Exposure counts as supported only when aeMax is above 0. The bar range is (aeMax - aeMin) *
     * 10, e.g. -4 to 4 gives 80. runOnUiThread runs the view changes at once on the main thread or
     * posts them from any other thread.
     */
    public void setUpExposure() {
        int maxValue = camera2Info.getAeMax();
        int minValue = camera2Info.getAeMin();
        boolean support = maxValue > 0;
        mOverlayView.supportExposure(support);
        mOverlayView.setLockFocus(false);


        mActivity.runOnUiThread(() -> {
            if (support) {
                mExposureSeekBar.setMax((maxValue - minValue) * 10);
                mOverlayView.resetExposureValue();
            } else {
                mExposureWrap.setVisibility(View.GONE);
            }

            mOverlayView.cancelFocus(false);
            mAeAfLockText.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * The preview frame is always display width wide and width times rate tall. The 1:1, 4:3 and
     * 16:9 cases are picked by exact float equality with those fractions; any other rate is
     * treated as full screen. topSpace from CameraUtils also positions the shutter and the bars
     * above it.
     */
    public void setupResolution(float rate) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) flingView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        params.topMargin = 0;
        params.bottomMargin = 0;
        int shootHeight = mActivity.getShutterBtnHeight();
        float displayRate = (float) App.displayHeight / (float) App.displayWidth;
        int navigationHeight = SystemBarUtil.getTopInset(mActivity);
        float topSpace = CameraUtils.getPreviewMargin(displayRate, navigationHeight, mActivity, shootHeight);
        if (rate == 1.0F) { //1:1
            mResolutionBtn.setImageResource(R.drawable.vector_resolution1x1);
            params.gravity = Gravity.TOP;

            // On displays taller than 16:9, averageHeight is the height left after the top inset,
            // the square preview, the shutter and 56 dp. E.g. 1080 by 2400, inset 80, shutter 200,
            // 56 dp = 168 px gives 872; with topSpace 100, diffSpace is 772 and the top margin 386
            // + 80 = 466. A positive diffSpace centres the frame in the leftover space; otherwise
            // 0.6 of averageHeight is used, or just the inset when that is negative.
            if (displayRate > 1.7777778F) {
                float averageHeight = App.displayHeight - navigationHeight - App.displayWidth - shootHeight - DensityUtil.dp2px(mActivity, 56.0F);
                int halfSpace = topSpace > 0 ? (int) (topSpace / 2) : 0;
                float diffSpace = averageHeight - halfSpace - halfSpace;
                if (diffSpace > 0) {
                    params.topMargin = ((int) diffSpace / 2) + navigationHeight;
                } else {
                    if (averageHeight >= 0) {
                        params.topMargin = (int) (0.6F * averageHeight + navigationHeight);
                    } else {
                        params.topMargin = navigationHeight;
                    }
                }
            } else {
                params.topMargin = navigationHeight;
            }

        } else if (rate == (float) (1920d / 1440d)) { //4:3
            mResolutionBtn.setImageResource(R.drawable.vector_resolution4x3);
            params.gravity = Gravity.TOP;
            if (displayRate > 1.7777778F) {
                // Same idea with a 4:3 preview height: 1080 by 2400 with inset 80, shutter 200 and
                // 168 px leaves 512, so the top margin is 80 + 102 = 182; with no room left the
                // frame sits right under the top inset.
                float averageHeight = App.displayHeight - navigationHeight - App.displayWidth * rate - shootHeight - DensityUtil.dp2px(mActivity, 56.0F);
                if (averageHeight > 0) {
                    params.topMargin = (int) (navigationHeight + 0.2F * averageHeight);
                } else {
                    params.topMargin = SystemBarUtil.getTopInset(mActivity);
                }
            } else {
                params.topMargin = SystemBarUtil.getTopInset(mActivity);
            }

        } else if (rate == (float) (1920d / 1080d)) {//16:9
            // Free height is display height minus width * 16/9, e.g. 2400 - 1920 = 480. If it
            // exceeds gapMax by 0 to gapLast, the frame sits at the very top. Else, if it covers
            // the navigation bar and inset minus 12 dp, the margin is free height minus navigation
            // minus an eighth of (free minus navigation minus inset): with navigation 130 and
            // inset 80, 480 - 130 - 33 = 316. Else, if it exceeds the status bar, the frame is
            // bottom-aligned; otherwise it stays centred.
            int totalHeight = App.displayHeight;
            float previewHeight = App.displayWidth * rate;
            float availableHeight = totalHeight - previewHeight;

            int navigation = SystemBarUtil.getNavigationBarHeight(mActivity);
            int gapMax;
            int gapLast;
            if (topSpace > 0) {
                gapMax = (int) (shootHeight + 0.4F * topSpace);
                gapLast = (int) (topSpace / 2);
            } else {
                gapLast = 0;
                gapMax = shootHeight;
            }
            int diffH = (int) (availableHeight - gapMax);
            if (diffH >= 0 && diffH <= gapLast) {
                params.gravity = Gravity.TOP;
                params.topMargin = 0;
            } else if (availableHeight >= navigation + navigationHeight - DensityUtil.dp2px(mActivity, 12F)) {
                params.gravity = Gravity.TOP;
                float navigationF = navigation;
                float otherH = (availableHeight - navigationF - navigationHeight) / 8.0F;
                if (otherH > 0) {
                    params.topMargin = (int) (App.displayHeight - App.displayWidth * 16 / 9.0F - navigationF - otherH);
                } else {
                    params.topMargin = (int) (App.displayHeight - App.displayWidth * 16 / 9.0F - navigationF);
                }
            } else if (availableHeight > SystemBarUtil.getStatusBarHeight(mActivity)) {
                params.gravity = Gravity.BOTTOM;
            }
            mResolutionBtn.setImageResource(R.drawable.vector_resolution16x9);
        } else {
            // The rate is replaced by the display's own ratio so the frame height below fills the
            // whole display.
            rate = (float) App.displayHeight / (float) App.displayWidth;
            mResolutionBtn.setImageResource(R.drawable.vector_resolution_full);
        }
        mActivity.updateShutterLayout(topSpace);
        // Base offset for the controls above the shutter: topSpace (zero if negative) plus 56 dp;
        // the exposure, duration and zoom bars sit 16 dp, 8 dp and 0 dp above it.
        int controlBtnLpMargin = (int) ((topSpace > 0 ? topSpace : 0) + DensityUtil.dp2px(mActivity, 56));
        params.width = App.displayWidth;
        params.height = (int) (params.width * rate);
        flingView.setLayoutParams(params);
        // The activity's blur image view gets the same layout params so it covers the preview
        // frame exactly.
        mActivity.setBlurImageViewLayout(params);
        mBlurView.setVisibility(CameraPrefs.getInstance().isBlurEnabled() ? View.VISIBLE : View.INVISIBLE);

        FrameLayout.LayoutParams wrapParams = (FrameLayout.LayoutParams) mExposureWrap.getLayoutParams();
        wrapParams.bottomMargin = DensityUtil.dp2px(mActivity, 16) + controlBtnLpMargin + shootHeight;
        mExposureWrap.setLayoutParams(wrapParams);

        wrapParams = (FrameLayout.LayoutParams) mShortVideoDuration.getLayoutParams();
        wrapParams.bottomMargin = DensityUtil.dp2px(mActivity, 8) + controlBtnLpMargin + shootHeight;
        mShortVideoDuration.setLayoutParams(wrapParams);

        wrapParams = (FrameLayout.LayoutParams) zoomSeekBar.getLayoutParams();

        wrapParams.bottomMargin = controlBtnLpMargin + shootHeight;
        zoomSeekBar.setLayoutParams(wrapParams);
        setShortVideoDurationViewVisibility();

        //调整聚焦白色框位置
        mCameraView.post(() -> alignFocusLockText(this, navigationHeight));
    }

    /**
     * Does what setupResolution posts after layout: places the lock label for the given top inset.
     */
    static void alignFocusLockText(ShortVideoUI ui, int navigationHeight) {
        int cameraViewTop = ui.mCameraView.getTop();
        FrameLayout.LayoutParams aeAfLockTextLp = (FrameLayout.LayoutParams) ui.mAeAfLockText.getLayoutParams();
        // The label goes 6 dp below the inset when the preview top is above the inset or more than
        // 1.5 label heights below it; otherwise 12 dp below the preview top. E.g. inset 80 and
        // label height 40 accept tops from 80 to 140.
        if (cameraViewTop < navigationHeight || cameraViewTop > navigationHeight + (1.5F * ui.mAeAfLockText.getHeight())) {
            aeAfLockTextLp.topMargin = navigationHeight + DensityUtil.dp2px(ui.mActivity, 6);
        } else {
            aeAfLockTextLp.topMargin = cameraViewTop + DensityUtil.dp2px(ui.mActivity, 12);
        }
        ui.mAeAfLockText.setLayoutParams(aeAfLockTextLp);
        // Alpha is set back to 1, undoing a popupShow fade.
        ui.mAeAfLockText.setAlpha(1f);
    }

    /**
     * Swaps in the recording layout and starts the count; the time view is placed again for its
     * current rotation. The pause button appears only when the time view has a maximum time; it is
     * looked up once, gets this listener and copies the switch-camera button's rotation.
     */
    public void showRecordUi() {
        mRecordingTimeView.startCount();
        mShootBtn.setVisibility(View.VISIBLE);
        mFilterBtn.setVisibility(View.INVISIBLE);
        mGalleryBtn.setVisibility(View.GONE);
        mTopBar.setVisibility(View.INVISIBLE);
        View switchCameraBtn = mActivity.getSwitchCameraBtn();
        switchCameraBtn.setVisibility(View.INVISIBLE);
        mTopBarRecording.setVisibility(View.VISIBLE);
        mActivity.setModuleViewVisibility(View.INVISIBLE);

        mShutterBtn.setImageResource(R.drawable.vector_shutter_video_recording);
        mOverlayView.setShowFaceRect(false);
        closeFilterPopup();
        mShortVideoDuration.setVisibility(View.INVISIBLE);


        setRecordingTimeViewRotation((int) mRecordingTimeView.getRotation());
        if (mRecordingTimeView.isMaxTime()) {
            if (mResumePauseBtn == null) {
                mResumePauseBtn = mActivity.findViewById(R.id.video_resume_pause_btn);
                mResumePauseBtn.setOnClickListener(this);
                mResumePauseBtn.uiRotate((int) switchCameraBtn.getRotation(), false);
            }
            mResumePauseBtn.setVisibility(View.VISIBLE);
            mResumePauseBtn.setSelected(false);
        }
    }

    /**
     * Hides the controls for the countdown; cancelCountDown shows them again.
     */
    public void startCountDown(int seconds) {
        mOverlayView.startCountDown(seconds);
        mActivity.setModuleViewVisibility(View.INVISIBLE);
        zoomSeekBar.setVisibility(View.INVISIBLE);
        mTopBar.setVisibility(View.INVISIBLE);
        mActivity.getCameraBtnLayout().setVisibility(View.INVISIBLE);
        closeFilterPopup();
        mShortVideoDuration.setVisibility(View.INVISIBLE);
    }

    /**
     * When blur is enabled both the blur view and the camera blur are reset; the filter group is
     * rebuilt whether it is on or off.
     */
    public void updateBlur() {
        boolean shouldOpen = CameraPrefs.getInstance().isBlurEnabled();
        mBlurView.setVisibility(shouldOpen ? View.VISIBLE : View.INVISIBLE);
        if (shouldOpen) {
            mBlurView.reset();
            mCameraView.resetBlur();
        }
        mCameraView.updateGroupFilter();
    }

    /**
     * mCurrentFilter comes from FilterUI.
     */
    public void updateFilter() {
        mCameraView.setFilter(mCurrentFilter);
    }

    public void updateGridLine() {
        mOverlayView.setGridEnable(CameraPrefs.getInstance().getLineType());
    }

    public void updateLevelSpirit(float x, float y) {
        mOverlayView.setAngle(x, y);
    }

    /**
     * Enabling shows the bar and sets intensity 80 each time; disabling hides the bar. The filter
     * group is rebuilt in both cases.
     */
    public void updateVignette() {
        if (CameraPrefs.getInstance().isVignetteEnabled()) {
            mVerticalSeekBar.setVisibility(View.VISIBLE);
            mCameraView.setVignetteParameter(80);
        } else {
            mVerticalSeekBar.setVisibility(View.GONE);
        }
        mCameraView.updateGroupFilter();
    }
}
