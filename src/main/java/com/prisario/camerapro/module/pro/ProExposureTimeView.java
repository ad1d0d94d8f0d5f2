/*
 * Shutter-time panel. setValue fills the seek bar with the labels from ranges.getIsoValues and
 * places it on the stored label. A selection stores the label, shows it and passes the matching
 * time from getShutterTimeMap to the listener. A position outside the list means auto: null is
 * stored and null is passed. bindView must run first, because it finds the seek bar and fixes the
 * video flag used for every preference read and write.
 */
package com.prisario.camerapro.module.pro;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.prisario.camerapro.views.DoubleLineTextView;
import com.prisario.camerapro.views.ProExposureTimeSeekBar;
import com.prisario.camerapro.views.ProSeekBar;

import app.camera.info.CameraManager;
import app.camera.CameraPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import photo.hd.video.beauty.camera.R;

public class ProExposureTimeView extends FrameLayout {
    private DoubleLineTextView mExposureBtn;
    private ProExposureTimeSeekBar mExposureTimeSeekBar;
    private ExposureTimeListener mListener;
    private boolean proVideoModule;

    public ProExposureTimeView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void bindView(View btnView, ProModeListener module){
        mListener = module;
        mExposureBtn = (DoubleLineTextView) btnView;
        // The flag is captured once at bind time; a later change on the module is not seen here.
        proVideoModule = module.isProVideoModule();
        mExposureTimeSeekBar = findViewById(R.id.exposure_time_select_view);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this){
            mExposureBtn.setTextColor(visibility == VISIBLE ? getResources().getColor(R.color.colorAccent) : Color.WHITE);
        }
    }

    /**
     * Unlike the other panels' resets, this one also clears the stored time, but it does not
     * notify the listener.
     */
    public void reset(){
        mExposureBtn.setValueText("AUTO");
        mExposureTimeSeekBar.reset();
        CameraPrefs.getInstance().setExposureTime(CameraManager.getInstance().getCameraId(), null, proVideoModule);
    }

    public void setValue(ProParamRanges ranges){
        // The list from getIsoValues serves here as the shutter-time labels and as the keys into
        // timeMap.
        final ArrayList<String> values = ranges.getIsoValues();
        if (values != null){
            mExposureTimeSeekBar.setData(values);
            final String cameraId = CameraManager.getInstance().getCameraId();
            String exposureTime = CameraPrefs.getInstance().getExposureTime(cameraId, proVideoModule);
            // indexOf matches by String equals; a null stored value for auto gives -1 unless the
            // list holds null.
            mExposureTimeSeekBar.setValues(values.indexOf(exposureTime));
            final HashMap<String, Float> timeMap = ranges.getShutterTimeMap();
            mExposureTimeSeekBar.setSelectListener(new ProSeekBar.SelectListener() {
                @Override
                public void onSelected(int position) {
                    Float value = null;
                    // Any position below 0 or at or past the list size, such as -1, is treated as
                    // auto.
                    if(position >=0 && position < values.size()){
                        final String time = values.get(position);
                        CameraPrefs.getInstance().setExposureTime(cameraId, time, proVideoModule);
                        // If the map has no entry for the label, value stays null and the listener
                        // sees the same null as for auto.
                        value = timeMap.get(time);
                        mExposureBtn.setValueText(time);
                    }else {
                        mExposureBtn.setValueText("AUTO");
                        CameraPrefs.getInstance().setExposureTime(cameraId, null, proVideoModule);
                    }
                    if (mListener != null)
                        mListener.onExposureTimeSelected(value);
                }
            });
        }
    }

    /**
     * A null argument means auto exposure time.
     */
    public interface ExposureTimeListener{

        void onExposureTimeSelected(Float args);

    }
}
