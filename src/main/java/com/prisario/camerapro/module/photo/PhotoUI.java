/*
 * Builds and runs the photo-mode camera screen: it inflates the layout into the activity's content
 * and connects the preview view, gesture overlay, seek bars, top-bar buttons, watermark control
 * and floating shutter to the PhotoModule and the CameraManager singleton. User input arrives
 * through the listener callbacks (clicks, seek bars, scale, tap, long press, fling, focus). These
 * callbacks become CameraManager calls for zoom, exposure, focus and flash, plus view updates, and
 * captures start through PhotoModule.startCapture. CameraPrefs holds the saved state this class
 * reads and writes: flash mode per camera id, vignette, blur, timed burst and the floating-shutter
 * setting. setupResolution stores cameraBtnPaddingBottom, which hiddenViews and
 * onFloatingShutterButtonChanged later use to dock the floating shutter.
 */
package com.prisario.camerapro.module.photo;

import android.Manifest;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.params.Face;
import android.os.Looper;
import android.util.Pair;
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

import com.prisario.camera.watermark.WaterMarkLayout;
import com.prisario.camera.watermark.WatermarkItem;
import com.prisario.camera.watermark.WatermarkLayoutInflater;
import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.activity.SettingActivity;
import com.prisario.camerapro.app.App;
import com.prisario.camerapro.control.WatermarkControl;
import com.prisario.camerapro.module.FilterUI;
import com.prisario.camerapro.views.BlurView;
import com.prisario.camerapro.views.CameraOverlayView;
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

import app.dispatch.MainThreadDispatcher;

import app.filter.FilterManager;

import app.ui.RotateListener;

import effect.VignetteFilter;

import filter.ImageFilter;

import event.WatermarkChangedEvent;

import effect.BlurFilter;

import photo.hd.video.beauty.camera.R;

/**
 * One instance receives clicks, long clicks, seek-bar changes, overlay gestures, focus events and
 * popup visibility changes. Each callback picks its branch by comparing the view instance or its
 * id.
 */
public class PhotoUI extends FilterUI implements View.OnClickListener, CameraOverlayView.GestureListener, View.OnLongClickListener, SeekBar.OnSeekBarChangeListener, CameraOverlayView.FocusListener, PopupVisibilityListener {
    private View mRootView;
    private CameraOverlayView mOverlayView;
    private AppCompatImageView mFlashBtn;
    private AppCompatImageView mResolutionBtn;
    private final AppCompatImageView mFilterBtn;
    /**
     * Null until the resolution button is first clicked, and replaced by a new popup on every
     * click, so dismissPopup and onUIRotate test it for null.
     */
    private PhotoResolutionView resolutionView;
    protected PhotoCameraView mCameraView;
    private CameraCapabilities camera2Info;
    /**
     * Created inside a posted runnable after the more button is clicked, so it can still be null
     * when dismissPopup or onUIRotate run.
     */
    private MoreView moreView;
    private PhotoModule mPhotoModule;
    private final ZoomSeekBar zoomSeekBar;
    /**
     * Progress is in tenths of an exposure step over 0..(aeMax - aeMin) * 10, as set in
     * setUpExposure.
     */
    ExposureSeekBar mExposureSeekBar;
    View mExposureWrap;
    RotateTextView mZoomTextView;
    public TextView mBurstCountText;
    private final View mTopTipLayout;
    private final TextView mAeAfLockText;
    private final TextView timedBurstCloseBtn;
    public TextView mTimedBurstCountTimeView;
    private final WatermarkControl watermarkControl;

    private final BlurView mBlurView;

    private final WaterMarkLayout waterMarkLayout;
    /**
     * Remembers the open flag from the last frontFlash call that had needOpen true. The later
     * closing call, made with needOpen false, uses it so AUTO mode undoes only what the opening
     * call did.
     */
    private boolean openFlashDim = false;
    private final FloatingShutterButton mFloatingShutterButton;
    private final FrameLayout flingView;

    private final VerticalSeekBar mVerticalSeekBar;
    private LinearLayout mTopBar;

    /**
     * Tap-to-shoot capture, posted on mRootView by startFocus and cancelled by removeShutter.
     */
    private final Runnable snapRunnable = new Runnable() {
        @Override
        public void run() {
            mPhotoModule.startCapture();
        }
    };

    /**
     * Posted with a 2000 ms delay. Callers remove it before posting again, so only the newest hide
     * timer stays pending.
     */
    private final Runnable hideExposureLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            mExposureWrap.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Position of the draggable floating shutter, saved in hiddenViews before the button is docked
     * for a countdown and restored by onFloatingShutterButtonChanged. Null until the first save.
     */
    private Pair<Integer, Integer> floatingActionButtonPosition;
    /**
     * Bottom padding returned by the activity's updateShutterLayout in setupResolution. The docked
     * shutter's top margin is displayHeight minus this value minus the button size.
     */
    private int cameraBtnPaddingBottom;

