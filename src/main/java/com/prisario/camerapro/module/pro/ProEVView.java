/*
 * Exposure-compensation panel. setValues loads the allowed EV values from ProParamRanges into the
 * seek bar and places it on the stored value. Choosing a value sends the camera a step index,
 * stores the EV per camera and mode, and shows it to one decimal. bindView must come first,
 * because it finds the seek bar and supplies the button and the video flag.
 */
package com.prisario.camerapro.module.pro;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.prisario.camerapro.views.DoubleLineTextView;
import com.prisario.camerapro.views.ProExposureSeekBar;
import com.prisario.camerapro.views.ProSeekBar;

import app.camera.info.CameraManager;
import app.camera.CameraPrefs;

import java.util.ArrayList;

import photo.hd.video.beauty.camera.R;

public class ProEVView extends FrameLayout {
    private ProExposureSeekBar evSeekBar;
    private DoubleLineTextView btnEV;
    private ProModeListener iProModule;

    public ProEVView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void bindView(View view, ProModeListener iProModule){
        this.btnEV = (DoubleLineTextView) view;
        this.iProModule = iProModule;
        evSeekBar = findViewById(R.id.ev_select_view);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this){
            btnEV.setTextColor(visibility == VISIBLE ? getResources().getColor(R.color.colorAccent) : Color.WHITE);
        }
    }

    /**
     * Resets only the seek bar and the label; the stored compensation and the camera are left
     * alone.
     */
    public void reset(){
        evSeekBar.reset();
        btnEV.setValueText("0.0");
    }

    public void setValues(ProParamRanges proParamRanges){
        final ArrayList<Float> values = proParamRanges.getCompensationValues();
        // With a null list the seek bar gets no data and no listener.
        if (values != null){
            evSeekBar.setData(values);
            // The step is read once and used for every later selection.
            final float step = proParamRanges.getStep();
            final String key = CameraManager.getInstance().getCameraId();
            float exposureCompensation = CameraPrefs.getInstance().getExposureCompensation(key, iProModule.isProVideoModule());
            // indexOf compares the boxed Float by equals, so a stored value that is not exactly in
            // the list gives -1.
            evSeekBar.setValue(values.indexOf(exposureCompensation));
            // Each setValues call replaces the listener, which captures the list, step and camera
            // key of that call.
            evSeekBar.setSelectListener(new ProSeekBar.SelectListener() {
                @Override
                public void onSelected(int position) {
                    final Float value = values.get(position);
                    // The camera takes a step index, not an EV value: with step 1/3, value 0.667
                    // gives Math.round(2.0) = 2, rounded to the nearest index.
                    CameraManager.getInstance().setExposureCompensation(Math.round(value / step));
                    CameraPrefs.getInstance().setExposureCompensation(key, value, iProModule.isProVideoModule());
                    btnEV.setValueText(String.format("%.1f", value));
                }
            });
        }
    }
}
