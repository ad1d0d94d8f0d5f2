/*
 * White-balance panel: a row of preset buttons plus a manual colour-temperature seek bar, both
 * mirrored on an outside button. onFinishInflate sizes the row and hooks up clicks. bindView then
 * marks the stored mode as selected and attaches the seek bar listeners. Both must run before
 * onClick or reset, which use the seek bar and scroll view that bindView finds. A click reports a
 * camera2 AWB mode and a temperature to the listener. Mode 0 stands for manual; choosing it swaps
 * the button row for the seek bar until the seek bar's back action swaps them back.
 */
package com.prisario.camerapro.module.pro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.camera2.CaptureRequest;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.camerapro.app.App;
import com.prisario.camerapro.views.DoubleLineTextView;
import com.prisario.camerapro.views.ProColorTempSeekBar;
import com.prisario.camerapro.views.ToastHelper;

import app.camera.info.CameraManager;
import app.camera.CameraPrefs;

import photo.hd.video.beauty.camera.R;

public class ProAwbView extends FrameLayout implements View.OnClickListener {
    private DoubleLineTextView btnAwb;
    private AppCompatImageView mAwbAuto;
    private AppCompatImageView mAwbManual;
    private AppCompatImageView mAwbIncandescent;
    private AppCompatImageView mAwbFluorescent;
    private AppCompatImageView mAwbWarmFluorescent;
    private AppCompatImageView mAwbTwilight;
    private AppCompatImageView mAwbDaylight;
    private AppCompatImageView mAwbCloudyDaylight;
    private AppCompatImageView mAwbShade;
    private ProColorTempSeekBar awbManualSeekBar;
    private AwbListener mListener;
    private View mScrollView;

