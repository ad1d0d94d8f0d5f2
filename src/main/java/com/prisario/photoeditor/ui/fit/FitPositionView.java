/*
 * Drives the Fit position slider, which zooms FitView relative to a base scale. Registering as
 * FitView's zoom listener keeps that base in step with zooms made elsewhere. Each slider change
 * maps the progress to a factor and sets FitView's scale to the factor times the base.
 */
package com.prisario.photoeditor.ui.fit;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

public class FitPositionView implements OnSeekBarChangeListener, FitView.OnZoomListener {
    private PhotoEditorActivity activity;
    private View view;
    private TextView valueText;
    private CustomSeekBar seekBar;
    /**
     * Base scale that slider factors multiply. It is read from FitView when the panel is built and
     * replaced on each zoom callback.
     */
    private float scale;
    private FitView fitView;

    public FitPositionView(PhotoEditorActivity activity, FitView fitView) {

        this.activity = activity;
        this.fitView = fitView;
        fitView.setOnZoomListener(this);
        view = this.activity.getLayoutInflater().inflate(ResourceIdsPrimary.layout_fit_position, null);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        seekBar = view.findViewById(ResourceIds.position_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        valueText = view.findViewById(ResourceIds.position_value);

        scale = fitView.getCurrentScale();
    }

    @Override
    public void onZoomChanged(float factor) {
        scale = factor;
    }

    public void addToLayout(FrameLayout layout) {
        layout.addView(view);
    }

    public void bringToFront(FrameLayout layout) {
        layout.bringChildToFront(view);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label is centred on progress 50: progress 50 reads 0, 20 reads -30 and 80 reads 30.
        valueText.setText(String.valueOf(progress - 50));
        // Factor relative to the base scale: 1 at the middle, 0.5 at the top, 2 at the bottom
        float factor;
        // Both branches give 1.0 at progress 50. Progress 75 gives (150-75)/100 = 0.75, and
        // progress 25 gives (100-25)/50 = 1.5.
        if (progress >= 50) {
            factor = (150 - progress) / 100.0F;
        } else {
            factor = (100 - progress) / 50.0F;
        }
        fitView.setScale(factor * scale);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
