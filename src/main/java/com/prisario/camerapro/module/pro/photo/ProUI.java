/*
 * Builds and runs the pro photo capture screen. It inflates the layout and wires the preview view,
 * the gesture overlay, the blur and vignette controls, the flash and aspect-ratio buttons and the
 * floating shutter, passing user actions to ProPhotoPresenter and CameraManager and saving choices
 * in CameraPrefs under the current camera id. initControlView reapplies the per-camera settings
 * and calls setupResolution. setupResolution sizes the preview, places the shutter and stores
 * cameraBtnPaddingBottom, which onFloatingShutterButtonChanged reads later. Taps and long presses
 * go through startFocus, which can instead queue a capture in snapRunnable; removeShutter cancels
 * that queued capture.
 */
package com.prisario.camerapro.module.pro.photo;

import android.Manifest;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.params.Face;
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

import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.activity.SettingActivity;
import com.prisario.camerapro.app.App;
import com.prisario.camerapro.module.pro.ProFunctionView;
import com.prisario.camerapro.views.BlurView;
import com.prisario.camerapro.views.CameraOverlayView;
import com.prisario.camerapro.views.FloatingShutterButton;
import com.prisario.camerapro.views.PhotoCameraView;
import com.prisario.camerapro.views.ShutterButton;
import com.prisario.camerapro.views.ToastHelper;
import com.prisario.camerapro.views.VerticalSeekBar;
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

import effect.VignetteFilter;

import filter.ImageFilter;

import effect.BlurFilter;

import app.camera.CameraPrefs;
import app.camera.SystemBarUtil;
import app.camera.AdManager;
import app.camera.StampUtils;

import photo.hd.video.beauty.camera.R;

import app.filter.FilterManager;

/**
 * Acts as the click, long-click, overlay-gesture and popup-visibility listener for its own views,
 * so every handler below runs on the UI thread that delivers these events.
 */
