/*
 * A panel of scene-mode buttons that lets the user pick a camera scene mode and passes the choice
 * to a listener. onFinishInflate looks up the buttons, and then bindView must be called with the
 * summary button and the ProModeListener. bindView selects the saved mode's button, wires clicks
 * only for modes the camera reports, sizes every child and hides those without a click listener. A
 * click clears the selection, marks the clicked button, updates the summary button's value, shows
 * a toast and calls onSceneModeSelected. The summary button's text color follows this panel's
 * visibility, and reset returns the panel to auto.
 */
package com.prisario.camerapro.module.pro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.camera2.CameraMetadata;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prisario.camerapro.app.App;
import com.prisario.camerapro.views.DoubleLineTextView;
import com.prisario.camerapro.views.ToastHelper;
import com.prisario.camerapro.views.rotate.RotateImageView;

import app.camera.CameraPrefs;
import app.camera.info.CameraManager;

import photo.hd.video.beauty.camera.R;

/**
 * Every id looked up in onFinishInflate must exist in the inflated layout, because the other
 * methods use the fields without null checks.
 */
public class ProSceneModeView extends FrameLayout implements View.OnClickListener {
    /**
     * Summary button outside this panel, supplied by bindView. Its value shows the chosen mode as
     * text or icon, and its text color tracks this panel's visibility.
     */
    private DoubleLineTextView btnSceneMode;
    private RotateImageView mSceneAutoBtn;
    private RotateImageView mSceneActionBtn;
    private RotateImageView mScenePortraitBtn;
    private RotateImageView mSceneLandscapeBtn;
    private RotateImageView mSceneNightBtn;
    private RotateImageView mSceneNightPortraitBtn;
    private RotateImageView mSceneTheatreBtn;
    private RotateImageView mSceneBeachBtn;
    private RotateImageView mSceneSnowBtn;
    private RotateImageView mSceneSunsetBtn;
    private RotateImageView mSceneSteadyPhotoBtn;
    private RotateImageView mSceneFireworksBtn;
    private RotateImageView mSceneSportsBtn;
    private RotateImageView mScenePartyBtn;
    private RotateImageView mSceneCandlelightBtn;
    /**
     * Set visible again by reset.
     */
    private View mScrollView;
    /**
     * Copied from the listener in bindView and used only to choose which saved scene mode to read.
     */
    private boolean proVideoModule;
    /**
     * Only buttons wired in bindView call onClick, so this is set before any click reaches it.
     */
    private SceneModeListener mListener;

    public ProSceneModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Supported when any scene mode other than auto (0) and 1 is present
    public static boolean isSupportSceneMode(int[] sceneModes) {
        // An empty array gives false, and modes outside the listed cases, such as HDR, do not
        // count. For example, {0, 1} gives false and {0, NIGHT} gives true. A null array throws a
        // NullPointerException in the loop.
        boolean isSupport = false;
        for (int scene : sceneModes) {
            switch (scene) {
                case CameraMetadata.CONTROL_SCENE_MODE_ACTION:
                case CameraMetadata.CONTROL_SCENE_MODE_PORTRAIT:
                case CameraMetadata.CONTROL_SCENE_MODE_LANDSCAPE:
                case CameraMetadata.CONTROL_SCENE_MODE_NIGHT:
                case CameraMetadata.CONTROL_SCENE_MODE_NIGHT_PORTRAIT:
                case CameraMetadata.CONTROL_SCENE_MODE_THEATRE:
                case CameraMetadata.CONTROL_SCENE_MODE_BEACH:
                case CameraMetadata.CONTROL_SCENE_MODE_SNOW:
                case CameraMetadata.CONTROL_SCENE_MODE_SUNSET:
                case CameraMetadata.CONTROL_SCENE_MODE_STEADYPHOTO:
                case CameraMetadata.CONTROL_SCENE_MODE_FIREWORKS:
                case CameraMetadata.CONTROL_SCENE_MODE_SPORTS:
                case CameraMetadata.CONTROL_SCENE_MODE_PARTY:
                case CameraMetadata.CONTROL_SCENE_MODE_CANDLELIGHT:
                    isSupport = true;
                    break;
            }
        }
        return isSupport;
    }

