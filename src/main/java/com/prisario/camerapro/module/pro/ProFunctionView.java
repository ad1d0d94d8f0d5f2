/*
 * Drives the six manual-control buttons of the pro camera screen (ISO, exposure time, EV, focus,
 * scene mode and white balance) and the panels they open. A click inflates that button's panel
 * into one shared container the first time, and currentProView keeps the panel onClick showed
 * last, so opening another panel hides it and tapping the same button again toggles it. Button
 * captions come from CameraPrefs, keyed by the camera id CameraManager reports and by the module's
 * video flag, so initView reads whichever camera is current when it runs. Each panel gets the
 * ProModeListener through bindView, while resetParameter and onClickFlash write default values
 * back into CameraPrefs.
 */
package com.prisario.camerapro.module.pro;

import android.graphics.Color;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.camera.info.CameraCapabilities;
import app.camera.info.CameraManager;

import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.views.DoubleLineTextView;

import java.util.ArrayList;

import photo.hd.video.beauty.camera.R;

import app.camera.CameraPrefs;
import app.camera.StampUtils;

public class ProFunctionView implements View.OnClickListener {
    private final ProModeListener iProModule;
    private final CameraCapabilities camera2Info;
    /**
     * Built once from the module's video flag and shared with every panel through setValues. The
     * ISO list (getShutterValues) and the EV values (getCompensationValues) both come from here,
     * and getProValues returns this same instance.
     */
    private final ProParamRanges proValues;
    private final CameraActivity mActivity;
    private FrameLayout mFunctionContainer;
    private ProEVView mEVFunctionView;
    private ProAFView mAFFunctionView;
    private ProSceneModeView mSceneModeFunctionView;
    private ProAwbView mAwbFunctionView;
    private ProISOView mISOFunctionView;
    private ProExposureTimeView mExposureTimeFunctionView;
    private DoubleLineTextView btnIso;
    private DoubleLineTextView btnExposureTime;
    private DoubleLineTextView btnEv;
    private DoubleLineTextView btnAF;
    private DoubleLineTextView btnSceneMode;
    private DoubleLineTextView btnAWB;
    /**
     * Panel that onClick showed most recently, whether it is now visible or hidden; null until the
     * first panel is inflated. initView empties the container but does not clear this field or the
     * panel fields.
     */
    private View currentProView;
    private ResetParameterListener resetParameterListener;

    /**
     * The root must contain the container and all six buttons, since each findViewById result is
     * used without a null check. This instance is the click listener for every button, and onClick
     * tells them apart by view id.
     */
    public ProFunctionView(View root, CameraCapabilities camera2Info, CameraActivity activity, ProModeListener module) {
        this.camera2Info = camera2Info;
        this.mActivity = activity;
        this.iProModule = module;
        this.proValues = new ProParamRanges(iProModule.isProVideoModule());
        mFunctionContainer = root.findViewById(R.id.pro_function_container);
        btnIso = root.findViewById(R.id.btn_iso);
        btnIso.setOnClickListener(this);
        btnExposureTime = root.findViewById(R.id.btn_exposure_time);
        btnExposureTime.setOnClickListener(this);
        btnEv = root.findViewById(R.id.btn_ev);
        btnEv.setOnClickListener(this);
        btnAF = root.findViewById(R.id.btn_af);
        btnAF.setOnClickListener(this);
        btnSceneMode = root.findViewById(R.id.btn_scene_mode);
        btnSceneMode.setOnClickListener(this);
        btnAWB = root.findViewById(R.id.btn_awb);
        btnAWB.setOnClickListener(this);
    }

    /**
     * Sets the captions back to white. The AWB button is deselected rather than recoloured.
     */
    public void clearSelect() {
        btnSceneMode.setTextColor(Color.WHITE);
        btnAWB.setSelected(false);
        btnIso.setTextColor(Color.WHITE);
        btnExposureTime.setTextColor(Color.WHITE);
        btnEv.setTextColor(Color.WHITE);
        btnAF.setTextColor(Color.WHITE);
    }

    public ProParamRanges getProValues() {
        return proValues;
    }