public class ProUI implements View.OnClickListener, CameraOverlayView.GestureListener,
        View.OnLongClickListener, PopupVisibilityListener {
    CameraActivity mActivity;
    View mRootView;

    protected PhotoCameraView mCameraView;
    private ProPhotoPresenter mProModule;
    private LinearLayout mTopBar;

    private AppCompatImageView mFlashBtn;
    private AppCompatImageView mResolutionBtn;

    private View mFunctionLayout;
    private CameraOverlayView mOverlayView;
    private RotateTextView mZoomTextView;
    private final TextView mAeAfLockText;
    private final VerticalSeekBar mVerticalSeekBar;
    private final BlurView mBlurView;

    /**
     * Container of the preview. setupResolution rewrites its gravity, margins, width and height
     * for each aspect ratio, and getPreviewLayout and getPreviewLayoutParams expose it to callers.
     */
    private final FrameLayout flingView;
    private PhotoResolutionView resolutionView;
    private final ProFunctionView proFunctionView;
    private final FloatingShutterButton mFloatingShutterButton;

    /**
     * Distance in pixels from the screen bottom to the shutter layout, as returned by
     * updateShutterLayout in setupResolution. It stays 0 until that first runs, which the
     * constructor ensures through initControlView.
     */
    private int cameraBtnPaddingBottom;
    /**
     * Capabilities are read once in the constructor, and the zoom, flash and aspect-ratio checks
     * in this class all use this snapshot.
     */
    private CameraCapabilities camera2Info;
    /**
     * Holds the openFlashDim value from the last frontFlash call with open set to true, so the
     * later closing call (open false) makes the same choice about auto mode.
     */
    private boolean openFlashDim = false;
    MoreView moreView;

    public ProUI(CameraActivity activity, ProPhotoPresenter proModule, ViewGroup contentView) {
        mActivity = activity;
        mProModule = proModule;
        //加载视图
        mRootView = LayoutInflater.from(activity).inflate(R.layout.pro_module, contentView, true);
        mCameraView = mRootView.findViewById(R.id.gl_surface_view);
        mCameraView.setCameraListener(proModule);
        mCameraView.setFilter(FilterManager.getInstance().getCurrentFilter());

        mTopBar = mRootView.findViewById(R.id.top_bar);
        // The lambda shows the top bar again once the immersive setup calls it back.
        SystemBarUtil.applyImmersive(activity, () -> mTopBar.setVisibility(View.VISIBLE), mTopBar);
        // Uses exact integer equality, so only displays such as 1080x2160 match. Each ImageView
        // child of the top bar then gets a 2dp top margin.
        if (App.displayHeight == App.displayWidth * 2) {//屏幕比例为2:1时调整顶部图标边距
            for (int i = 0; i < mTopBar.getChildCount(); i++) {
                View view = mTopBar.getChildAt(i);
                if (view instanceof ImageView) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    params.topMargin = DensityUtil.dp2px(activity, 2.0f);
                    view.setLayoutParams(params);
                }
            }
        }
        camera2Info = CameraManager.getInstance().getCapabilities();

        mOverlayView = mRootView.findViewById(R.id.gesture_view);
        mOverlayView.setGestureListener(this);
        mOverlayView.setOnCountDownFinishedListener(proModule);
        // Exposure gestures on the overlay are switched off for this screen.
        mOverlayView.supportExposure(false);


        mZoomTextView = mRootView.findViewById(R.id.zoom_text_view);

        mRootView.findViewById(R.id.top_bar_more).setOnClickListener(this);
        mRootView.findViewById(R.id.top_bar_setting).setOnClickListener(this);

        //init flash btn
        mFlashBtn = mRootView.findViewById(R.id.top_bar_flash);

        //resolution
        mResolutionBtn = mRootView.findViewById(R.id.top_bar_resolution);
        mResolutionBtn.setOnClickListener(this);


        flingView = mRootView.findViewById(R.id.preview_layout);

        mFunctionLayout = mRootView.findViewById(R.id.pro_function_layout);
        // ProFunctionView shares the root view, capabilities and presenter, and startFocus,
        // initControlView, onClick and onUIRotate all call into it.
        proFunctionView = new ProFunctionView(mRootView, camera2Info, activity, proModule);

        //lock view
        mAeAfLockText = mRootView.findViewById(R.id.ae_af_lock_text);
        mVerticalSeekBar = mRootView.findViewById(R.id.vignette_seekbar);
        // The same progress value goes to the preview's stored vignette parameter and, when a
        // VignetteFilter is in the current filter chain, to that filter's intensity.
        mVerticalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mCameraView.setVignetteParameter(progress);
                ImageFilter filter = mCameraView.getFilter(VignetteFilter.class);
                if (filter != null) {
                    ((VignetteFilter) filter).setIntensity(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // When vignette is on in the preferences, the seek bar is shown and the preview starts at
        // parameter 80. updateVignette repeats this step.
        if (CameraPrefs.getInstance().isVignetteEnabled()) {
            mVerticalSeekBar.setVisibility(View.VISIBLE);
            mCameraView.setVignetteParameter(80);
        }


        mBlurView = mRootView.findViewById(R.id.blur_view);
        mBlurView.setOnBlurChangedListener(new BlurView.BlurChangeListener() {

            // Returning false lets blur-view gestures through at all times.
            @Override
            public boolean isBlocked() {
                return false;
            }

            @Override
            public void onTap(int x, int y) {
                mOverlayView.startFocusAnim((float) x, (float) y);
                startFocus(false, x, y);
            }

            @Override
            public void onCenterChanged(float xRatio, float yRatio) {
                // The centre arrives as ratios of the view size. It is saved on the preview and
                // also pushed to the live BlurFilter if one is in the chain.
                mCameraView.setBlurCenter(xRatio, yRatio);
                ImageFilter filter = mCameraView.getFilter(BlurFilter.class);
                if (filter != null) {
                    ((BlurFilter) filter).setCenter(xRatio, yRatio);
                }
            }

            @Override
            public void onRadiusChanged(int radius) {
                ImageFilter filter = mCameraView.getFilter(BlurFilter.class);
                if (filter != null) {
                    int maxRadius = Math.min(mCameraView.getWidth(), mCameraView.getHeight());
                    if (maxRadius > 0) {
                        float blurRadius = 1.0f * radius / maxRadius;
                        mCameraView.setBlurRadius(blurRadius);
                        ((BlurFilter) filter).setRadius(blurRadius);
                    }
                }
            }
        });
        // Starting blur radius as a fraction of the shorter side, in the same units
        // onRadiusChanged computes.
        mCameraView.setBlurRadius(0.32f);

        activity.getSwitchCameraBtn().setVisibility(View.VISIBLE);
        ShutterButton shutterBtn = activity.getShutterBtn();
        shutterBtn.setMode(ShutterButton.ShutterMode.PHOTO);
        shutterBtn.setImageResource(R.drawable.photo_shutter_selector);

        mFloatingShutterButton = activity.findViewById(R.id.floating_shutter_button);
        mFloatingShutterButton.setOnLongClickListener(this);
        mFloatingShutterButton.setOnClickListener(this);
        mFloatingShutterButton.setImageResource(R.drawable.photo_shutter_selector);
        // When dragging is turned on, the fixed shutter is shown alongside the floating one. When
        // it is turned off, the floating button is moved back over the shutter position and its
        // pressed state is cleared.
        mFloatingShutterButton.setCanDragChangedListener(new FloatingShutterButton.CanDragChangedListener() {
            @Override
            public void onDragChanged(boolean canDrag) {
                if (canDrag) {
                    shutterBtn.setVisibility(View.VISIBLE);
                } else {
                    onFloatingShutterButtonChanged();
                    mFloatingShutterButton.setPressed(false);
                }
            }
        });

        mFloatingShutterButton.setVisibility(View.VISIBLE);
        // The fixed shutter is visible only while the floating button is draggable. Otherwise the
        // floating button sits in its place.
        if (mFloatingShutterButton.canDrag()) {
            shutterBtn.setVisibility(View.VISIBLE);
        } else {
            shutterBtn.setVisibility(View.INVISIBLE);
        }

        // Must run last, because it needs mFlashBtn, mResolutionBtn, flingView,
        // mFloatingShutterButton and proFunctionView, which are all assigned above.
        initControlView();
    }


    /**
     * Called after layout from setupResolution so that the pro function panel sits just above the
     * mode switcher. It also makes the panel fully opaque.
     */
    private void setFunctionViewMarginBottom(int marginBottom) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFunctionLayout.getLayoutParams();
        layoutParams.bottomMargin = marginBottom;
        mFunctionLayout.setLayoutParams(layoutParams);
        mFunctionLayout.setAlpha(1);
    }

    /**
     * Maps a stored flash mode string to its icon. An unknown string leaves the current icon
     * unchanged.
     */
    private void setupFlashButton(String flashMode) {
        switch (flashMode) {
            case "FLASH_VALUE_TORCH"://常亮
                mFlashBtn.setImageResource(R.drawable.vector_flash_torch);
                break;
            case "FLASH_VALUE_ON"://打开
                mFlashBtn.setImageResource(R.drawable.vector_flash_on);
                break;
            case "FLASH_VALUE_AUTO"://自动
                mFlashBtn.setImageResource(R.drawable.vector_flash_auto);
                break;
            case "FLASH_VALUE_OFF"://关闭
                mFlashBtn.setImageResource(R.drawable.vector_flash_off);
                break;
            default:
                break;
        }
    }

    /**
     * Kept as a single instance so that removeShutter can remove exactly the callback that
     * startFocus posted.
     */
    private final Runnable snapRunnable = new Runnable() {
        @Override
        public void run() {
            mProModule.startCapture();
        }
    };

    /**
     * When focus-to-shoot is on, a capture is posted. It waits 1500 ms if no countdown is running,
     * and in that case focusing below still happens. If a countdown is still running, the capture
     * is posted with no delay and the method returns before focusing. In every other case it shows
     * or hides the AE/AF lock label, moves the blur centre to the touch point, focuses there,
     * resets the pro panel and clears the stored focus distance.
     */
    private void startFocus(boolean isFocusLock, float x, float y) {
        if (mActivity.canFocusShoot()) {
            boolean countDownFinish = isCountDownFinish();
            mRootView.postDelayed(snapRunnable, countDownFinish ? 1500 : 0);
            if (!countDownFinish) {
                return;
            }
        }
        mAeAfLockText.setVisibility(isFocusLock ? View.VISIBLE : View.INVISIBLE);
        mOverlayView.resetExposureValue();
        mBlurView.setCenterPosition((int) x, (int) y);
        CameraManager.getInstance().focusAt(false, x, y, mCameraView.getWidth(), mCameraView.getHeight());
        proFunctionView.reset();

        CameraPrefs.getInstance().setFocusDistance(CameraManager.getInstance().getCameraId(), null, mProModule.isProVideoModule());

        // Only a plain tap schedules the focus reset after 500. A long press (lock) leaves focus
        // where it is.
        if (!isFocusLock)
            CameraManager.getInstance().resetFocusDelayed(500);

    }

    /**
     * Undoes startCountDown by showing the same five views it hid.
     */
    public void cancelCountDown() {
        mOverlayView.countDownEnd();
        mActivity.setModuleViewVisibility(View.VISIBLE);
        mTopBar.setVisibility(View.VISIBLE);
        mActivity.getCameraBtnLayout().setVisibility(View.VISIBLE);
        mFloatingShutterButton.setVisibility(View.VISIBLE);
        mFunctionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Closes at most one popup per call, checking the more view before the resolution view.
     * Returns true only if something was closed.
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
     * 判断是否需要前置闪光
     *
     * @param open         开与关
     * @param openFlashDim 自动闪光模式下是否使用屏幕补光
     * @return 是否执行了屏幕补光
     */
    public boolean frontFlash(boolean open, boolean openFlashDim) {
        // Screen fill light is used only on a front camera without a hardware flash. In every other
        // case the method returns false and does nothing.
        if (CameraManager.getInstance().isFrontCamera() && !CameraManager.getInstance().getCapabilities().hasFlash()) {
            // Only a call that opens updates the remembered auto-mode flag, so the matching close
            // sees the same value.
            if (open) this.openFlashDim = openFlashDim;
            String mode = CameraPrefs.getInstance().getFlashState(CameraManager.getInstance().getCameraId());
            // Because && binds before ||, mode ON always qualifies, while AUTO qualifies only when
            // openFlashDim is set.
            if ("FLASH_VALUE_ON".equals(mode) || "FLASH_VALUE_AUTO".equals(mode) && this.openFlashDim) {
                if (open) {
                    ((FrameLayout) mRootView).setForeground(new ColorDrawable(Color.WHITE));
                    // Screen brightness is changed only when the HD preview preference is off. The
                    // white foreground is applied in both cases.
                    if (!CameraPrefs.getInstance().isHdPreview()) {
                        StampUtils.setScreenBrightness(mActivity, true);
                    }
                } else {
                    ((FrameLayout) mRootView).setForeground(null);
                    if (!CameraPrefs.getInstance().isHdPreview()) {
                        StampUtils.setScreenBrightness(mActivity, false);
                    }
                }
                // Passes !open to cancelShootAnimator, so the flag is false when the fill light
                // turns on and true when it turns off.
                mActivity.cancelShootAnimator(!open);
                return true;
            }
        }
        return false;
    }


    public PhotoCameraView getCameraView() {
        return mCameraView;
    }

    public FloatingShutterButton getFloatingShutterBtn() {
        return mFloatingShutterButton;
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

    public View getRootView() {
        return mRootView;
    }

    /**
     * Reapplies every per-camera setting for the current camera id: the pro panel, focus lock
     * state, zoom support, colour temperature, flash icon and preview aspect ratio. The
     * constructor calls it, and it can be called again when the camera changes.
     */
    public void initControlView() {
        proFunctionView.initView();
        mOverlayView.setLockFocus(false);
        mOverlayView.cancelFocus(false);
        mAeAfLockText.setVisibility(View.INVISIBLE);

        // Zoom gestures are enabled only when the maximum zoom is above 1.0.
        if (camera2Info.getMaxZoom() > 1.0f) {//变焦
            mOverlayView.setIsZoomSupport(true);
        } else {
            mOverlayView.setIsZoomSupport(false);
        }
        String cameraId = CameraManager.getInstance().getCameraId();
        mCameraView.setColorTemperature(CameraPrefs.getInstance().getColorTemperature(cameraId));
        mFlashBtn.setOnClickListener(this);
        setupFlashButton(CameraPrefs.getInstance().getFlashState(cameraId));

        //宽高比
        View resolutionSpace = mRootView.findViewById(R.id.resolution_space);
        // The ratio button and its spacer are hidden when the camera reports no selectable aspect
        // ratios. A missing spacer view is tolerated.
        if (camera2Info.getAspectRatioCount() > 0) {
            //有宽高比可以选则
            mResolutionBtn.setVisibility(View.VISIBLE);
            if (resolutionSpace != null) resolutionSpace.setVisibility(View.VISIBLE);
        } else {
            mResolutionBtn.setVisibility(View.GONE);
            if (resolutionSpace != null) resolutionSpace.setVisibility(View.GONE);
        }

        Size size = CameraPrefs.getInstance().getPhotoSize(cameraId, false);
        // Ratio of the saved photo size taken as width over height. For example, 4000x3000 gives
        // 1.333, which setupResolution then uses as preview height over width.
        float aspectRatio = 1f * size.getWidth() / size.getHeight();
        setupResolution(aspectRatio);
        CameraManager.getInstance().setPreviewRatio(aspectRatio, size);

        // A manual exposure time or ISO forces the flash off, saves OFF and returns early. This
        // check is skipped when the flash is already off or the camera has no flash unit.
        if (!"FLASH_VALUE_OFF".equals(CameraPrefs.getInstance().getFlashState(cameraId)) &&
                camera2Info.hasFlash()) {
            String exposureTime = CameraPrefs.getInstance().getExposureTime(cameraId, mProModule.isProVideoModule());
            String iso = CameraPrefs.getInstance().getIso(cameraId, mProModule.isProVideoModule());
            //手动设置了曝光时间或ISO时关闭闪光
            if (exposureTime != null || iso != null) {
                CameraPrefs.getInstance().setFlashState(cameraId, "FLASH_VALUE_OFF");
                setupFlashButton("FLASH_VALUE_OFF");
                return;
            }
        }
        setupFlashButton(CameraPrefs.getInstance().getFlashState(cameraId));
    }

    public boolean isCountDownFinish() {
        return mOverlayView.isCountDownFinish();
    }

    public void notifyFinishFocus() {
        mOverlayView.setFocusEnd();
    }

    @Override
    public void onClick(View v) {
        // Every click handler, including the shutter, first requires the camera permission and
        // otherwise asks for it and stops.
        if (!PermissionUtil.hasPermission(mActivity, Manifest.permission.CAMERA)) {
            mActivity.requestCameraPermission();
            return;
        }
        int id = v.getId();
        if (id == R.id.top_bar_more) {
            // The more popup is shown through ShowMoreViewRunnable after the interstitial call,
            // not directly.
            AdManager.showFeaturesInterstitial(mActivity, 1, new ShowMoreViewRunnable(this, v));
        } else if (id == R.id.top_bar_setting) {
            SettingActivity.open(mActivity);
        } else if (id == R.id.top_bar_flash) {
            String cameraId = CameraManager.getInstance().getCameraId();
            String currentMode = CameraPrefs.getInstance().getFlashState(cameraId);
            String mode;
            int strId;
            // The front camera has no torch step. A mode not listed, including torch left over from
            // the back camera, restarts the cycle at auto.
            if (CameraManager.getInstance().isFrontCamera()) {
                //关闭 -> 自动 -> 打开 -> 关闭
                switch (currentMode) {
                    case "FLASH_VALUE_AUTO":
                        mode = "FLASH_VALUE_ON";
                        strId = R.string.camera_flashmode_on;
                        break;
                    case "FLASH_VALUE_ON":
                        mode = "FLASH_VALUE_OFF";
                        strId = R.string.camera_flashmode_off;
                        break;
                    default:
                        mode = "FLASH_VALUE_AUTO";
                        strId = R.string.camera_flashmode_auto;
                        break;
                }
            } else {
                //关闭 -> 自动 -> 打开 -> 常亮 -> 关闭
                switch (currentMode) {
                    case "FLASH_VALUE_AUTO":
                        mode = "FLASH_VALUE_ON";
                        strId = R.string.camera_flashmode_on;
                        break;
                    case "FLASH_VALUE_ON":
                        mode = "FLASH_VALUE_TORCH";
                        strId = R.string.camera_flashmode_torch;
                        break;
                    case "FLASH_VALUE_TORCH":
                        mode = "FLASH_VALUE_OFF";
                        strId = R.string.camera_flashmode_off;
                        break;
                    default:
                        mode = "FLASH_VALUE_AUTO";
                        strId = R.string.camera_flashmode_auto;
                        break;
                }
            }
            ToastHelper.show(mActivity, strId);
            // The new mode is applied to the camera, the icon and the preferences. The pro panel
            // is told only when the camera has a flash unit.
            CameraManager.getInstance().setFlashMode(mode, false);
            setupFlashButton(mode);
            CameraPrefs.getInstance().setFlashState(cameraId, mode);

            if (camera2Info.hasFlash()) {
                proFunctionView.onClickFlash();
            }
        } else if (id == R.id.top_bar_resolution) {
            // A new PhotoResolutionView is created on each click and kept in the field so that
            // dismissPopup and onUIRotate can reach it.
            resolutionView = new PhotoResolutionView(mActivity, this);
            resolutionView.show(v);
        } else if (id == R.id.floating_shutter_button) {
            // A capture is not started while the camera manager reports it is busy.
            if (!CameraManager.getInstance().isBusy()) {
                mProModule.startCapture();
            }
        }
    }


    public void onFaceDetect(Face[] faces) {
        mOverlayView.setFaceRect(faces);
    }

    public void onFaceParameterChanged(boolean onLocked, Rect rect, int orientation) {
        mOverlayView.updateFaceParameter(onLocked, rect, orientation);
    }

    @Override
    public void onFling(boolean toLeft) {
        mActivity.onFling(toLeft);
    }

    @Override
    public void onFlingSwitchCamera() {
        mActivity.onCameraSwitch();
    }

    /**
     * Reads the floating-shutter preference and moves the button. When it is fixed, it is centred
     * horizontally with its bottom edge cameraBtnPaddingBottom above the screen bottom. When it
     * floats, its right edge is 16dp from the right and its centre sits near 45% of the screen
     * height. For example, with a 1080-wide screen and a 200px button, the fixed margin start is
     * (1080 - 200) / 2 = 440.
     */
    public void onFloatingShutterButtonChanged() {
        boolean isFloatingShutterButton = CameraPrefs.getInstance().isFloatingShutterButton();
        mFloatingShutterButton.setCanDrag(isFloatingShutterButton);

        int combineWidth = mActivity.getResources().getDimensionPixelSize(R.dimen.shutter_button_size);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mFloatingShutterButton.getLayoutParams();
        if (!isFloatingShutterButton) {
            layoutParams.setMarginStart((App.displayWidth - combineWidth) / 2);
            layoutParams.topMargin = App.displayHeight - cameraBtnPaddingBottom - combineWidth;
            mActivity.getShutterBtn().setVisibility(View.INVISIBLE);
        } else {
            layoutParams.setMarginStart(App.displayWidth - combineWidth - DensityUtil.dp2px(mActivity, 16.0f));
            // combineWidth / 2 is integer division. On a 2400px screen with a 200px button this
            // gives (int)(1080 - 100) = 980.
            layoutParams.topMargin = (int) (App.displayHeight * 0.45f - combineWidth / 2);
            mActivity.getShutterBtn().setVisibility(View.VISIBLE);
        }
        mFloatingShutterButton.setLayoutParams(layoutParams);

    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on the floating shutter is passed to the presenter's burst check, and its
        // result decides whether the event is consumed.
        return mProModule.onBurstCheck(v);
    }

    @Override
    public void onLongPress(float x, float y) {
        // A long press focuses with lock, so the AE/AF lock label stays visible and no delayed
        // focus reset is scheduled.
        startFocus(true, x, y);
    }

    public void onOrientationChanged(int orientation, boolean animation, boolean landscape) {
        mOverlayView.setAngle(orientation, animation, landscape);
    }

    @Override
    public void onScale(ScaleGestureDetector detector) {
        // The pinch factor is applied through CameraManager, and the resulting zoom is rounded to
        // one decimal. For example, 2.345 becomes round(23.45) = 23, then 2.3, shown as "x2.3".
        float zoom = CameraManager.getInstance().applyZoomScale(detector.getScaleFactor());
        mZoomTextView.setText("x" + (Math.round(zoom * 10f)) / 10f);
    }

    @Override
    public void onScaleBegin() {
        mZoomTextView.setAlpha(1.0f);
    }

    @Override
    public void onScaleEnd() {
        mZoomTextView.setAlpha(0.0f);
    }


    @Override
    public void onSingleTapUp(float x, float y) {

        // While the pro panel is open, a tap only closes it and does not focus.
        if (proFunctionView.hideProFunctionView()) {//隐藏专业UI
            return;
        }

        mOverlayView.startFocusAnim(x, y);//绘制对焦视图
        startFocus(false, x, y);

    }


    /**
     * Only RotateImageView children of the top bar are rotated. The popups are rotated only if
     * they have been created.
     */
    public void onUIRotate(int degree, boolean animation) {
        int count = mTopBar.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mTopBar.getChildAt(i);
            if (view instanceof RotateImageView) {
                RotateImageView rotateImageView = (RotateImageView) view;
                rotateImageView.uiRotate(degree, animation);
            }
        }
        proFunctionView.uiRotate(degree, animation);
        mZoomTextView.uiRotate(degree, animation);
        if (moreView != null) moreView.uiRotate(degree, animation);
        if (resolutionView != null) resolutionView.uiRotate(degree, animation);
    }

    @Override
    public void popupHide(boolean modal) {
        mAeAfLockText.setAlpha(1.0f);
    }

    @Override
    public void popupShow(boolean modal) {
        mAeAfLockText.setAlpha(0.0f);
    }

    public void removeShutter() {
        // Cancels a focus-to-shoot capture that startFocus posted and that has not run yet.
        mRootView.removeCallbacks(snapRunnable);
    }

    /**
     * 根据宽高比调整预览布局
     */
    public void setupResolution(float aspectRatio) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) flingView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        int shutterBtnHeight = mActivity.getShutterBtnHeight();
        float screenAspectRatio = 1f * App.displayHeight / App.displayWidth;
        int topPaddingHeight = SystemBarUtil.getTopBarTotalHeight(mActivity);
        float bottomMarginRatio = CameraUtils.getPreviewMargin(screenAspectRatio, topPaddingHeight, mActivity, shutterBtnHeight);
        if (aspectRatio == 1f) {
            mResolutionBtn.setImageResource(R.drawable.vector_resolution1x1);
            layoutParams.gravity = Gravity.TOP;
            if (screenAspectRatio > 16f / 9f) {
                // Space left after the top bars, a square of display width, the shutter and 56dp.
                // For example, with 2400x1080, top 100, shutter 200, 56dp = 168 and
                // bottomMarginRatio 60: padding = 852, marginV = 30, remain = 792, so topMargin =
                // 396 + 100 = 496.
                float padding = App.displayHeight - topPaddingHeight - App.displayWidth - shutterBtnHeight - DensityUtil.dp2px(mActivity, 56.0f);
                int marginV = 0;
                if (bottomMarginRatio > 0) marginV = (int) (bottomMarginRatio / 2f);
                float remain = padding - marginV - marginV;
                if (remain > 0) {
                    layoutParams.topMargin = (int) remain / 2 + topPaddingHeight;
                } else if (padding >= 0f) {
                    layoutParams.topMargin = (int) (0.6f * padding + topPaddingHeight);
                } else {
                    layoutParams.topMargin = (int) (topPaddingHeight);
                }
            } else {
                layoutParams.topMargin = (int) (topPaddingHeight);
            }
        } else if (aspectRatio == 4f / 3f) {
            mResolutionBtn.setImageResource(R.drawable.vector_resolution4x3);
            layoutParams.gravity = Gravity.TOP;
            if (screenAspectRatio > 16f / 9f) {
                // For example, with 2400x1080, top 100, shutter 200 and 56dp = 168: padding = 2400
                // - 100 - 1440 - 200 - 168 = 492, so topMargin = (int)(100 + 98.4) = 198. Without
                // spare room, the top inset is used instead.
                float padding = App.displayHeight - topPaddingHeight - App.displayWidth * aspectRatio - shutterBtnHeight - DensityUtil.dp2px(mActivity, 56.0f);
                if (padding > 0)
                    layoutParams.topMargin = (int) (topPaddingHeight + padding * 0.2f);
                else {
                    layoutParams.topMargin = SystemBarUtil.getTopInset(mActivity);
                }
            } else {
                layoutParams.topMargin = SystemBarUtil.getTopInset(mActivity);
            }
        } else if (aspectRatio == 16f / 9f) {
            mResolutionBtn.setImageResource(R.drawable.vector_resolution16x9);
            // Vertical space left below a 16:9 preview of full width. A positive bottomMarginRatio
            // also adds 40% of that value to the shutter height used in the checks below.
            float padding = App.displayHeight - App.displayWidth * aspectRatio;
            int navBarHeight = SystemBarUtil.getNavigationBarHeight(mActivity);
            int marginV;
            if (bottomMarginRatio > 0) {
                shutterBtnHeight += bottomMarginRatio * 0.4F;
                marginV = (int) (bottomMarginRatio / 2f);
            } else {
                marginV = 0;
            }
            int remain = (int) (padding - shutterBtnHeight);
            // When the leftover after the shutter fits within marginV, the preview is pinned to
            // the very top.
            if (remain >= 0 && remain <= marginV) {
                layoutParams.gravity = Gravity.TOP;
                layoutParams.topMargin = 0;//上对齐,底部多余白出
            } else if (padding >= topPaddingHeight + navBarHeight - DensityUtil.dp2px(mActivity, 12.0f)) {//顶部对齐
                layoutParams.gravity = Gravity.TOP;
                // For example, with 2400x1080, top 100, nav 130, 12dp = 36 and no bottom margin:
                // padding = 480, which passes the 194 threshold, blank = 31.25, so topMargin =
                // (int)(2400 - 1920 - 130 - 31.25) = 318.
                float blank = (padding - navBarHeight - topPaddingHeight) / 8f;//可填充的区域
                if (blank > 0) {
                    layoutParams.topMargin = (int) (App.displayHeight - App.displayWidth * 16 / 9f - navBarHeight - blank);
                } else {
                    layoutParams.topMargin = (int) (App.displayHeight - App.displayWidth * 16 / 9f - navBarHeight);
                }
            } else {//居中左右适配
                // Otherwise gravity stays CENTER unless the leftover is taller than the status
                // bar, in which case the preview is aligned to the bottom.
                if (padding > SystemBarUtil.getStatusBarHeight(mActivity)) {
                    layoutParams.gravity = Gravity.BOTTOM;
                }
            }
        } else {
            aspectRatio = 1f * App.displayHeight / App.displayWidth;
            mResolutionBtn.setImageResource(R.drawable.vector_resolution_full);
        }
        // Stores the shutter layout's bottom padding for this ratio. The floating shutter
        // placement below and onFloatingShutterButtonChanged both depend on it.
        cameraBtnPaddingBottom = mActivity.updateShutterLayout(bottomMarginRatio);
        int combineWidth = mActivity.getResources().getDimensionPixelSize(R.dimen.shutter_button_size);
        ViewGroup.MarginLayoutParams floatingShutterLayoutParams = (ViewGroup.MarginLayoutParams) mFloatingShutterButton.getLayoutParams();
        // The anchor is the centre of the fixed shutter slot: half the screen width across, and
        // half a button above the shutter padding down.
        mFloatingShutterButton.setAncherPosition(App.displayWidth / 2, (int) (App.displayHeight - cameraBtnPaddingBottom - combineWidth / 2));
        if (!mFloatingShutterButton.canDrag()) {
            floatingShutterLayoutParams.setMarginStart((App.displayWidth - combineWidth) / 2);
            floatingShutterLayoutParams.topMargin = App.displayHeight - cameraBtnPaddingBottom - combineWidth;
        } else if (floatingShutterLayoutParams.getMarginStart() == 0 && floatingShutterLayoutParams.topMargin == 0) {
            floatingShutterLayoutParams.setMarginStart(App.displayWidth - combineWidth - DensityUtil.dp2px(mActivity, 16.0f));
            floatingShutterLayoutParams.topMargin = (int) (App.displayHeight * 0.45f - combineWidth / 2);
        }
        mFloatingShutterButton.setLayoutParams(floatingShutterLayoutParams);

        layoutParams.width = App.displayWidth;
        layoutParams.height = (int) (layoutParams.width * aspectRatio);
        flingView.setLayoutParams(layoutParams);

        mActivity.setBlurImageViewLayout(layoutParams);
        mBlurView.setVisibility(CameraPrefs.getInstance().isBlurEnabled() ? View.VISIBLE : View.INVISIBLE);

        // Posted so that it runs after layout, when getTop reflects the new preview position. The
        // AE/AF label is placed 12dp below the preview top when that top lies between the top
        // padding and 1.5 label heights below it. Otherwise it goes 6dp below the top padding. For
        // example, with top 100 and a 40px label, the window is 100 to 160.
        mRootView.post(() -> {
            setFunctionViewMarginBottom(mActivity.getSwitchModuleHeight());
            int top = mCameraView.getTop();
            FrameLayout.LayoutParams aeAfLayoutParams = (FrameLayout.LayoutParams) mAeAfLockText.getLayoutParams();
            if (top < topPaddingHeight || top > topPaddingHeight + mAeAfLockText.getHeight() * 1.5F) {
                aeAfLayoutParams.topMargin = (int) (topPaddingHeight) + DensityUtil.dp2px(mActivity, 6.0f);
            } else
                aeAfLayoutParams.topMargin = (int) (top) + DensityUtil.dp2px(mActivity, 12.0f);
            mAeAfLockText.setLayoutParams(aeAfLayoutParams);
            mAeAfLockText.setAlpha(1);
        });
    }

    /**
     * Hides the same five views that cancelCountDown shows again, so the preview stays clear while
     * the overlay counts down from startCount.
     */
    public void startCountDown(int startCount) {
        mOverlayView.startCountDown(startCount);
        mActivity.setModuleViewVisibility(View.INVISIBLE);
        mTopBar.setVisibility(View.INVISIBLE);
        mActivity.getCameraBtnLayout().setVisibility(View.INVISIBLE);
        mFloatingShutterButton.setVisibility(View.INVISIBLE);
        mFunctionLayout.setVisibility(View.INVISIBLE);
    }

    public void turnOffFlash() {
        String cameraId = CameraManager.getInstance().getCameraId();
        // Acts only when the stored mode is not already OFF and the camera has a flash unit, and
        // then it shows a toast and saves OFF.
        if (!"FLASH_VALUE_OFF".equals(CameraPrefs.getInstance().getFlashState(cameraId)) && camera2Info.hasFlash()) {
            ToastHelper.show(mActivity, R.string.camera_flashmode_off);
            CameraManager.getInstance().setFlashMode("FLASH_VALUE_OFF", true);
            setupFlashButton("FLASH_VALUE_OFF");
            CameraPrefs.getInstance().setFlashState(cameraId, "FLASH_VALUE_OFF");
        }
    }

    public void updateBlur() {
        // The blur view and the preview blur are reset only when blur is on. The filter group is
        // refreshed in both cases.
        boolean blurEnabled = CameraPrefs.getInstance().isBlurEnabled();
        mBlurView.setVisibility(blurEnabled ? View.VISIBLE : View.INVISIBLE);
        if (blurEnabled) {
            mBlurView.reset();
            mCameraView.resetBlur();
        }
        mCameraView.updateGroupFilter();
    }

    public void updateGridLine() {
        mOverlayView.setGridEnable(CameraPrefs.getInstance().getLineType());
    }

    public void updateLevelSpirit(float orientation, float tilt) {
        mOverlayView.setAngle(orientation, tilt);
    }

    public void updateVignette() {
        // Enabling blur always resets the vignette to 80. Disabling it hides the seek bar with
        // GONE rather than INVISIBLE, and the filter group is refreshed either way.
        if (CameraPrefs.getInstance().isVignetteEnabled()) {
            mVerticalSeekBar.setVisibility(View.VISIBLE);
            mCameraView.setVignetteParameter(80);
        } else {
            mVerticalSeekBar.setVisibility(View.GONE);
        }
        mCameraView.updateGroupFilter();
    }
}