    /**
     * Must run after onFinishInflate has filled the button fields. buttonContainer must be a
     * DoubleLineTextView, or the cast throws ClassCastException.
     */
    public void bindView(View buttonContainer, final ProModeListener listener) {
        btnSceneMode = (DoubleLineTextView) buttonContainer;
        mListener = listener;
        // Read before the saved mode below, because that preference is looked up by camera id and
        // by this flag.
        proVideoModule = listener.isProVideoModule();
        // Select the button of the saved scene mode
        int sceneMode = CameraPrefs.getInstance().getSceneMode(CameraManager.getInstance().getCameraId(), proVideoModule);
        // Only marks the saved button; the summary button's value is not set here. Any value
        // without its own case, including 0, selects auto.
        switch (sceneMode) {
            case CameraMetadata.CONTROL_SCENE_MODE_ACTION:
                mSceneActionBtn.setSelected(true);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_PORTRAIT:
                mScenePortraitBtn.setSelected(true);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_LANDSCAPE:
                mSceneLandscapeBtn.setSelected(true);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_NIGHT:
                mSceneNightBtn.setSelected(true);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_NIGHT_PORTRAIT:
                mSceneNightPortraitBtn.setSelected(true);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_THEATRE:
                mSceneTheatreBtn.setSelected(true);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_BEACH:
                mSceneBeachBtn.setSelected(true);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_SNOW:
                mSceneSnowBtn.setSelected(true);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_SUNSET:
                mSceneSunsetBtn.setSelected(true);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_STEADYPHOTO:
                mSceneSteadyPhotoBtn.setSelected(true);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_FIREWORKS:
                mSceneFireworksBtn.setSelected(true);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_SPORTS:
                mSceneSportsBtn.setSelected(true);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_PARTY:
                mScenePartyBtn.setSelected(true);
                break;
            case CameraMetadata.CONTROL_SCENE_MODE_CANDLELIGHT:
                mSceneCandlelightBtn.setSelected(true);
                break;
            default:
                mSceneAutoBtn.setSelected(true);
        }
        int[] sceneModes = CameraManager.getInstance().getCapabilities().getSceneModes();
        // A camera reporting one mode or none gets no button wired here, so the visibility loop
        // below hides every button, auto included.
        if (sceneModes != null && sceneModes.length > 1) {
            for (int availableMode : sceneModes) {
                switch (availableMode) {
                    // Case 0 wires auto. Reported modes that have no button, such as 1, match no
                    // case and are skipped.
                    case 0:
                        mSceneAutoBtn.setOnClickListener(this);
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_ACTION:
                        mSceneActionBtn.setOnClickListener(this);
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_PORTRAIT:
                        mScenePortraitBtn.setOnClickListener(this);
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_LANDSCAPE:
                        mSceneLandscapeBtn.setOnClickListener(this);
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_NIGHT:
                        mSceneNightBtn.setOnClickListener(this);
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_NIGHT_PORTRAIT:
                        mSceneNightPortraitBtn.setOnClickListener(this);
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_THEATRE:
                        mSceneTheatreBtn.setOnClickListener(this);
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_BEACH:
                        mSceneBeachBtn.setOnClickListener(this);
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_SNOW:
                        mSceneSnowBtn.setOnClickListener(this);
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_SUNSET:
                        mSceneSunsetBtn.setOnClickListener(this);
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_STEADYPHOTO:
                        mSceneSteadyPhotoBtn.setOnClickListener(this);
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_FIREWORKS:
                        mSceneFireworksBtn.setOnClickListener(this);
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_SPORTS:
                        mSceneSportsBtn.setOnClickListener(this);
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_PARTY:
                        mScenePartyBtn.setOnClickListener(this);
                        break;
                    case CameraMetadata.CONTROL_SCENE_MODE_CANDLELIGHT:
                        mSceneCandlelightBtn.setOnClickListener(this);
                        break;
                }
            }
        }

        // 调整场景模式按键间距
        LinearLayout btnContainer = findViewById(R.id.scene_mode_btn_layout);
        // Each child gets width App.displayWidth / 6 with integer division, so 1080 gives 180.
        // About six visible buttons span that width.
        int btnMargin = App.displayWidth / 6;
        for (int i = 0; i < btnContainer.getChildCount(); i++) {
            View btn = btnContainer.getChildAt(i);
            ViewGroup.LayoutParams param = btn.getLayoutParams();
            param.width = btnMargin;
            btn.setLayoutParams(param);
            // Must follow the wiring loop, because visibility is decided by hasOnClickListeners:
            // unwired modes become GONE and take no space.
            btn.setVisibility(btn.hasOnClickListeners() ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Deselects all fifteen scene buttons so that onClick and reset can mark exactly one. Only the
     * selection state changes; the summary button is untouched.
     */
    public void clearBtnColor() {
        mSceneAutoBtn.setSelected(false);
        mSceneActionBtn.setSelected(false);
        mScenePortraitBtn.setSelected(false);
        mSceneCandlelightBtn.setSelected(false);
        mScenePartyBtn.setSelected(false);
        mSceneSportsBtn.setSelected(false);
        mSceneFireworksBtn.setSelected(false);
        mSceneSteadyPhotoBtn.setSelected(false);
        mSceneSunsetBtn.setSelected(false);
        mSceneSnowBtn.setSelected(false);
        mSceneBeachBtn.setSelected(false);
        mSceneTheatreBtn.setSelected(false);
        mSceneNightPortraitBtn.setSelected(false);
        mSceneNightBtn.setSelected(false);
        mSceneLandscapeBtn.setSelected(false);

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // Auto (0) and its string are the defaults. A view id matching no branch is still marked
        // selected, but auto is reported to the listener and toasted.
        int newSceneMode = 0;
        clearBtnColor();
        view.setSelected(true);
        int textId = R.string.pref_camera_scenemode_entry_auto;
        if (id == R.id.scene_auto_btn) {
            // Auto shows the text "AUTO", while every other branch sets an icon drawable on the
            // summary button instead.
            btnSceneMode.setValueText("AUTO");
            newSceneMode = 0;
            textId = R.string.pref_camera_scenemode_entry_auto;
        } else if (id == R.id.scene_action_btn) {
            btnSceneMode.setValueDrawable(R.drawable.vector_scene_action_selector);
            newSceneMode = CameraMetadata.CONTROL_SCENE_MODE_ACTION;
            textId = R.string.pref_camera_scenemode_entry_action;
        } else if (id == R.id.scene_beach_btn) {
            btnSceneMode.setValueDrawable(R.drawable.vector_scene_beach_selector);
            newSceneMode = CameraMetadata.CONTROL_SCENE_MODE_BEACH;
            textId = R.string.pref_camera_scenemode_entry_beach;
        } else if (id == R.id.scene_candlelight_btn) {
            btnSceneMode.setValueDrawable(R.drawable.vector_scene_candlelight_selector);
            newSceneMode = CameraMetadata.CONTROL_SCENE_MODE_CANDLELIGHT;
            textId = R.string.pref_camera_scenemode_entry_candlelight;
        }else if (id == R.id.scene_fireworks_btn) {
            btnSceneMode.setValueDrawable(R.drawable.vector_scene_fireworks_selector);
            newSceneMode = CameraMetadata.CONTROL_SCENE_MODE_FIREWORKS;
            textId = R.string.pref_camera_scenemode_entry_fireworks;
        } else if (id == R.id.scene_landscape_btn) {
            btnSceneMode.setValueDrawable(R.drawable.vector_scene_landscape_selector);
            newSceneMode = CameraMetadata.CONTROL_SCENE_MODE_LANDSCAPE;
            textId = R.string.pref_camera_scenemode_landscape;
        } else if (id == R.id.scene_night_btn) {
            btnSceneMode.setValueDrawable(R.drawable.vector_scene_night_selector);
            newSceneMode = CameraMetadata.CONTROL_SCENE_MODE_NIGHT;
            textId = R.string.pref_camera_scenemode_entry_night;
        } else if (id == R.id.scene_night_portrait_btn) {
            btnSceneMode.setValueDrawable(R.drawable.vector_scene_night_portrait_selector);
            newSceneMode = CameraMetadata.CONTROL_SCENE_MODE_NIGHT_PORTRAIT;
            textId = R.string.pref_camera_scenemode_entry_night_portrait;
        } else if (id == R.id.scene_party_btn) {
            btnSceneMode.setValueDrawable(R.drawable.vector_scene_party_selector);
            newSceneMode = CameraMetadata.CONTROL_SCENE_MODE_PARTY;
            textId = R.string.pref_camera_scenemode_entry_party;
        } else if (id == R.id.scene_portrait_btn) {
            btnSceneMode.setValueDrawable(R.drawable.vector_scene_portrait_selector);
            newSceneMode = CameraMetadata.CONTROL_SCENE_MODE_PORTRAIT;
            textId = R.string.pref_camera_scenemode_entry_portrait;
        } else if (id == R.id.scene_snow_btn) {
            btnSceneMode.setValueDrawable(R.drawable.vector_scene_snow_selector);
            newSceneMode = CameraMetadata.CONTROL_SCENE_MODE_SNOW;
            textId = R.string.pref_camera_scenemode_entry_snow;
        } else if (id == R.id.scene_sports_btn) {
            btnSceneMode.setValueDrawable(R.drawable.vector_scene_sport_selector);
            newSceneMode = CameraMetadata.CONTROL_SCENE_MODE_SPORTS;
            textId = R.string.pref_camera_scenemode_entry_sports;
        } else if (id == R.id.scene_steadyphoto_btn) {
            btnSceneMode.setValueDrawable(R.drawable.vector_scene_steadyphoto_selector);
            newSceneMode = CameraMetadata.CONTROL_SCENE_MODE_STEADYPHOTO;
            textId = R.string.pref_camera_scenemode_entry_steadyphoto;
        } else if (id == R.id.scene_sunset_btn) {
            btnSceneMode.setValueDrawable(R.drawable.vector_scene_sunset_selector);
            newSceneMode = CameraMetadata.CONTROL_SCENE_MODE_SUNSET;
            textId = R.string.pref_camera_scenemode_entry_sunset;
        } else if (id == R.id.scene_theatre_btn) {
            btnSceneMode.setValueDrawable(R.drawable.vector_scene_theatre_selector);
            newSceneMode = CameraMetadata.CONTROL_SCENE_MODE_THEATRE;
            textId = R.string.pref_camera_scenemode_theatre;
        }
        // The cast requires the view to be hosted in an Activity context. The toast names the mode
        // chosen by the branches above.
        ToastHelper.show((Activity) getContext(), textId);
        // This view does not store the mode itself. The listener gets the CameraMetadata scene
        // mode constant, or 0 for auto.
        mListener.onSceneModeSelected(newSceneMode);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSceneAutoBtn = findViewById(R.id.scene_auto_btn);
        mSceneActionBtn = findViewById(R.id.scene_action_btn);
        mScenePortraitBtn = findViewById(R.id.scene_portrait_btn);
        mSceneLandscapeBtn = findViewById(R.id.scene_landscape_btn);
        mSceneNightBtn = findViewById(R.id.scene_night_btn);
        mSceneNightPortraitBtn = findViewById(R.id.scene_night_portrait_btn);
        mSceneTheatreBtn = findViewById(R.id.scene_theatre_btn);
        mSceneBeachBtn = findViewById(R.id.scene_beach_btn);
        mSceneSnowBtn = findViewById(R.id.scene_snow_btn);
        mSceneSunsetBtn = findViewById(R.id.scene_sunset_btn);
        mSceneSteadyPhotoBtn = findViewById(R.id.scene_steadyphoto_btn);
        mSceneFireworksBtn = findViewById(R.id.scene_fireworks_btn);
        mSceneSportsBtn = findViewById(R.id.scene_sports_btn);
        mScenePartyBtn = findViewById(R.id.scene_party_btn);
        mSceneCandlelightBtn = findViewById(R.id.scene_candlelight_btn);
        mScrollView = findViewById(R.id.btn_scroll_view);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this) {
            btnSceneMode.setTextColor(visibility == View.VISIBLE ? getResources().getColor(R.color.colorAccent) : Color.WHITE);
        }
    }

    /**
     * Puts the panel back to auto and shows the scroll view. Unlike onClick, it neither shows a
     * toast nor calls the listener, so applying auto to the camera is left to the caller.
     */
    public void reset() {
        clearBtnColor();
        mSceneAutoBtn.setSelected(true);
        btnSceneMode.setValueText("AUTO");
        mScrollView.setVisibility(VISIBLE);
    }

    /**
     * Receives each chosen scene mode: a CameraMetadata CONTROL_SCENE_MODE constant, or 0 for
     * auto.
     */
    public interface SceneModeListener {
        void onSceneModeSelected(int val);
    }
}
