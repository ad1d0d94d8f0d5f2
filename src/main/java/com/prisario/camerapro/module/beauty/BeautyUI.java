/*
 * Builds and runs the beauty-camera screen: it inflates the layout, wires the preview, gesture
 * overlay, seek bars and top-bar buttons to itself, and passes capture, burst and countdown events
 * to the BeautyModule. Smoothing and whitening levels are kept separately for the front and back
 * camera in four fields. initControlView loads them from CameraPrefs and pushes them into one
 * shared BeautyFilter; saveBeautyParams or the reset button writes them back. Taps, long presses
 * and pinches become focus, exposure and zoom calls on the CameraManager singleton, and posted
 * runnables hide the exposure, beauty and zoom bars after fixed delays. setupResolution sizes and
 * places the preview, the shutter buttons and the bars for the chosen aspect ratio.
 */
package com.prisario.camerapro.module.beauty;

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

import com.prisario.camera.view.BeautySeekBar;
import com.prisario.camera.view.visible.VisiableLinearLayout;
import com.prisario.camera.view.visible.ViewActionListener;
import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.activity.SettingActivity;
import com.prisario.camerapro.app.App;
import com.prisario.camerapro.views.BlurView;
import com.prisario.camerapro.views.CameraOverlayView;
import com.prisario.camerapro.views.DotImageView;
import com.prisario.camerapro.views.ExposureSeekBar;
import com.prisario.camerapro.views.FloatingShutterButton;
import com.prisario.camerapro.views.PhotoCameraView;
import com.prisario.camerapro.views.ShutterButton;
import com.prisario.camerapro.views.ToastHelper;
import com.prisario.camerapro.views.VerticalSeekBar;
import com.prisario.camerapro.views.ZoomSeekBar;
import com.prisario.camerapro.views.popup.MoreView;
import com.prisario.camerapro.views.popup.PhotoResolutionView;
import com.prisario.camerapro.views.popup.PopupVisibilityListener;
import com.prisario.camerapro.views.rotate.RotateTextView;
import com.mirezo.library.DensityUtil;
import com.lb.library.permission.PermissionUtil;
import com.welmerix.common.view.gesture.ScaleGestureDetector;

import app.camera.info.CameraCapabilities;
import app.camera.info.CameraManager;
import app.camera.info.CameraUtils;

import app.camera.AdManager;
import app.camera.CameraPrefs;
import app.camera.StampUtils;
import app.camera.SystemBarUtil;

import app.ui.RotateListener;

import effect.VignetteFilter;

import filter.ImageFilter;

import app.beauty2.BeautyFilter;

import effect.BlurFilter;

import photo.hd.video.beauty.camera.R;

/**
 * Click, long-click, seek-bar, gesture, focus and popup-visibility callbacks all land on this one
 * object, so each handler works out which view or seek bar fired by comparing the argument against
 * the stored fields.
 */