    /**
     * Returns true only when a panel was visible and has just been hidden, and false when no panel
     * exists or the current one is already gone.
     */
    public boolean hideProFunctionView() {
        if (currentProView != null && currentProView.getVisibility() == View.VISIBLE) {
            currentProView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public void initView() {
        // Every panel is dropped here, so the next click on any button finds no panel by id and
        // inflates a fresh one.
        mFunctionContainer.removeAllViews();
        // Each button is shown only when the camera reports the matching capability, and its
        // caption starts at a default. The setUp calls at the end then replace those defaults with
        // the stored values.
        if (camera2Info.getIsoRange() != null) {
            btnIso.setVisibility(View.VISIBLE);
            btnIso.setTextColor(Color.WHITE);
            btnIso.setValueText("AUTO");
        } else {
            btnIso.setVisibility(View.GONE);
        }
        if (camera2Info.getExposureTimeRange() != null) {
            btnExposureTime.setVisibility(View.VISIBLE);
            btnExposureTime.setTextColor(Color.WHITE);
            btnExposureTime.setValueText("AUTO");
        } else {
            btnExposureTime.setVisibility(View.GONE);
        }
        // EV is offered only when the maximum exposure compensation is above zero. A camera
        // without compensation reports 0 here, so its button is hidden.
        if (camera2Info.getAeMax() > 0) {
            btnEv.setVisibility(View.VISIBLE);
            btnEv.setTextColor(Color.WHITE);
            btnEv.setValueText("0.0");
        } else {
            btnEv.setVisibility(View.GONE);
        }

        if (camera2Info.isAutoFocusSupported()) {
            btnAF.setVisibility(View.VISIBLE);
            btnAF.setTextColor(Color.WHITE);
            btnAF.setValueText("AUTO");
        } else {
            btnAF.setVisibility(View.GONE);
        }

        // A null or empty AWB mode list hides the button. Selection state and colour are cleared
        // so no leftover highlight stays after a camera switch.
        int[] awbModes = camera2Info.getAwbModes();
        if (awbModes != null && awbModes.length > 0) {
            btnAWB.setVisibility(View.VISIBLE);
            btnAWB.setSelected(false);
            btnAWB.setTextColor(Color.WHITE);
        } else {
            btnAWB.setVisibility(View.GONE);
        }

        int[] sceneModes = camera2Info.getSceneModes();
        // Scene modes must exist and pass ProSceneModeView.isSupportSceneMode; a non-null array
        // alone is not enough.
        if (sceneModes != null && ProSceneModeView.isSupportSceneMode(sceneModes)) {
            btnSceneMode.setVisibility(View.VISIBLE);
            btnSceneMode.setSelected(false);
            btnSceneMode.setTextColor(Color.WHITE);
        } else {
            btnSceneMode.setVisibility(View.GONE);
        }
        // The setUp calls also run for hidden buttons, so their captions stay in step with
        // CameraPrefs if they become visible later.
        String cameraId = CameraManager.getInstance().getCameraId();
        setUpSceneMode(CameraPrefs.getInstance().getSceneMode(cameraId, iProModule.isProVideoModule()));
        setUpAWBMode(CameraPrefs.getInstance().getAwbMode(cameraId, iProModule.isProVideoModule()));
        setUpExposure(proValues);
        setUpExposureTime();
        setUpFocusDistance();
        setUpISO(proValues);
    }

    /**
     * Auto means no stored exposure time. TextUtils.isEmpty treats both null and "" as empty, and
     * resetParameter and onClickFlash store null for auto.
     */
    public boolean isAutoExposureTime() {
        return TextUtils.isEmpty(CameraPrefs.getInstance().getExposureTime(CameraManager.getInstance().getCameraId(), iProModule.isProVideoModule()));
    }

    /**
     * Same rule as isAutoExposureTime, applied to the stored ISO string.
     */
    public boolean isAutoISO() {
        return TextUtils.isEmpty(CameraPrefs.getInstance().getIso(CameraManager.getInstance().getCameraId(), iProModule.isProVideoModule()));
    }

    @Override
    public void onClick(View v) {
        // Every branch follows one pattern. If the panel is not in the container yet, the current
        // panel is hidden and the new one is inflated, bound and added. If it is already the
        // current panel, its visibility is toggled. Otherwise the current panel is hidden and this
        // one becomes current and visible.
        if (v.getId() == R.id.btn_iso) {
            // Looked up again on every click instead of reusing the field, because initView may
            // have removed the earlier instance from the container.
            mISOFunctionView = mFunctionContainer.findViewById(R.id.iso_function_view);
            if (mISOFunctionView == null) {
                if (currentProView != null) {
                    currentProView.setVisibility(View.GONE);
                }
                // Inflated with a null parent, so the container adds it with the container's
                // default layout params. bindView runs before addView so the panel has its button
                // and listener before it is attached.
                mISOFunctionView = (ProISOView) LayoutInflater.from(mActivity).inflate(R.layout.pro_iso_layout, null);
                currentProView = mISOFunctionView;
                mISOFunctionView.bindView(v, iProModule);
                mFunctionContainer.addView(mISOFunctionView);
            } else if (currentProView == mISOFunctionView) {
                if (currentProView.getVisibility() == View.GONE) {
                    mISOFunctionView.setVisibility(View.VISIBLE);
                } else {
                    mISOFunctionView.setVisibility(View.GONE);
                }
            } else {
                // currentProView cannot be null here, because this panel was found in the
                // container and the first branch set currentProView when it was added.
                currentProView.setVisibility(View.GONE);
                currentProView = mISOFunctionView;
                mISOFunctionView.setVisibility(View.VISIBLE);
            }
            // Runs after every click, including one that hides the panel, so the seek bar is
            // rebuilt from proValues and the stored ISO each time.
            mISOFunctionView.setValues(proValues);
        } else if (v.getId() == R.id.btn_exposure_time) {
            mExposureTimeFunctionView = mFunctionContainer.findViewById(R.id.exposure_time_function_view);
            if (mExposureTimeFunctionView == null) {
                if (currentProView != null) {
                    currentProView.setVisibility(View.GONE);
                }
                mExposureTimeFunctionView = (ProExposureTimeView) LayoutInflater.from(mActivity).inflate(R.layout.pro_exposure_time_layout, null);
                currentProView = mExposureTimeFunctionView;
                mExposureTimeFunctionView.bindView(v, iProModule);
                mFunctionContainer.addView(mExposureTimeFunctionView);
            } else if (currentProView == mExposureTimeFunctionView) {
                if (currentProView.getVisibility() == View.GONE) {
                    mExposureTimeFunctionView.setVisibility(View.VISIBLE);
                } else {
                    mExposureTimeFunctionView.setVisibility(View.GONE);
                }
            } else {
                currentProView.setVisibility(View.GONE);
                currentProView = mExposureTimeFunctionView;
                mExposureTimeFunctionView.setVisibility(View.VISIBLE);
            }
            mExposureTimeFunctionView.setValue(proValues);
        } else if (v.getId() == R.id.btn_ev) {
            mEVFunctionView = mFunctionContainer.findViewById(R.id.ev_function_view);
            if (mEVFunctionView == null) {
                if (currentProView != null) {
                    currentProView.setVisibility(View.GONE);
                }
                mEVFunctionView = (ProEVView) LayoutInflater.from(mActivity).inflate(R.layout.pro_ev_layout, null);
                currentProView = mEVFunctionView;
                mEVFunctionView.bindView(v, iProModule);
                mFunctionContainer.addView(mEVFunctionView);
            } else if (currentProView == mEVFunctionView) {
                if (currentProView.getVisibility() == View.GONE) {
                    mEVFunctionView.setVisibility(View.VISIBLE);
                } else {
                    mEVFunctionView.setVisibility(View.GONE);
                }
            } else {
                currentProView.setVisibility(View.GONE);
                currentProView = mEVFunctionView;
                mEVFunctionView.setVisibility(View.VISIBLE);
            }
            mEVFunctionView.setValues(proValues);
        } else if (v.getId() == R.id.btn_af) {
            mAFFunctionView = mFunctionContainer.findViewById(R.id.af_function_view);
            if (mAFFunctionView == null) {
                if (currentProView != null) {
                    currentProView.setVisibility(View.GONE);
                }
                mAFFunctionView = (ProAFView) LayoutInflater.from(mActivity).inflate(R.layout.pro_af_layout, null);
                currentProView = mAFFunctionView;
                mAFFunctionView.bindView(v, iProModule);
                mFunctionContainer.addView(mAFFunctionView);
            } else if (currentProView == mAFFunctionView) {
                if (currentProView.getVisibility() == View.GONE) {
                    mAFFunctionView.setVisibility(View.VISIBLE);
                } else {
                    mAFFunctionView.setVisibility(View.GONE);
                }
            } else {
                currentProView.setVisibility(View.GONE);
                currentProView = mAFFunctionView;
                mAFFunctionView.setVisibility(View.VISIBLE);
            }
            // The focus panel takes no ranges, unlike the ISO, exposure and EV panels above it.
            mAFFunctionView.setValues();
        } else if (v.getId() == R.id.btn_scene_mode) {
            mSceneModeFunctionView = mFunctionContainer.findViewById(R.id.scene_mode_function_view);
            if (mSceneModeFunctionView == null) {
                if (currentProView != null) {
                    currentProView.setVisibility(View.GONE);
                }
                mSceneModeFunctionView = (ProSceneModeView) LayoutInflater.from(mActivity).inflate(R.layout.pro_scene_mode_layout, null);
                currentProView = mSceneModeFunctionView;
                mSceneModeFunctionView.bindView(v, iProModule);
                mFunctionContainer.addView(mSceneModeFunctionView);
                // A new panel is turned to the button's current rotation because uiRotate reached
                // it only if it already existed. Later rotations come through uiRotate.
                StampUtils.rotateViews(mSceneModeFunctionView, (int) v.getRotation(), false);
            } else if (currentProView == mSceneModeFunctionView) {
                if (currentProView.getVisibility() == View.GONE) {
                    mSceneModeFunctionView.setVisibility(View.VISIBLE);
                } else {
                    mSceneModeFunctionView.setVisibility(View.GONE);
                }
            } else {
                currentProView.setVisibility(View.GONE);
                currentProView = mSceneModeFunctionView;
                mSceneModeFunctionView.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.btn_awb) {
            mAwbFunctionView = mFunctionContainer.findViewById(R.id.awb_function_view);
            if (mAwbFunctionView == null) {
                if (currentProView != null) {
                    currentProView.setVisibility(View.GONE);
                }
                mAwbFunctionView = (ProAwbView) LayoutInflater.from(mActivity).inflate(R.layout.pro_awb_layout, null);
                currentProView = mAwbFunctionView;
                mAwbFunctionView.bindView(v, iProModule);
                mFunctionContainer.addView(mAwbFunctionView);
                StampUtils.rotateViews(mAwbFunctionView, (int) v.getRotation(), false);
            } else if (currentProView == mAwbFunctionView) {
                if (currentProView.getVisibility() == View.GONE) {
                    mAwbFunctionView.setVisibility(View.VISIBLE);
                } else {
                    mAwbFunctionView.setVisibility(View.GONE);
                }
            } else {
                currentProView.setVisibility(View.GONE);
                currentProView = mAwbFunctionView;
                mAwbFunctionView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * For both exposure time and ISO: if the panel exists and a manual value is stored, the
     * panel's own reset runs (ProISOView.reset clears the stored ISO and the caption). Otherwise
     * the stored value is cleared to null here and the caption set to AUTO.
     */
    public void onClickFlash() {
        String cameraId = CameraManager.getInstance().getCameraId();
        if (mExposureTimeFunctionView != null && !isAutoExposureTime()) {
            mExposureTimeFunctionView.reset();
        } else {
            CameraPrefs.getInstance().setExposureTime(cameraId, null, iProModule.isProVideoModule());
            btnExposureTime.setValueText("AUTO");
        }
        if (mISOFunctionView != null && !isAutoISO()) {
            mISOFunctionView.reset();
        } else {
            CameraPrefs.getInstance().setIso(cameraId, null, iProModule.isProVideoModule());
            btnIso.setValueText("AUTO");
        }
    }

    /**
     * Only focus is handled here. Before the focus panel has been inflated, just the caption is
     * set and no preference is written.
     */
    public void reset() {
        if (mAFFunctionView != null) {
            mAFFunctionView.reset();
        } else {
            btnAF.setValueText("AUTO");
        }
    }

    /**
     * Writes auto or neutral defaults for the given camera and the current video or photo flag:
     * null exposure time, ISO and focus, 0.0 EV, AWB auto and scene mode 0. Button captions are
     * not touched, so setUp or initView must run afterwards to show these values.
     */
    public void resetParameter(String cameraId) {
        boolean isVideoModule = iProModule.isProVideoModule();
        CameraPrefs.getInstance().setExposureTime(cameraId, null, isVideoModule);
        CameraPrefs.getInstance().setIso(cameraId, null, isVideoModule);
        CameraPrefs.getInstance().setExposureCompensation(cameraId, 0.0F, isVideoModule);
        CameraPrefs.getInstance().setFocusDistance(cameraId, null, isVideoModule);
        CameraPrefs.getInstance().setAwbMode(cameraId, CameraCharacteristics.CONTROL_AWB_MODE_AUTO, isVideoModule);
        // Scene mode 0 is not among setUpSceneMode's cases, so that method shows AUTO for it.
        CameraPrefs.getInstance().setSceneMode(cameraId, 0, isVideoModule);
        // The colour temperature is stored without the video flag, and the same value 50 is pushed
        // to the module right away.
        CameraPrefs.getInstance().setColorTemperature(cameraId, 50);
        iProModule.onColorTempSelected(50);
    }

    /**
     * Maps a stored camera2 AWB mode to the button's value. Preset modes get an icon, OFF gets the
     * manual icon, and AUTO or any unlisted value shows the text AUTO.
     */
    public void setUpAWBMode(int mode) {
        switch (mode) {
            case CameraMetadata.CONTROL_AWB_MODE_INCANDESCENT:
                btnAWB.setValueDrawable(R.drawable.selector_awb_incandescent);
                break;
            case CameraMetadata.CONTROL_AWB_MODE_FLUORESCENT:
                btnAWB.setValueDrawable(R.drawable.selector_awb_fluorescent);
                break;
            case CameraMetadata.CONTROL_AWB_MODE_WARM_FLUORESCENT:
                btnAWB.setValueDrawable(R.drawable.selector_awb_warm_fluorescent);
                break;
            case CameraMetadata.CONTROL_AWB_MODE_DAYLIGHT:
                btnAWB.setValueDrawable(R.drawable.selector_awb_daylight);
                break;
            case CameraMetadata.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT:
                btnAWB.setValueDrawable(R.drawable.selector_awb_cloudy_daylight);
                break;
            case CameraMetadata.CONTROL_AWB_MODE_TWILIGHT:
                btnAWB.setValueDrawable(R.drawable.selector_awb_twilight);
                break;
            case CameraMetadata.CONTROL_AWB_MODE_SHADE:
                btnAWB.setValueDrawable(R.drawable.selector_awb_shade);
                break;
            case CameraMetadata.CONTROL_AWB_MODE_AUTO:
                btnAWB.setValueText("AUTO");
                break;
            // OFF is the mode used for manual white balance, which is why it gets the manual icon
            // rather than text.
            case CameraMetadata.CONTROL_AWB_MODE_OFF:
                btnAWB.setValueDrawable(R.drawable.selector_awb_manual);
                break;
            default:
                btnAWB.setValueText("AUTO");
        }
    }

    /**
     * Nothing is written when the camera has no compensation values, so the "0.0" set by initView
     * or the previous caption remains. A stored 0.5 is shown as "0.5" and -1.333 as "-1.3".
     */
    void setUpExposure(ProParamRanges proValues) {
        if (proValues.getCompensationValues() != null) {
            String cameraId = CameraManager.getInstance().getCameraId();
            float currentValue = CameraPrefs.getInstance().getExposureCompensation(cameraId, iProModule.isProVideoModule());
            btnEv.setValueText(String.format("%.1f", currentValue));
        }
    }

    /**
     * The stored string is shown exactly as saved, and an empty or null value shows AUTO.
     */
    public void setUpExposureTime() {
        String cameraId = CameraManager.getInstance().getCameraId();
        String exposureTime = CameraPrefs.getInstance().getExposureTime(cameraId, iProModule.isProVideoModule());
        if (TextUtils.isEmpty(exposureTime)) {
            btnExposureTime.setValueText("AUTO");
        } else {
            btnExposureTime.setValueText(exposureTime);
        }

    }

    /**
     * The stored distance is a string that is parsed and rounded to two decimals, so "2.5" shows
     * as "2.50". A stored value that is not a float makes parseFloat throw NumberFormatException.
     */
    public void setUpFocusDistance() {
        String cameraId = CameraManager.getInstance().getCameraId();
        String focusDistanceText = CameraPrefs.getInstance().getFocusDistance(cameraId, iProModule.isProVideoModule());
        if (TextUtils.isEmpty(focusDistanceText)) {
            btnAF.setValueText("AUTO");
        } else {
            btnAF.setValueText(String.format("%.2f", Float.parseFloat(focusDistanceText)));
        }
    }

    public void setUpISO(ProParamRanges proValues) {
        // The ISO caption depends on the list from getShutterValues, the same list ProISOView
        // shows. When that list is null the caption is left as it is.
        ArrayList<String> isoList = proValues.getShutterValues();
        if (isoList != null) {
            String cameraId = CameraManager.getInstance().getCameraId();
            String iso = CameraPrefs.getInstance().getIso(cameraId, iProModule.isProVideoModule());
            if (TextUtils.isEmpty(iso)) {
                btnIso.setValueText("AUTO");
            } else {
                btnIso.setValueText(iso);
            }
        }
    }

    /**
     * Maps a stored camera2 scene mode to its icon. Any value not listed, including 0 as written
     * by resetParameter, falls through to the text AUTO.
     */
    public void setUpSceneMode(int value) {
        switch (value) {
            case CameraMetadata.CONTROL_SCENE_MODE_PORTRAIT:
                btnSceneMode.setValueDrawable(R.drawable.vector_scene_portrait_selector);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_ACTION:
                btnSceneMode.setValueDrawable(R.drawable.vector_scene_action_selector);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_SPORTS:
                btnSceneMode.setValueDrawable(R.drawable.vector_scene_sport_selector);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_PARTY:
                btnSceneMode.setValueDrawable(R.drawable.vector_scene_party_selector);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_BEACH:
                btnSceneMode.setValueDrawable(R.drawable.vector_scene_beach_selector);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_SNOW:
                btnSceneMode.setValueDrawable(R.drawable.vector_scene_snow_selector);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_NIGHT_PORTRAIT:
                btnSceneMode.setValueDrawable(R.drawable.vector_scene_night_portrait_selector);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_NIGHT:
                btnSceneMode.setValueDrawable(R.drawable.vector_scene_night_selector);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_SUNSET:
                btnSceneMode.setValueDrawable(R.drawable.vector_scene_sunset_selector);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_CANDLELIGHT:
                btnSceneMode.setValueDrawable(R.drawable.vector_scene_candlelight_selector);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_FIREWORKS:
                btnSceneMode.setValueDrawable(R.drawable.vector_scene_fireworks_selector);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_LANDSCAPE:
                btnSceneMode.setValueDrawable(R.drawable.vector_scene_landscape_selector);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_STEADYPHOTO:
                btnSceneMode.setValueDrawable(R.drawable.vector_scene_steadyphoto_selector);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_THEATRE:
                btnSceneMode.setValueDrawable(R.drawable.vector_scene_theatre_selector);
                break;
            default:
                btnSceneMode.setValueText("AUTO");
                break;
        }
    }

    /**
     * Turns the button captions and the two inflated grid-style panels. The ISO, exposure, EV and
     * focus panels are not rotated here.
     */
    public void uiRotate(int rotate, boolean animation) {
        btnSceneMode.uiRotate(rotate, animation);
        btnAWB.uiRotate(rotate, animation);
        btnIso.uiRotate(rotate, animation);
        btnExposureTime.uiRotate(rotate, animation);
        btnEv.uiRotate(rotate, animation);
        btnAF.uiRotate(rotate, animation);
        // The AWB and scene-mode panels are rotated here; each field is null until that panel has
        // been opened once.
        StampUtils.rotateViews(mAwbFunctionView, rotate, animation);
        StampUtils.rotateViews(mSceneModeFunctionView, rotate, animation);
    }

    public interface ResetParameterListener {
    }
}
