/*
 * Shows the ISO seek bar panel that ProFunctionView opens from the ISO button. bindView stores the
 * button and listener before the panel is attached. setValues fills the bar from the stored ISO,
 * and each selection updates the caption and reports the value, or null for AUTO, to the listener.
 */
package com.prisario.camerapro.module.pro;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.camera.info.CameraManager;

import com.prisario.camerapro.views.DoubleLineTextView;
import com.prisario.camerapro.views.ProISOSeekBar;
import com.prisario.camerapro.views.ProSeekBar;

import java.util.ArrayList;

import photo.hd.video.beauty.camera.R;

import app.camera.CameraPrefs;

public class ProISOView extends FrameLayout {
    private ProISOSeekBar mISOSeekBar;
    private DoubleLineTextView mIsoBtn;
    private IsoSelectListener mListener;
    private boolean proVideoModule;

    public ProISOView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindView(View v, ProModeListener module) {
        // The ProModeListener doubles as the ISO listener.
        mListener = module;
        mIsoBtn = (DoubleLineTextView) v;
        proVideoModule = module.isProVideoModule();
        mISOSeekBar = findViewById(R.id.iso_select_view);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Fires for this panel's own show or hide. The ISO caption turns accent-coloured while the
        // panel is open and white again when it closes.
        if (changedView == this) {
            mIsoBtn.setTextColor(visibility == View.VISIBLE ? getResources().getColor(R.color.colorAccent) : Color.WHITE);
        }
    }

    /**
     * Clears the caption, the bar and the stored ISO for the current camera.
     */
    public void reset() {
        mIsoBtn.setValueText("AUTO");
        mISOSeekBar.reset();
        CameraPrefs.getInstance().setIso(CameraManager.getInstance().getCameraId(), null, proVideoModule);
    }

    public void setValues(ProParamRanges proValues) {
        ArrayList<String> isoValues = proValues.getShutterValues();
        if (isoValues != null) {
            mISOSeekBar.setData(isoValues);
            String cameraId = CameraManager.getInstance().getCameraId();
            String iso = CameraPrefs.getInstance().getIso(cameraId, proVideoModule);
            // indexOf gives -1 when the stored ISO is null or missing from the list.
            mISOSeekBar.setValues(isoValues.indexOf(iso));
            mISOSeekBar.setSelectListener(new ProSeekBar.SelectListener() {
                @Override
                public void onSelected(int position) {
                    String value = null;
                    // A negative position means AUTO, so null reaches onIsoSelected.
                    if (position >= 0) {
                        value = isoValues.get(position);
                        mIsoBtn.setValueText(value);
                    } else {
                        mIsoBtn.setValueText("AUTO");
                    }
                    if (mListener != null) {
                        mListener.onIsoSelected(value);
                    }
                }
            });
        }
    }

    public interface IsoSelectListener {
        void onIsoSelected(String value);
    }
}
