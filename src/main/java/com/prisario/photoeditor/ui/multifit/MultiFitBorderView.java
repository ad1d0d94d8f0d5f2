/*
 * A border settings panel with a seekbar for width and a horizontal color list. Each control
 * writes straight to MultiFitConfigure and has the activity redraw the border at once, so changes
 * show live. There is no snapshot and no back handling, so nothing here undoes them. addTo
 * attaches the root view to a container, and bringToFront raises it there afterwards.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;
import photo.hd.video.beauty.camera.R;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.mirezo.library.DensityUtil;
import app.gradient.ColorManager;

public class MultiFitBorderView {
    private MultiFitActivity activity;
    private MultiFitConfigure configure;
    private View rootView;
    private CustomSeekBar widthSeekBar;
    private TextView widthText;
    private RecyclerView colorList;
    private ColorAdapter colorAdapter;

    public MultiFitBorderView(MultiFitActivity activity, MultiFitConfigure configure) {
        this.activity = activity;
        this.configure = configure;

        rootView = activity.getLayoutInflater().inflate(R.layout.layout_multi_fit_border, null);
        // Consume touches so they don't pass through to the views underneath
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        widthSeekBar = rootView.findViewById(R.id.sb_width);
        widthText = rootView.findViewById(R.id.tv_width);
        widthSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress is both displayed and passed as the width ratio, with no
                // scaling in this class.
                widthText.setText(String.valueOf(progress));
                configure.setBorderWidthRatio(progress);
                activity.refreshBorder();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        int space = DensityUtil.dp2px(activity, 16);
        colorList = rootView.findViewById(R.id.color_list_view);
        colorList.setHasFixedSize(true);
        colorList.addItemDecoration(new SpacingDecoration(0, true, false, space, space));
        colorList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorAdapter(activity, ColorManager.getInstance(activity).getColorConfigs(), new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, int color) {
                configure.setBorderColor(color);
                activity.refreshBorder();
                // Runs after the color is stored, so the adapter reads the new value through
                // getSelectedColor when it refreshes its check marks.
                colorAdapter.notifyCheckChanged();
            }

            @Override
            public int getSelectedColor() {
                // The selection comes from the stored color rather than a position, so it always
                // matches whatever the configure holds.
                return configure.getBorderColor();
            }
        });
        colorList.setAdapter(colorAdapter);
    }

    /**
     * Call once; adding the same view a second time throws because it already has a parent.
     */
    public void addTo(FrameLayout flContainer) {
        flContainer.addView(rootView);
    }

    public void bringToFront(FrameLayout flContainer) {
        flContainer.bringChildToFront(rootView);
    }

}
