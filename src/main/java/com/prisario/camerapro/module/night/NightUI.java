/*
 * Builds and drives the night-mode camera screen. It inflates the layout into the given root and
 * wires up the preview, the gesture overlay, the zoom bar, the ISO and shutter-speed pickers, the
 * blur and vignette controls and a floating shutter button. User choices are forwarded to
 * NightModule, and device limits are read from CameraManager's capabilities. The constructor ends
 * in initControlView, which resets both pickers to auto and calls setupResolution to size the
 * preview for the saved photo size. A tap reaches startFocus, which either schedules snapRunnable
 * or focuses at the point; removeShutter cancels that pending capture. startCountDown hides the
 * controls, and cancelCountDown shows most of them again.
 */
package com.prisario.camerapro.module.night;

import android.Manifest;
import android.graphics.Rect;
import android.hardware.camera2.params.Face;
import android.util.Range;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.activity.SettingActivity;
import com.prisario.camerapro.app.App;
import com.prisario.camerapro.views.BlurView;
import com.prisario.camerapro.views.CameraOverlayView;
import com.prisario.camerapro.views.DoubleLineTextView;
import com.prisario.camerapro.views.FloatingShutterButton;
import com.prisario.camerapro.views.PhotoCameraView;
import com.prisario.camerapro.views.ProExposureTimeSeekBar;
import com.prisario.camerapro.views.ProISOSeekBar;
import com.prisario.camerapro.views.ProSeekBar;
import com.prisario.camerapro.views.ShutterButton;
import com.prisario.camerapro.views.VerticalSeekBar;
import com.prisario.camerapro.views.ZoomSeekBar;
import com.prisario.camerapro.views.popup.MoreView;
import com.prisario.camerapro.views.popup.PhotoResolutionView;
import com.prisario.camerapro.views.popup.PopupVisibilityListener;
import com.prisario.camerapro.views.rotate.RotateTextView;
import com.mirezo.library.DensityUtil;
import com.lb.library.permission.PermissionUtil;
import com.welmerix.common.view.gesture.ScaleGestureDetector;

import effect.BlurFilter;

import app.camera.info.CameraCapabilities;
import app.camera.info.CameraManager;
import app.camera.info.CameraUtils;

import effect.VignetteFilter;

import filter.ImageFilter;

import app.filter.FilterManager;

import app.ui.RotateListener;

import app.camera.AdManager;
import app.camera.CameraPrefs;
import app.camera.StampUtils;
import app.camera.SystemBarUtil;

import java.util.ArrayList;
import java.util.HashMap;

import photo.hd.video.beauty.camera.R;