public class BeautyUI implements View.OnClickListener, CameraOverlayView.GestureListener,
        View.OnLongClickListener, SeekBar.OnSeekBarChangeListener, CameraOverlayView.FocusListener, PopupVisibilityListener {

    View mRootView;
    private BeautyModule mBeautyModule;
    protected PhotoCameraView mCameraView;
    CameraActivity mActivity;
    private CameraOverlayView mOverlayView;

    /**
     * Beauty levels use the 0–100 scale of mBeautySeekBar, and 40 is the neutral value that reset
     * restores. A level of 40 also hides the button's dot and dims the reset button.
     * initControlView overwrites these starting values from CameraPrefs.
     */
    private int frontSmoothParam = 40;
    private int frontWhitenParam = 40;

    private int backSmoothParam = 40;
    private int backWhitenParam = 40;

    /**
     * One filter serves both cameras. Only initControlView and the beauty handlers push the
     * current camera's levels into it.
     */
    private BeautyFilter mCurrentFilter;
    private BeautySeekBar mBeautySeekBar;
    private DotImageView mBeautySmoothBtn;
    private DotImageView mBeautyWhitenBtn;
    private ZoomSeekBar zoomSeekBar;
    ExposureSeekBar mExposureSeekBar;
    VisiableLinearLayout mExposureWrap;
    RotateTextView mZoomTextView;
    private View mBeautySeekBarWrap;
    private View mBeautyReset;

    /**
     * Read once in the constructor from whichever camera is open then; it supplies max zoom, the
     * AE range and the aspect-ratio count to onScale, setUpExposure and initControlView.
     */
    private CameraCapabilities camera2Info;
    private AppCompatImageView mFlashBtn;

    private TextView mAeAfLockText;

    private FloatingShutterButton mFloatingShutterButton;
    private FrameLayout flingView;
    private LinearLayout mTopBar;
    
    MoreView moreView;
    private PhotoResolutionView resolutionView;
    private AppCompatImageView mResolutionBtn;

    private VerticalSeekBar mVerticalSeekBar;

    private BlurView mBlurView;

    public BeautyUI(CameraActivity activity, BeautyModule module, ViewGroup root) {
        mActivity = activity;
        mBeautyModule = module;
        // With attachToRoot true, inflate returns the passed root itself, so mRootView is that
        // container and every lookup below searches the whole container; frontFlash relies on it
        // being a FrameLayout.
        mRootView = LayoutInflater.from(activity).inflate(R.layout.beauty_module, root, true);
        mCameraView = mRootView.findViewById(R.id.gl_surface_view);
        mCameraView.setCameraListener(mBeautyModule);
        // The filter must exist before updateFilter hands it to the preview. Its levels are only
        // set later, in initControlView at the end of the constructor.
        mCurrentFilter = new BeautyFilter(activity, R.drawable.filter_thumb_people1);

        updateFilter();
        mTopBar = mRootView.findViewById(R.id.top_bar);
        // The callback given to applyImmersive makes the top bar visible again.
        SystemBarUtil.applyImmersive(activity, () -> {
            mTopBar.setVisibility(View.VISIBLE);
        }, mTopBar);

        // This is an exact integer match, so only displays whose height is exactly twice their
        // width get the 2dp top margin on top-bar icons. For example, 1080x2160 matches and
        // 1080x2340 does not.
        if(App.displayHeight == 2 * App.displayWidth) {
            for (int i = 0; i < mTopBar.getChildCount(); i++) {
                View child = mTopBar.getChildAt(i);
                if(child instanceof ImageView) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)child.getLayoutParams();
                    layoutParams.topMargin = DensityUtil.dpToPx(activity, 2);
                    child.setLayoutParams(layoutParams);
                }
            }
        }

        camera2Info = CameraManager.getInstance().getCapabilities();

        // This shared visibility callback serves the zoom bar, the beauty bar and the exposure
        // wrap. It brings the beauty wrap back when the zoom bar leaves and no countdown is
        // running. Whenever the beauty seek bar is not visible, it deselects both beauty buttons
        // so their state matches the bar.
        ViewActionListener viewActionListener = new ViewActionListener() {
            @Override
            public void onViewAction(View view) {
                if (view == zoomSeekBar) {
                    if (view.getVisibility() == View.VISIBLE) {
                    } else if (isCountDownFinish()) {
                        mBeautySeekBarWrap.setVisibility(View.VISIBLE);
                    }
                    if (mBeautySeekBar.getVisibility() != View.VISIBLE) {
                        mBeautySmoothBtn.setSelected(false);
                        mBeautyWhitenBtn.setSelected(false);
                    }
                } else if (view == mBeautySeekBar) {
                    if (mBeautySeekBar.getVisibility() != View.VISIBLE) {
                        mBeautySmoothBtn.setSelected(false);
                        mBeautyWhitenBtn.setSelected(false);
                    }
                } else if (view == mExposureWrap) {
                }
            }
        };

        zoomSeekBar = mRootView.findViewById(R.id.zoom_seekbar);
        zoomSeekBar.setOnSeekBarChangeListener(this);
        zoomSeekBar.setOnVisiableChangedListener(viewActionListener);
        mBeautySeekBarWrap = mRootView.findViewById(R.id.beauty_seek_bar_wrap);
        mBeautySmoothBtn = mRootView.findViewById(R.id.beauty_smooth_btn);
        mBeautyWhitenBtn = mRootView.findViewById(R.id.beauty_whiten_btn);
        mBeautySmoothBtn.setOnClickListener(this);
        mBeautyWhitenBtn.setOnClickListener(this);
        mBeautyReset = mRootView.findViewById(R.id.beauty_reset);
        mBeautyReset.setOnClickListener(this);

        mBeautySeekBar = mRootView.findViewById(R.id.beauty_seek_bar);
        mBeautySeekBar.setOnSeekBarChangeListener(this);
        mBeautySeekBar.setMax(100);
        mBeautySeekBar.setOnVisiableChangedListener(viewActionListener);

        mOverlayView = mRootView.findViewById(R.id.gesture_view);
        mOverlayView.setGestureListener(this);
        mOverlayView.setFocusListener(this);
        // The module is told when the self-timer countdown finishes.
        mOverlayView.setOnCountDownFinishedListener(module);

        mZoomTextView = mRootView.findViewById(R.id.zoom_text_view);
        // Binding lets the zoom bar keep the zoom label in step with its own changes.
        zoomSeekBar.bindText(mZoomTextView);

        mExposureWrap = mRootView.findViewById(R.id.exposure_seek_bar_wrap);
        mExposureWrap.setOnVisiableChangedListener(viewActionListener);
        mExposureSeekBar = mRootView.findViewById(R.id.exposure_seek_bar);
        mExposureSeekBar.setOnSeekBarChangeListener(this);
        mRootView.findViewById(R.id.top_bar_more).setOnClickListener(this);
        mRootView.findViewById(R.id.top_bar_setting).setOnClickListener(this);

        flingView = mRootView.findViewById(R.id.preview_layout);
        mFlashBtn = mRootView.findViewById(R.id.top_bar_flash);

        mResolutionBtn = mRootView.findViewById(R.id.top_bar_resolution);
        mAeAfLockText = mRootView.findViewById(R.id.ae_af_lock_text);

        mVerticalSeekBar = mRootView.findViewById(R.id.vignette_seekbar);
        mVerticalSeekBar.setOnSeekBarChangeListener(this);
        // When vignette is enabled, the bar is shown and the preview vignette starts at 80;
        // updateVignette repeats this when the setting changes later.
        if(CameraPrefs.getInstance().isVignetteEnabled()){
            mVerticalSeekBar.setVisibility(View.VISIBLE);
            mCameraView.setVignetteParameter(80);
        }

        mCameraView.setColorTemperature(50);

        mBlurView = mRootView.findViewById(R.id.blur_view);
        // Blur center and radius are stored on the camera view. When a BlurFilter is currently in
        // its filter group, they are also applied to that filter at once.
        mBlurView.setOnBlurChangedListener(new BlurView.BlurChangeListener() {
            @Override
            public void onCenterChanged(float x, float y) {
                mCameraView.setBlurCenter(x, y);
                ImageFilter imageFilter = mCameraView.getFilter(BlurFilter.class);
                if(imageFilter != null) {
                    ((BlurFilter)imageFilter).setCenter(x, y);
                }
            }

            @Override
            public boolean isBlocked() {
                return false;
            }

            // A tap on the blur overlay acts like a tap on the gesture overlay: it plays the focus
            // animation and starts non-locking focus.
            @Override
            public void onTap(int x, int y) {
                mOverlayView.startFocusAnim(x, y);
                startFocus(false, x, y);
            }

            @Override
            public void onRadiusChanged(int mCurrentDistance) {
                ImageFilter imageFilter = mCameraView.getFilter(BlurFilter.class);
                if(imageFilter != null) {
                    // The radius is normalised by the shorter preview side. With a 1080x1440 view
                    // and a drag distance of 540 px, min is 1080 and the radius is 0.5. While the
                    // view is still unmeasured and min is 0, nothing is updated.
                    int min = Math.min(mCameraView.getWidth(), mCameraView.getHeight());
                    if(min > 0) {
                        float radius = (float) mCurrentDistance / min;
                        mCameraView.setBlurRadius(radius);
                        ((BlurFilter)imageFilter).setRadius(radius);
                    }
                }
            }
        });
        // The default radius is a fraction of the shorter preview side, on the same scale as
        // onRadiusChanged.
        mCameraView.setBlurRadius(0.32F);

        activity.getSwitchCameraBtn().setVisibility(View.VISIBLE);
        ShutterButton shutterButton = activity.getShutterBtn();
        shutterButton.setMode(ShutterButton.ShutterMode.PHOTO);
        shutterButton.setImageResource(R.drawable.photo_shutter_selector);

        mFloatingShutterButton = activity.findViewById(R.id.floating_shutter_button);
        mFloatingShutterButton.setOnLongClickListener(this);
        mFloatingShutterButton.setOnClickListener(this);
        mFloatingShutterButton.setImageResource(R.drawable.photo_shutter_selector);
        // Turning dragging on shows the fixed shutter next to the floating one. Turning it off
        // calls onFloatingShutterButtonChanged, which puts the floating button back over the fixed
        // shutter's spot and hides the fixed one; setPressed(false) clears any press left from the
        // drag.
        mFloatingShutterButton.setCanDragChangedListener(new FloatingShutterButton.CanDragChangedListener() {
            @Override
            public void onDragChanged(boolean canDrag) {
                if(canDrag) {
                    shutterButton.setVisibility(View.VISIBLE);
                } else {
                    onFloatingShutterButtonChanged();
                    mFloatingShutterButton.setPressed(false);
                }
            }
        });
        mFloatingShutterButton.setVisibility(View.VISIBLE);

        // The fixed shutter is visible only while the floating button can be dragged; the
        // drag-state callback above keeps this in step afterwards.
        if (mFloatingShutterButton.canDrag()) {
            shutterButton.setVisibility(View.VISIBLE);
        } else {
            shutterButton.setVisibility(View.INVISIBLE);
        }
        // This must run last in the constructor, because its setupResolution call lays out
        // mFloatingShutterButton, mBlurView and the bars looked up above.
        initControlView();
        mResolutionBtn.setOnClickListener(this);
    }

    public boolean isCountDownFinish() {
        return mOverlayView.isCountDownFinish();
    }

    /**
     * A locked focus (long press) shows the AE/AF lock label and keeps focus, with no scheduled
     * reset or auto-hide. An unlocked tap first checks tap-to-shoot: when it is allowed, the
     * capture is queued 1500 ms later, and during a countdown it is queued at once and the method
     * returns before any focus work. Otherwise the lock label is hidden and popupSeekBar toggles
     * the bottom bars. Both modes then show the exposure bar and focus at the point relative to
     * the preview size.
     */
    private void startFocus(boolean isLock, float x, float y) {
        if (isLock) {
            mAeAfLockText.setVisibility(View.VISIBLE);
        } else {
            if (mActivity.canFocusShoot()) {
                boolean countDownFinish = isCountDownFinish();
                mRootView.postDelayed(snapRunnable, countDownFinish ? 1500 : 0);
                if (!countDownFinish)
                    return;
            }
            mAeAfLockText.setVisibility(View.INVISIBLE);
            popupSeekBar();
        }
        // The earlier hide is cancelled first, so a hide scheduled by a previous tap cannot close
        // the bar that is being shown again now.
        mExposureWrap.removeCallbacks(hideExposureLayoutRunnable);
        mExposureWrap.setVisibility(View.VISIBLE);
        mBeautySeekBarWrap.setVisibility(View.INVISIBLE);
        mOverlayView.resetExposureValue();

        mBlurView.setCenterPosition((int)x, (int)y);
 
        // Any earlier focus region is cleared before the new one is set.
        CameraManager.getInstance().resetFocus();
        CameraManager.getInstance().focusAt(true, x, y, mCameraView.getWidth(), mCameraView.getHeight());

        zoomSeekBar.setVisibility(View.INVISIBLE);
        // An unlocked focus returns to normal after 4 s, and its exposure bar hides after 2 s.
        if (!isLock) {
            CameraManager.getInstance().resetFocusDelayed(4000);
            mExposureWrap.postDelayed(hideExposureLayoutRunnable, 2000);
        }
    }

    /**
     * Posted on mRootView by startFocus and removed by removeShutter. Removal matches this exact
     * instance, so the same field must be used for both.
     */
    private final Runnable snapRunnable = new Runnable() {

        @Override
        public void run() {
            mBeautyModule.startCapture();
        }
    };

    /**
     * Hides the exposure bar and brings back the beauty wrap, unless the zoom bar is showing or a
     * countdown is running. Several methods post and remove this same instance, so one pending
     * hide replaces another.
     */
    public final Runnable hideExposureLayoutRunnable = new Runnable() {

        @Override
        public void run() {
            mExposureWrap.setVisibility(View.INVISIBLE);
            if (zoomSeekBar.getVisibility() != View.VISIBLE && isCountDownFinish()) {
                mBeautySeekBarWrap.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Hides the beauty seek bar and reset button 3 s after a selection or a drag ends. Drag start
     * and progress changes remove it so the bar stays up while it is in use.
     */
    private final Runnable beautySeekBarRunnable = new Runnable() {

        @Override
        public void run() {
            mBeautySeekBar.setVisibility(View.INVISIBLE);
            mBeautyReset.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * The stored flash mode is shown only in the first picture mode; every other mode shows the
     * off icon. An unrecognised mode string leaves the current icon as it is.
     */
    private void setupFlashButton(String flashMode) {
        if (mFlashBtn != null) {
            if (mActivity.getPictureMode() == CameraActivity.pictureModes[0]) {
                switch (flashMode) {
                    case "FLASH_VALUE_OFF":
                        mFlashBtn.setImageResource(R.drawable.vector_flash_off);
                        break;
                    case "FLASH_VALUE_AUTO":
                        mFlashBtn.setImageResource(R.drawable.vector_flash_auto);
                        break;
                    case "FLASH_VALUE_ON":
                        mFlashBtn.setImageResource(R.drawable.vector_flash_on);
                        break;
                    case "FLASH_VALUE_TORCH":
                        mFlashBtn.setImageResource(R.drawable.vector_flash_torch);
                        break;
                }
            } else {
                mFlashBtn.setImageResource(R.drawable.vector_flash_off);
            }
        }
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

    public PhotoCameraView getCameraView() {
        return mCameraView;
    }

    /**
     * Restores the views that startCountDown hid, except the zoom bar, which stays hidden until
     * used again.
     */
    public void cancelCountDown() {
        mOverlayView.countDownEnd();
        mActivity.setModuleViewVisibility(View.VISIBLE);

        mTopBar.setVisibility(View.VISIBLE);
        mActivity.getCameraBtnLayout().setVisibility(View.VISIBLE);
        mFloatingShutterButton.setVisibility(View.VISIBLE);
        mBeautySeekBarWrap.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the screen for the self-timer so only the overlay's countdown remains visible.
     */
    public void startCountDown(int time) {
        mOverlayView.startCountDown(time);
        mActivity.setModuleViewVisibility(View.INVISIBLE);
        zoomSeekBar.setVisibility(View.INVISIBLE);
        mTopBar.setVisibility(View.INVISIBLE);
        mActivity.getCameraBtnLayout().setVisibility(View.INVISIBLE);
        mFloatingShutterButton.setVisibility(View.INVISIBLE);
        mBeautySeekBarWrap.setVisibility(View.INVISIBLE);
    }

    public ImageFilter getCurrentFilter() {
        return mCurrentFilter;
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * Screen flash for a front camera without a hardware flash: it lays a white foreground over
     * the root and, unless HD preview is on, raises screen brightness. It acts only for mode ON,
     * or for AUTO when the last "on" call passed dim=true. In that case it returns true so the
     * caller can skip other flash handling; every other case returns false without touching the
     * screen.
     */
    public boolean frontFlash(boolean on, boolean dim) {
        if (CameraManager.getInstance().isFrontCamera()
                && !CameraManager.getInstance().getCapabilities().hasFlash()) {
            // dim is recorded only on an "on" call, so the matching "off" call reuses it and
            // removes the white layer under the same condition that added it.
            if (on) {
                openFlashDim = dim;
            }
            String flashMode = CameraPrefs.getInstance().getFlashState(CameraManager.getInstance().getCameraId());
            if ("FLASH_VALUE_ON".equals(flashMode) || ("FLASH_VALUE_AUTO".equals(flashMode) && openFlashDim)) {
                if (on) {
                    ((FrameLayout) mRootView).setForeground(new ColorDrawable(Color.WHITE));
                    if (!CameraPrefs.getInstance().isHdPreview()) {
                        StampUtils.setScreenBrightness(mActivity, true);
                    }
                } else {
                    ((FrameLayout) mRootView).setForeground(null);
                    if (!CameraPrefs.getInstance().isHdPreview()) {
                        StampUtils.setScreenBrightness(mActivity, false);
                    }
                }
                // The shoot animator is cancelled when the screen flash turns off.
                mActivity.cancelShootAnimator(!on);
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the dim flag from the most recent "on" call of frontFlash.
     */
    private boolean openFlashDim = false;

    /**
     * Toggles one beauty button. Clicking the selected button deselects both and hides the bar.
     * Clicking an unselected button selects only that one, shows the bar at that level for the
     * current camera, and schedules a hide 3 s later. Finally the reset button is dimmed to 0.7
     * alpha when the bar sits at the neutral 40.
     */
    public void initBeautySeek(View v) {
        boolean selected = v.isSelected();
        mBeautySmoothBtn.setSelected(false);
        mBeautyWhitenBtn.setSelected(false);
        // The pending hide is removed so an older 3 s timer cannot close the bar just reopened.
        mBeautySeekBar.removeCallbacks(beautySeekBarRunnable);
        if (!selected) {
            v.setSelected(true);
            mBeautySeekBar.setVisibility(View.VISIBLE);
            mBeautyReset.setVisibility(View.VISIBLE);
            if (v == mBeautySmoothBtn) {
                mBeautySeekBar.setProgress(CameraManager.getInstance().isFrontCamera() ? frontSmoothParam : backSmoothParam);
            } else {
                mBeautySeekBar.setProgress(CameraManager.getInstance().isFrontCamera() ? frontWhitenParam : backWhitenParam);
            }
            mBeautySeekBar.postDelayed(beautySeekBarRunnable, 3000);
        } else {
            mBeautySeekBar.setVisibility(View.INVISIBLE);
            mBeautyReset.setVisibility(View.INVISIBLE);
        }
        mBeautyReset.setAlpha(mBeautySeekBar.getProgress() == 40 ? 0.7F : 1);
    }

    /**
     * Pinch zoom takes over the bottom area: the zoom bar is shown and held, and the beauty and
     * exposure controls are hidden. postCallbacks(2500) in onScaleEnd releases it again.
     */
    @Override
    public void onScaleBegin() {
        zoomSeekBar.removeCallbacks();
        zoomSeekBar.setVisibility(View.VISIBLE);
        mBeautySeekBar.setVisibility(View.INVISIBLE);
        mBeautyReset.setVisibility(View.INVISIBLE);
        mBeautySeekBarWrap.setVisibility(View.INVISIBLE);
        mExposureWrap.setVisibility(View.INVISIBLE);
    }

    /**
     * applyZoomScale returns the zoom actually set. The label rounds it to one decimal: 2.347 →
     * 23.47 → 23 → "2.3x". Progress maps zoom 1..max onto 0..100; with max 8 and zoom 4.5, (3.5 /
     * 7) * 100 gives 50.
     */
    @Override
    public void onScale(ScaleGestureDetector detector) {
        float max = camera2Info.getMaxZoom();
        float zoomScale = CameraManager.getInstance().applyZoomScale(detector.getScaleFactor());
        mZoomTextView.setText(Math.round(zoomScale * 10) / 10f + "x");
        zoomSeekBar.setProgress((int) ((zoomScale - 1) / (max - 1) * 100));
    }

    @Override
    public void onScaleEnd() {
        zoomSeekBar.postCallbacks(2500);
    }

    @Override
    public void onSingleTapUp(float x, float y) {
        mOverlayView.startFocusAnim(x, y);
        startFocus(false, x, y);
    }

    /**
     * The lock label is shown at once here, and startFocus shows it again on its locked path.
     */
    @Override
    public void onLongPress(float x, float y) {
        mAeAfLockText.setVisibility(View.VISIBLE);
        startFocus(true, x, y);
    }

    /**
     * The middle of the bar is zero compensation when the AE range is symmetric. With a range of
     * -12..12, setUpExposure sets max to 240, the midpoint is 120, and onProgressChanged maps 120
     * to 120/10 - 12 = 0.
     */
    @Override
    public void onResetExposureValue() {
        int max = mExposureSeekBar.getMax();
        mExposureSeekBar.setProgress(max / 2);
    }

    /**
     * Restarts the 2 s hide timer rather than adding a second one.
     */
    @Override
    public void onLockExposureStart() {
        mExposureWrap.removeCallbacks(hideExposureLayoutRunnable);
        mExposureWrap.postDelayed(hideExposureLayoutRunnable, 2000);
    }

    @Override
    public void onFling(boolean horizontal) {
        mActivity.onFling(horizontal);
    }

    @Override
    public void onFlingSwitchCamera() {
        mActivity.onCameraSwitch();
    }

    public void notifyFinishFocus() {
        mOverlayView.setFocusEnd();
    }

    /**
     * Bottom padding of the shutter area, returned by updateShutterLayout in setupResolution.
     * onFloatingShutterButtonChanged uses it to line the non-draggable floating button up with the
     * fixed shutter, and it stays 0 until setupResolution has run.
     */
    private int cameraBtnPaddingBottom;

    /**
     * resolution is the preview height divided by its width, in portrait. Values equal to 1:1, 4:3
     * or 16:9 as floats get their own top placement; any other value is treated as full screen.
     * Afterwards the preview is sized to displayWidth by displayWidth * resolution, the floating
     * shutter is placed, the exposure, beauty and zoom bars are stacked above the shutter, and the
     * lock label is placed after layout.
     */
    public void setupResolution(float resolution) {
        //将预览区域移动到屏幕中间
        FrameLayout.LayoutParams mCameraLayoutParam = (FrameLayout.LayoutParams) flingView.getLayoutParams();
        // Starts centred with no margins; each branch below overrides only what it needs.
        mCameraLayoutParam.gravity = Gravity.CENTER;
        mCameraLayoutParam.topMargin = 0;
        mCameraLayoutParam.bottomMargin = 0;

        int shutterButtonSize = mActivity.getShutterBtnHeight();
        float displayRatio = App.displayHeight / (float) App.displayWidth;
        int topBarTotalHeight = SystemBarUtil.getTopBarTotalHeight(mActivity);
        // This is the spare height below the preview, as computed by CameraUtils. Every use below
        // treats zero or a negative value as no spare height.
        float remainBottomHeight = CameraUtils.getPreviewMargin(displayRatio, topBarTotalHeight, mActivity, shutterButtonSize);
        if (resolution == 1.0F) {
            //预览高度有多余空间时，调整预览位置
            mResolutionBtn.setImageResource(R.drawable.vector_resolution1x1);
            mCameraLayoutParam.gravity = Gravity.TOP;
            // On displays taller than 16:9, the space left is display height minus top bar, square
            // preview, shutter and 56dp. For example, 2400 - 200 - 1080 - 220 - 168 = 732 px. With
            // remainBottomHeight 100, 50 is taken off for each side, leaving 632, and topMargin
            // becomes 200 + 316 = 516.
            if (displayRatio > 16 / 9f) {
                float remainTopHeight = App.displayHeight - topBarTotalHeight - App.displayWidth - shutterButtonSize - DensityUtil.dpToPx(mActivity, 56);
                int tmpRemainBottomHeight = remainBottomHeight > 0 ? (int) remainBottomHeight / 2 : 0;
                float remainHeight = remainTopHeight - tmpRemainBottomHeight - tmpRemainBottomHeight;

                if(remainHeight > 0) {
                    mCameraLayoutParam.topMargin = topBarTotalHeight + (int)remainHeight/2;
                } else if (remainTopHeight >= 0) {
                    mCameraLayoutParam.topMargin = (int) (topBarTotalHeight + (0.6F * remainTopHeight));
                } else {
                    mCameraLayoutParam.topMargin = topBarTotalHeight;
                }
            } else {
                mCameraLayoutParam.topMargin = topBarTotalHeight;
            }

        } else if(resolution == 1.3333334F) {
            // Exact float comparison works here because a 4:3 size such as 4000x3000, divided as
            // in initControlView, rounds to this same float.
            float remainTopHeight;
            mResolutionBtn.setImageResource(R.drawable.vector_resolution4x3);
            mCameraLayoutParam.gravity = Gravity.TOP;
            if (displayRatio > 16 / 9f) {
                // The preview drops by 20% of any space above it; with no spare space it sits just
                // below the top system inset.
                remainTopHeight = App.displayHeight - topBarTotalHeight - App.displayWidth * resolution - shutterButtonSize - DensityUtil.dpToPx(mActivity, 56);
                if(remainTopHeight > 0) {
                    mCameraLayoutParam.topMargin = (int) (topBarTotalHeight + 0.2F * remainTopHeight);
                } else {
                    mCameraLayoutParam.topMargin = SystemBarUtil.getTopInset(mActivity);
                }
            } else {
                mCameraLayoutParam.topMargin = SystemBarUtil.getTopInset(mActivity);
            }

        } else if(resolution == 1.7777778F) {
            // Here remainTopHeight is all the height the 16:9 preview leaves free; for example,
            // 2400 - 1080 * 16/9 = 480 px. positiveDiff is the shutter plus 0.4 of the spare
            // bottom height, and tolerant is half of it. With shutter 220 and spare 100,
            // positiveDiff is 260 and tolerant 50. The free space minus positiveDiff is 220, which
            // is outside 0..50, so the preview is not pinned to the top.
            mResolutionBtn.setImageResource(R.drawable.vector_resolution16x9);

            float remainTopHeight = App.displayHeight - App.displayWidth * resolution;

            int navigationBarHeight = SystemBarUtil.getNavigationBarHeight(mActivity);
            int positiveDiff = shutterButtonSize;
            int tolerant = 0;
            if(remainBottomHeight > 0) {
                //加0.4倍多余高度的快门按钮
                positiveDiff = (int) (shutterButtonSize + 0.4F * remainBottomHeight);
            }
            if(remainBottomHeight > 0) {
                tolerant = (int) (remainBottomHeight / 2);
            }
            int diff = (int) (remainTopHeight - positiveDiff);
            if(diff >= 0 && diff <= tolerant) {
                mCameraLayoutParam.gravity = Gravity.TOP;
                mCameraLayoutParam.topMargin = 0;
            } else if (remainTopHeight >= topBarTotalHeight + navigationBarHeight - DensityUtil.dpToPx(mActivity, 12)) {
                // When the free height covers the top bar and navigation bar (less 12dp), the
                // preview's bottom is placed above the navigation bar by one eighth of the extra
                // gap; when that gap is not positive, the bottom sits right on the navigation bar.
                mCameraLayoutParam.gravity = Gravity.TOP;
                float perGap = (remainTopHeight - navigationBarHeight - topBarTotalHeight) / 8;
                if(perGap > 0) {
                    mCameraLayoutParam.topMargin = (int) (App.displayHeight - App.displayWidth * 16 / 9f - navigationBarHeight - perGap);
                } else {
                    mCameraLayoutParam.topMargin = (int) (App.displayHeight - App.displayWidth * 16 / 9f - navigationBarHeight);
                }
            } else if(remainTopHeight > SystemBarUtil.getStatusBarHeight(mActivity)) {
                // With only a little more than the status bar free, the preview is bottom-aligned;
                // otherwise it stays centred from the defaults above.
                mCameraLayoutParam.gravity = Gravity.BOTTOM;
            }
        } else {
            //全面屏拍照
            resolution = App.displayHeight / (float) App.displayWidth;
            // With resolution replaced by the display ratio, the height set below becomes
            // displayWidth * displayHeight / displayWidth, which fills the whole screen height.
            mResolutionBtn.setImageResource(R.drawable.vector_resolution_full);
        }

        cameraBtnPaddingBottom = mActivity.updateShutterLayout(remainBottomHeight);
        int dimensionPixelSize = mActivity.getResources().getDimensionPixelSize(R.dimen.shutter_button_size);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mFloatingShutterButton.getLayoutParams();

        // The anchor is the centre of the fixed shutter's spot: mid-width, half a button above the
        // bottom padding.
        mFloatingShutterButton.setAncherPosition(App.displayWidth / 2, App.displayHeight -
                cameraBtnPaddingBottom - dimensionPixelSize / 2);

        // A non-draggable floating button covers the fixed shutter; for example, on a 1080 px-wide
        // screen with a 220 px button, the start margin is 430. A draggable one gets its default
        // right-side spot at 45% height only when both margins are still 0, so a position the user
        // dragged to survives later calls.
        if (!mFloatingShutterButton.canDrag()) {
            layoutParams.setMarginStart((App.displayWidth - dimensionPixelSize) / 2);
            layoutParams.topMargin = App.displayHeight - cameraBtnPaddingBottom - dimensionPixelSize;
        } else {
            if (layoutParams.getMarginStart() == 0 && layoutParams.topMargin == 0) {
                layoutParams.setMarginStart(App.displayWidth - dimensionPixelSize - DensityUtil.dpToPx(mActivity, 16));
                layoutParams.topMargin = (int) (App.displayHeight * 0.45f - dimensionPixelSize / 2);
            }
        }
        mFloatingShutterButton.setLayoutParams(layoutParams);

        // The bars sit above a 56dp band plus the spare bottom height. The shutter size is added
        // below, and the beauty and exposure wraps get 8dp more than the zoom bar.
        int bottomMargin = (int) (DensityUtil.dpToPx(mActivity, 56) + ((remainBottomHeight > 0) ? remainBottomHeight : 0));
        mCameraLayoutParam.width = App.displayWidth;
        mCameraLayoutParam.height = (int) (mCameraLayoutParam.width * resolution);
        flingView.setLayoutParams(mCameraLayoutParam);
        // The activity's blur image gets the same size and placement as the preview.
        mActivity.setBlurImageViewLayout(mCameraLayoutParam);
        mBlurView.setVisibility(CameraPrefs.getInstance().isBlurEnabled() ? View.VISIBLE : View.INVISIBLE);

        FrameLayout.LayoutParams buttonLayoutParam = (FrameLayout.LayoutParams) mExposureWrap.getLayoutParams();
        bottomMargin = bottomMargin + shutterButtonSize;
        buttonLayoutParam.bottomMargin = bottomMargin + DensityUtil.dpToPx(mActivity, 8);
        mExposureWrap.setLayoutParams(buttonLayoutParam);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBeautySeekBarWrap.getLayoutParams();
        lp.bottomMargin = bottomMargin + DensityUtil.dpToPx(mActivity, 8);
        mBeautySeekBarWrap.setLayoutParams(lp);
        lp = (FrameLayout.LayoutParams) zoomSeekBar.getLayoutParams();
        lp.bottomMargin = bottomMargin;
        zoomSeekBar.setLayoutParams(lp);

        // Posted so getTop reads the preview's position after the new margins are laid out. The
        // lock label goes 6dp under the top bar when the preview top is above the top bar or more
        // than 1.5 label heights below it. Otherwise it goes 12dp below the preview top.
        mCameraView.post(()->{
            final int previewTop = mCameraView.getTop();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mAeAfLockText.getLayoutParams();
            if(previewTop < topBarTotalHeight || previewTop > topBarTotalHeight + mAeAfLockText.getHeight() * 1.5F) {
                params.topMargin = topBarTotalHeight + DensityUtil.dpToPx(mActivity, 6);
            } else {
                params.topMargin = previewTop + DensityUtil.dpToPx(mActivity, 12);
            }
            mAeAfLockText.setLayoutParams(params);
            mAeAfLockText.setAlpha(1F);
        });
    }

    /**
     * Cancels a pending tap-to-shoot capture and any pending exposure-bar hide.
     */
    public void removeShutter() {
        mExposureWrap.setVisibility(View.INVISIBLE);
        mExposureWrap.removeCallbacks(hideExposureLayoutRunnable);
        mRootView.removeCallbacks(snapRunnable);
    }

    public void updateFilter() {
        mCameraView.setFilter(mCurrentFilter);
    }

    /**
     * The boolean selects the camera: true for front, false for back.
     */
    public void saveBeautyParams() {
        CameraPrefs.getInstance().setBeautySmooth(false, backSmoothParam);//后置smooth设置
        CameraPrefs.getInstance().setBeautySmooth(true, frontSmoothParam);//前置smooth设置
        CameraPrefs.getInstance().setBeautyWhiten(true, frontWhitenParam);//前置whiten设置
        CameraPrefs.getInstance().setBeautyWhiten(false, backWhitenParam);//后置whiten设置
    }

    /**
     * A positive AE max is taken as exposure support. The seek bar counts in tenths of a step, so
     * a range of -2..2 gives max 40. The view changes are run on the UI thread, and without
     * exposure support the exposure wrap is removed with GONE.
     */
    void setUpExposure() {
        final int max = camera2Info.getAeMax();
        final int min = camera2Info.getAeMin();
        mOverlayView.supportExposure(max > 0);
        mOverlayView.setLockFocus(false);
        mActivity.runOnUiThread(() -> {
            if (max > 0) {
                mExposureSeekBar.setMax((max - min) * 10);
                mOverlayView.resetExposureValue();
            } else {
                mExposureWrap.setVisibility(View.GONE);
            }
            mOverlayView.cancelFocus(false);
            mAeAfLockText.setVisibility(View.INVISIBLE);
        });
    }
    
    /**
     * Only user changes are applied to the exposure, beauty and zoom bars. Exposure uses integer
     * division: progress 125 with min -12 gives 12 - 12 = 0, and the bar takes its theme colour at
     * zero. A beauty change goes to smoothing when that button is selected and to whitening
     * otherwise, for the current camera.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (seekBar == mExposureSeekBar) {//曝光度
                int min = CameraManager.getInstance().getCapabilities().getAeMin();
                int val = progress / 10 + min;
                CameraManager.getInstance().setExposureCompensation(val);
                mExposureSeekBar.updateTheme(val == 0);
            } else if (seekBar == mBeautySeekBar) {//美颜
                if (mBeautySmoothBtn.isSelected()) {
                    if (CameraManager.getInstance().isFrontCamera()) {
                        frontSmoothParam = progress;
                    } else {
                        backSmoothParam = progress;
                    }
                    mCurrentFilter.setSmoothing(progress);
                    mBeautySmoothBtn.hasDot(progress != 40);
                } else {
                    if (CameraManager.getInstance().isFrontCamera()) {
                        frontWhitenParam = progress;
                    } else {
                        backWhitenParam = progress;
                    }
                    mCurrentFilter.setStrength(progress);
                    mBeautyWhitenBtn.hasDot(progress != 40);
                }
                mBeautyReset.setAlpha(progress == 40 ? 0.7F : 1);
                // Removing the hide keeps the bar up while its value changes; onStopTrackingTouch
                // schedules it again.
                seekBar.removeCallbacks(beautySeekBarRunnable);
            } else if (seekBar == zoomSeekBar) {//缩放
                float maxZoom = CameraManager.getInstance().getCapabilities().getMaxZoom();
                // The inverse of the mapping in onScale; the label shows the zoom the camera
                // applied.
                float zoom = progress / 100F * (maxZoom - 1) + 1;
                float appliedZoom = CameraManager.getInstance().setZoom(zoom);
                mZoomTextView.setText(Math.round(appliedZoom * 10) / 10f + "x");
            }
        } else if (seekBar == mVerticalSeekBar) {
            // The vignette value is stored on the camera view and, when a VignetteFilter is in the
            // group, also applied to that filter directly.
            mCameraView.setVignetteParameter(progress);
            ImageFilter filter = mCameraView.getFilter(VignetteFilter.class);
            if(filter != null) {
                ((VignetteFilter)filter).setValue(progress);
            }
        }
    }

    /**
     * Each bar's auto-hide is held off while it is dragged; the zoom bar is also forced visible.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar == mExposureSeekBar) {
            mExposureWrap.removeCallbacks(hideExposureLayoutRunnable);
        } else if (seekBar == zoomSeekBar) {
            zoomSeekBar.removeCallbacks();
            zoomSeekBar.setVisibility(View.VISIBLE);
        } else if (seekBar == mBeautySeekBar) {
            mBeautySeekBar.animStart(true);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The exposure bar hides 2 s after release. If it showed the zero-point theme colour, that
        // colour is cleared 500 ms later, and the overlay is told exposure dragging stopped.
        if (seekBar == mExposureSeekBar) {
            mExposureWrap.postDelayed(hideExposureLayoutRunnable, 2000);
            if (mExposureSeekBar.isThemeColor())
                mExposureWrap.postDelayed(() -> {
                    mExposureSeekBar.updateTheme(false);
                    mExposureSeekBar.invalidate();
                }, 500);
            mOverlayView.stopExposure();
        } else if (seekBar == mBeautySeekBar) {
            seekBar.postDelayed(beautySeekBarRunnable, 3000);
            mBeautySeekBar.animStart(false);
        } else if (seekBar == zoomSeekBar) {
            zoomSeekBar.postCallbacks(2500);
        }
    }

    /**
     * Only the floating shutter registers this listener; the module decides whether a long press
     * starts burst capture.
     */
    @Override
    public boolean onLongClick(View v) {
        return mBeautyModule.onBurstCheck(v);
    }

    @Override
    public void onClick(View v) {
        // Without camera permission every button handled here, including the beauty controls, only
        // asks for permission.
        if (!PermissionUtil.hasPermission(mActivity, Manifest.permission.CAMERA)) {
            mActivity.requestCameraPermission();
            return;
        }

        int id = v.getId();
        if (id == R.id.top_bar_more) {
            // The more-options popup is handed to MoreViewPoster together with this UI and the
            // clicked view, and shown through the interstitial call.
            AdManager.showFeaturesInterstitial(mActivity, 1, new MoreViewPoster(this, v));
        } else if (id == R.id.top_bar_setting) {
            SettingActivity.open(mActivity);
        } else if (id == R.id.top_bar_flash) {
            // Flash changes are taken only in the first picture mode, matching setupFlashButton.
            if (mActivity.getPictureMode() != CameraActivity.pictureModes[0]) {
                return;
            }
            String cameraId = CameraManager.getInstance().getCameraId();
            String next;
            int tipResId;
            // The front camera cycles AUTO → ON → OFF → AUTO. The back camera adds TORCH: AUTO →
            // ON → TORCH → OFF → AUTO. Any other stored value, including TORCH on the front
            // camera, moves to AUTO.
            if (CameraManager.getInstance().isFrontCamera()) {
                switch (CameraPrefs.getInstance().getFlashState(cameraId)) {
                    case "FLASH_VALUE_AUTO":
                        next = "FLASH_VALUE_ON";
                        tipResId = R.string.camera_flashmode_on;
                        break;
                    case "FLASH_VALUE_ON":
                        next = "FLASH_VALUE_OFF";
                        tipResId = R.string.camera_flashmode_off;
                        break;
                    default:
                        next = "FLASH_VALUE_AUTO";
                        tipResId = R.string.camera_flashmode_auto;
                        break;
                }
            } else {
                switch (CameraPrefs.getInstance().getFlashState(cameraId)) {
                    case "FLASH_VALUE_AUTO":
                        next = "FLASH_VALUE_ON";
                        tipResId = R.string.camera_flashmode_on;
                        break;
                    case "FLASH_VALUE_ON":
                        next = "FLASH_VALUE_TORCH";
                        tipResId = R.string.camera_flashmode_torch;
                        break;
                    case "FLASH_VALUE_TORCH":
                        next = "FLASH_VALUE_OFF";
                        tipResId = R.string.camera_flashmode_off;
                        break;
                    default:
                        next = "FLASH_VALUE_AUTO";
                        tipResId = R.string.camera_flashmode_auto;
                        break;
                }
            }
            // The new mode is applied to the camera and the icon before it is saved, so the
            // preference and the camera end in the same state.
            ToastHelper.show(mActivity, tipResId);
            CameraManager.getInstance().setFlashMode(next, false);
            setupFlashButton(next);
            CameraPrefs.getInstance().setFlashState(cameraId, next);
        } else if (id == R.id.top_bar_resolution) {
            // A new popup is built on each click and kept so uiRotate and dismissPopup can reach
            // the one showing.
            resolutionView = new PhotoResolutionView(mActivity, this);
            resolutionView.show(v);
        } else if (id == R.id.beauty_smooth_btn) {
            initBeautySeek(v);
        } else if (id == R.id.beauty_whiten_btn) {
            initBeautySeek(v);
        } else if (id == R.id.beauty_reset) {
            // Reset affects smoothing when that button is selected and whitening otherwise. It
            // saves 40 at once, unlike slider changes, which are saved only by saveBeautyParams.
            boolean isFront = CameraManager.getInstance().isFrontCamera();
            if (mBeautySmoothBtn.isSelected()) {//磨皮
                if (isFront) {
                    CameraPrefs.getInstance().setBeautySmooth(true, 40);
                    frontSmoothParam = 40;
                } else {
                    CameraPrefs.getInstance().setBeautySmooth(false, 40);
                    backSmoothParam = 40;
                }
                mCurrentFilter.setSmoothing(40);
                mBeautySmoothBtn.hasDot(false);
            } else {//美白
                if (isFront) {
                    CameraPrefs.getInstance().setBeautyWhiten(true, 40);
                    frontWhitenParam = 40;
                } else {
                    CameraPrefs.getInstance().setBeautyWhiten(false, 40);
                    backWhitenParam = 40;
                }
                mCurrentFilter.setStrength(40);
                mBeautyWhitenBtn.hasDot(false);
            }
            mBeautySeekBar.setProgress(40);
            mBeautyReset.setAlpha(0.7F);
        } else if (id == R.id.floating_shutter_button) {
            // Shutter taps are ignored while the camera is busy.
            if (CameraManager.getInstance().isBusy()) {
                return;
            }
            mBeautyModule.startCapture();
        }
    }

    @Override
    public void popupShow(boolean toast) {
        // Alpha hides the lock label under a popup without changing its visibility, so the
        // visibility chosen by the focus code comes back on popupHide.
        mAeAfLockText.setAlpha(0F);
    }

    @Override
    public void popupHide(boolean animation) {
        mAeAfLockText.setAlpha(1F);
    }

    public void onOrientationChanged(int angle, boolean straighten, boolean autoLevel) {
        mOverlayView.setAngle(angle, straighten, autoLevel);
    }

    /**
     * Outside the first picture mode, the camera's flash is forced off but the stored preference
     * is kept, so returning to that mode restores it.
     */
    public void setWhichCollage(int position) {
        mOverlayView.setWhich(position);
        String cameraId = CameraManager.getInstance().getCameraId();
        String flashMode = CameraPrefs.getInstance().getFlashState(cameraId);

        setupFlashButton(flashMode);

        if (mActivity.getPictureMode() == CameraActivity.pictureModes[0]) {
            CameraManager.getInstance().setFlashMode(flashMode, false);
        } else {
            CameraManager.getInstance().setFlashMode("FLASH_VALUE_OFF", false);
        }
    }

    /**
     * Reloads both cameras' levels (isBeautySmooth returns the level) and applies the current
     * camera's levels to the filter and dots. The bar shows smoothing when that button is selected
     * and whitening otherwise. It then sets up exposure, zoom, flash and the resolution button,
     * and finally lays out the preview for the stored photo size.
     */
    public void initControlView() {
        frontSmoothParam = CameraPrefs.getInstance().isBeautySmooth(true);
        frontWhitenParam = CameraPrefs.getInstance().getBeautyWhiten(true);
        backSmoothParam = CameraPrefs.getInstance().isBeautySmooth(false);
        backWhitenParam = CameraPrefs.getInstance().getBeautyWhiten(false);

        int smoothProgress = CameraManager.getInstance().isFrontCamera() ? frontSmoothParam : backSmoothParam;
        int whitenProgress = CameraManager.getInstance().isFrontCamera() ? frontWhitenParam : backWhitenParam;
        mBeautySeekBar.setProgress(mBeautySmoothBtn.isSelected() ? smoothProgress : whitenProgress);
        mCurrentFilter.setSmoothing(smoothProgress);
        mCurrentFilter.setStrength(whitenProgress);
        mBeautySmoothBtn.hasDot(smoothProgress != 40);
        mBeautyWhitenBtn.hasDot(whitenProgress != 40);
        mBeautyReset.setAlpha(mBeautySeekBar.getProgress() == 40 ? 0.7F : 1);

        setUpExposure();
        float maxZoom = camera2Info.getMaxZoom();
        // A max zoom of 1 or less means no zoom, so the overlay is told pinch zoom is unsupported.
        if (maxZoom > 1) {
            zoomSeekBar.postCallbacks(0);
            mOverlayView.setIsZoomSupport(true);
            zoomSeekBar.setMaxSpaces(maxZoom);
        } else {
            mOverlayView.setIsZoomSupport(false);
        }

        mFlashBtn.setOnClickListener(this);
        String cameraId = CameraManager.getInstance().getCameraId();
        setupFlashButton(CameraPrefs.getInstance().getFlashState(cameraId));

        View resoSpace = mRootView.findViewById(R.id.resolution_space);
        // The resolution button and its spacer appear only when the camera reports at least one
        // aspect ratio.
        if (camera2Info.getAspectRatioCount() > 0) {
            mResolutionBtn.setVisibility(View.VISIBLE);
            if(resoSpace != null) {
                resoSpace.setVisibility(View.VISIBLE);
            }
        } else {
            mResolutionBtn.setVisibility(View.GONE);
            if(resoSpace != null) {
                resoSpace.setVisibility(View.GONE);
            }
        }

        Size aspectRatio = CameraPrefs.getInstance().getPhotoSize(cameraId, false);
        // Width over height of the stored size, for example 4000x3000 → 1.3333334, which selects
        // the 4:3 branch of setupResolution.
        float resolution = aspectRatio.getWidth() / (float) aspectRatio.getHeight();
        setupResolution(resolution);
        CameraManager.getInstance().setPreviewRatio(resolution, aspectRatio);
    }

    /**
     * Rotates every top-bar child that implements RotateListener, the two beauty buttons and the
     * zoom label. The popups are rotated only if they have been created.
     */
    public void uiRotate(int rotation, boolean isOpen) {
        for (int i=0;i<mTopBar.getChildCount();i++) {
            View child = mTopBar.getChildAt(i);
            if(child instanceof RotateListener) {
                ((RotateListener)child).uiRotate(rotation, isOpen);
            }
        }

        mBeautySmoothBtn.uiRotate(rotation, isOpen);
        mBeautyWhitenBtn.uiRotate(rotation, isOpen);
        if (resolutionView != null) {
            resolutionView.uiRotate(rotation, isOpen);
        }

        if (moreView != null) {
            moreView.uiRotate(rotation, isOpen);
        }
        mZoomTextView.uiRotate(rotation, isOpen);
    }

    /**
     * Applies the floating-shutter preference with the same placement rules as setupResolution,
     * except that a draggable button always moves to its default right-side spot here.
     */
    public void onFloatingShutterButtonChanged() {
        boolean canDrag = CameraPrefs.getInstance().isFloatingShutterButton();
        mFloatingShutterButton.setCanDrag(canDrag);
        int dimensionPixelSize = mActivity.getResources().getDimensionPixelSize(R.dimen.shutter_button_size);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mFloatingShutterButton.getLayoutParams();
        if (!canDrag) {
            layoutParams.setMarginStart((App.displayWidth - dimensionPixelSize) / 2);
            layoutParams.topMargin = App.displayHeight - cameraBtnPaddingBottom - dimensionPixelSize;
            mActivity.getShutterBtn().setVisibility(View.INVISIBLE);
        } else {
            layoutParams.setMarginStart(App.displayWidth - dimensionPixelSize - DensityUtil.dpToPx(mActivity, 16));
            layoutParams.topMargin = (int) (App.displayHeight * 0.45f - dimensionPixelSize / 2);
            mActivity.getShutterBtn().setVisibility(View.VISIBLE);
        }
        mFloatingShutterButton.setLayoutParams(layoutParams);
    }

    public void onFaceDetect(Face[] faces) {
        mOverlayView.setFaceRect(faces);
    }

    public void onFaceParameterChanged(boolean have, Rect rect, int orientation) {
        mOverlayView.updateFaceParameter(have, rect, orientation);
    }

    public void updateGridLine() {
        mOverlayView.setGridEnable(CameraPrefs.getInstance().getLineType());
    }

    public void updateLevelSpirit(float pitch, float roll) {
        mOverlayView.setAngle(pitch, roll);
    }

    /**
     * When vignette is disabled, the bar is removed with GONE. The camera view rebuilds its filter
     * group in both cases so the vignette is added or dropped.
     */
    public void updateVignette() {
        if(CameraPrefs.getInstance().isVignetteEnabled()) {
            mVerticalSeekBar.setVisibility(View.VISIBLE);
            mCameraView.setVignetteParameter(80);
        } else {
            mVerticalSeekBar.setVisibility(View.GONE);
        }
        mCameraView.updateGroupFilter();
    }

    /**
     * Enabling blur resets the overlay and the camera view's blur, so a new session does not reuse
     * the old center or radius.
     */
    public void updateBlur() {
        boolean enabled = CameraPrefs.getInstance().isBlurEnabled();
        mBlurView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        if(enabled) {
            mBlurView.reset();
            mCameraView.resetBlur();
        }
        mCameraView.updateGroupFilter();
    }

    /**
     * When the beauty bar is showing it is closed. Otherwise the zoom and exposure bars are hidden
     * and the pending exposure and beauty hides are cancelled. startFocus calls this before
     * showing the exposure bar again.
     */
    public void popupSeekBar() {
        if (mBeautySeekBar.getVisibility() == View.VISIBLE) {
            mBeautySeekBar.setVisibility(View.INVISIBLE);
            mBeautyReset.setVisibility(View.INVISIBLE);
        } else {
            zoomSeekBar.setVisibility(View.INVISIBLE);
            mExposureWrap.setVisibility(View.INVISIBLE);
            mExposureWrap.removeCallbacks(hideExposureLayoutRunnable);
            mBeautySeekBar.removeCallbacks(beautySeekBarRunnable);
        }
    }

    /**
     * Closes the more-options popup first, then the resolution popup, one per call. It returns
     * true when one was closed and false when neither was showing.
     */
    boolean dismissPopup() {
        if (moreView != null && moreView.isShowing()) {
            moreView.dismiss();
            return true;
        } else {
            if (resolutionView != null && resolutionView.isShowing()) {
                resolutionView.dismiss();
                return true;
            } else {
                return false;
            }
        }
    }

}
