/*
 * Manual-focus panel: a seek bar position becomes a stored focus distance, a label on an outside
 * button and a focus value for the listener. onFinishInflate finds the seek bar, so bindView has
 * to run after inflation to attach its select listener. setValues reads the stored distance back
 * into a seek bar position, so the two sides use the same scale of 50. Position 0 means auto
 * focus.
 */
package com.prisario.camerapro.module.pro;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.prisario.camerapro.views.DoubleLineTextView;
import com.prisario.camerapro.views.ProAFSeekBar;

import app.camera.info.CameraManager;
import app.camera.CameraPrefs;

import photo.hd.video.beauty.camera.R;

public class ProAFView extends FrameLayout {
    private DoubleLineTextView btnAF;
    private ProAFSeekBar proAFSeekBar;
    private ProModeListener mListener;
    public ProAFView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void bindView(View btnView, ProModeListener listener){
        btnAF = (DoubleLineTextView) btnView;
        mListener = listener;
        proAFSeekBar.setSelectListener(new ProAFSeekBar.SelectListener() {
            @Override
            public void onSelected(int position) {
                // f stays null on the auto branch, so the listener gets null for auto focus.
                Float f = null;
                final String cameraId = CameraManager.getInstance().getCameraId();
                if (position == 0){
                    CameraPrefs.getInstance().setFocusDistance(cameraId, null, mListener.isProVideoModule());
                    btnAF.setValueText("AUTO");
                }else {
                    // Position 25 stores "0.5", shows "0.50" and passes 1 - 0.5 = 0.5. Position 50
                    // stores 1.0 and passes 0.0.
                    final float value = position / 50f;
                    CameraPrefs.getInstance().setFocusDistance(cameraId, value+"", mListener.isProVideoModule());
                    // The listener gets the complement of the stored distance, not the distance
                    // itself.
                    f = 1f - value;
                    btnAF.setValueText(String.format("%.2f", value));
                }
                mListener.onFocusChanged(f);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        proAFSeekBar = findViewById(R.id.af_select_view);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view's own visibility counts; a change on an ancestor is ignored.
        if (changedView == this){
            btnAF.setTextColor(visibility == VISIBLE ? getResources().getColor(R.color.colorAccent) : Color.WHITE);
        }
    }

    public interface FocusListener{
        void onFocusChanged(Float args);
    }

    /**
     * Resets only the label and the seek bar; the stored distance and the listener are left alone.
     */
    public void reset(){
        btnAF.setValueText("AUTO");
        proAFSeekBar.reset();
    }

    public void setValues(){
        String focusDistance = CameraPrefs.getInstance().getFocusDistance(CameraManager.getInstance().getCameraId(), mListener.isProVideoModule());
        if (TextUtils.isEmpty(focusDistance)){
            proAFSeekBar.setValue(0);
        }else {
            // Reverses the scaling in onSelected: a stored "0.5" gives position 25. The int cast
            // truncates instead of rounding.
            proAFSeekBar.setValue((int) (Float.parseFloat(focusDistance) * 50));
        }
    }
}
