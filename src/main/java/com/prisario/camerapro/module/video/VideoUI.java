/*
 * Builds and drives the video-mode screen by inflating its layout into the parent and wiring the
 * preview, the gesture overlay, the zoom and exposure seek bars and the top-bar buttons to this
 * object as their listener. User actions are passed on to the camera manager singleton and the
 * camera preferences. The constructor ends in initControlView, which reads the camera capabilities
 * and the stored video size, sets up the buttons and lays out the preview through setupResolution.
 * setupResolution in turn posts positionAeAfLockText so the lock label is placed after layout. The
 * module calls showRecordUi and hideRecordUi around a recording to swap the normal top bar for the
 * recording bar and to toggle the activity's controls, while one shared runnable hides the
 * exposure control two seconds after the last interaction.
 */
package com.prisario.camerapro.module.video;

import android.Manifest;
import android.graphics.Rect;
import android.hardware.camera2.params.Face;
import android.os.Build;
import android.util.Size;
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

import app.camera.info.CameraCapabilities;
import app.camera.info.CameraManager;
import app.camera.info.CameraUtils;
import app.filter.FilterManager;
import app.camera.AdManager;
import app.camera.CameraPrefs;
import app.camera.SystemBarUtil;

import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.activity.SettingActivity;
import com.prisario.camerapro.app.App;
import com.prisario.camerapro.views.CameraOverlayView;
import com.prisario.camerapro.views.ExposureSeekBar;
import com.prisario.camerapro.views.PhotoCameraView;
import com.prisario.camerapro.views.ShutterButton;
import com.prisario.camerapro.views.ToastHelper;
import com.prisario.camerapro.views.VideoTimeView;
import com.prisario.camerapro.views.ZoomSeekBar;
import com.prisario.camerapro.views.popup.MoreView;
import com.prisario.camerapro.views.popup.PopupVisibilityListener;
import com.prisario.camerapro.views.popup.VideoResolutionView;
import com.prisario.camerapro.views.rotate.RotateImageView;
import com.prisario.camerapro.views.rotate.RotateTextView;
import com.mirezo.library.ClickUtil;
import com.mirezo.library.DensityUtil;
import com.lb.library.permission.PermissionUtil;
import com.welmerix.common.view.gesture.ScaleGestureDetector;

import photo.hd.video.beauty.camera.R;

/**
 * One object serves as click, gesture, seek bar, focus and popup-visibility listener for several
 * views, so each callback branches on the view or seek bar that fired it.
 */
