/*
 * Builds and drives the on-screen controls of the pro video mode: the constructor inflates the
 * layout, binds the views and calls initControlView only after every field that method touches is
 * set. Taps and gestures are turned into calls on the VideoModeController, CameraManager and the
 * host activity, and per-camera settings in CameraPrefs (video size, torch, exposure time, ISO)
 * are read on setup and written when the torch changes. setupResolution sizes and places the
 * preview for the stored video aspect ratio, then posts the lock-label placement to run after
 * layout. showRecordUi and hideRecordUi, like startCountDown and cancelCountDown, are pairs that
 * hide and then restore the same set of controls.
 */
package com.prisario.camerapro.module.pro.video;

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
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.activity.SettingActivity;
import com.prisario.camerapro.app.App;
import com.prisario.camerapro.module.pro.ProFunctionView;
import com.prisario.camerapro.views.CameraOverlayView;
import com.prisario.camerapro.views.PhotoCameraView;
import com.prisario.camerapro.views.ShutterButton;
import com.prisario.camerapro.views.ToastHelper;
import com.prisario.camerapro.views.VideoTimeView;
import com.prisario.camerapro.views.popup.MoreView;
import com.prisario.camerapro.views.popup.PopupVisibilityListener;
import com.prisario.camerapro.views.popup.VideoResolutionView;
import com.prisario.camerapro.views.rotate.RotateImageView;
import com.prisario.camerapro.views.rotate.RotateTextView;
import com.mirezo.library.DensityUtil;
import com.lb.library.permission.PermissionUtil;
import com.welmerix.common.view.gesture.ScaleGestureDetector;

import app.camera.info.CameraCapabilities;
import app.camera.info.CameraManager;
import app.camera.info.CameraUtils;

import app.camera.CameraPrefs;
import app.camera.SystemBarUtil;
import app.camera.AdManager;

import app.filter.FilterManager;

import photo.hd.video.beauty.camera.R;

public class ProVideoUI implements View.OnClickListener, CameraOverlayView.GestureListener, PopupVisibilityListener {

    /**
     * Label shown while focus and exposure are locked by a long press; its alpha is dropped to 0
     * while a popup is open.
     */
    private final TextView mAeAfLockText;
    private final ProFunctionView proFunctionView;
    /**
     * Container of the camera preview; setupResolution rewrites its size, gravity and margins, and
     * it is the view handed to the activity when a snapshot starts.
     */
    private final FrameLayout flingView;
    private final View mTopBarRecording;
    /**
     * Spacer shown or hidden together with the torch buttons, so the top bar keeps its spacing
     * when there is no flash.
     */
    private final View mTorchSpace;
    View mRootView;
    protected PhotoCameraView mCameraView;
    CameraActivity mActivity;
    /**
     * Checked for null before each use here, both when dismissing popups and when rotating.
     */
    MoreView moreView;
    private VideoResolutionView resolutionView;
    private LinearLayout mTopBar;
    private CameraCapabilities camera2Info;
    private View mFunctionLayout;
    private CameraOverlayView mOverlayView;
    private RotateTextView mZoomTextView;
    private AppCompatImageView mResolutionBtn;
    private AppCompatImageView mTorchBtn;
    private RotateImageView mTorchBtnRecording;
    private VideoTimeView mRecordingTimeView;
    private VideoModeController module;
    private View mShootBtn;
    private View mGalleryBtn;
    private ShutterButton mShutterBtn;
    /**
     * Bound on the first showRecordUi call from Android N on; below that it stays null, so every
     * use checks for null.
     */
    private RotateImageView mResumePauseBtn;