public class NightUI implements View.OnClickListener, CameraOverlayView.GestureListener, View.OnLongClickListener,
        SeekBar.OnSeekBarChangeListener, PopupVisibilityListener {

    private CameraActivity mActivity;
    /**
     * Receives ISO and exposure selections, capture requests and burst checks from this UI.
     */
    private NightModule mNightModule;

    private View mRootView;
    protected PhotoCameraView mCameraView;
    private CameraOverlayView mOverlayView;

    /**
     * The bar's progress is treated as a percentage of the zoom range from 1 to maxZoom, both in
     * onProgressChanged and in onScale.
     */
    private final ZoomSeekBar zoomSeekBar;
    RotateTextView mZoomTextView;
    /**
     * The preview container that setupResolution sizes and positions; other classes reach it
     * through getPreviewLayout and getPreviewLayoutParams.
     */
    private final FrameLayout flingView;

    /**
     * Holds the ISO and exposure buttons; it is hidden while either picker is open and during a
     * countdown.
     */
    private final View functionBtnLayout;
    private DoubleLineTextView mIsoBtn;
    private ProISOSeekBar mISOSeekBar;
    private DoubleLineTextView mExposureBtn;
    private ProExposureTimeSeekBar mExposureTimeSeekBar;

    private final FloatingShutterButton mFloatingShutterButton;

    /**
     * Bottom padding returned by the activity's updateShutterLayout in setupResolution;
     * onFloatingShutterButtonChanged uses it to dock the floating button above the bottom edge.
     */
    private int cameraBtnPaddingBottom;
    private AppCompatImageView mResolutionBtn;

    private final View functionLayout;
    private ViewGroup mTopBar;

    /**
     * Created again on each click of the more button, so it stays null until the first open;
     * dismissPopup and onUIRotate check for that.
     */
    private MoreView moreView;

    /**
     * Same lifecycle as moreView: null until the resolution button is first clicked, then replaced
     * on every click.
     */
    private PhotoResolutionView resolutionView;

    private final BlurView mBlurView;
    private final VerticalSeekBar mVerticalSeekBar;

    /**
     * Read once here; initControlView takes zoom, aspect-ratio, ISO and exposure limits from it,
     * while onProgressChanged asks CameraManager for the capabilities afresh.
     */
    private CameraCapabilities camera2Info;

    public NightUI(CameraActivity cameraActivity, NightModule nightModule, ViewGroup rootView) {
        mActivity = cameraActivity;
        mNightModule = nightModule;
        // With attachToRoot set to true, inflate returns the passed rootView rather than the
        // inflated layout, so later findViewById calls search the whole parent group.
        mRootView = LayoutInflater.from(cameraActivity).inflate(R.layout.night_module, rootView, true);

        mCameraView = mRootView.findViewById(R.id.gl_surface_view);
        mCameraView.setCameraListener(nightModule);
        mCameraView.setFilter(FilterManager.getInstance().getCurrentFilter());

        mTopBar = mRootView.findViewById(R.id.top_bar);
        // 处理挖孔，刘海屏，顶部距离适配问题
        SystemBarUtil.applyImmersive(cameraActivity, new SystemBarUtil.InsetsCallback() {
            @Override
            public void onReady() {
                // The top bar is made visible only once the inset callback reports it is ready.
                mTopBar.setVisibility(View.VISIBLE);
            }
        }, mTopBar);

        // Applies only when the screen is exactly twice as tall as it is wide, e.g. 2160x1080;
        // each ImageView in the top bar then gets a 2dp top margin, and other children keep
        // theirs.
        if (App.displayHeight == App.displayWidth * 2) {
            for (int i = 0; i < mTopBar.getChildCount(); i++) {
                View view = mTopBar.getChildAt(i);
                if (view instanceof ImageView) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    layoutParams.topMargin = DensityUtil.dp2px(cameraActivity, 2f);
                    view.setLayoutParams(layoutParams);
                }
            }
        }

        camera2Info = CameraManager.getInstance().getCapabilities();

        // 手势控制
        mOverlayView = mRootView.findViewById(R.id.gesture_view);
        mOverlayView.setGestureListener(this);
        mOverlayView.setOnCountDownFinishedListener(nightModule);
        // Night mode turns off the overlay's exposure adjustment and its focus lock, so taps only
        // trigger focus.
        mOverlayView.supportExposure(false);
        mOverlayView.setLockFocus(false);
        mOverlayView.supportLock(false);

        // 缩放
        mZoomTextView = mRootView.findViewById(R.id.zoom_text_view);
        zoomSeekBar = mRootView.findViewById(R.id.zoom_seekbar);
        zoomSeekBar.setOnSeekBarChangeListener(this);
        // Binding the label lets the bar update the zoom text itself.
        zoomSeekBar.bindText(mZoomTextView);

        mRootView.findViewById(R.id.top_bar_more).setOnClickListener(this);
        mRootView.findViewById(R.id.top_bar_setting).setOnClickListener(this);

        mResolutionBtn = mRootView.findViewById(R.id.top_bar_resolution);
        mResolutionBtn.setOnClickListener(this);

        flingView = mRootView.findViewById(R.id.preview_layout);
        // 下方参数控制
        functionBtnLayout = mRootView.findViewById(R.id.function_btn_layout);
        // ISO
        mIsoBtn = mRootView.findViewById(R.id.iso_btn);

        mIsoBtn.setOnClickListener(this);
        mISOSeekBar = mRootView.findViewById(R.id.iso_select_view);

        // 快门
        mExposureBtn = mRootView.findViewById(R.id.exposure_time_btn);
        mExposureBtn.setOnClickListener(this);
        mExposureTimeSeekBar = mRootView.findViewById(R.id.exposure_time_select_view);
        functionLayout = mRootView.findViewById(R.id.function_layout);

        mVerticalSeekBar = mRootView.findViewById(R.id.vignette_seekbar);
        mVerticalSeekBar.setOnSeekBarChangeListener(this);

        // The same strength of 80 is applied again by updateVignette each time vignette is
        // switched on.
        if (CameraPrefs.getInstance().isVignetteEnabled()) {
            mVerticalSeekBar.setVisibility(View.VISIBLE);
            mCameraView.setVignetteParameter(80);
        }
        // Colour temperature starts at the midpoint value 50.
        mCameraView.setColorTemperature(50);
        // 模糊
        mBlurView = mRootView.findViewById(R.id.blur_view);
        mBlurView.setOnBlurChangedListener(new BlurView.BlurChangeListener() {
            @Override
            public void onRadiusChanged(int radius) {
                // The blur filter is updated only when it is present in the preview's filter
                // chain; the camera view's blur radius is set inside the same check.
                ImageFilter filter = mCameraView.getFilter(BlurFilter.class);
                if (filter != null) {
                    // The pixel radius is normalised by the shorter preview side, e.g. 270 px on a
                    // 1080x1440 preview gives 0.25; before layout both sides are 0, and skipping
                    // then avoids an infinite radius.
                    int min = Math.min(mCameraView.getWidth(), mCameraView.getHeight());
                    if (min > 0) {
                        float r = radius * 1.0F / min;
                        mCameraView.setBlurRadius(r);
                        ((BlurFilter) filter).setRadius(r);
                    }
                }
            }

            @Override
            public void onCenterChanged(float x, float y) {
                // The camera view always gets the new centre, while the filter is updated only if
                // it exists.
                mCameraView.setBlurCenter(x, y);
                ImageFilter filter = mCameraView.getFilter(BlurFilter.class);
                if (filter != null) {
                    ((BlurFilter) filter).setCenter(x, y);
                }
            }

            @Override
            public boolean isBlocked() {
                // Returning false means blur gestures are never blocked by this listener.
                return false;
            }

            @Override
            public void onTap(int x, int y) {
                // A tap on the blur layer behaves like a preview tap, but it skips the
                // hideSelectView check that onSingleTapUp makes first.
                mOverlayView.startFocusAnim(x, y);
                startFocus(x, y);
            }
        });
        // Initial normalised blur radius, in the same units onRadiusChanged computes.
        mCameraView.setBlurRadius(0.32f);

        cameraActivity.getSwitchCameraBtn().setVisibility(View.VISIBLE);
        ShutterButton shutterBtn = cameraActivity.getShutterBtn();
        shutterBtn.setMode(ShutterButton.ShutterMode.PHOTO);
        shutterBtn.setImageResource(R.drawable.photo_shutter_selector);
        // 浮动拍照按钮
        mFloatingShutterButton = cameraActivity.findViewById(R.id.floating_shutter_button);
        mFloatingShutterButton.setOnLongClickListener(this);
        mFloatingShutterButton.setOnClickListener(this);
        mFloatingShutterButton.setImageResource(R.drawable.photo_shutter_selector);
        mFloatingShutterButton.setCanDragChangedListener(new FloatingShutterButton.CanDragChangedListener() {
            @Override
            public void onDragChanged(boolean canDrag) {
                // When dragging is allowed the regular shutter stays usable; otherwise
                // onFloatingShutterButtonChanged docks the floating button at bottom centre and
                // hides the regular one, and the pressed state is cleared.
                if (canDrag) {
                    shutterBtn.setVisibility(View.VISIBLE);
                } else {
                    onFloatingShutterButtonChanged();
                    mFloatingShutterButton.setPressed(false);
                }
            }
        });
        mFloatingShutterButton.setVisibility(View.VISIBLE);
        // Matches the regular shutter's visibility to the floating button's drag mode at start-up,
        // mirroring the listener above.
        if (mFloatingShutterButton.canDrag()) {
            shutterBtn.setVisibility(View.VISIBLE);
        } else {
            shutterBtn.setVisibility(View.INVISIBLE);
        }

        // Sets up the zoom, resolution, ISO and exposure controls for the current camera; the same
        // method serves later camera switches.
        initControlView();
    }

    /**
     * With focus-shoot on, a capture is posted either way: 1500 ms later if the overlay reports
     * its countdown finished, at once otherwise, and in the latter case the method returns without
     * focusing. Otherwise, or after the delayed post, the blur centre moves to the tap and focus
     * runs there.
     */
    private void startFocus(float x, float y) {
        if (mActivity.canFocusShoot()) {
            long delay = 0;
            if (isCountDownFinish()) {
                delay = 1500;
            }
            mRootView.postDelayed(snapRunnable, delay);
            if (!isCountDownFinish()) {
                return;
            }
        }
        mBlurView.setCenterPosition((int) x, (int) y);
        // 设置对焦
        CameraManager.getInstance().focusAt(false, x, y, mCameraView.getWidth(), mCameraView.getHeight());
        // Focus is scheduled to be reset 4000 ms after each tap.
        CameraManager.getInstance().resetFocusDelayed(4000);
    }

    /**
     * Kept as a single field so removeShutter can cancel exactly the instance that startFocus
     * posted.
     */
    private Runnable snapRunnable = new Runnable() {
        @Override
        public void run() {
            mNightModule.startCapture();
        }
    };

    /**
     * Restores what startCountDown hid, apart from the zoom bar and the two pickers, which stay
     * hidden.
     */
    public void cancelCountDown() {
        mOverlayView.countDownEnd();
        mActivity.setModuleViewVisibility(View.VISIBLE);
        mTopBar.setVisibility(View.VISIBLE);
        mActivity.getCameraBtnLayout().setVisibility(View.VISIBLE);
        mFloatingShutterButton.setVisibility(View.VISIBLE);
        functionBtnLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Closes at most one popup per call, checking the more popup first; the result tells whether
     * anything was closed.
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
        // The cast requires the preview container's parent to give it FrameLayout params.
        return (FrameLayout.LayoutParams) flingView.getLayoutParams();
    }

    /**
     * Hides whichever picker is open and brings the function buttons back; returns true if at
     * least one was open. The zoom bar hidden on opening is not restored here.
     */
    public boolean hideSelectView() {
        boolean dismiss = false;
        if (mISOSeekBar.getVisibility() == View.VISIBLE) {
            functionBtnLayout.setVisibility(View.VISIBLE);
            mISOSeekBar.setVisibility(View.GONE);
            dismiss = true;
        }

        if (mExposureTimeSeekBar.getVisibility() == View.VISIBLE) {
            functionBtnLayout.setVisibility(View.VISIBLE);
            mExposureTimeSeekBar.setVisibility(View.GONE);
            dismiss = true;
        }
        return dismiss;
    }

    /**
     * 切换相机对应的ui 初始化
     */

    public void initControlView() {
        // 是否支持Zoom
        float maxZoom = camera2Info.getMaxZoom();
        // Zoom is enabled only when the camera can go beyond 1x; the bar's range is then set to
        // maxZoom.
        if (maxZoom > 1.0f) {
            mOverlayView.setIsZoomSupport(true);
            zoomSeekBar.setMaxSpaces(maxZoom);
        } else {
            mOverlayView.setIsZoomSupport(false);
        }

        // The resolution button appears only when the camera reports at least one aspect ratio.
        if (camera2Info.getAspectRatioCount() > 0) {
            mResolutionBtn.setVisibility(View.VISIBLE);
        } else {
            mResolutionBtn.setVisibility(View.GONE);
        }

        Size size = CameraPrefs.getInstance().getPhotoSize(CameraManager.getInstance().getCameraId(), false);
        // Ratio is width over height of the saved photo size; setupResolution compares it exactly
        // with 1, 4/3f and 16/9f, e.g. 4000x3000 divides to the same float as 4/3f and so takes
        // the 4:3 branch.
        float ratio = (float) size.getWidth() / size.getHeight();
        setupResolution(ratio);
        CameraManager.getInstance().setPreviewRatio(ratio, size);

        // iso
        mISOSeekBar.reset();
        mIsoBtn.setValueText("AUTO");
        mNightModule.setIso(null);
        // When the device reports no ISO range, the button is made invisible and disabled but
        // keeps its space in the layout.
        Range<Integer> isoRange = camera2Info.getIsoRange();
        if (isoRange != null) {
            Integer maxIso = isoRange.getUpper();
            Integer minIso = isoRange.getLower();
            final ArrayList<String> isoValues = new ArrayList<>();
            // Keeps only the preset ISO values inside the device range, e.g. a range of 100 to
            // 3200 keeps the presets from 100 through 3200; each preset must parse as an integer
            // or parseInt throws.
            for (String string : CameraManager.ISO_VALUES) {
                int value = Integer.parseInt(string);
                if (value <= maxIso && value >= minIso) {
                    isoValues.add(string);
                }
            }
            mISOSeekBar.setData(isoValues);
            // The listener holds this call's filtered list, so positions index the values shown in
            // the picker.
            mISOSeekBar.setSelectListener(new ProSeekBar.SelectListener() {
                @Override
                public void onSelected(int position) {
                    // A negative position means no value is selected and switches back to auto.
                    if (position >= 0) {
                        String isoValue = isoValues.get(position);
                        mIsoBtn.setValueText(isoValue);
                        mNightModule.setIso(isoValue);
                    } else {
                        mIsoBtn.setValueText("AUTO");
                        mNightModule.setIso(null);
                    }
                }
            });
            mIsoBtn.setVisibility(View.VISIBLE);
            // The enabled state is later read by setupResolution's posted runnable to decide
            // whether the zoom bar is lifted above the buttons.
            mIsoBtn.setEnabled(true);
        } else {
            mIsoBtn.setVisibility(View.INVISIBLE);
            mIsoBtn.setEnabled(false);
        }
        mISOSeekBar.reset();
        mIsoBtn.setValueText("AUTO");
        mNightModule.setIso(null);

        // 快门
        Range<Long> exposureTimeRange = camera2Info.getExposureTimeRange();
        if (exposureTimeRange != null) {
            Long maxExposureTime = exposureTimeRange.getUpper();
            Long minExposureTime = exposureTimeRange.getLower();
            final HashMap<String, Float> exposureValueMap = new HashMap<>();
            float min = minExposureTime / 1000000000.0f;
            float max = maxExposureTime / 1000000000.0f;
            final ArrayList<String> exposureValues = new ArrayList<>();
            // Each preset shutter string is parsed into seconds once and kept in the map, so a
            // selection reuses the parsed value instead of parsing again.
            for (String exposure : CameraManager.SHUTTER_SPEEDS) {
                float value = StampUtils.parseRational(exposure);
                if (value <= max && value >= min) {
                    exposureValueMap.put(exposure, value);
                    exposureValues.add(exposure);
                }
            }
            mExposureTimeSeekBar.setData(exposureValues);
            mExposureTimeSeekBar.setSelectListener(new ProSeekBar.SelectListener() {

                @Override
                public void onSelected(int position) {
                    // Any position outside the filtered list, negative or too large, is treated as
                    // auto.
                    if (position < 0 || position >= exposureValues.size()) {
                        mExposureBtn.setValueText("AUTO");
                        mNightModule.setExposureTime(null);
                        return;
                    }
                    String value = exposureValues.get(position);
                    Float exposureTime = exposureValueMap.get(value);
                    mExposureBtn.setValueText(value);
                    // The module receives the exposure in seconds as parsed from the preset
                    // string.
                    mNightModule.setExposureTime(exposureTime);
                }
            });
            mExposureBtn.setVisibility(View.VISIBLE);
            mExposureBtn.setEnabled(true);
        } else {
            mExposureBtn.setVisibility(View.INVISIBLE);
            mExposureBtn.setEnabled(false);
        }
        // Exposure also starts on auto after every camera setup, whether or not a range was found.
        mExposureTimeSeekBar.reset();
        mExposureBtn.setValueText("AUTO");
        mNightModule.setExposureTime(null);
    }

    public boolean isCountDownFinish() {
        return mOverlayView.isCountDownFinish();
    }

    public void notifyFinishFocus() {
        mOverlayView.setFocusEnd();
    }

    @Override
    public void onClick(final View view) {
        // Any click without camera permission only requests it; no button action runs.
        if (!PermissionUtil.hasPermissions(mActivity, Manifest.permission.CAMERA)) {
            mActivity.requestCameraPermission();
            return;
        }
        int id = view.getId();
        if (id == R.id.top_bar_more) {
            // The more popup opens only after the interstitial callback runs; posting to the root
            // view builds it on the UI thread.
            AdManager.showFeaturesInterstitial(mActivity, 1, new Runnable() {
                @Override
                public void run() {
                    mRootView.post(new Runnable() {
                        @Override
                        public void run() {
                            // A fresh popup replaces the previous reference each time.
                            moreView = new MoreView(mActivity, NightUI.this);
                            moreView.show(view);
                        }
                    });
                }
            });
        } else if (id == R.id.top_bar_setting) {
            // 设置
            SettingActivity.open(mActivity);
        } else if (id == R.id.top_bar_resolution) {
            // 分辨率选择
            resolutionView = new PhotoResolutionView(mActivity, this);
            resolutionView.show(view);
        } else if (id == R.id.iso_btn) {
            // Opening a picker hides the buttons and the zoom bar; a later tap on the preview
            // closes it through hideSelectView.
            mISOSeekBar.setVisibility(View.VISIBLE);
            functionBtnLayout.setVisibility(View.INVISIBLE);
            zoomSeekBar.setVisibility(View.INVISIBLE);
        } else if (id == R.id.exposure_time_btn) {
            mExposureTimeSeekBar.setVisibility(View.VISIBLE);
            functionBtnLayout.setVisibility(View.INVISIBLE);
            zoomSeekBar.setVisibility(View.INVISIBLE);
        } else if (id == R.id.floating_shutter_button) {
            // 浮动拍照按钮
            if (!CameraManager.getInstance().isCapturing()) {
                mNightModule.startCapture();
            }
        }
    }

    public void onFaceDetect(Face[] faces) {
        mOverlayView.setFaceRect(faces);
    }

    public void onFaceParameterChanged(boolean detectSuccess, Rect focusRect, int sensorOrientation) {
        mOverlayView.updateFaceParameter(detectSuccess, focusRect, sensorOrientation);
    }

    @Override
    public void onFling(boolean isInShotOut) {
        mActivity.onFling(isInShotOut);
    }

    @Override
    public void onFlingSwitchCamera() {
        mActivity.onCameraSwitch();
    }

    /**
     * Long press on the preview does nothing in this mode.
     */
    @Override
    public void onLongPress(float x, float y) {
    }

    /**
     * Re-reads the drag preference and places the button. Example on a 1080x2340 screen with a 200
     * px button: docked gives start margin 440 (centred); draggable at 3x density gives
     * 1080-200-48=832 and top 0.45*2340-100=953.
     */
    public void onFloatingShutterButtonChanged() {
        boolean canDrag = CameraPrefs.getInstance().isFloatingShutterButton();
        mFloatingShutterButton.setCanDrag(canDrag);
        int buttonSize = mActivity.getResources().getDimensionPixelSize(R.dimen.shutter_button_size);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mFloatingShutterButton.getLayoutParams();
        if (!canDrag) {
            // 中下位置
            layoutParams.setMarginStart((App.displayWidth - buttonSize) / 2);
            layoutParams.topMargin = App.displayHeight - cameraBtnPaddingBottom - buttonSize;
            // When docked the floating button stands in for the regular shutter, which is hidden;
            // in drag mode both are shown.
            mActivity.getShutterBtn().setVisibility(View.INVISIBLE);
        } else {
            // 右中位置
            layoutParams.setMarginStart(App.displayWidth - buttonSize - DensityUtil.dp2px(mActivity, 16));
            layoutParams.topMargin = (int) (App.displayHeight * 0.45f - buttonSize / 2);
            mActivity.getShutterBtn().setVisibility(View.VISIBLE);
        }
        mFloatingShutterButton.setLayoutParams(layoutParams);
    }

    public void onOrientationChanged(int uiOrientation, boolean isBackCamera, boolean isMirror) {
        mOverlayView.setAngle(uiOrientation, isBackCamera, isMirror);
    }

    @Override
    public boolean onLongClick(View v) {
        // The module's result is returned as the long-click result; on Android true consumes the
        // press, so no click follows.
        return mNightModule.onBurstCheck(v);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (seekBar == zoomSeekBar) {
                // Maps percent to zoom, e.g. maxZoom 8 and progress 50 give 0.5*7+1=4.5; setZoom
                // returns the zoom actually applied, and the label rounds it to one decimal, as in
                // 4.5x.
                float zoomRange = CameraManager.getInstance().getCapabilities().getMaxZoom() - 1;
                float zoom = (progress / 100f) * zoomRange + 1;
                zoom = CameraManager.getInstance().setZoom(zoom);
                mZoomTextView.setText("" + Math.round(zoom * 10) / 10f + "x");
            }

        } else {
            // Vignette updates are applied for changes with fromUser false. Touch drags on the
            // vertical bar are among them, since it moves itself through setProgress(int).
            if (seekBar == mVerticalSeekBar) {
                // The camera view always gets the strength; the filter only when it is in the
                // chain.
                mCameraView.setVignetteParameter(progress);
                ImageFilter filter = mCameraView.getFilter(VignetteFilter.class);
                if (filter != null) {
                    ((VignetteFilter) filter).setValue(progress);
                }
            }
        }
    }

    @Override
    public void onScale(ScaleGestureDetector detector) {
        // Inverse of the mapping in onProgressChanged, e.g. zoom 4.5 with maxZoom 8 gives
        // (3.5/7)*100=50; a programmatic setProgress reports fromUser false, so the zoom is not
        // applied a second time.
        float maxZoom = camera2Info.getMaxZoom();
        float zoom = CameraManager.getInstance().applyZoomScale(detector.getScaleFactor());
        mZoomTextView.setText("" + Math.round(zoom * 10) / 10f + "x");
        int progress = (int) (((zoom - 1) / (maxZoom - 1)) * 100);
        zoomSeekBar.setProgress(progress);
    }

    @Override
    public void onScaleBegin() {
        // Shows the zoom bar while pinching and clears any pending delayed callbacks on it.
        zoomSeekBar.setVisibility(View.VISIBLE);
        zoomSeekBar.removeCallbacks();
    }

    @Override
    public void onScaleEnd() {
        // Restarts the bar's delayed callbacks 2500 ms after the pinch ends.
        zoomSeekBar.postCallbacks(2500);
    }

    @Override
    public void onSingleTapUp(float x, float y) {
        // A tap that closes an open picker is consumed; only a tap with no picker open starts
        // focus.
        if (hideSelectView()) {
            return;
        }
        mOverlayView.startFocusAnim(x, y);
        startFocus(x, y);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging the zoom bar keeps it visible and stops any pending delayed callbacks.
        if (seekBar == zoomSeekBar) {
            zoomSeekBar.removeCallbacks();
            zoomSeekBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == zoomSeekBar) {
            // Same 2500 ms delay as after a pinch.
            zoomSeekBar.postCallbacks(2500);
        }
    }

    /**
     * Rotates the top-bar children that implement RotateListener, the two value buttons, the zoom
     * label and any popups created so far.
     */
    public void onUIRotate(int orientation, boolean perform) {
        // 顶部切换item按钮，旋转
        for (int i = 0; i < mTopBar.getChildCount(); i++) {
            View child = mTopBar.getChildAt(i);
            if (child instanceof RotateListener) {
                ((RotateListener) child).uiRotate(orientation, perform);
            }
        }
        mIsoBtn.uiRotate(orientation, perform);
        mExposureBtn.uiRotate(orientation, perform);
        mZoomTextView.uiRotate(orientation, perform);

        if (moreView != null) {
            moreView.uiRotate(orientation, perform);
        }
        if (resolutionView != null) {
            resolutionView.uiRotate(orientation, perform);
        }
    }

    public void removeShutter() {
        // Cancels only a capture still waiting to run; one already started is not affected.
        mRootView.removeCallbacks(snapRunnable);
    }

    /**
     * Popup visibility changes need no handling in this mode.
     */
    @Override
    public void popupShow(boolean isShutterPopup) {
    }

    @Override
    public void popupHide(boolean isShutterPopup) {

    }

    /**
     * Fits the preview container to the ratio: width is the screen width and height is width times
     * ratio, read as height over width. Gravity and top margin are chosen per ratio, then the
     * floating shutter is placed, and the bottom bars are offset after a post.
     */
    public void setupResolution(float ratio) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) flingView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;

        int shutterHeight = mActivity.getShutterBtnHeight();
        // Screen height over width, e.g. 2340/1080 ≈ 2.17, which is above 16/9 ≈ 1.78 and so
        // selects the tall-screen branches below.
        float heightWidthRatio = App.displayHeight * 1.0f / App.displayWidth;
        int topHeight = SystemBarUtil.getTopBarTotalHeight(mActivity);

        // Only its sign and halves are used below to shrink or shift the spare space.
        float topBlack = CameraUtils.getPreviewMargin(heightWidthRatio, topHeight, mActivity, shutterHeight);

        if (ratio == 1) {
            mResolutionBtn.setImageResource(R.drawable.vector_resolution1x1);
            layoutParams.gravity = Gravity.TOP;
            // Spare height is what remains after top bar, square preview, shutter area and 56dp,
            // e.g. 2340-150-1080-300-168=642 at 3x; with no topBlack the preview is centred in it
            // at 321+150=471. With no positive space it falls back to 60% of the height, or to
            // just below the top bar.
            if (heightWidthRatio > 16 / 9f) {
                float height = App.displayHeight - topHeight - App.displayWidth - shutterHeight - DensityUtil.dp2px(mActivity, 56);
                int previewTop = 0;
                int previewBottom = 0;
                if (topBlack > 0) {
                    previewTop = (int) (topBlack / 2);
                    previewBottom = (int) (topBlack / 2);
                }
                float space = height - previewTop - previewBottom;
                if (space > 0) {
                    // 有足够的空间
                    layoutParams.topMargin = (int) (space / 2) + topHeight;
                } else if (height >= 0) {
                    layoutParams.topMargin = (int) (height * 0.6f) + topHeight;
                } else {
                    layoutParams.topMargin = topHeight;
                }
            } else {
                layoutParams.topMargin = topHeight;
            }
        } else if (ratio == 4 / 3f) {
            mResolutionBtn.setImageResource(R.drawable.vector_resolution4x3);
            layoutParams.gravity = Gravity.TOP;
            if (heightWidthRatio > 16 / 9f) {
                // Spare height around a 4:3 preview, e.g. 2340-150-1440-300-168=282, puts the
                // preview 20% of it below the top bar at 206; with no spare height it sits just
                // under the top inset.
                float height = App.displayHeight - topHeight - App.displayWidth * ratio - shutterHeight - DensityUtil.dp2px(mActivity, 56);
                if (height > 0) {
                    layoutParams.topMargin = (int) (topHeight + height * 0.2f);
                } else {
                    layoutParams.topMargin = SystemBarUtil.getTopInset(mActivity);
                }
            } else {
                layoutParams.topMargin = SystemBarUtil.getTopInset(mActivity);
            }
        } else if (ratio == 16 / 9f) {
            mResolutionBtn.setImageResource(R.drawable.vector_resolution16x9);
            // Height left beneath a full-width 16:9 preview, e.g. 2340-1920=420; a positive
            // topBlack enlarges the shutter area by 40% of it and sets previewTop to half of it.
            float height = App.displayHeight - App.displayWidth * ratio;
            int blackHeight = SystemBarUtil.getNavigationBarHeight(mActivity);
            if (topBlack > 0) {
                shutterHeight = (int) (shutterHeight + topBlack * 0.4f);
            }
            int previewTop = 0;
            if (topBlack > 0) {
                previewTop = (int) (topBlack / 2);
            }


            // If what remains after the shutter area lies between 0 and previewTop, the preview is
            // pinned to the top edge.
            if ((int) (height - shutterHeight) >= 0 && (int) (height - shutterHeight) <= previewTop) {
                layoutParams.gravity = Gravity.TOP;
                layoutParams.topMargin = 0;
            } else if (height >= topHeight + blackHeight - DensityUtil.dp2px(mActivity, 12)) {
                layoutParams.gravity = Gravity.TOP;
                // Leaves room for the navigation bar plus an eighth of the rest, e.g. height 420,
                // top bar 150, nav 126: item 18, top margin 420-126-18=276. A remainder at or
                // below the status-bar height leaves the centre gravity set above.
                float itemHeight = (height - blackHeight - topHeight) / 8;
                if (itemHeight > 0) {
                    layoutParams.topMargin = (int) (App.displayHeight - App.displayWidth * 16 / 9f - blackHeight
                            - itemHeight);
                } else {
                    layoutParams.topMargin = (int) (App.displayHeight - App.displayWidth * 16 / 9f - blackHeight);
                }
            } else if (height > SystemBarUtil.getStatusBarHeight(mActivity)) {
                layoutParams.gravity = Gravity.BOTTOM;
            }
        } else { // 全屏模式
            // Full-screen mode makes the container match the screen aspect, keeping centre gravity
            // and zero margins.
            ratio = App.displayHeight * 1.0f / App.displayWidth;
            mResolutionBtn.setImageResource(R.drawable.vector_resolution_full);
        }

        // Stored for onFloatingShutterButtonChanged, which places the docked button with the same
        // value.
        cameraBtnPaddingBottom = mActivity.updateShutterLayout(topBlack);
        int shutterSize = mActivity.getResources().getDimensionPixelSize(R.dimen.shutter_button_size);
        ViewGroup.MarginLayoutParams shutterParams = (ViewGroup.MarginLayoutParams) mFloatingShutterButton
                .getLayoutParams();
        // The anchor is the centre of the docked button, e.g. 1080x2340 screen, padding 100 and
        // size 200 give (540, 2140).
        mFloatingShutterButton.setAncherPosition(App.displayWidth / 2, App.displayHeight - cameraBtnPaddingBottom - shutterSize / 2);
        // A draggable button keeps its dragged position; it goes to the right-middle spot only
        // while both margins are still zero.
        if (!mFloatingShutterButton.canDrag()) { // 中下位置
            shutterParams.setMarginStart((App.displayWidth - shutterSize) / 2);
            shutterParams.topMargin = App.displayHeight - cameraBtnPaddingBottom - shutterSize;
        } else if (shutterParams.getMarginStart() == 0 && shutterParams.topMargin == 0) {
            // 右中位置
            shutterParams.setMarginStart(App.displayWidth - shutterSize - DensityUtil.dp2px(mActivity, 16));
            shutterParams.topMargin = (int) (App.displayHeight * 0.45f - shutterSize / 2);
        }
        mFloatingShutterButton.setLayoutParams(shutterParams);

        layoutParams.width = App.displayWidth;
        // For example, 1080 wide at ratio 4/3 gives a 1440 px tall preview.
        layoutParams.height = (int) (layoutParams.width * ratio);

        flingView.setLayoutParams(layoutParams);
        // The activity's blur image view gets the same size and position as the preview.
        mActivity.setBlurImageViewLayout(layoutParams);
        mBlurView.setVisibility(CameraPrefs.getInstance().isBlurEnabled() ? View.VISIBLE : View.INVISIBLE);

        // Deferred with post, which also means it runs after initControlView has set the ISO and
        // exposure buttons' enabled states that it reads below.
        functionLayout.post(new Runnable() {
            @Override
            public void run() {
                int switchModuleHeight = mActivity.getSwitchModuleHeight();
                FrameLayout.LayoutParams barParams = (FrameLayout.LayoutParams) functionLayout.getLayoutParams();
                barParams.bottomMargin = switchModuleHeight;
                functionLayout.setLayoutParams(barParams);

                barParams = (FrameLayout.LayoutParams) functionBtnLayout.getLayoutParams();
                barParams.bottomMargin = switchModuleHeight;
                functionBtnLayout.setLayoutParams(barParams);
                functionBtnLayout.setAlpha(1);

                boolean haveFunction = mIsoBtn.isEnabled() || mExposureBtn.isEnabled();
                barParams = (FrameLayout.LayoutParams) zoomSeekBar.getLayoutParams();
                // The zoom bar is raised 64dp above the function buttons only when at least one of
                // them is enabled.
                barParams.bottomMargin = switchModuleHeight + DensityUtil.dp2px(mActivity, haveFunction ? 64 : 0);
                zoomSeekBar.setLayoutParams(barParams);
            }
        });
    }

    /**
     * Hides all on-screen controls for the countdown; open pickers are set to GONE rather than
     * INVISIBLE.
     */
    public void startCountDown(int seconds) {
        mOverlayView.startCountDown(seconds);
        mActivity.setModuleViewVisibility(View.INVISIBLE);
        zoomSeekBar.setVisibility(View.INVISIBLE);
        mTopBar.setVisibility(View.INVISIBLE);
        mActivity.getCameraBtnLayout().setVisibility(View.INVISIBLE);
        mFloatingShutterButton.setVisibility(View.INVISIBLE);
        if (mISOSeekBar.getVisibility() == View.VISIBLE) {
            mISOSeekBar.setVisibility(View.GONE);
        }
        if (mExposureTimeSeekBar.getVisibility() == View.VISIBLE) {
            mExposureTimeSeekBar.setVisibility(View.GONE);
        }
        functionBtnLayout.setVisibility(View.INVISIBLE);
    }

    public void updateBlur() {
        // Blur view and preview blur are reset only when blur is on; the filter group is rebuilt
        // in both cases.
        boolean enabled = CameraPrefs.getInstance().isBlurEnabled();
        mBlurView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        if (enabled) {
            mBlurView.reset();
            mCameraView.resetBlur();
        }
        mCameraView.updateGroupFilter();
    }

    public void updateGridLine() {
        // The overlay receives the saved grid line type.
        mOverlayView.setGridEnable(CameraPrefs.getInstance().getLineType());
    }

    public void updateLevelSpirit(float roll, float pitch) {
        // Feeds device roll and pitch to the overlay's level indicator.
        mOverlayView.setAngle(roll, pitch);
    }

    public void updateVignette() {
        // Turning vignette on resets the strength to 80 each time; turning it off only hides the
        // bar before the filter group is rebuilt.
        if (CameraPrefs.getInstance().isVignetteEnabled()) {
            mVerticalSeekBar.setVisibility(View.VISIBLE);
            mCameraView.setVignetteParameter(80);
        } else {
            mVerticalSeekBar.setVisibility(View.GONE);
        }
        mCameraView.updateGroupFilter();
    }
}