public class VideoUI implements View.OnClickListener, CameraOverlayView.GestureListener,
        SeekBar.OnSeekBarChangeListener, CameraOverlayView.FocusListener, PopupVisibilityListener {

    /**
     * Package-private so the static positionAeAfLockText can reach the activity for density
     * conversion.
     */
    CameraActivity mActivity;
    private VideoMode module;

    View mRootView;
    protected PhotoCameraView mCameraView;
    private LinearLayout mTopBar;
    /**
     * Shown in place of mTopBar while recording; it holds the recording torch button.
     */
    private final View mTopBarRecording;

    private final ZoomSeekBar zoomSeekBar;

    private final TextView mAeAfLockText;

    private CameraOverlayView mOverlayView;

    private RotateTextView mZoomTextView;

    private View mExposureWrap;

    private ExposureSeekBar mExposureSeekBar;

    private AppCompatImageView mResolutionBtn;

    private AppCompatImageView mTorchBtn;
    private RotateImageView mTorchBtnRecording;

    private VideoTimeView mRecordingTimeView;

    /**
     * Preview container whose layout params setupResolution computes; it also takes the fling
     * gestures, is handed to onCaptureStarted, and is returned by getPreviewLayout.
     */
    private final FrameLayout flingView;
    private final View mTorchSpace;

    /**
     * Obtained once in the constructor and read by initControlView, setUpExposure and onScale,
     * while onProgressChanged asks the manager for capabilities again on every change.
     */
    private CameraCapabilities camera2Info;

    private final RotateImageView mStabilizationBtn;
    private final View topBarStabilizationSpace;

    /**
     * Looked up lazily in showRecordUi on API 24 and above, so it stays null before the first
     * recording or on older versions; every use checks for null.
     */
    private RotateImageView mResumePauseBtn;
    private View mShootBtn;
    private ShutterButton mShutterBtn;
    private View mGalleryBtn;

    public VideoUI(CameraActivity activity, VideoMode module, ViewGroup parent) {
        mActivity = activity;
        this.module = module;
        // With attachToRoot true the inflater returns the parent itself, so later findViewById
        // calls on mRootView search the whole parent.
        mRootView = LayoutInflater.from(activity).inflate(R.layout.video_module, parent, true);

        mCameraView = mRootView.findViewById(R.id.gl_surface_view);
        mCameraView.setCameraListener(module);
        mCameraView.setFilter(FilterManager.getInstance().getCurrentFilter());

        mTopBar = mRootView.findViewById(R.id.top_bar);
        mTopBarRecording = mRootView.findViewById(R.id.top_bar_recording);
        // The normal top bar is made visible from the insets callback once the system-bar insets
        // are ready.
        SystemBarUtil.applyImmersive(activity, new SystemBarUtil.InsetsCallback() {
            @Override
            public void onReady() {
                mTopBar.setVisibility(View.VISIBLE);
            }
        }, mTopBar, mTopBarRecording);

        // Must be assigned before initControlView runs below, which reads it immediately.
        camera2Info = CameraManager.getInstance().getCapabilities();

        zoomSeekBar = mRootView.findViewById(R.id.zoom_seekbar);
        zoomSeekBar.setOnSeekBarChangeListener(this);

        mAeAfLockText = mRootView.findViewById(R.id.ae_af_lock_text);

        mOverlayView = mRootView.findViewById(R.id.gesture_view);
        mOverlayView.setGestureListener(this);
        mOverlayView.setFocusListener(this);
        mOverlayView.setOnCountDownFinishedListener(module);

        mZoomTextView = mRootView.findViewById(R.id.zoom_text_view);
        zoomSeekBar.bindText(mZoomTextView);


        mExposureWrap = mRootView.findViewById(R.id.exposure_seek_bar_wrap);
        mExposureSeekBar = mRootView.findViewById(R.id.exposure_seek_bar);
        mExposureSeekBar.setOnSeekBarChangeListener(this);

        mRootView.findViewById(R.id.top_bar_more).setOnClickListener(this);
        mRootView.findViewById(R.id.top_bar_setting).setOnClickListener(this);

        mResolutionBtn = mRootView.findViewById(R.id.top_bar_resolution);
        mResolutionBtn.setOnClickListener(this);

        mTorchBtn = mRootView.findViewById(R.id.top_bar_torch);
        mTorchBtnRecording = mRootView.findViewById(R.id.top_bar_torch_recording);

        // Only for displays exactly twice as tall as wide, such as 1080x2160: every ImageView in
        // the top bar and the recording torch button get a 2 dp top margin. The casts assume their
        // parents give margin layout params.
        if (App.displayHeight == App.displayWidth * 2) {
            for (int i = 0; i < mTopBar.getChildCount(); i++) {
                View childAt = mTopBar.getChildAt(i);
                if (childAt instanceof ImageView) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) childAt.getLayoutParams();
                    params.topMargin = DensityUtil.dp2px(activity, 2);
                    childAt.setLayoutParams(params);
                }
            }
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTorchBtnRecording.getLayoutParams();
            params.topMargin = DensityUtil.dp2px(activity, 2);
            mTorchBtnRecording.setLayoutParams(params);
        }

        mRecordingTimeView = mRootView.findViewById(R.id.recording_time_view);
        // Passes the largest int as the maximum time for the recording counter.
        mRecordingTimeView.setMaxTime(Integer.MAX_VALUE);

        flingView = mRootView.findViewById(R.id.preview_layout);
        mTorchSpace = mRootView.findViewById(R.id.top_bar_torch_space);
        mStabilizationBtn = mRootView.findViewById(R.id.top_bar_stabilization);
        topBarStabilizationSpace = mRootView.findViewById(R.id.top_bar_stabilization_space);

        // Runs after every view it touches has been looked up; the shutter, shoot and gallery
        // buttons below are not used by it.
        initControlView();

        activity.getSwitchCameraBtn().setVisibility(View.VISIBLE);
        mShootBtn = activity.findViewById(R.id.shoot_btn);
        mShootBtn.setOnClickListener(this);

        mShutterBtn = activity.getShutterBtn();
        mShutterBtn.setMode(ShutterButton.ShutterMode.VIDEO);
        mShutterBtn.setImageResource(R.drawable.vector_shutter_video_default);
        mShutterBtn.setVisibility(View.VISIBLE);
        // Video mode uses the activity's main shutter, so the floating shutter is hidden.
        activity.findViewById(R.id.floating_shutter_button).setVisibility(View.INVISIBLE);
        mGalleryBtn = activity.findViewById(R.id.gallery_btn);
    }

    /**
     * Upright (0 or 180) puts the timer bottom-centred, 48 dp lower than the module switcher's
     * height. Sideways it sits at the right (90) or left (270) edge, with topMargin = (previewTop
     * - 2*barPadding + |w-h| + previewBottom - w)/2. For example, top 100, bottom 1700, padding
     * 50, w 200 and h 60 give (0 + 140 + 1500)/2 = 820. The negative side margin shifts it outward
     * by half of how much its width exceeds its minimum width.
     */
    private void setRecordingTimeViewRotation(int orientation) {
        FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) mRecordingTimeView.getLayoutParams());
        if (orientation == 0 || orientation == 180) {
            layoutParams.bottomMargin = mActivity.getSwitchModuleHeight() - DensityUtil.dp2px(mActivity, 48);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            layoutParams.rightMargin = layoutParams.leftMargin = 0;
        } else {
            layoutParams.topMargin = (flingView.getTop() - 2 * mTopBarRecording.getPaddingTop() + Math.abs(mRecordingTimeView.getWidth() - mRecordingTimeView.getHeight()) + flingView.getBottom() - mRecordingTimeView.getWidth()) / 2;
            layoutParams.gravity = (orientation == 90 ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
            if (orientation == 90) {
                layoutParams.rightMargin = -(mRecordingTimeView.getWidth() - mRecordingTimeView.getMinWidth()) / 2;
            } else if (orientation == 270) {
                layoutParams.leftMargin = -(mRecordingTimeView.getWidth() - mRecordingTimeView.getMinWidth()) / 2;
            }
        }
        mRecordingTimeView.setLayoutParams(layoutParams);
        mRecordingTimeView.setRotation(orientation);
    }

    /**
     * Only the two known states change the icons, and any other string leaves both buttons as they
     * are. The normal and recording torch buttons are kept on the same icon.
     */
    private void setupTorchButton(String torchState) {
        switch (torchState) {
            case "FLASH_VALUE_OFF":
                mTorchBtn.setImageResource(R.drawable.vector_flash_off);
                mTorchBtnRecording.setImageResource(R.drawable.vector_flash_off);
                break;
            case "FLASH_VALUE_TORCH":
                mTorchBtn.setImageResource(R.drawable.vector_flash_torch);
                mTorchBtnRecording.setImageResource(R.drawable.vector_flash_torch);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Any click without camera permission only triggers the permission request, for every
        // button handled here.
        if (!PermissionUtil.hasPermission(mActivity, Manifest.permission.CAMERA)) {
            mActivity.requestCameraPermission();
            return;
        }

        switch (v.getId()) {
            case R.id.top_bar_more:
                // The more popup is opened through a MoreViewTask holding this UI and the clicked
                // view, passed to the interstitial helper.
                AdManager.showFeaturesInterstitial(mActivity, 1, new MoreViewTask(this, v));
                break;
            case R.id.top_bar_setting:
                SettingActivity.open(mActivity);
                break;
            case R.id.top_bar_torch:
            case R.id.top_bar_torch_recording: {
                String cameraId = CameraManager.getInstance().getCameraId();
                String torchState = CameraPrefs.getInstance().getTorchState(cameraId);
                String targetState;
                int toastText;
                // The torch state toggles: a stored torch value becomes off, and any other value,
                // off included, becomes torch. The new state is shown as a toast, applied to the
                // camera, reflected in both icons, and then stored for this camera id.
                switch (torchState) {
                    case "FLASH_VALUE_TORCH":
                        targetState = "FLASH_VALUE_OFF";
                        toastText = R.string.camera_flashmode_off;
                        break;
                    default:
                        targetState = "FLASH_VALUE_TORCH";
                        toastText = R.string.camera_flashmode_torch;
                }
                ToastHelper.show(mActivity, toastText);
                CameraManager.getInstance().setFlashMode(targetState, true);
                setupTorchButton(targetState);
                CameraPrefs.getInstance().setTorchState(cameraId, targetState);
            }

            // The break sits after the braced block, so the torch case does not fall into the
            // resolution case.
            break;
            case R.id.top_bar_resolution:
                // Kept in the field so onUIRotate can rotate it and dismissPopup can close it.
                resolutionView = new VideoResolutionView(mActivity, false, this);
                resolutionView.show(v);
                break;
            case R.id.shoot_btn: {
                // The shoot button is shown only by showRecordUi, so this takes a still shot
                // during a recording and hands the result to SaveShotCallback.
                mActivity.onCaptureStarted(flingView);
                mCameraView.takeShot(new SaveShotCallback(this));
            }
            break;
            case R.id.video_resume_pause_btn:
                // The selected state means paused. The first tap selects the button, freezes the
                // timer and pauses the recording, and the next tap reverses all three.
                if (!v.isSelected()) {
                    mResumePauseBtn.setSelected(true);
                    mRecordingTimeView.pauseCount();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        CameraManager.getInstance().pauseRecording();
                    }
                } else {
                    mResumePauseBtn.setSelected(false);
                    mRecordingTimeView.continueCount();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        CameraManager.getInstance().resumeRecording();
                    }
                }
                break;
            case R.id.top_bar_stabilization:
                // The toggle is ignored while the camera manager reports busy or when ClickUtil
                // says 300 ms have not passed since the last click, and it only acts with the
                // camera open.
                if (CameraManager.getInstance().isBusy()) {
                    return;
                }
                if (!ClickUtil.isIntervalPassed(300)) {
                    return;
                }
                if (CameraManager.getInstance().isCameraOpened()) {
                    boolean toEnable = !CameraPrefs.getInstance().isVideoStabilization();
                    mStabilizationBtn.setImageResource(toEnable ?
                            R.drawable.vector_video_stabilization : R.drawable.vector_video_stabilization_off);
                    CameraPrefs.getInstance().setVideoStabilization(toEnable);
                    String cameraId = CameraManager.getInstance().getCameraId();
                    Size videoSize = CameraPrefs.getInstance().getVideoSize(cameraId);
                    // After the preference flips, the preview ratio is sent again from the stored
                    // video size, for example 1920x1080 giving 1.7778.
                    CameraManager.getInstance().setPreviewRatio((float) videoSize.getWidth() / (float) videoSize.getHeight(), null);
                    ToastHelper.show(mActivity, toEnable ? R.string.video_stabilization_enable : R.string.video_stabilization_disable);
                }
                break;
        }
    }

    /**
     * While the overlay counts down, the module switcher, the zoom bar, the top bar and the camera
     * button layout are hidden; cancelCountDown brings back all of them except the zoom bar.
     */
    public void startCountDown(int time) {
        mOverlayView.startCountDown(time);
        mActivity.setModuleViewVisibility(View.INVISIBLE);
        zoomSeekBar.setVisibility(View.INVISIBLE);
        mTopBar.setVisibility(View.INVISIBLE);
        mActivity.getCameraBtnLayout().setVisibility(View.INVISIBLE);
    }

    public boolean isCountDownFinish() {
        return mOverlayView.isCountDownFinish();
    }

    public void cancelCountDown() {
        mOverlayView.countDownEnd();
        mActivity.setModuleViewVisibility(View.VISIBLE);
        mTopBar.setVisibility(View.VISIBLE);
        mActivity.getCameraBtnLayout().setVisibility(View.VISIBLE);
    }

    @Override
    public void onLongPress(float x, float y) {
        startFocus(true, x, y);
    }

    @Override
    public void onSingleTapUp(float x, float y) {
        // With shoot-by-focus on, a tap captures instead of focusing. If a countdown is still
        // running, the tap cancels it and starts recording at once.
        if (CameraPrefs.getInstance().isShootByFocus()) {
            if (isCountDownFinish()) {
                module.startCapture();
            } else {
                cancelCountDown();
                module.startRecord();
            }
        } else {
            mOverlayView.startFocusAnim(x, y);
            startFocus(false, x, y);
        }
    }

    /**
     * A long press (isAELock true) shows the lock label and schedules no reset, so focus and the
     * exposure bar stay. A plain tap schedules a focus reset after 4 s and hides the exposure bar
     * after 2 s. Any pending hide is removed before showing, so an earlier timer cannot hide the
     * newly shown bar.
     */
    private void startFocus(boolean isAELock, float x, float y) {
        mAeAfLockText.setVisibility(isAELock ? View.VISIBLE : View.INVISIBLE);
        CameraManager.getInstance().resetFocus();
        mExposureWrap.removeCallbacks(hideExposureLayoutRunnable);
        mExposureWrap.setVisibility(View.VISIBLE);
        mOverlayView.resetExposureValue();
        // The touch point is passed together with the preview view's current size.
        CameraManager.getInstance().focusAt(true, x, y, mCameraView.getWidth(), mCameraView.getHeight());
        zoomSeekBar.setVisibility(View.INVISIBLE);
        if (!isAELock) {
            CameraManager.getInstance().resetFocusDelayed(4000);
            mExposureWrap.postDelayed(hideExposureLayoutRunnable, 2000);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging the exposure bar cancels its pending hide; dragging the zoom bar cancels its
        // pending callbacks and keeps it visible.
        if (seekBar == mExposureSeekBar) {
            mExposureWrap.removeCallbacks(hideExposureLayoutRunnable);
        } else if (seekBar == zoomSeekBar) {
            zoomSeekBar.removeCallbacks();
            zoomSeekBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (seekBar == mExposureSeekBar) {
                int min = CameraManager.getInstance().getCapabilities().getAeMin();
                // The bar has ten steps per exposure index, since setUpExposure sets max = (aeMax
                // - aeMin) * 10. With aeMin -12, progress 125 gives 12 + (-12) = 0, which switches
                // the theme on, and progress 0 gives -12. Integer division drops partial steps.
                int exposureIndex = progress / 10 + min;
                CameraManager.getInstance().setExposureCompensation(exposureIndex);
                mExposureSeekBar.updateTheme(exposureIndex == 0);
            } else if (seekBar == zoomSeekBar) {
                // Progress is mapped linearly onto 1..maxZoom with 100 as full scale. With maxZoom
                // 8, progress 50 gives 1 + 0.5 * 7 = 4.5. The label shows the value the manager
                // actually applied, rounded to one decimal, so 4.47 becomes round(44.7) / 10 =
                // "4.5x".
                float zoomProgress = progress / 100f;
                float maxZoom = CameraManager.getInstance().getCapabilities().getMaxZoom();
                float zoom = 1 + zoomProgress * (maxZoom - 1);
                float adjustZoomValue = CameraManager.getInstance().setZoom(zoom);
                mZoomTextView.setText((float) Math.round(adjustZoomValue * 10) / 10 + "x");
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == mExposureSeekBar) {
            // Releasing the exposure bar restarts the 2 s hide. If the theme colour is on (index
            // 0), it is turned off again 500 ms later.
            mExposureWrap.postDelayed(hideExposureLayoutRunnable, 2000);
            if (mExposureSeekBar.isThemeColor()) {
                mExposureWrap.postDelayed(() -> {
                    mExposureSeekBar.updateTheme(false);
                    mExposureSeekBar.invalidate();
                }, 500);
            }
            mOverlayView.stopExposure();
        } else if (seekBar == zoomSeekBar) {
            // Releasing the zoom bar schedules its callbacks after 2.5 s, the same delay used at
            // the end of a pinch.
            zoomSeekBar.postCallbacks(2500);
        }
    }

    /**
     * A single shared instance, so removeCallbacks with it cancels any hide posted earlier from
     * startFocus, onStopTrackingTouch or onLockExposureStart.
     */
    private Runnable hideExposureLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            mExposureWrap.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    public void onLockExposureStart() {
        // Remove before posting so only one hide is pending and it counts from this moment.
        mExposureWrap.removeCallbacks(hideExposureLayoutRunnable);
        mExposureWrap.postDelayed(hideExposureLayoutRunnable, 2000);
    }

    @Override
    public void onResetExposureValue() {
        // Resets to the middle of the bar. For a symmetric range such as -12..12 (max 240) that is
        // 120, which onProgressChanged maps to index 0.
        int progress = mExposureSeekBar.getMax();
        mExposureSeekBar.setProgress(progress / 2);
    }

    @Override
    public void onFling(boolean isLeft) {
        // Flinging to another mode is blocked while recording.
        if (CameraManager.getInstance().isRecording()) {
            return;
        }
        mActivity.onFling(isLeft);
    }

    /**
     * Not assigned in this class; onUIRotate and dismissPopup check it for null.
     */
    MoreView moreView;
    private VideoResolutionView resolutionView;

    @Override
    public void onScale(ScaleGestureDetector detector) {
        // The manager applies the pinch factor and returns the resulting zoom. The bar progress is
        // the inverse of the mapping in onProgressChanged: zoom 4.5 with maxZoom 8 gives (3.5 / 7)
        // * 100 = 50.
        float maxZoom = camera2Info.getMaxZoom();
        float zoom = CameraManager.getInstance().applyZoomScale(detector.getScaleFactor());
        mZoomTextView.setText((float) Math.round(zoom * 10) / 10 + "x");
        zoomSeekBar.setProgress((int) ((zoom - 1) / (maxZoom - 1) * 100));
    }

    @Override
    public void onScaleBegin() {
        // A pinch shows the zoom bar, cancels its pending callbacks and hides the exposure control
        // so the two do not overlap.
        zoomSeekBar.removeCallbacks();
        zoomSeekBar.setVisibility(View.VISIBLE);
        mExposureWrap.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScaleEnd() {
        zoomSeekBar.postCallbacks(2500);
    }

    @Override
    public void onFlingSwitchCamera() {
        mActivity.onCameraSwitch();
    }

    public void updateGridLine() {
        mOverlayView.setGridEnable(CameraPrefs.getInstance().getLineType());
    }

    public void updateLevelSpirit(float x, float y) {
        mOverlayView.setAngle(x, y);
    }

    public void notifyFinishFocus() {
        mOverlayView.setFocusEnd();
    }

    /**
     * previewRatio is long side over short side, for example 1920/1080 = 1.7778, and the preview
     * is displayWidth wide and displayWidth * previewRatio tall. The layout starts centred with
     * zero vertical margins, and three branches then adjust it: exactly 16:9, exactly 4:3, and
     * everything else measured against a 3:2 height. A 1920x1088 size gives 1.7647 and takes the
     * last branch.
     */
    public void setupResolution(float previewRatio) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) flingView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        int shutterBtnHeight = mActivity.getShutterBtnHeight();
        float displayRatio = (float) App.displayHeight / (float) App.displayWidth;
        int topBarTotalHeight = SystemBarUtil.getTopBarTotalHeight(mActivity);
        // The preview margin from CameraUtils also drives the activity's shutter layout.
        float previewMargin = CameraUtils.getPreviewMargin(displayRatio, topBarTotalHeight, mActivity, shutterBtnHeight);
        mActivity.updateShutterLayout(previewMargin);

        // The control area is 56 dp plus any positive preview margin. The exposure bar sits 16 dp
        // above that area plus the shutter height, and the zoom bar sits right at it.
        int controlLayoutHeight = (int) (DensityUtil.dp2px(mActivity, 56) + (previewMargin > 0 ? previewMargin : 0));
        layoutParams.width = App.displayWidth;
        layoutParams.height = (int) (layoutParams.width * previewRatio);
        int extendsHeight = controlLayoutHeight + shutterBtnHeight;
        FrameLayout.LayoutParams exposureParam = (FrameLayout.LayoutParams) mExposureWrap.getLayoutParams();
        exposureParam.bottomMargin = extendsHeight + DensityUtil.dp2px(mActivity, 16);
        mExposureWrap.setLayoutParams(exposureParam);
        FrameLayout.LayoutParams zoomParam = (FrameLayout.LayoutParams) zoomSeekBar.getLayoutParams();
        zoomParam.bottomMargin = extendsHeight;
        zoomSeekBar.setLayoutParams(zoomParam);
        if (previewRatio == (16f / 9)) {
            // Here ratio is the leftover vertical pixels, not a ratio: a 1080x2400 display leaves
            // 2400 - 1920 = 480.
            float ratio = App.displayHeight - App.displayWidth * previewRatio;
            int navHeight = SystemBarUtil.getNavigationBarHeight(mActivity);
            int bottomMargin = 0;
            if (previewMargin > 0) {
                bottomMargin = (int) (previewMargin / 2);
                shutterBtnHeight += previewMargin * 0.4f;
            }
            // When what is left after the shutter (enlarged by 0.4 of any margin) lies between 0
            // and half the margin, the preview is pinned flush to the top. Otherwise, if the
            // leftover covers the top bar plus the nav bar less 12 dp, the preview is top-pinned
            // at leftover - nav - extraSpace, where extraSpace is an eighth of what remains. With
            // 480 left, nav 130 and top bar 200, that is 480 - 130 - 18.75 = 331. Otherwise it is
            // bottom-pinned if the leftover exceeds the status bar, or else stays centred.
            int v = (int) (ratio - shutterBtnHeight);
            if (v >= 0 && v <= bottomMargin) {
                layoutParams.gravity = Gravity.TOP;
                layoutParams.topMargin = 0;
            } else if (ratio >= topBarTotalHeight + navHeight - DensityUtil.dp2px(mActivity, 12)) {
                layoutParams.gravity = Gravity.TOP;
                float extraSpace = (ratio - navHeight - topBarTotalHeight) / 8;
                if (extraSpace > 0) {
                    layoutParams.topMargin = (int) (App.displayHeight - App.displayWidth * 16 / 9f - navHeight - extraSpace);
                } else {
                    layoutParams.topMargin = (int) (App.displayHeight - App.displayWidth * 16 / 9f - navHeight);
                }
            } else if (ratio > SystemBarUtil.getStatusBarHeight(mActivity)) {
                layoutParams.gravity = Gravity.BOTTOM;
            }
        } else if (previewRatio == (4f / 3)) {
            // A 4:3 preview is top-pinned. On screens taller than 16:9 it moves down by 20% of any
            // spare height: 2400 - 200 - 1440 - 300 - 168 = 292 gives 200 + 58.4, so 258. Without
            // spare height it sits at the top inset.
            layoutParams.gravity = Gravity.TOP;
            if (displayRatio > 16f / 9) {
                float extraSpace = App.displayHeight - topBarTotalHeight - App.displayWidth * previewRatio - shutterBtnHeight - DensityUtil.dp2px(mActivity, 56);
                if (extraSpace > 0) {
                    layoutParams.topMargin = (int) (topBarTotalHeight + extraSpace * 0.2f);
                } else {
                    layoutParams.topMargin = SystemBarUtil.getTopInset(mActivity);
                }
            } else {
                layoutParams.topMargin = SystemBarUtil.getTopInset(mActivity);
            }

        } else {
            // Height between the top bar and the shutter, less half the margin. When it exceeds
            // the 3:2 height, the preview is top-pinned. A margin above 4 dp shifts it down by a
            // third of the surplus, or to 4 dp above the top bar's end when the surplus is 4 dp or
            // less. Without such a margin it sits right under the top bar.
            float standardHeight = App.displayWidth * (3f / 2);
            int h = (int) (App.displayHeight - shutterBtnHeight - previewMargin / 2 - topBarTotalHeight);
            if (h > standardHeight) {
                layoutParams.gravity = Gravity.TOP;
                if (previewMargin > DensityUtil.dp2px(mActivity, 4)) {
                    float diff = h - standardHeight;
                    if (diff > DensityUtil.dp2px(mActivity, 4)) {
                        layoutParams.topMargin = (int) (topBarTotalHeight + diff / 3);
                    } else {
                        layoutParams.topMargin = topBarTotalHeight - DensityUtil.dp2px(mActivity, 4);
                    }
                } else {
                    layoutParams.topMargin = topBarTotalHeight;
                }
            } else {
                // If the preview fits above the shutter, margin and 56 dp control row, it is
                // pinned flush to the top. Otherwise it is bottom-pinned above the navigation bar,
                // with a quarter of the margin added when the space under the top bar exceeds the
                // 3:2 height and the margin is positive.
                int v = (int) (App.displayHeight - shutterBtnHeight - previewMargin - DensityUtil.dp2px(mActivity, 56));
                if (v > standardHeight) {
                    layoutParams.gravity = Gravity.TOP;
                    layoutParams.topMargin = 0;
                } else {
                    int navHeight = SystemBarUtil.getNavigationBarHeight(mActivity);
                    int availableHeight;
                    if (previewMargin > 0) {
                        availableHeight = (int) (App.displayHeight - topBarTotalHeight - previewMargin / 2 - navHeight);
                    } else {
                        availableHeight = App.displayHeight - topBarTotalHeight - navHeight;
                    }
                    layoutParams.gravity = Gravity.BOTTOM;
                    if (availableHeight > standardHeight) {
                        if (previewMargin > 0) {
                            layoutParams.bottomMargin = (int) (navHeight + previewMargin / 4);
                        } else {
                            layoutParams.bottomMargin = navHeight;
                        }
                    } else {
                        layoutParams.bottomMargin = navHeight;
                    }
                }
            }
        }
        flingView.setLayoutParams(layoutParams);
        // The activity's blur image view receives the same layout params, so it matches the
        // preview's placement.
        mActivity.setBlurImageViewLayout(layoutParams);
        // Posted so it runs after the new params are laid out, when the camera view's getTop
        // reflects the new position.
        mCameraView.post(() -> positionAeAfLockText(this, topBarTotalHeight));
    }

    /**
     * Does what setupResolution posts after layout: places the lock label for the given top bar
     * height.
     */
    static void positionAeAfLockText(VideoUI ui, int topBarTotalHeight) {
        // If the camera view's top lies above the top bar's end, or more than 1.5 label heights
        // below it, the label goes 6 dp below the top bar. Otherwise it goes 12 dp below the
        // camera top. With a top bar of 200 and a label of 40, a top of 230 uses the second case
        // and a top of 0 uses the first.
        int cameraTop = ui.mCameraView.getTop();
        FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) ui.mAeAfLockText.getLayoutParams();
        if (cameraTop < topBarTotalHeight || cameraTop > topBarTotalHeight + ui.mAeAfLockText.getHeight() * 1.5f) {
            textParams.topMargin = topBarTotalHeight + DensityUtil.dp2px(ui.mActivity, 6);
        } else {
            textParams.topMargin = cameraTop + DensityUtil.dp2px(ui.mActivity, 12);
        }
        ui.mAeAfLockText.setLayoutParams(textParams);
        // Alpha is restored to fully visible here, the same value popupHide sets.
        ui.mAeAfLockText.setAlpha(1.0f);
    }

    public void setupResolutionBtnIcon(Size size) {
        // The icon is chosen by height: above 1088 is 4K, 1088 or 1080 is 1080p, 720 is 720p, and
        // 480 is VGA only when the width is 640 and 480p otherwise. Any other height keeps the
        // previous icon.
        int height = size.getHeight();
        if (height > 1088) {
            mResolutionBtn.setImageResource(R.drawable.vector_resolution_4k);
        } else if (height == 1088 || height == 1080) {
            mResolutionBtn.setImageResource(R.drawable.vector_resolution_1080_p);
        } else if (height == 720) {
            mResolutionBtn.setImageResource(R.drawable.vector_resolution_720p);
        } else if (height == 480) {
            if (size.getWidth() == 640) {
                mResolutionBtn.setImageResource(R.drawable.vector_resolution_vga);
            } else {
                mResolutionBtn.setImageResource(R.drawable.vector_resolution_480p);
            }
        }
    }

    public void setUpExposure() {
        // Exposure counts as supported only when aeMax is positive. The bar then gets ten steps
        // per index, so a range of -12..12 gives max 240, and resetExposureValue centres it.
        // Without support, the exposure wrap is removed from layout.
        int aeMax = camera2Info.getAeMax();
        int aeMin = camera2Info.getAeMin();
        mOverlayView.supportExposure(aeMax > 0);
        mOverlayView.setLockFocus(false);
        // The view changes are run through runOnUiThread, which runs them at once when already on
        // the UI thread and posts them otherwise.
        mActivity.runOnUiThread(() -> {
            if (aeMax > 0) {
                mExposureSeekBar.setMax((aeMax - aeMin) * 10);
                mOverlayView.resetExposureValue();
            } else {
                mExposureWrap.setVisibility(View.GONE);
            }
            mOverlayView.cancelFocus(false);
            mAeAfLockText.setVisibility(View.INVISIBLE);
        });
    }

    public boolean isTorchBtnShown() {
        return mTorchBtn.getVisibility() == View.VISIBLE;
    }

    /**
     * Starts the timer and swaps the idle controls for the recording ones: the shoot button
     * appears, the switch and gallery buttons hide, and the recording bar replaces the top bar.
     */
    public void showRecordUi() {
        mRecordingTimeView.startCount();

        mShootBtn.setVisibility(View.VISIBLE);
        View switchCameraBtn = mActivity.getSwitchCameraBtn();
        switchCameraBtn.setVisibility(View.INVISIBLE);
        mGalleryBtn.setVisibility(View.GONE);
        mTopBar.setVisibility(View.INVISIBLE);
        mRootView.findViewById(R.id.top_bar_recording).setVisibility(View.VISIBLE);
        mActivity.setModuleViewVisibility(View.INVISIBLE);
        mShutterBtn.setImageResource(R.drawable.vector_shutter_video_recording);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Found and given its listener only once. It copies the switch-camera button's
            // rotation because onUIRotate cannot reach it before it is found.
            if (mResumePauseBtn == null) {
                mResumePauseBtn = mActivity.findViewById(R.id.video_resume_pause_btn);
                mResumePauseBtn.setOnClickListener(this);
                mResumePauseBtn.uiRotate((int) switchCameraBtn.getRotation(), false);
            }
            mResumePauseBtn.setVisibility(View.VISIBLE);
            // Cleared so each recording starts in the unpaused state.
            mResumePauseBtn.setSelected(false);
        }
        mOverlayView.setShowFaceRect(false);
        // Reapplies the timer's current rotation so its margins are computed for the recording
        // layout.
        setRecordingTimeViewRotation((int) mRecordingTimeView.getRotation());
    }

    public void hideRecordUi() {
        // Stops the timer and restores the idle controls shown before showRecordUi.
        mRecordingTimeView.cancelCount();
        mShootBtn.setVisibility(View.GONE);
        mActivity.getSwitchCameraBtn().setVisibility(View.VISIBLE);
        mGalleryBtn.setVisibility(View.VISIBLE);
        mTopBar.setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.top_bar_recording).setVisibility(View.INVISIBLE);
        mActivity.setModuleViewVisibility(View.VISIBLE);
        mShutterBtn.setImageResource(R.drawable.vector_shutter_video_default);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (mResumePauseBtn != null) {
                mResumePauseBtn.setVisibility(View.INVISIBLE);
            }
        }
        mOverlayView.setShowFaceRect(true);
    }

    /**
     * Only top-bar children that are RotateImageViews are rotated. The recording torch, the zoom
     * label, any open popup, the recording timer (whose margins are recomputed) and the pause
     * button are rotated separately.
     */
    public void onUIRotate(int orientation, boolean isAnimate) {
        int len = mTopBar.getChildCount();
        for (int i = 0; i < len; i++) {
            View v = mTopBar.getChildAt(i);
            if (v instanceof RotateImageView) {
                RotateImageView rotateImageView = (RotateImageView) v;
                rotateImageView.uiRotate(orientation, isAnimate);
            }
        }
        mTorchBtnRecording.uiRotate(orientation, isAnimate);
        mZoomTextView.uiRotate(orientation, isAnimate);
        if (moreView != null) {
            moreView.uiRotate(orientation, isAnimate);
        }
        if (resolutionView != null) {
            resolutionView.uiRotate(orientation, isAnimate);
        }
        setRecordingTimeViewRotation(orientation);
        if (mResumePauseBtn != null) {
            mResumePauseBtn.uiRotate(orientation, isAnimate);
        }
    }

    public void initControlView() {
        // Sets up the camera-dependent controls from camera2Info and the stored preferences; it is
        // public, so it may run more than once.
        setUpExposure();

        float maxZoom = camera2Info.getMaxZoom();
        // The zoom bar is configured only when the camera zooms past 1x; otherwise the overlay is
        // told zoom is unsupported.
        if (maxZoom > 1) {
            zoomSeekBar.postCallbacks(0);
            mOverlayView.setIsZoomSupport(true);
            zoomSeekBar.setMaxSpaces(maxZoom);
        } else {
            mOverlayView.setIsZoomSupport(false);
        }

        if (camera2Info.isVideoStabilizationSupported()) {
            // A listener is attached only if none is set yet.
            if (!mStabilizationBtn.hasOnClickListeners()) {
                mStabilizationBtn.setOnClickListener(this);
            }
            boolean stabilization = CameraPrefs.getInstance().isVideoStabilization();
            mStabilizationBtn.setImageResource(!stabilization ? R.drawable.vector_video_stabilization_off : R.drawable.vector_video_stabilization);
            mStabilizationBtn.setVisibility(View.VISIBLE);
            topBarStabilizationSpace.setVisibility(View.VISIBLE);
        } else {
            mStabilizationBtn.setVisibility(View.GONE);
            topBarStabilizationSpace.setVisibility(View.GONE);
        }

        String cameraId = CameraManager.getInstance().getCameraId();
        // The torch buttons are shown with their listeners only when the camera has a flash, and
        // their icons are taken from the stored torch state for this camera id.
        if (camera2Info.hasFlash()) {
            mTorchBtn.setVisibility(View.VISIBLE);
            mTorchSpace.setVisibility(View.VISIBLE);
            mTorchBtnRecording.setVisibility(View.VISIBLE);
            mTorchBtn.setOnClickListener(this);
            mTorchBtnRecording.setOnClickListener(this);
            setupTorchButton(CameraPrefs.getInstance().getTorchState(cameraId));
        } else {
            mTorchBtn.setVisibility(View.GONE);
            mTorchSpace.setVisibility(View.GONE);
            mTorchBtnRecording.setVisibility(View.GONE);
        }

        // The stored video size drives the icon, the preview layout and the preview ratio:
        // 1280x720 gives 1.7778 and the 16:9 branch.
        Size videoSize = CameraPrefs.getInstance().getVideoSize(cameraId);
        setupResolutionBtnIcon(videoSize);
        float videoRatio = (float) videoSize.getWidth() / (float) videoSize.getHeight();
        setupResolution(videoRatio);
        CameraManager.getInstance().setPreviewRatio(videoRatio, null);
    }

    public PhotoCameraView getCameraView() {
        return mCameraView;
    }

    public View getPreviewLayout() {
        return flingView;
    }

    public FrameLayout.LayoutParams getPreviewLayoutParams() {
        return (FrameLayout.LayoutParams) flingView.getLayoutParams();
    }

    public void onFaceParameterChanged(boolean supportFocus, Rect activeRect, int orientation) {
        mOverlayView.updateFaceParameter(supportFocus, activeRect, orientation);
    }

    public void onFaceDetect(Face[] faces) {
        mOverlayView.setFaceRect(faces);
    }

    /**
     * Read from the counter that showRecordUi starts and the pause button freezes.
     */
    public long getVideoRecorderDuration() {
        return mRecordingTimeView.getDuration();
    }

    public void onOrientationChanged(int orientation, boolean animate) {
        mOverlayView.setAngle(orientation, animate, false);
    }

    public CameraOverlayView getOverlayView() {
        return mOverlayView;
    }

    /**
     * Closes at most one popup, the more view first, and returns true only if it dismissed
     * something, so the caller can tell whether the action was used up.
     */
    boolean dismissPopup() {
        if (moreView != null && moreView.isShowing()) {
            moreView.dismiss();
            return true;
        }
        if (resolutionView != null && resolutionView.isShowing()) {
            resolutionView.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Hides the lock label through alpha alone, leaving its visibility untouched; popupHide
     * restores it. The boolean parameters are not used.
     */
    @Override
    public void popupShow(boolean show) {
        mAeAfLockText.setAlpha(0f);
    }

    @Override
    public void popupHide(boolean hide) {
        mAeAfLockText.setAlpha(1f);
    }
}