    public ProVideoUI(CameraActivity activity, VideoModeController module, ViewGroup parent) {
        mActivity = activity;
        this.module = module;
        // Inflating with attachToRoot true adds the layout to parent at once, so the findViewById
        // calls below can resolve its views.
        mRootView = LayoutInflater.from(activity).inflate(R.layout.pro_video_module, parent, true);
        mCameraView = mRootView.findViewById(R.id.gl_surface_view);
        mCameraView.setCameraListener(module);
        mCameraView.setFilter(FilterManager.getInstance().getCurrentFilter());
        mTopBar = mRootView.findViewById(R.id.top_bar);
        mTopBarRecording = mRootView.findViewById(R.id.top_bar_recording);
        // The normal top bar is only made visible once the insets callback reports ready, so it
        // does not appear before the system-bar padding is applied.
        SystemBarUtil.applyImmersive(activity, new SystemBarUtil.InsetsCallback() {
            @Override
            public void onReady() {
                mTopBar.setVisibility(View.VISIBLE);
            }
        }, mTopBar, mTopBarRecording);
        // Capabilities are read once here; later flash and zoom checks use this same object.
        camera2Info = CameraManager.getInstance().getCapabilities();
        mFunctionLayout = mRootView.findViewById(R.id.pro_function_layout);
        proFunctionView = new ProFunctionView(mRootView, camera2Info, activity, module);
        mAeAfLockText = mRootView.findViewById(R.id.ae_af_lock_text);
        mOverlayView = mRootView.findViewById(R.id.gesture_view);
        mOverlayView.setGestureListener(this);
        mOverlayView.setOnCountDownFinishedListener(module);
        mZoomTextView = mRootView.findViewById(R.id.zoom_text_view);
        mRootView.findViewById(R.id.top_bar_more).setOnClickListener(this);
        mRootView.findViewById(R.id.top_bar_setting).setOnClickListener(this);
        mResolutionBtn = (AppCompatImageView) mRootView.findViewById(R.id.top_bar_resolution);
        mResolutionBtn.setOnClickListener(this);
        mTorchBtn = (AppCompatImageView) mRootView.findViewById(R.id.top_bar_torch);
        mTorchBtnRecording = (RotateImageView) mRootView.findViewById(R.id.top_bar_torch_recording);

        // Only screens exactly twice as tall as wide, such as 1080 by 2160, get a 2dp top margin
        // on the top bar icons and on the recording torch button.
        if (App.displayHeight == 2 * App.displayWidth) {
            for (int i = 0; i < mTopBar.getChildCount(); i++) {
                View child = mTopBar.getChildAt(i);
                // Only ImageView children are moved; other children keep their layout margins.
                if (child instanceof ImageView) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                    lp.topMargin = DensityUtil.dp2px(activity, 2f);
                    child.setLayoutParams(lp);
                }
            }

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTorchBtnRecording.getLayoutParams();
            lp.topMargin = DensityUtil.dp2px(activity, 2f);
            mTorchBtnRecording.setLayoutParams(lp);
        }
        mRecordingTimeView = (VideoTimeView) mRootView.findViewById(R.id.recording_time_view);
        // An unlimited maximum keeps the timer counting for the whole recording.
        mRecordingTimeView.setMaxTime(Integer.MAX_VALUE);
        flingView = (FrameLayout) mRootView.findViewById(R.id.preview_layout);
        mTorchSpace = mRootView.findViewById(R.id.top_bar_torch_space);
        // Runs last in the constructor because it uses proFunctionView, the overlay, the torch
        // views and flingView, which must all be bound first.
        initControlView();

        mActivity.getSwitchCameraBtn().setVisibility(View.VISIBLE);
        mShootBtn = mActivity.findViewById(R.id.shoot_btn);
        mShootBtn.setOnClickListener(this);

