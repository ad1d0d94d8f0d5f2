/*
 * Builds a panel of three seek bars that set the collage's outer padding, the space between cells
 * and the corner radius, each paired with a label showing the current number. Only moves made by
 * the user are written into the JigsawModelLayout, so refreshValues can move the bars without
 * sending values back. Padding and space are applied together with the layout's current width and
 * height, while radius needs no size. attachTo or bringToFront places the panel in a menu
 * container, and both re-read the layout so the controls start from the collage's present values.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.resources.IdRes;
import app.resources.LayoutRes;

import com.prisario.photoeditor.activity.GridCollageActivity;
import com.prisario.photoeditor.view.collage.widget.JigsawModelLayout;

public class BorderView {
    private JigsawModelLayout collageView;
    private View rootView;
    private TextView paddingText;
    private TextView spaceText;
    private TextView radiusText;
    private AppCompatSeekBar spaceSeekBar;
    private AppCompatSeekBar radiusSeekBar;
    private AppCompatSeekBar paddingSeekBar;

    public BorderView(GridCollageActivity activity, JigsawModelLayout collageView) {
        this.collageView=collageView;
        rootView = activity.getLayoutInflater().inflate(LayoutRes.borderView, null);
        // Consuming every touch stops taps on the panel's empty areas from reaching views stacked
        // beneath it in the same container.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        paddingText = rootView.findViewById(IdRes.paddingText);
        paddingSeekBar = rootView.findViewById(IdRes.paddingSeekBar);
        paddingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check matters because refreshValues calls setProgress, which also
                // fires this callback; without it, syncing the bars would write the same values
                // back into the collage.
                if (fromUser) {
                    // The layout's measured width and height are passed along, so before its first
                    // layout pass both are 0.
                    collageView.setPadding(progress, collageView.getWidth(), collageView.getHeight());
                    paddingText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        spaceText = rootView.findViewById(IdRes.spaceText);
        spaceSeekBar = rootView.findViewById(IdRes.spaceSeekBar);
        spaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    collageView.setSpace(progress, collageView.getWidth(), collageView.getHeight());
                    spaceText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        radiusText = rootView.findViewById(IdRes.radiusText);
        radiusSeekBar = rootView.findViewById(IdRes.radiusSeekBar);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Unlike padding and space, the radius is applied without the layout's size.
                    collageView.setRadius(progress);
                    radiusText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void attachTo(FrameLayout mFunctionMenuGroup) {
        mFunctionMenuGroup.addView(rootView);
        refreshValues();
    }

    public void bringToFront(FrameLayout mFunctionMenuGroup) {
        mFunctionMenuGroup.bringChildToFront(rootView);
        refreshValues();
    }

    /**
     * Setting progress here fires onProgressChanged with fromUser false, so nothing is written
     * back. Only the left padding is read as the single padding value. SeekBar clamps progress to
     * its range, so a value above the bar's maximum shows in full in the label but at the end of
     * the bar.
     */
    public void refreshValues() {
        int padding = collageView.getPaddingLeft();
        paddingText.setText(String.valueOf(padding));
        paddingSeekBar.setProgress(padding);

        int space = collageView.getSpace();
        spaceText.setText(String.valueOf(space));
        spaceSeekBar.setProgress(space);

        int radius = collageView.getRadius();
        radiusText.setText(String.valueOf(radius));
        radiusSeekBar.setProgress(radius);
    }
}