    public PhotoUI(CameraActivity activity, PhotoModule photoModule, ViewGroup mainContent) {
        super(activity);
        this.mPhotoModule = photoModule;
        // Because attachToRoot is true, inflate returns mainContent itself, so mRootView is that
        // container and findViewById searches all of it. frontFlash casts mRootView to
        // FrameLayout, so mainContent must be a FrameLayout.
        mRootView = LayoutInflater.from(activity).inflate(R.layout.photo_module, mainContent, true);
        mCameraView = mRootView.findViewById(R.id.gl_surface_view);
        mCameraView.setCameraListener(photoModule);
        mTopBar = mRootView.findViewById(R.id.top_bar);
        // The top bar becomes visible only when the insets callback reports onReady.
        SystemBarUtil.applyImmersive(activity, new SystemBarUtil.InsetsCallback() {
            @Override
            public void onReady() {
                mTopBar.setVisibility(View.VISIBLE);
            }
        }, mTopBar);
        // Only on screens exactly twice as tall as wide (for example 1080 x 2160) do the image
        // buttons in the top bar get a 2 dp top margin.
        if (App.displayHeight == App.displayWidth * 2) {
            for (int i = 0; i < mTopBar.getChildCount(); i++) {
                View childAt = mTopBar.getChildAt(i);
                if (childAt instanceof ImageView) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) childAt.getLayoutParams();
                    layoutParams.topMargin = DensityUtil.dp2px(activity, 2.0f);
                    childAt.setLayoutParams(layoutParams);
                }
            }
        }

        // Capabilities are cached here once. initControlView, showViews, onScale and setUpExposure
        // use this copy, while onProgressChanged and frontFlash read fresh capabilities from
        // CameraManager.
        camera2Info = CameraManager.getInstance().getCapabilities();
        zoomSeekBar = mRootView.findViewById(R.id.zoom_seekbar);
        zoomSeekBar.setOnSeekBarChangeListener(this);
        mOverlayView = mRootView.findViewById(R.id.gesture_view);
        mOverlayView.setGestureListener(this);
        mOverlayView.setFocusListener(this);
        // The overlay reports the end of a countdown straight to the module, not through this
        // class.
        mOverlayView.setOnCountDownFinishedListener(photoModule);
        mZoomTextView = mRootView.findViewById(R.id.zoom_text_view);
        zoomSeekBar.bindText(mZoomTextView);
        mExposureWrap = mRootView.findViewById(R.id.exposure_seek_bar_wrap);
        mExposureSeekBar = mRootView.findViewById(R.id.exposure_seek_bar);
        mExposureSeekBar.setOnSeekBarChangeListener(this);
        mRootView.findViewById(R.id.top_bar_more).setOnClickListener(this);
        mRootView.findViewById(R.id.top_bar_setting).setOnClickListener(this);
        mRootView.findViewById(R.id.close_filter).setOnClickListener(this);
        mFlashBtn = mRootView.findViewById(R.id.top_bar_flash);
        mResolutionBtn = mRootView.findViewById(R.id.top_bar_resolution);
        mFilterBtn = mRootView.findViewById(R.id.top_bar_filter);
        mFilterBtn.setOnClickListener(this);
        mBurstCountText = mRootView.findViewById(R.id.burst_count_text);

        mTopTipLayout = mRootView.findViewById(R.id.top_tip_layout);
        mAeAfLockText = mRootView.findViewById(R.id.ae_af_lock_text);

        timedBurstCloseBtn = mRootView.findViewById(R.id.timed_burst_close_btn);
        timedBurstCloseBtn.setOnClickListener(this);
        mTimedBurstCountTimeView = mRootView.findViewById(R.id.timed_burst_count_time_view);
        // Must run before hiddenViews or showViews, because those cast the close button's tag to
        // Boolean and this call is what sets the tag.
        updateBurstView();


        mVerticalSeekBar = mRootView.findViewById(R.id.vignette_seekbar);
        mVerticalSeekBar.setOnSeekBarChangeListener(this);
        // When vignette is enabled at startup, the bar is shown and the preview gets vignette
        // strength 80.
        if (CameraPrefs.getInstance().isVignetteEnabled()) {
            mVerticalSeekBar.setVisibility(View.VISIBLE);
            mCameraView.setVignetteParameter(80);
        }
        mCameraView.setColorTemperature(50);

        mBlurView = mRootView.findViewById(R.id.blur_view);
        // Blur center and radius changes go to the camera view and also to a BlurFilter, if the
        // current filter chain has one.
        mBlurView.setOnBlurChangedListener(new BlurView.BlurChangeListener() {
            @Override
            public void onCenterChanged(float x, float y) {
                mCameraView.setBlurCenter(x, y);
                ImageFilter buffFilter = mCameraView.getFilter(BlurFilter.class);
                if (buffFilter != null) {
                    ((BlurFilter) buffFilter).setCenter(x, y);
                }
            }

            @Override
            public boolean isBlocked() {
                return false;
            }

            @Override
            public void onTap(int x, int y) {
                mOverlayView.startFocusAnim(x, y);
                // A tap on the blur view focuses the same way a tap on the overlay does, including
                // tap-to-shoot.
                startFocus(false, x, y);
            }

            @Override
            public void onRadiusChanged(int radiusPixel) {
                ImageFilter buffFilter = mCameraView.getFilter(BlurFilter.class);
                if (buffFilter != null) {
                    // The radius is normalized by the shorter preview side. For example, 270 px on
                    // a 1080 x 1440 view gives 0.25. Nothing is applied while the view still has
                    // zero size.
                    int m = Math.min(mCameraView.getWidth(), mCameraView.getHeight());
                    if (m > 0) {
                        float radius = (float) radiusPixel / m;
                        mCameraView.setBlurRadius(radius);
                        ((BlurFilter) buffFilter).setRadius(radius);
                    }
                }
            }
        });
        // Starting blur radius is 0.32 of the shorter preview side.
        mCameraView.setBlurRadius(320.0f / 1000f);


        waterMarkLayout = mRootView.findViewById(R.id.water_mark_layout);
        watermarkControl = new WatermarkControl(
                mRootView,
                activity,
                new WatermarkControl.OnWatermarkListener() {
                    @Override
                    public void onVisibilityChanged(boolean hidden) {
                        // While the watermark panel is open, the shutter row, module views and
                        // floating shutter are hidden. They come back when the panel closes.
                        activity.getCameraBtnLayout().setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
                        activity.setModuleViewVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
                        PhotoUI.this.mFloatingShutterButton.setShow(!hidden);
                    }

                    @Override
                    public void onShootClick() {
                        photoModule.startCapture();
                    }

                    @Override
                    public void onWatermarkSelected(WatermarkItem item) {
                        // The watermark layout is first sized to the current preview layout, then
                        // the chosen item is loaded into it, and a WatermarkChangedEvent is
                        // dispatched.
                        waterMarkLayout.setLayoutParams(PhotoUI.this.flingView.getWidth(), PhotoUI.this.flingView.getHeight());
                        WatermarkLayoutInflater.loadLayout(item, waterMarkLayout);
                        MainThreadDispatcher.getInstance().dispatch(new WatermarkChangedEvent());
                    }
                }
        );

        activity.getSwitchCameraBtn().setVisibility(View.VISIBLE);
        ShutterButton shutterBtn = activity.getShutterBtn();
        shutterBtn.setMode(ShutterButton.ShutterMode.PHOTO);
        shutterBtn.setImageResource(R.drawable.photo_shutter_selector);
        // The floating shutter belongs to the activity layout, not to mRootView.
        mFloatingShutterButton = activity.findViewById(R.id.floating_shutter_button);
        mFloatingShutterButton.setOnLongClickListener(this);
        mFloatingShutterButton.setOnClickListener(this);
        mFloatingShutterButton.setImageResource(R.drawable.photo_shutter_selector);
        // When dragging becomes allowed, the regular shutter is shown. When it is turned off, the
        // floating button is docked again and its pressed state is cleared.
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
        // The regular shutter shows only when the floating button can be dragged. Otherwise the
        // floating button sits where the regular shutter would be.
        if (mFloatingShutterButton.canDrag()) {
            shutterBtn.setVisibility(View.VISIBLE);
        } else {
            shutterBtn.setVisibility(View.INVISIBLE);
        }
        // Must be assigned before initControlView, because setupResolution reads and changes
        // flingView's layout params.
        flingView = mRootView.findViewById(R.id.preview_layout);

        initControlView();

        mResolutionBtn.setOnClickListener(this);
        setFilterRecyclerView(mRootView);
    }


    public CameraOverlayView getOverlayView() {
        return mOverlayView;
    }

    public PhotoCameraView getCameraView() {
        return mCameraView;
    }

    public View getRootView() {
        return mRootView;
    }

    public View getPreviewLayout() {
        return flingView;
    }

    public FrameLayout.LayoutParams getPreviewLayoutParams() {
        return (FrameLayout.LayoutParams) flingView.getLayoutParams();
    }

    public FloatingShutterButton getFloatingShutterBtn() {
        return mFloatingShutterButton;
    }

    public WaterMarkLayout getWaterMarkLayout() {
        return waterMarkLayout;
    }

    public WatermarkControl getWatermarkControl() {
        return watermarkControl;
    }

    /**
     * Sets up capability-dependent controls from camera2Info. It configures exposure; for zoom
     * above 1x it resets zoom to 1x and sets the seek bar range; it sets the flash icon from the
     * saved mode for the current camera id; and it shows the resolution button only when aspect
     * ratios exist. It then sizes the preview from the saved photo size. For example, 4000 x 3000
     * gives ratio 4000 / 3000, the same float as 4f / 3, which setupResolution matches as 4:3.
     */
    public void initControlView() {
        setUpExposure();
        float maxZoom = camera2Info.getMaxZoom();
        if (maxZoom > 1.0) {
            zoomSeekBar.postCallbacks(0);
            CameraManager.getInstance().setZoom(1.0F);
            // Overlay pinch zoom is enabled only when maxZoom is above 1. This matters because
            // onScale divides by maxZoom - 1.
            mOverlayView.setIsZoomSupport(true);
            zoomSeekBar.setMaxSpaces(maxZoom);
        } else {
            mOverlayView.setIsZoomSupport(false);
        }
        mFlashBtn.setOnClickListener(this);
        String mModeId = CameraManager.getInstance().getCameraId();
        String currentFlashMode = CameraPrefs.getInstance().getFlashState(mModeId);
        setupFlashButton(currentFlashMode);
        View resolutionMarginLine = mRootView.findViewById(R.id.resolution_space);
        if (camera2Info.getAspectRatioCount() > 0) {
            mResolutionBtn.setVisibility(View.VISIBLE);
            if (resolutionMarginLine != null) {
                resolutionMarginLine.setVisibility(View.VISIBLE);
            }
        } else {
            mResolutionBtn.setVisibility(View.GONE);
            if (resolutionMarginLine != null) {
                resolutionMarginLine.setVisibility(View.GONE);
            }
        }
        Size photoSize = CameraPrefs.getInstance().getPhotoSize(mModeId, false);
        float ratio = (float) photoSize.getWidth() / photoSize.getHeight();
        setupResolution(ratio);
        // The same ratio and size are passed to the camera so the preview stream matches the
        // layout.
        CameraManager.getInstance().setPreviewRatio(ratio, photoSize);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Exposure and zoom react only to user drags. The vignette bar is handled only when
        // fromUser is false. Programmatic setProgress on the exposure bar, as in
        // onResetExposureValue, therefore never sends compensation to the camera.
        if (fromUser) {
            if (seekBar == mExposureSeekBar) {
                int minExposure = CameraManager.getInstance().getCapabilities().getAeMin();
                // Tenths are cut off by integer division, then shifted by aeMin. With aeMin -12:
                // progress 129 gives 12 + (-12) = 0, and the bar takes its theme look because the
                // value is 0.
                int exposureValue = progress / 10 + minExposure;
                CameraManager.getInstance().setExposureCompensation(exposureValue);
                mExposureSeekBar.updateTheme(exposureValue == 0);
            } else if (seekBar == zoomSeekBar) {
                float maxZoom = CameraManager.getInstance().getCapabilities().getMaxZoom();
                // Linear map from 0..100 to 1..maxZoom. With maxZoom 8, progress 50 gives 1 + 0.5
                // * 7 = 4.5. setZoom returns the value actually applied, and the label rounds it
                // to one decimal, here "4.5x".
                float value = 1 + (progress / 100f) * (maxZoom - 1);
                value = CameraManager.getInstance().setZoom(value);
                mZoomTextView.setText(Math.round(value * 10) / 10f + "x");
                // popupFilter is called only while the filter list is visible, the same check
                // onScaleBegin makes.
                if (isFilterRecyclerViewVisible()) {
                    popupFilter();
                }
            }
        } else {
            if (seekBar == mVerticalSeekBar) {
                mCameraView.setVignetteParameter(progress);
                ImageFilter buffFilter = mCameraView.getFilter(VignetteFilter.class);
                if (buffFilter != null) {
                    ((VignetteFilter) buffFilter).setIntensity(progress);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar == mExposureSeekBar) {
            // Cancels the pending hide so the exposure bar stays on screen during the drag.
            mExposureWrap.removeCallbacks(hideExposureLayoutRunnable);
        } else if (seekBar == zoomSeekBar) {
            zoomSeekBar.removeCallbacks();
            zoomSeekBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == mExposureSeekBar) {
            // Hiding resumes 2 s after release. If the bar is in its theme look, it is turned back
            // 500 ms later.
            mExposureWrap.postDelayed(hideExposureLayoutRunnable, 2000);
            if (mExposureSeekBar.isThemeColor()) {
                mExposureWrap.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mExposureSeekBar.updateTheme(false);
                        mExposureSeekBar.invalidate();
                    }
                }, 500);
            }
            mOverlayView.stopExposure();
        } else if (seekBar == zoomSeekBar) {
            // The zoom bar's delayed callbacks are restarted with 2500 ms, the same as after a
            // pinch.
            zoomSeekBar.postCallbacks(2500);
        }
    }

    @Override
    public void onResetExposureValue() {
        // Midpoint of the bar. With aeMin -12 and aeMax 12 the max is 240 and the midpoint is 120,
        // which maps to 120 / 10 - 12 = 0. The call is programmatic, so onProgressChanged does not
        // send it to the camera.
        int pos = mExposureSeekBar.getMax() / 2;
        mExposureSeekBar.setProgress(pos);
    }

    @Override
    public void onScaleBegin() {
        // The filter check runs even while the shutter is busy. Only the zoom UI is skipped when
        // busy.
        if (isFilterRecyclerViewVisible()) {
            popupFilter();
        }
        if (mPhotoModule.getShutterControl().isBusy()) {
            return;
        }
        zoomSeekBar.removeCallbacks();
        zoomSeekBar.setVisibility(View.VISIBLE);
        mExposureWrap.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onScale(ScaleGestureDetector detector) {
        if (mPhotoModule.getShutterControl().isBusy()) {
            return;
        }
        float maxZoom = camera2Info.getMaxZoom();
        // applyZoomScale applies the pinch factor and returns the resulting zoom. The progress is
        // the inverse of the seek-bar mapping: 4.5x with maxZoom 8 gives (3.5 / 7) * 100 = 50.
        float value = CameraManager.getInstance().applyZoomScale(detector.getScaleFactor());
        mZoomTextView.setText(Math.round(value * 10) / 10f + "x");
        zoomSeekBar.setProgress((int) ((value - 1) / (maxZoom - 1) * 100));
    }

    @Override
    public void onScaleEnd() {
        if (mPhotoModule.getShutterControl().isBusy()) {
            return;
        }
        zoomSeekBar.postCallbacks(2500);
    }

    @Override
    public void onSingleTapUp(float x, float y) {
        // If the tap closed the filter popup, it does nothing else. The tap also stops here when
        // watermarkControl.hidden() returns true.
        if (closeFilterPopup()) {
            return;
        }
        if (watermarkControl.hidden()) {
            return;
        }
        mOverlayView.startFocusAnim(x, y);
        startFocus(false, x, y);
    }

    public void cancelCountDown() {
        mOverlayView.countDownEnd();
        showViews();
        mFloatingShutterButton.setVisibility(View.VISIBLE);
    }

    public boolean isCountDownFinish() {
        return mOverlayView.isCountDownFinish();
    }

    /**
     * Hides the watermark panel, starts the overlay countdown, hides the controls and the floating
     * shutter, and closes the filter popup.
     */
    public void startCountDown(int second) {
        watermarkControl.hidden();
        mOverlayView.startCountDown(second);
        hiddenViews();
        mFloatingShutterButton.setVisibility(View.INVISIBLE);
        closeFilterPopup();
    }

    /**
     * Hides the screen controls for a countdown. The timed-burst close button is hidden only if
     * its tag says timed burst is on. The floating shutter is docked at bottom center with
     * dragging and pinch zoom turned off.
     */
    public void hiddenViews() {
        mActivity.setModuleViewVisibility(View.INVISIBLE);
        zoomSeekBar.setVisibility(View.INVISIBLE);
        mTopBar.setVisibility(View.INVISIBLE);
        mActivity.getCameraBtnLayout().setVisibility(View.INVISIBLE);
        // The cast needs the tag set by updateBurstView, which the constructor calls.
        if ((Boolean) timedBurstCloseBtn.getTag()) {
            timedBurstCloseBtn.setVisibility(View.GONE);
        }
        mFloatingShutterButton.setEnableDrag(false);
        mOverlayView.setIsZoomSupport(false);


        int size = mActivity.getResources().getDimensionPixelSize(R.dimen.shutter_button_size);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mFloatingShutterButton.getLayoutParams();
        if (mFloatingShutterButton.canDrag()) {
            // The free position is saved only while the button is draggable. showViews can then
            // restore it through onFloatingShutterButtonChanged.
            floatingActionButtonPosition = new Pair<>(layoutParams.getMarginStart(), layoutParams.topMargin);
        }
        // Centered horizontally. For example, width 1080 and button size 200 give a start margin
        // of 440.
        layoutParams.setMarginStart((App.displayWidth - size) / 2);
        layoutParams.topMargin = App.displayHeight - cameraBtnPaddingBottom - size;

        mFloatingShutterButton.setCanDrag(false);

        mActivity.getShutterBtn().setVisibility(View.INVISIBLE);
        mFloatingShutterButton.setLayoutParams(layoutParams);
    }

    /**
     * Cancels both the pending exposure hide and any pending tap-to-shoot capture.
     */
    public void removeShutter() {
        mExposureWrap.setVisibility(View.INVISIBLE);
        mExposureWrap.removeCallbacks(hideExposureLayoutRunnable);
        mRootView.removeCallbacks(snapRunnable);
    }

    public void showViews() {
        mActivity.setModuleViewVisibility(View.VISIBLE);
        mTopBar.setVisibility(View.VISIBLE);
        mActivity.getCameraBtnLayout().setVisibility(View.VISIBLE);
        if ((Boolean) timedBurstCloseBtn.getTag()) {
            timedBurstCloseBtn.setVisibility(View.VISIBLE);
        }
        mFloatingShutterButton.setEnableDrag(true);
        // Pinch zoom is turned back on only when the camera can zoom, matching initControlView.
        if (camera2Info.getMaxZoom() > 1.0) {
            mOverlayView.setIsZoomSupport(true);
        }
        onFloatingShutterButtonChanged();
    }

    /**
     * Applies the floating-shutter setting. When it is off, the button docks at bottom center and
     * hides the regular shutter, standing in for it. When it is on, the button goes to the saved
     * position or to a default at the right edge, and the regular shutter is shown.
     */
    public void onFloatingShutterButtonChanged() {
        boolean isFloatingShutterButton = CameraPrefs.getInstance().isFloatingShutterButton();
        mFloatingShutterButton.setCanDrag(isFloatingShutterButton);

        int size = mActivity.getResources().getDimensionPixelSize(R.dimen.shutter_button_size);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mFloatingShutterButton.getLayoutParams();
        if (!isFloatingShutterButton) {

            layoutParams.setMarginStart((App.displayWidth - size) / 2);
            layoutParams.topMargin = App.displayHeight - cameraBtnPaddingBottom - size;

            mActivity.getShutterBtn().setVisibility(View.INVISIBLE);
        } else {
            if (floatingActionButtonPosition != null) {
                layoutParams.setMarginStart(floatingActionButtonPosition.first);
                layoutParams.topMargin = floatingActionButtonPosition.second;
            } else {
                layoutParams.setMarginStart(App.displayWidth - size - DensityUtil.dp2px(mActivity, 16.0f));
                // Default spot: 16 dp from the right edge, centered at 45% of the screen height.
                // With height 2400 and size 200 the top margin is 1080 - 100 = 980; size / 2 is
                // integer division.
                layoutParams.topMargin = (int) (App.displayHeight * 0.45f - size / 2);
            }

            mActivity.getShutterBtn().setVisibility(View.VISIBLE);
        }
        mFloatingShutterButton.setLayoutParams(layoutParams);
    }

    public void onOrientationChanged(int orientation, boolean isMirrored, boolean parameterChanged) {
        mOverlayView.setAngle(orientation, isMirrored, parameterChanged);
    }

    public void notifyFinishFocus() {
        mOverlayView.setFocusEnd();
    }

    @Override
    public boolean onLongClick(View v) {
        // Long-press handling and its return value come from the module's burst check.
        return mPhotoModule.onBurstCheck(v);
    }

    @Override
    public void onFling(boolean isLeft) {
        // Flings are ignored while a capture is in progress. Otherwise the watermark panel is
        // hidden first and the activity handles the direction.
        if (mPhotoModule.getShutterControl().isBusy()) {
            return;
        }
        watermarkControl.hidden();
        mActivity.onFling(isLeft);
    }

    @Override
    public void onFlingSwitchCamera() {
        // Switching cameras by fling is allowed only when no countdown runs and the shutter is
        // idle.
        if (isCountDownFinish() && !mPhotoModule.getShutterControl().isBusy()) {
            mActivity.onCameraSwitch();
        }
    }

    @Override
    public void onLongPress(float x, float y) {
        // A long press locks AE/AF. Unlike a tap, it schedules no focus reset and no exposure-bar
        // hide, so the lock stays in place.
        startFocus(true, x, y);
    }

    /**
     * Shared focus path for taps and long presses. It resets focus, shows the exposure bar, resets
     * exposure, moves the blur center, focuses at the point using the preview's size, and hides
     * the zoom bar.
     */
    private void startFocus(boolean isLongPress, float x, float y) {
        if (isLongPress) {
            mAeAfLockText.setVisibility(View.VISIBLE);
        } else {
            // Tap-to-shoot: when the shutter is idle and the activity allows focus shooting, a
            // capture is posted. It is delayed 1500 ms so focus can run first. While a countdown
            // is running it is posted with no delay and all focus steps are skipped.
            if (!mPhotoModule.getShutterControl().isBusy() && mActivity.canFocusShoot()) {
                boolean countDownFinish = isCountDownFinish();
                mRootView.postDelayed(snapRunnable, countDownFinish ? 1500 : 0);
                if (!countDownFinish) {
                    return;
                }
            }
            mAeAfLockText.setVisibility(View.GONE);
            closeFilterPopup();
        }

        CameraManager.getInstance().resetFocus();
        mExposureWrap.removeCallbacks(hideExposureLayoutRunnable);
        mExposureWrap.setVisibility(View.VISIBLE);
        mOverlayView.resetExposureValue();
        mBlurView.setCenterPosition((int) x, (int) y);
        CameraManager.getInstance().focusAt(true, x, y, mCameraView.getWidth(), mCameraView.getHeight());
        zoomSeekBar.setVisibility(View.INVISIBLE);
        if (!isLongPress) {
            // For taps only: focus resets after 4 s and the exposure bar hides after 2 s.
            CameraManager.getInstance().resetFocusDelayed(4000);
            mExposureWrap.postDelayed(hideExposureLayoutRunnable, 2000);
        }
    }

    @Override
    public void onLockExposureStart() {
        // Restarts the 2 s hide timer each time exposure locking starts.
        mExposureWrap.removeCallbacks(hideExposureLayoutRunnable);
        mExposureWrap.postDelayed(hideExposureLayoutRunnable, 2000);
    }

    public void onFaceDetect(Face[] faces) {
        mOverlayView.setFaceRect(faces);
    }

    public void onFaceParameterChanged(boolean mirror, Rect activeArray, int sensorOrientation) {
        mOverlayView.updateFaceParameter(mirror, activeArray, sensorOrientation);

    }


    /**
     * Dismisses at most one popup per call, checking the more popup before the resolution popup.
     * Returns true when one was dismissed.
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

    private void hideExposureLayout() {
        mExposureWrap.removeCallbacks(hideExposureLayoutRunnable);
        mExposureWrap.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setFilterIcon(int index) {
        // Filter index 0 gets the plain icon, every other index the selected icon.
        mFilterBtn.setImageResource(index == 0 ? R.drawable.vector_filter : R.drawable.vector_filter_selected);
    }

    @Override
    protected void setFilter(ImageFilter filter) {
        // The filter goes to the camera view on whatever thread calls this method. The icon is
        // compared by identity to FilterManager's filter helper, and is changed directly on the
        // main thread or posted through mCameraView otherwise.
        mCameraView.setFilter(filter);
        ImageFilter defaultFilter = FilterManager.getInstance().getFilterHelper();
        if (Thread.currentThread() == Looper.getMainLooper().getThread() && mFilterBtn != null) {
            if (filter == defaultFilter) {
                mFilterBtn.setImageResource(R.drawable.vector_filter);
            } else {
                mFilterBtn.setImageResource(R.drawable.vector_filter_selected);
            }
        } else {
            mCameraView.post(new Runnable() {
                @Override
                public void run() {
                    if (mFilterBtn != null) {
                        if (filter == defaultFilter) {
                            mFilterBtn.setImageResource(R.drawable.vector_filter);
                        } else {
                            mFilterBtn.setImageResource(R.drawable.vector_filter_selected);
                        }
                    }
                }
            });
        }
    }

    public void updateFilter() {
        // Applies mCurrentFilter, held by FilterUI, to the preview again.
        mCameraView.setFilter(mCurrentFilter);
    }

    public void updateGridLine() {
        mOverlayView.setGridEnable(CameraPrefs.getInstance().getLineType());
    }

    public void updateLevelSpirit(float currentY, float currentZ) {
        mOverlayView.setAngle(currentY, currentZ);
    }

    public void updateVignette() {
        // Enabling vignette resets the strength to 80 but leaves the bar's progress as it is.
        // updateGroupFilter runs whether vignette is on or off.
        if (CameraPrefs.getInstance().isVignetteEnabled()) {
            mVerticalSeekBar.setVisibility(View.VISIBLE);
            mCameraView.setVignetteParameter(80);
        } else {
            mVerticalSeekBar.setVisibility(View.GONE);
        }
        mCameraView.updateGroupFilter();
    }


    @Override
    public void popupShow(boolean animate) {
        // The top tips become transparent while a popup shows and opaque again when it hides.
        mTopTipLayout.setAlpha(0f);

    }

    @Override
    public void popupHide(boolean animate) {
        mTopTipLayout.setAlpha(1f);
    }


    /**
     * Passes the collage index to the overlay and refreshes the flash icon. The saved flash mode
     * is applied only in the first picture mode. Other modes set the camera to off without
     * changing the saved value.
     */
    public void setWhichCollage(int which) {
        mOverlayView.setWhich(which);
        String mModeId = CameraManager.getInstance().getCameraId();
        String currentFlashMode = CameraPrefs.getInstance().getFlashState(mModeId);
        setupFlashButton(currentFlashMode);
        if (mActivity.getPictureMode() == CameraActivity.pictureModes[0]) {
            CameraManager.getInstance().setFlashMode(currentFlashMode, false);
        } else {
            CameraManager.getInstance().setFlashMode("FLASH_VALUE_OFF", false);
        }
    }

    /**
     * Screen flash for cameras without flash hardware, which is used only when a camera is open
     * and reports no flash. It applies when the saved mode is ON, or AUTO with openFlashDim set.
     * needOpen true puts a white foreground over the root and raises brightness unless HD preview
     * is on; false removes both. Returns true only when the screen flash was handled.
     */
    public boolean frontFlash(boolean needOpen, boolean open) {
        if (CameraManager.getInstance().isCameraOpened() && !CameraManager.getInstance().getCapabilities().hasFlash()) {
            if (needOpen) {
                openFlashDim = open;
            }
            String currentFlashMode = CameraPrefs.getInstance().getFlashState(CameraManager.getInstance().getCameraId());
            if ("FLASH_VALUE_ON".equals(currentFlashMode)
                    || ("FLASH_VALUE_AUTO".equals(currentFlashMode) && openFlashDim)) {
                if (needOpen) {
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
                // The shoot animator is cancelled on the closing call and not on the opening call.
                mActivity.cancelShootAnimator(!needOpen);
                return true;
            }
        }
        return false;
    }

    public void onLanguageChanged() {
        watermarkControl.hidden();
    }


    @Override
    public void onClick(final View v) {
        // Every click, including the floating shutter, first needs the camera permission. Without
        // it, permission is requested and the click is dropped.
        if (!PermissionUtil.hasPermission(mActivity, Manifest.permission.CAMERA)) {
            mActivity.requestCameraPermission();
            return;
        }
        int id = v.getId();
        if (id == R.id.top_bar_more) {
            // The more popup is built only once AdManager runs this callback. It is posted to
            // mRootView so it runs on the UI thread, and a new MoreView replaces the old one each
            // time.
            AdManager.showFeaturesInterstitial(mActivity, 1, new Runnable() {
                @Override
                public void run() {
                    mRootView.post(new Runnable() {
                        @Override
                        public void run() {
                            moreView = new MoreView(mActivity, PhotoUI.this);
                            moreView.show(v);
                        }
                    });
                }
            });
            return;
        }

        if (id == R.id.top_bar_setting) {
            SettingActivity.open(mActivity);

        } else if (id == R.id.top_bar_flash) {
            // Flash clicks do nothing outside the first picture mode.
            if (mActivity.getPictureMode() == CameraActivity.pictureModes[0]) {
                String modeId = CameraManager.getInstance().getCameraId();
                int strRes;
                String currentFlashMode;
                // The front camera cycles ON→OFF→AUTO→ON; the back camera adds TORCH as
                // ON→TORCH→OFF→AUTO. Unknown values fall back to AUTO.
                if (CameraManager.getInstance().isFrontCamera()) {
                    currentFlashMode = CameraPrefs.getInstance().getFlashState(modeId);
                    switch (currentFlashMode) {
                        case "FLASH_VALUE_ON":
                            currentFlashMode = "FLASH_VALUE_OFF";
                            strRes = R.string.camera_flashmode_off;
                            break;
                        case "FLASH_VALUE_AUTO":
                            currentFlashMode = "FLASH_VALUE_ON";
                            strRes = R.string.camera_flashmode_on;
                            break;
                        default:
                            currentFlashMode = "FLASH_VALUE_AUTO";
                            strRes = R.string.camera_flashmode_auto;
                            break;
                    }

                } else {
                    currentFlashMode = CameraPrefs.getInstance().getFlashState(modeId);
                    switch (currentFlashMode) {
                        case "FLASH_VALUE_ON":
                            currentFlashMode = "FLASH_VALUE_TORCH";
                            strRes = R.string.camera_flashmode_torch;
                            break;
                        case "FLASH_VALUE_AUTO":
                            currentFlashMode = "FLASH_VALUE_ON";
                            strRes = R.string.camera_flashmode_on;
                            break;
                        case "FLASH_VALUE_TORCH":
                            currentFlashMode = "FLASH_VALUE_OFF";
                            strRes = R.string.camera_flashmode_off;
                            break;
                        default:
                            currentFlashMode = "FLASH_VALUE_AUTO";
                            strRes = R.string.camera_flashmode_auto;
                            break;
                    }
                }

                // Shows the toast, then applies the new mode to the camera, updates the icon, and
                // saves the mode for this camera id. The next click continues the cycle from the
                // saved value.
                ToastHelper.show(mActivity, strRes);

                CameraManager.getInstance().setFlashMode(currentFlashMode, false);
                setupFlashButton(currentFlashMode);
                CameraPrefs.getInstance().setFlashState(modeId, currentFlashMode);
            }

        } else if (id == R.id.top_bar_resolution) {
            closeFilterPopup();
            // A new popup is created on each click, with this class as its visibility listener.
            resolutionView = new PhotoResolutionView(mActivity, this);
            resolutionView.show(v);

        } else if (id == R.id.top_bar_filter) {
            // popupFilter is called in both states. The exposure and zoom bars are hidden first
            // only when the list was not visible.
            if (!isFilterRecyclerViewVisible()) {
                hideExposureLayout();
                zoomSeekBar.setVisibility(View.INVISIBLE);
            }
            watermarkControl.hidden();
            popupFilter();

        } else if (id == R.id.close_filter) {
            onCloseFilter();

        } else if (id == R.id.floating_shutter_button) {
            // Clicks on the floating shutter are ignored while CameraManager reports a capture in
            // progress.
            if (!CameraManager.getInstance().isCapturing()) {
                mPhotoModule.startCapture();
            }

        } else if (id == R.id.timed_burst_close_btn) {
            // Turns off timed burst and sets the tag to false, so later showViews calls keep the
            // button hidden.
            CameraPrefs.getInstance().setTimeBurst(false);
            v.setVisibility(View.GONE);
            v.setTag(false);
        }
    }

    @Override
    public void onFilterViewVisibilityChanged(boolean isVisible) {

    }

    /**
     * Picks the icon for the flash mode. Unknown mode strings leave the current icon unchanged,
     * and modes other than the first picture mode always show the off icon.
     */
    private void setupFlashButton(String currentFlashMode) {
        if (mFlashBtn != null) {
            if (mActivity.getPictureMode() == CameraActivity.pictureModes[0]) {
                switch (currentFlashMode) {
                    case "FLASH_VALUE_ON":
                        mFlashBtn.setImageResource(R.drawable.vector_flash_on);
                        break;
                    case "FLASH_VALUE_AUTO":
                        mFlashBtn.setImageResource(R.drawable.vector_flash_auto);
                        break;
                    case "FLASH_VALUE_TORCH":
                        mFlashBtn.setImageResource(R.drawable.vector_flash_torch);
                        break;
                    case "FLASH_VALUE_OFF":
                        mFlashBtn.setImageResource(R.drawable.vector_flash_off);
                        break;
                    default:
                        break;
                }
            } else {
                mFlashBtn.setImageResource(R.drawable.vector_flash_off);
            }

        }
    }

    /**
     * Exposure is supported only when aeMax is above 0. The bar's max is (aeMax - aeMin) * 10, so
     * -12..12 gives 240 steps of one tenth. The view changes go through runOnUiThread, which runs
     * at once when already on the UI thread.
     */
    void setUpExposure() {
        int aeMax = camera2Info.getAeMax();
        int aeMin = camera2Info.getAeMin();
        mOverlayView.supportExposure(aeMax > 0);
        mOverlayView.setLockFocus(false);
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (aeMax > 0) {
                    mExposureSeekBar.setMax((aeMax - aeMin) * 10);
                    mOverlayView.resetExposureValue();
                } else {
                    mExposureWrap.setVisibility(View.GONE);
                }
                mOverlayView.cancelFocus(false);
                mAeAfLockText.setVisibility(View.GONE);
            }
        });
    }

    public void updateBurstView() {
        boolean isTimeBurst = CameraPrefs.getInstance().isTimeBurst();
        if (isTimeBurst) {
            timedBurstCloseBtn.setVisibility(View.VISIBLE);
            mTimedBurstCountTimeView.setVisibility(View.VISIBLE);
        } else {
            timedBurstCloseBtn.setVisibility(View.GONE);
            mTimedBurstCountTimeView.setVisibility(View.INVISIBLE);
        }
        // The tag stores the timed-burst state for hiddenViews and showViews, which cast it to
        // Boolean.
        timedBurstCloseBtn.setTag(isTimeBurst);

    }

    public void updateBlur() {
        boolean blurEnabled = CameraPrefs.getInstance().isBlurEnabled();
        mBlurView.setVisibility(blurEnabled ? View.VISIBLE : View.INVISIBLE);
        // Enabling blur resets the blur view and the preview's blur settings. updateGroupFilter
        // runs either way.
        if (blurEnabled) {
            mBlurView.reset();
            mCameraView.resetBlur();
        }
        mCameraView.updateGroupFilter();

    }

    /**
     * Sizes and places the preview for the photo ratio (width / height) and the screen's shape. It
     * then docks or places the floating shutter, positions the exposure, zoom and burst views, and
     * places the tip bar once layout has run. The ratio is matched with == against 1, 4f / 3 and
     * 16f / 9, so other values take the full-screen branch.
     */
    public void setupResolution(float ratio) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) flingView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        final int bottomHeight = mActivity.getShutterBtnHeight();
        float screenRatio = (float) App.displayHeight / App.displayWidth;
        int topOffset = SystemBarUtil.getTopInset(mActivity);
        float cutoutMarginHeight = CameraUtils.getPreviewMargin(screenRatio, topOffset, mActivity, bottomHeight);
        float resolutionImageViewRawHeight;

        // 1:1 on screens taller than 16:9. Free height is H - topOffset - W - bottomHeight - 56
        // dp. With 2400, 100, 1080, 400 and 168 px that is 652. With no cutout margin the top
        // margin is 652 / 2 + 100 = 426. With cutoutMarginHeight 200, the 652 shrinks to 452 and
        // the margin is 326.
        if (ratio == 1) {
            mResolutionBtn.setImageResource(R.drawable.vector_resolution1x1);

            layoutParams.gravity = Gravity.TOP;
            if (screenRatio > 16f / 9) {
                float topHeight = App.displayHeight - topOffset - App.displayWidth - bottomHeight - DensityUtil.dp2px(mActivity, 56.0f);
                int cutoutInt = cutoutMarginHeight > 0 ? (int) (cutoutMarginHeight / 2) : 0;
                float cutoutHeight = topHeight - cutoutInt - cutoutInt;
                if (cutoutHeight > 0) {
                    layoutParams.topMargin = (int) cutoutHeight / 2 + topOffset;
                } else if (topHeight >= 0) {
                    layoutParams.topMargin = (int) (topHeight * 0.6f + topOffset);
                } else {
                    layoutParams.topMargin = topOffset;
                }

            } else {
                layoutParams.topMargin = topOffset;

            }

        } else if (ratio == 4f / 3) {
            mResolutionBtn.setImageResource(R.drawable.vector_resolution4x3);

            layoutParams.gravity = Gravity.TOP;
            if (screenRatio > 16f / 9) {
                // 4:3 on tall screens. Spare height is, for example, 2400 - 100 - 1440 - 400 - 168
                // = 292, so the top margin is 100 + 292 * 0.2 = 158. Without spare height it uses
                // the status bar height.
                resolutionImageViewRawHeight = App.displayHeight - topOffset - App.displayWidth * ratio - bottomHeight - DensityUtil.dp2px(mActivity, 56.0f);
                if (resolutionImageViewRawHeight > 0) {
                    layoutParams.topMargin = (int) (topOffset + resolutionImageViewRawHeight * 0.2f);
                } else {
                    layoutParams.topMargin = SystemBarUtil.getStatusBarHeight(mActivity);
                }
            } else {
                layoutParams.topMargin = SystemBarUtil.getStatusBarHeight(mActivity);

            }

        } else if (ratio == 16f / 9) {
            mResolutionBtn.setImageResource(R.drawable.vector_resolution16x9);

            // 16:9 leaves H - W * 16 / 9 spare. For example, 2400 - 1920 = 480. If the spare space
            // above the shutter area is between 0 and half the cutout margin, the preview goes to
            // the very top.
            float resolution169raw = App.displayHeight - App.displayWidth * ratio;
            int navigationHeight = SystemBarUtil.getNavigationBarHeight(mActivity);
            int shutterBtnTop = bottomHeight;
            int ccm = 0;
            if (cutoutMarginHeight > 0) {
                shutterBtnTop = (int) (bottomHeight + 0.4f * cutoutMarginHeight);
                ccm = (int) (cutoutMarginHeight / 2);
            }
            int halfUpHeight = (int) (resolution169raw - shutterBtnTop);
            if (halfUpHeight >= 0 && halfUpHeight <= ccm) {
                layoutParams.gravity = Gravity.TOP;
                layoutParams.topMargin = 0;
            } else if (resolution169raw >= topOffset + navigationHeight - DensityUtil.dp2px(mActivity, 12.0f)) {
                layoutParams.gravity = Gravity.TOP;
                float remain = (resolution169raw - navigationHeight - topOffset) / 8f;
                if (remain > 0) {
                    layoutParams.topMargin = (int) (App.displayHeight - App.displayWidth * 16 / 9f - navigationHeight - remain);
                } else {
                    layoutParams.topMargin = (int) (App.displayHeight - App.displayWidth * 16 / 9f - navigationHeight);
                }
            } else if (resolution169raw > SystemBarUtil.getTopBarTotalHeight(mActivity)) {
                // Otherwise, the preview is aligned to the bottom if the spare height exceeds the
                // top bar's height. If not, it stays centered with zero margins.
                layoutParams.gravity = Gravity.BOTTOM;
            }

        } else {
            // Full screen replaces the ratio with the screen's height / width, so the computed
            // height matches the display height.
            ratio = (float) App.displayHeight / (float) App.displayWidth;
            mResolutionBtn.setImageResource(R.drawable.vector_resolution_full);
        }
        // Must be stored before the shutter placement below and before any later hiddenViews or
        // onFloatingShutterButtonChanged call.
        cameraBtnPaddingBottom = mActivity.updateShutterLayout(cutoutMarginHeight);
        int size = mActivity.getResources().getDimensionPixelSize(R.dimen.shutter_button_size);
        ViewGroup.MarginLayoutParams shutterParams = (ViewGroup.MarginLayoutParams) mFloatingShutterButton.getLayoutParams();
        // The anchor is the center of the docked position: horizontal middle, size / 2 above the
        // docked bottom.
        mFloatingShutterButton.setAncherPosition(App.displayWidth / 2, App.displayHeight - cameraBtnPaddingBottom - size / 2);
        if (!mFloatingShutterButton.canDrag()) {
            shutterParams.setMarginStart((App.displayWidth - size) / 2);
            shutterParams.topMargin = App.displayHeight - cameraBtnPaddingBottom - size;
        } else {
            // A draggable button with both margins still 0 has no position yet and gets the
            // default right-edge spot used in onFloatingShutterButtonChanged.
            if (shutterParams.getMarginStart() == 0 && shutterParams.topMargin == 0) {
                shutterParams.setMarginStart(App.displayWidth - size - DensityUtil.dp2px(mActivity, 16.0f));
                shutterParams.topMargin = (int) (App.displayHeight * 0.45f - size / 2);
            }
        }
        mFloatingShutterButton.setLayoutParams(shutterParams);
        // Bottom margins for the overlay bars: 56 dp plus any positive cutout margin plus the
        // shutter area height. The exposure bar and the burst counter sit 8 dp higher than the
        // zoom bar.
        int top = (int) (DensityUtil.dp2px(mActivity, 56.0f) + (cutoutMarginHeight > 0 ? cutoutMarginHeight : 0));
        layoutParams.width = App.displayWidth;

        // Height follows the photo ratio in portrait, for example 1080 * 4 / 3 = 1440. The
        // watermark layout and the activity's blur image get the same size.
        layoutParams.height = (int) (layoutParams.width * ratio);
        flingView.setLayoutParams(layoutParams);
        waterMarkLayout.setLayoutParams(layoutParams.width, layoutParams.height);
        mActivity.setBlurImageViewLayout(layoutParams);

        mBlurView.setVisibility(CameraPrefs.getInstance().isBlurEnabled() ? View.VISIBLE : View.INVISIBLE);
        int bottom = top + bottomHeight;
        int burstCountBottom = bottom + DensityUtil.dp2px(mActivity, 8.0f);
        FrameLayout.LayoutParams exposureParams = (FrameLayout.LayoutParams) mExposureWrap.getLayoutParams();
        exposureParams.bottomMargin = burstCountBottom;
        mExposureWrap.setLayoutParams(exposureParams);
        FrameLayout.LayoutParams zoomParams = (FrameLayout.LayoutParams) zoomSeekBar.getLayoutParams();
        zoomParams.bottomMargin = bottom;
        zoomSeekBar.setLayoutParams(zoomParams);
        FrameLayout.LayoutParams burstCountParams = (FrameLayout.LayoutParams) mBurstCountText.getLayoutParams();
        burstCountParams.bottomMargin = burstCountBottom;
        // The burst counter's bottom margin is also stored as its tag.
        mBurstCountText.setTag(burstCountBottom);
        mBurstCountText.setLayoutParams(burstCountParams);

        // Posted so the preview's top is read after layout. The tip bar goes 12 dp below the
        // preview top when that top lies within 1.5 tip-bar heights below the top inset. Otherwise
        // it goes 6 dp below the inset.
        mCameraView.post(new Runnable() {
            @Override
            public void run() {
                int offsetTop = mCameraView.getTop();
                FrameLayout.LayoutParams tipLayoutLayoutParams = (FrameLayout.LayoutParams) mTopTipLayout.getLayoutParams();
                if (offsetTop < topOffset || offsetTop > topOffset + mTopTipLayout.getHeight() * 1.5f) {
                    tipLayoutLayoutParams.topMargin = topOffset + DensityUtil.dp2px(mActivity, 6.0f);
                } else {

                    tipLayoutLayoutParams.topMargin = offsetTop + DensityUtil.dp2px(mActivity, 12.0f);
                }
                mTopTipLayout.setLayoutParams(tipLayoutLayoutParams);
                mTopTipLayout.setVisibility(View.VISIBLE);
                mCameraView.updateGroupFilter();


            }
        });
    }


    /**
     * Rotates the top-bar children that implement RotateListener, any popups created so far, and
     * the zoom label. The watermark is rotated using the current preview size.
     */
    public void onUIRotate(int orientation, boolean isMirrored) {
        for (int i = 0; i < mTopBar.getChildCount(); i++) {
            View childAt = mTopBar.getChildAt(i);
            if (childAt instanceof RotateListener) {
                ((RotateListener) childAt).uiRotate(orientation, isMirrored);
            }
        }

        if (moreView != null) {
            moreView.uiRotate(orientation, isMirrored);
        }
        if (resolutionView != null) {
            resolutionView.uiRotate(orientation, isMirrored);
        }
        mZoomTextView.uiRotate(orientation, isMirrored);

        waterMarkLayout.setRotation(orientation, flingView.getWidth(), flingView.getHeight());
    }
}