        mShutterBtn = mActivity.getShutterBtn();
        mShutterBtn.setMode(ShutterButton.ShutterMode.VIDEO);
        mShutterBtn.setImageResource(R.drawable.vector_shutter_video_default);
        mShutterBtn.setVisibility(View.VISIBLE);
        // This mode records only with the main shutter, so the floating shutter is hidden.
        mActivity.findViewById(R.id.floating_shutter_button).setVisibility(View.INVISIBLE);
        mGalleryBtn = mActivity.findViewById(R.id.gallery_btn);
    }

    private void setFunctionViewMarginBottom(int marginBottom) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFunctionLayout.getLayoutParams();
        lp.bottomMargin = marginBottom;
        mFunctionLayout.setLayoutParams(lp);
        // Alpha is reset to 1 as part of each placement, so the function panel only shows once its
        // margin is set.
        mFunctionLayout.setAlpha(1);
    }

    private void setRecordingTimeViewRotation(int rotation) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRecordingTimeView.getLayoutParams();
        // Upright and upside-down screens keep the timer centred at the bottom, lifted to the
        // module-switch height minus 48dp.
        if (rotation == 0 || rotation == 180) {
            lp.bottomMargin = mActivity.getSwitchModuleHeight() - DensityUtil.dp2px(mActivity, 48f);
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
            lp.rightMargin = 0;
            lp.leftMargin = 0;
        } else {
            // Sideways screens centre the rotated timer over the preview. Example: preview top
            // 100, bar padding 20, timer 200 by 60, preview bottom 1500 gives (100 - 40 + 140 +
            // 1500 - 200) / 2 = 750.
            lp.topMargin = (flingView.getTop() - 2 * mTopBarRecording.getPaddingTop() + Math.abs(mRecordingTimeView.getWidth() - mRecordingTimeView.getHeight()) + flingView.getBottom() - mRecordingTimeView.getWidth()) / 2;
            lp.gravity = (rotation == 90 ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
            if (rotation == 90) {
                // The negative side margin pushes the rotated timer outward by half of its width
                // beyond its minimum width, so it hugs the screen edge.
                lp.rightMargin = -(mRecordingTimeView.getWidth() - mRecordingTimeView.getMinWidth()) / 2;
            } else if (rotation == 270) {
                lp.leftMargin = -(mRecordingTimeView.getWidth() - mRecordingTimeView.getMinWidth()) / 2;
            }
        }
        mRecordingTimeView.setLayoutParams(lp);
        mRecordingTimeView.setRotation(rotation);
    }

    /**
     * Only the two listed torch values change the icons; any other string leaves both icons as
     * they were.
     */
    private void setupTorchButton(String torchValue) {
        switch (torchValue) {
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

    private void startFocus(boolean autoLock, float x, float y) {
        // A long press passes true, which shows the lock label and skips the delayed reset at the
        // end, so the focus stays locked.
        mAeAfLockText.setVisibility(autoLock ? View.VISIBLE : View.INVISIBLE);
        // Focus and the overlay's exposure offset are cleared before the new focus so the earlier
        // tap's state is not carried over.
        CameraManager.getInstance().resetFocus();
        mOverlayView.resetExposureValue();
        // The tap point is passed with the preview's view size so CameraManager can map it into
        // camera coordinates.
        CameraManager.getInstance().focusAt(true, x, y, mCameraView.getWidth(), mCameraView.getHeight());
        proFunctionView.reset();
        if (!autoLock) {
            // A plain tap focuses only for a while: a delayed reset is queued to release it again.
            CameraManager.getInstance().resetFocusDelayed(4000);
        }
    }

    public void cancelCountDown() {
        // Undoes startCountDown: ends the overlay countdown and brings back every control that
        // startCountDown hid.
        mOverlayView.countDownEnd();
        mActivity.setModuleViewVisibility(View.VISIBLE);
        mTopBar.setVisibility(View.VISIBLE);
        mActivity.getCameraBtnLayout().setVisibility(View.VISIBLE);
        mFunctionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Closes at most one popup per call, the more popup first, and returns true only when one was
     * closed.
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

    public ProFunctionView getProFunctionView() {
        return proFunctionView;
    }

    public long getVideoRecorderDuration() {
        return mRecordingTimeView.getDuration();
    }

    public void hideRecordUi() {
        // Undoes showRecordUi: stops the timer, shows the normal top bar, gallery and switch
        // buttons again and restores the idle shutter icon.
        mRecordingTimeView.cancelCount();
        mShootBtn.setVisibility(View.GONE);
        mActivity.getSwitchCameraBtn().setVisibility(View.VISIBLE);
        mGalleryBtn.setVisibility(View.VISIBLE);
        mTopBar.setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.top_bar_recording).setVisibility(View.INVISIBLE);
        mActivity.setModuleViewVisibility(View.VISIBLE);
        mShutterBtn.setImageResource(R.drawable.vector_shutter_video_default);
        // The resume/pause button only exists from Android N on, matching the version check in
        // showRecordUi where it is bound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (mResumePauseBtn != null) {
                mResumePauseBtn.setVisibility(View.INVISIBLE);
            }
        }
        // Face rectangles were hidden during recording and are shown again.
        mOverlayView.setShowFaceRect(true);
    }

    public void initControlView() {
        // Resets the pro panel and clears any lock or focus left on the overlay before the
        // controls are set up again.
        proFunctionView.initView();
        mOverlayView.setLockFocus(false);
        mOverlayView.cancelFocus(false);
        mAeAfLockText.setVisibility(View.INVISIBLE);

        // Pinch zoom is only enabled when the camera can zoom past 1x.
        if (camera2Info.getMaxZoom() > 1) {
            mOverlayView.setIsZoomSupport(true);
        } else {
            mOverlayView.setIsZoomSupport(false);
        }

        String cameraId = CameraManager.getInstance().getCameraId();
        Size size = CameraPrefs.getInstance().getVideoSize(cameraId);
        setupResolutionBtnIcon(size);
        // Width over height of the stored video size gives a value above 1 that setupResolution
        // uses as preview height over width. Example: 1280 by 720 gives about 1.78, so a 1080-wide
        // preview is made about 1920 tall.
        float ratio = (float) size.getWidth() / size.getHeight();
        setupResolution(ratio);
        // The same ratio is passed to CameraManager so the camera preview matches the view laid
        // out above.
        CameraManager.getInstance().setPreviewRatio(ratio, null);

        if (camera2Info.hasFlash()) {
            mTorchBtn.setVisibility(View.VISIBLE);
            mTorchSpace.setVisibility(View.VISIBLE);
            mTorchBtnRecording.setVisibility(View.VISIBLE);
            // Click listeners are only attached when the camera has a flash; without one the torch
            // buttons are hidden and never wired.
            mTorchBtn.setOnClickListener(this);
            mTorchBtnRecording.setOnClickListener(this);
            // The torch is forced off while a manual exposure time or ISO is set
            String torchValue = CameraPrefs.getInstance().getTorchState(cameraId);
            // An off state is shown as stored; only a stored torch-on state is checked against the
            // manual exposure settings.
            if ("FLASH_VALUE_OFF".equals(torchValue) || !camera2Info.hasFlash()) {
                setupTorchButton(torchValue);
            } else {
                String exposureTime = CameraPrefs.getInstance().getExposureTime(cameraId, module.isProVideoModule());
                String iso = CameraPrefs.getInstance().getIso(cameraId, module.isProVideoModule());
                // Either manual value alone is enough to force the stored torch state off before
                // the icon is drawn.
                if (exposureTime != null || iso != null) {
                    CameraPrefs.getInstance().setTorchState(cameraId, "FLASH_VALUE_OFF");
                    setupTorchButton("FLASH_VALUE_OFF");
                } else {
                    setupTorchButton(torchValue);
                }
            }
        } else {
            mTorchBtn.setVisibility(View.GONE);
            mTorchSpace.setVisibility(View.GONE);
            mTorchBtnRecording.setVisibility(View.GONE);
        }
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

    @Override
    public void onClick(View v) {
        // Every click is blocked until the camera permission is granted, and it is requested
        // instead.
        if (!PermissionUtil.hasPermission(mActivity, Manifest.permission.CAMERA)) {
            mActivity.requestCameraPermission();
            return;
        }
        int id = v.getId();
        if (id == R.id.top_bar_more) {
            // The more popup is not opened directly: ShowMoreViewTask is handed to AdManager,
            // which receives the clicked view as the anchor.
            AdManager.showFeaturesInterstitial(mActivity, 1, new ShowMoreViewTask(this, v));
        } else if (id == R.id.top_bar_setting) {
            SettingActivity.open(mActivity);
        } else if (id == R.id.top_bar_torch || id == R.id.top_bar_torch_recording) {
            String cameraId = CameraManager.getInstance().getCameraId();
            String newTorchValue;
            int title;
            String oldTorchValue = CameraPrefs.getInstance().getTorchState(cameraId);
            // Only a stored torch-on state turns the torch off; any other stored value turns it
            // on.
            if (oldTorchValue.equals("FLASH_VALUE_TORCH")) {
                newTorchValue = "FLASH_VALUE_OFF";
                title = R.string.camera_flashmode_off;
            } else {
                newTorchValue = "FLASH_VALUE_TORCH";
                title = R.string.camera_flashmode_torch;
            }
            ToastHelper.show(mActivity, title);
            // The new value is applied to the camera, the icons and the stored preference in turn,
            // so all three stay in step.
            CameraManager.getInstance().setFlashMode(newTorchValue, true);
            setupTorchButton(newTorchValue);
            CameraPrefs.getInstance().setTorchState(cameraId, newTorchValue);
            if (camera2Info.hasFlash()) {
                proFunctionView.onClickFlash();
            }
        } else if (id == R.id.top_bar_resolution) {
            // A new popup is made on each click and kept in resolutionView so dismissPopup and
            // onUIRotate can reach it.
            resolutionView = new VideoResolutionView(mActivity, false, this);
            resolutionView.show(v);
        } else if (id == R.id.shoot_btn) {
            // The shoot button appears only while recording; it takes a still from the preview,
            // and BitmapSaveCallback receives the bitmap.
            mActivity.onCaptureStarted(flingView);
            mCameraView.takeShot(new BitmapSaveCallback(this));
        } else if (id == R.id.video_resume_pause_btn) {
            // The button's selected state tracks pause: unselected means recording, so a click
            // pauses the timer and recorder and marks it selected; the next click resumes both.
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
        }
    }

    public void onFaceDetect(Face[] faces) {
        mOverlayView.setFaceRect(faces);
    }

    public void onFaceParameterChanged(final boolean normalization, final Rect activeArray, final int sensorOrientation) {
        mOverlayView.updateFaceParameter(normalization, activeArray, sensorOrientation);
    }

    @Override
    public void onFling(boolean left) {
        // Flings are ignored while recording so the activity does not act on them mid-recording.
        if (CameraManager.getInstance().isRecording()) {
            return;
        }
        mActivity.onFling(left);
    }

    @Override
    public void onFlingSwitchCamera() {
        mActivity.onCameraSwitch();
    }

    @Override
    public void onLongPress(float x, float y) {
        startFocus(true, x, y);
    }

    public void onOrientationChanged(int orientationCompensation, boolean isCameraRotation) {
        mOverlayView.setAngle(orientationCompensation, isCameraRotation, false);
    }

    @Override
    public void onScale(ScaleGestureDetector detector) {
        // applyZoomScale returns the resulting zoom, which is rounded to one decimal for the
        // label: 2.345 becomes 23.45, rounds to 23 and shows "x2.3".
        float scaleFactor = CameraManager.getInstance().applyZoomScale(detector.getScaleFactor());
        mZoomTextView.setText("x" + Math.round(scaleFactor * 10f) / 10f);
    }

    @Override
    public void onScaleBegin() {
        // The zoom label is visible only between scale begin and scale end.
        mZoomTextView.setAlpha(1);
    }

    @Override
    public void onScaleEnd() {
        mZoomTextView.setAlpha(0);
    }

    @Override
    public void onSingleTapUp(float x, float y) {
        // When the pro panel is open, a tap only closes it.
        if (proFunctionView.hideProFunctionView()) {
            return;
        }

        // With shoot-by-focus on, a tap never focuses: it captures if the countdown has finished,
        // otherwise it cancels the running countdown and starts recording.
        if (CameraPrefs.getInstance().isShootByFocus()) {
            if (isCountDownFinish()) {
                module.startCapture();
            } else {
                cancelCountDown();
                module.startRecording();
            }
        } else {
            // Otherwise the tap shows the focus animation and starts a focus that is not locked.
            mOverlayView.startFocusAnim(x, y);
            startFocus(false, x, y);
        }
    }

    public void onUIRotate(int rotation, boolean animation) {
        int count = mTopBar.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mTopBar.getChildAt(i);
            // Only RotateImageView children of the top bar rotate; other children stay as they
            // are.
            if (child instanceof RotateImageView) {
                RotateImageView view = (RotateImageView) child;
                view.uiRotate(rotation, animation);
            }
        }
        proFunctionView.uiRotate(rotation, animation);
        mTorchBtnRecording.uiRotate(rotation, animation);
        mZoomTextView.uiRotate(rotation, animation);
        if (moreView != null) {
            moreView.uiRotate(rotation, animation);
        }
        if (resolutionView != null) {
            resolutionView.uiRotate(rotation, animation);
        }
        // The timer is moved as well as rotated, since its anchor edge depends on the rotation.
        setRecordingTimeViewRotation(rotation);
        if (mResumePauseBtn != null) {
            mResumePauseBtn.uiRotate(rotation, animation);
        }
    }

    @Override
    public void popupHide(boolean isMoreView) {
        // The lock label is hidden with alpha instead of visibility, so its lock state stays as
        // set by startFocus.
        mAeAfLockText.setAlpha(1);
    }

    @Override
    public void popupShow(boolean isMoreView) {
        mAeAfLockText.setAlpha(0);
    }

    public void setupResolution(float ratio) {
        // Gravity and both vertical margins are reset first, so each branch below starts from a
        // centred preview with no margins.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) flingView.getLayoutParams();
        lp.gravity = Gravity.CENTER;
        lp.topMargin = 0;
        lp.bottomMargin = 0;
        int shutterBtnHeight = mActivity.getShutterBtnHeight();
        // Screen height over width; CameraUtils uses it with the top bar and shutter heights to
        // find the bottom margin, which the activity applies to the shutter layout.
        float deviceRatio = (float)App.displayHeight / App.displayWidth;
        int topBarHeight = SystemBarUtil.getTopBarTotalHeight(mActivity);
        float marginBottom = CameraUtils.getPreviewMargin(deviceRatio, topBarHeight, mActivity, shutterBtnHeight);
        mActivity.updateShutterLayout(marginBottom);
        int stripHeight = DensityUtil.dp2px(mActivity, 56f);
        lp.width = App.displayWidth;
        // The preview is always full width, with height set by the ratio: a 1080-wide screen gets
        // 1920 for 16:9 and 1440 for 4:3.
        lp.height = (int) (lp.width * ratio);
        // Both sides are float values, so this branch is taken only when the ratio computed from
        // the video size equals 16f / 9 exactly.
        if (ratio == 16f / 9) {
            // useHeight is the screen height left over after the preview. Example: 2340 tall and
            // 1080 wide gives 2340 - 1920 = 420.
            float useHeight = App.displayHeight - lp.width * ratio;
            int navigationBarHeight = SystemBarUtil.getNavigationBarHeight(mActivity);
            int height;
            int top;
            if (marginBottom > 0) {
                // height estimates the room the shutter controls need, and top is the slack
                // allowed above them. With shutter 300 and margin 100 this gives 340 and 50.
                height = (int) (shutterBtnHeight + 0.4f * marginBottom);
                top = (int) (marginBottom / 2f);
            } else {
                height = shutterBtnHeight;
                top = 0;
            }
            // If the leftover space is smaller than the controls, or leaves more than top spare
            // (420 - 340 = 80 > 50 in the example), the preview is moved; otherwise it sits at the
            // very top.
            if ((int) (useHeight - height) < 0 || (int) (useHeight - height) > top) {
                if (useHeight >= topBarHeight + navigationBarHeight - DensityUtil.dp2px(mActivity, 12f)) {
                    lp.gravity = Gravity.TOP;
                    // The preview is pinned to the top, raised by an eighth of the space left
                    // after the bars. With a top bar of 100 and a navigation bar of 60: avg = (420
                    // - 60 - 100) / 8 = 32.5, so topMargin = 2340 - 1920 - 60 - 32.5, which is
                    // 327.
                    float avg = (useHeight - navigationBarHeight - topBarHeight) / 8f;
                    if (avg > 0) {
                        lp.topMargin = (int) ((App.displayHeight - App.displayWidth * 16 / 9f - navigationBarHeight) - avg);
                    } else {
                        lp.topMargin = (int) (App.displayHeight - App.displayWidth * 16 / 9f - navigationBarHeight);
                    }
                } else if (useHeight > SystemBarUtil.getStatusBarHeight(mActivity)) {
                    lp.gravity = Gravity.BOTTOM;
                }
            } else {
                lp.gravity = Gravity.TOP;
                lp.topMargin = 0;
            }
        } else if (ratio == 4f / 3) {
            lp.gravity = Gravity.TOP;
            // Only screens taller than 16:9 spread the spare height; there the preview sits a
            // fifth of the way into it below the top bar. Example: 2340 by 1080, preview 1440, top
            // bar 100, shutter 300 and a 56dp strip of 147 leave 353, giving a top margin of 170.
            if ((float)App.displayHeight / App.displayWidth > 16f / 9) {
                float space = App.displayHeight - topBarHeight - App.displayWidth * ratio - shutterBtnHeight - DensityUtil.dp2px(mActivity, 56f);
                if (space > 0) {
                    lp.topMargin = (int) (topBarHeight + 0.2f * space);
                } else {
                    lp.topMargin = SystemBarUtil.getTopInset(mActivity);
                }
            } else {
                lp.topMargin = SystemBarUtil.getTopInset(mActivity);
            }
        } else {
            // Other ratios are placed against a height of 1.5 times the width; lp.height itself
            // still comes from the ratio above.
            float maxHeight = lp.width * 1.5f;
            // Height left between the top bar and the shutter area, counting half the bottom
            // margin.
            int useHeight = (int) (App.displayHeight - shutterBtnHeight - marginBottom / 2 - topBarHeight);
            if (useHeight > maxHeight) {
                lp.gravity = Gravity.TOP;
                if (marginBottom > DensityUtil.dp2px(mActivity, 4f)) {
                    float space = useHeight - maxHeight;
                    if (space > DensityUtil.dp2px(mActivity, 4f)) {
                        // When there is room, a third of the spare height goes above the preview;
                        // with 4dp of room or less the preview moves 4dp up into the top bar.
                        lp.topMargin = (int) (topBarHeight + space / 3f);
                    } else {
                        lp.topMargin = topBarHeight - DensityUtil.dp2px(mActivity, 4f);
                    }
                } else {
                    lp.topMargin = topBarHeight;
                }
            } else {
                // Without room below the top bar, the preview goes to the screen top if it fits
                // above the shutter, bottom margin and a 56dp strip.
                int previewSpace = (int) (App.displayHeight - shutterBtnHeight - marginBottom - stripHeight);
                if (previewSpace > maxHeight) {
                    lp.gravity = Gravity.TOP;
                    lp.topMargin = 0;
                } else {
                    int navigationBarHeight = SystemBarUtil.getNavigationBarHeight(mActivity);
                    if (marginBottom > 0) {
                        previewSpace = (int) (App.displayHeight - topBarHeight - marginBottom / 2 - navigationBarHeight);
                    } else {
                        previewSpace = App.displayHeight - topBarHeight - navigationBarHeight;
                    }
                    // Otherwise it is anchored to the bottom, just above the navigation bar,
                    // lifted by a quarter of the bottom margin when it fits below the top bar.
                    lp.gravity = Gravity.BOTTOM;
                    if (previewSpace > maxHeight) {
                        if (marginBottom > 0) {
                            lp.bottomMargin = (int) (navigationBarHeight + marginBottom / 4f);
                        } else {
                            lp.bottomMargin = navigationBarHeight;
                        }
                    } else {
                        lp.bottomMargin = navigationBarHeight;
                    }
                }
            }
        }
        flingView.setLayoutParams(lp);
        // The activity's blur image gets the same layout params, so it covers the same area as the
        // preview.
        mActivity.setBlurImageViewLayout(lp);
        // Posting waits for the next layout pass so the preview's top and the label's height
        // reflect the new params.
        mCameraView.post(() -> updateAeAfLockTextPosition(this, topBarHeight));
    }

    /**
     * Does what setupResolution posts after layout: sets the function views' bottom margin and
     * places the lock label for the given top bar height.
     */
    static void updateAeAfLockTextPosition(ProVideoUI ui, int topBarHeight) {
        // The function panel is lifted to the module-switch height; this also makes it visible
        // again.
        ui.setFunctionViewMarginBottom(ui.mActivity.getSwitchModuleHeight());
        FrameLayout.LayoutParams focusLockLp = (FrameLayout.LayoutParams) ui.mAeAfLockText.getLayoutParams();
        int previewTop = ui.mCameraView.getTop();
        // If the preview starts above the top bar, or more than 1.5 label heights below it, the
        // label goes 6dp under the top bar; otherwise 12dp under the preview's top edge.
        if (previewTop < topBarHeight || previewTop > topBarHeight + ui.mAeAfLockText.getHeight() * 1.5f) {
            focusLockLp.topMargin = topBarHeight + DensityUtil.dp2px(ui.mActivity, 6f);
        } else {
            focusLockLp.topMargin = previewTop + DensityUtil.dp2px(ui.mActivity, 12f);
        }
        ui.mAeAfLockText.setLayoutParams(focusLockLp);
        ui.mAeAfLockText.setAlpha(1);
    }

    public void setupResolutionBtnIcon(Size size) {
        int height = size.getHeight();
        // Heights above 1088 get the 4K icon, and 1080 or 1088 the 1080p icon; heights not listed
        // here leave the current icon unchanged.
        if (height > 1088) {
            mResolutionBtn.setImageResource(R.drawable.vector_resolution_4k);
        } else if (height == 1080 || height == 1088) {
            mResolutionBtn.setImageResource(R.drawable.vector_resolution_1080_p);
        } else if (height == 720) {
            mResolutionBtn.setImageResource(R.drawable.vector_resolution_720p);
        } else if (height == 480) {
            // At 480 lines, a width of 640 picks the VGA icon and any other width the 480p icon.
            if (size.getWidth() == 640) {
                mResolutionBtn.setImageResource(R.drawable.vector_resolution_vga);
            } else {
                mResolutionBtn.setImageResource(R.drawable.vector_resolution_480p);
            }
        }
    }

    public void showRecordUi() {
        // Starts the timer that getVideoRecorderDuration later reads.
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
            // The resume/pause button is bound on the first recording only. It missed earlier
            // onUIRotate calls, so it takes the switch-camera button's current rotation.
            if (mResumePauseBtn == null) {
                mResumePauseBtn = mActivity.findViewById(R.id.video_resume_pause_btn);
                mResumePauseBtn.setOnClickListener(this);
                mResumePauseBtn.uiRotate((int) switchCameraBtn.getRotation(), false);
            }
            mResumePauseBtn.setVisibility(View.VISIBLE);
            // Each recording starts unpaused, so the selected state left from a previous pause is
            // cleared.
            mResumePauseBtn.setSelected(false);
        }
        mOverlayView.setShowFaceRect(false);
        // The timer is placed again for its current rotation now that the recording bar is
        // visible.
        setRecordingTimeViewRotation((int) mRecordingTimeView.getRotation());
    }

    public void startCountDown(int countDown) {
        // Hides the controls that cancelCountDown later restores while the overlay counts down.
        mOverlayView.startCountDown(countDown);
        mActivity.setModuleViewVisibility(View.INVISIBLE);
        mTopBar.setVisibility(View.INVISIBLE);
        mActivity.getCameraBtnLayout().setVisibility(View.INVISIBLE);
        mFunctionLayout.setVisibility(View.INVISIBLE);
    }

    public void turnOffFlash() {
        String cameraId = CameraManager.getInstance().getCameraId();
        // Acts only when the torch is stored as anything other than off and the camera has a
        // flash. It then shows the same toast and makes the same camera, icon and preference
        // changes as the torch-off click, but leaves the pro panel alone.
        if (!"FLASH_VALUE_OFF".equals(CameraPrefs.getInstance().getTorchState(cameraId)) && camera2Info.hasFlash()) {
            ToastHelper.show(mActivity, R.string.camera_flashmode_off);
            CameraManager.getInstance().setFlashMode("FLASH_VALUE_OFF", true);
            setupTorchButton("FLASH_VALUE_OFF");
            CameraPrefs.getInstance().setTorchState(cameraId, "FLASH_VALUE_OFF");
        }
    }

    public void updateGridLine() {
        // The grid type is read again from CameraPrefs on each call, so a setting changed
        // elsewhere is picked up.
        mOverlayView.setGridEnable(CameraPrefs.getInstance().getLineType());
    }

    public void updateLevelSpirit(float angleX, float angleY) {
        // Passes the device tilt angles to the overlay's level indicator.
        mOverlayView.setAngle(angleX, angleY);
    }
}