    public ProAwbView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void bindView(View btnView, ProModeListener listener){
        btnAwb = (DoubleLineTextView) btnView;
        mListener = listener;
        final boolean proVideoModule = listener.isProVideoModule();
        // The stored mode holds camera2 CaptureRequest constants. Any value that no case matches
        // falls through to default and selects auto.
        int awbMode = CameraPrefs.getInstance().getAwbMode(CameraManager.getInstance().getCameraId(), proVideoModule);
        switch (awbMode){
            case CaptureRequest.CONTROL_AWB_MODE_AUTO:
            default:
                mAwbAuto.setSelected(true);
                break;
            case CaptureRequest.CONTROL_AWB_MODE_INCANDESCENT:
                mAwbIncandescent.setSelected(true);
                break;
            case CaptureRequest.CONTROL_AWB_MODE_FLUORESCENT:
                mAwbFluorescent.setSelected(true);
                break;
            case CaptureRequest.CONTROL_AWB_MODE_WARM_FLUORESCENT:
                mAwbWarmFluorescent.setSelected(true);
                break;
            case CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT:
                mAwbDaylight.setSelected(true);
                break;
            case CaptureRequest.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT:
                mAwbCloudyDaylight.setSelected(true);
                break;
            case CaptureRequest.CONTROL_AWB_MODE_TWILIGHT:
                mAwbTwilight.setSelected(true);
                break;
            case CaptureRequest.CONTROL_AWB_MODE_SHADE:
                mAwbShade.setSelected(true);
                break;
            // mode 0 stands for the manual color temperature
            case 0:
                mAwbManual.setSelected(true);
                break;
        }
        // These lookups happen here and not in onFinishInflate, so onClick and reset need bindView
        // to have run first.
        mScrollView = findViewById(R.id.btn_scroll_view);
        awbManualSeekBar = findViewById(R.id.awb_manual_seek_bar);
        awbManualSeekBar.setSelectListener(new ProColorTempSeekBar.SelectListener() {
            @Override
            public void onSelected(int progress) {
                // Seek bar progress is doubled before it is stored and reported: progress 30
                // becomes 60.
                progress = progress * 2;
                // This store takes no video flag, unlike the AWB mode read above.
                CameraPrefs.getInstance().setColorTemperature(CameraManager.getInstance().getCameraId(), progress);
                listener.onColorTempSelected(progress);
            }
        });
        // Back only swaps the seek bar out for the button row; the selected mode and stored
        // temperature stay as they were.
        awbManualSeekBar.setOnBackListener(new ProColorTempSeekBar.BackListener() {
            @Override
            public void onBack() {
                awbManualSeekBar.setVisibility(INVISIBLE);
                mScrollView.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Clears all nine buttons so that only the one selected afterwards shows as active.
     */
    public void clearBtnColor(){
        mAwbAuto.setSelected(false);
        mAwbIncandescent.setSelected(false);
        mAwbFluorescent.setSelected(false);
        mAwbWarmFluorescent.setSelected(false);
        mAwbDaylight.setSelected(false);
        mAwbCloudyDaylight.setSelected(false);
        mAwbTwilight.setSelected(false);
        mAwbShade.setSelected(false);
        mAwbManual.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A colorRes of 0 means no toast. Every preset, auto included, sets one; manual leaves it
        // at 0.
        int colorRes = 0;
        int mode = CaptureRequest.CONTROL_AWB_MODE_AUTO;
        // Every non-manual mode reports 50; only the manual branch replaces it with a seek bar
        // value.
        int colorTemp = 50;
        clearBtnColor();
        v.setSelected(true);
        // The seek bar is hidden on every click, and the manual branch shows it again.
        awbManualSeekBar.setVisibility(INVISIBLE);
        if (id == R.id.awb_auto){
            mode = CaptureRequest.CONTROL_AWB_MODE_AUTO;
            btnAwb.setValueText("AUTO");
            colorRes = R.string.pref_camera_whitebalance_entry_auto;
        }else if(id == R.id.awb_incandescent){
            btnAwb.setValueDrawable(R.drawable.selector_awb_incandescent);
            mode = CaptureRequest.CONTROL_AWB_MODE_INCANDESCENT;
            colorRes = R.string.pref_camera_whitebalance_entry_incandescent;
        }else if(id == R.id.awb_fluorescent){
            btnAwb.setValueDrawable(R.drawable.selector_awb_fluorescent);
            mode = CaptureRequest.CONTROL_AWB_MODE_FLUORESCENT;
            colorRes = R.string.pref_camera_whitebalance_entry_fluorescent;
        }else if(id == R.id.awb_warm_fluorescent){
            btnAwb.setValueDrawable(R.drawable.selector_awb_warm_fluorescent);
            mode = CaptureRequest.CONTROL_AWB_MODE_WARM_FLUORESCENT;
            colorRes = R.string.pref_camera_whitebalance_entry_warm_fluorescent;
        }else if(id == R.id.awb_daylight){
            btnAwb.setValueDrawable(R.drawable.selector_awb_daylight);
            mode = CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT;
            colorRes = R.string.pref_camera_whitebalance_entry_daylight;
        }else if(id == R.id.awb_cloudy_daylight){
            btnAwb.setValueDrawable(R.drawable.selector_awb_cloudy_daylight);
            mode = CaptureRequest.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT;
            colorRes = R.string.pref_camera_whitebalance_entry_cloudy;
        }else if(id == R.id.awb_twilight){
            btnAwb.setValueDrawable(R.drawable.selector_awb_twilight);
            mode = CaptureRequest.CONTROL_AWB_MODE_TWILIGHT;
            colorRes = R.string.pref_camera_whitebalance_entry_twilight;
        }else if(id == R.id.awb_shade){
            btnAwb.setValueDrawable(R.drawable.selector_awb_shade);
            mode = CaptureRequest.CONTROL_AWB_MODE_SHADE;
            colorRes = R.string.pref_camera_whitebalance_entry_shade;
        }else if (id == R.id.awb_manual){
            // 0 equals camera2's CONTROL_AWB_MODE_OFF, and bindView's case 0 maps it back to the
            // manual button.
            mode = 0;
            btnAwb.setValueDrawable(R.drawable.selector_awb_manual);
            awbManualSeekBar.setVisibility(VISIBLE);
            mScrollView.setVisibility(INVISIBLE);
            // This uses the same doubling as the seek bar listener: a value of 30 reports 60.
            colorTemp = awbManualSeekBar.getValue() * 2;
        }
        if (colorRes > 0){
            // The cast requires the view's context to be an Activity, or a ClassCastException is
            // thrown.
            ToastHelper.show((Activity) getContext(), colorRes);
        }
        // mListener is null until bindView runs, so clicks before that update only the UI.
        if (mListener != null){
            mListener.onAwbModeSelected(mode, colorTemp);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each child of the row gets a sixth of the display width, with integer division. A width
        // of 1080 gives 180 pixels per button, so about six fit across and the rest scroll.
        ViewGroup viewGroup = (LinearLayout) findViewById(R.id.btn_layout);
        int itemWidth = App.displayWidth / 6;
        for (int i = 0; i < viewGroup.getChildCount(); i++){
            View childView = viewGroup.getChildAt(i);
            ViewGroup.LayoutParams params = childView.getLayoutParams();
            params.width = itemWidth;
            childView.setLayoutParams(params);
        }
        // The button fields must be set here, before bindView's switch calls setSelected on them.
        mAwbAuto = findViewById(R.id.awb_auto);
        mAwbAuto.setOnClickListener(this);
        mAwbIncandescent = findViewById(R.id.awb_incandescent);
        mAwbIncandescent.setOnClickListener(this);
        mAwbFluorescent = findViewById(R.id.awb_fluorescent);
        mAwbFluorescent.setOnClickListener(this);
        mAwbWarmFluorescent = findViewById(R.id.awb_warm_fluorescent);
        mAwbWarmFluorescent.setOnClickListener(this);
        mAwbDaylight = findViewById(R.id.awb_daylight);
        mAwbDaylight.setOnClickListener(this);
        mAwbCloudyDaylight = findViewById(R.id.awb_cloudy_daylight);
        mAwbCloudyDaylight.setOnClickListener(this);
        mAwbTwilight = findViewById(R.id.awb_twilight);
        mAwbTwilight.setOnClickListener(this);
        mAwbShade = findViewById(R.id.awb_shade);
        mAwbShade.setOnClickListener(this);
        mAwbManual = findViewById(R.id.awb_manual);
        mAwbManual.setOnClickListener(this);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this){
            btnAwb.setTextColor(visibility == VISIBLE ? getResources().getColor(R.color.colorAccent) : Color.WHITE);
        }
    }

    /**
     * mode is a camera2 AWB constant, or 0 for manual. temp is the seek bar value doubled, or 50
     * for presets.
     */
    public interface AwbListener{

        void onAwbModeSelected(int mode, int temp);

        void onColorTempSelected(int temp);
    }

    /**
     * Returns the UI to auto without writing preferences or notifying the listener.
     */
    public void reset(){
        clearBtnColor();
        mAwbAuto.setSelected(true);
        btnAwb.setValueText("AUTO");
        awbManualSeekBar.reset();
        awbManualSeekBar.setVisibility(INVISIBLE);
        mScrollView.setVisibility(VISIBLE);
    }
}
