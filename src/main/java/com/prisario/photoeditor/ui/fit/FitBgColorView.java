/*
 * Runs a solid-colour background chooser shown inside a FitTwoLevelView. attach shows the layout,
 * takes a snapshot of FitView's BgParams and arms a reset, then checks and scrolls to the current
 * colour if the palette has it. Tapping a colour applies it to FitView at once as a preview. Back
 * restores the snapshot. Confirm disarms the reset, reports -7 to the panel when a colour position
 * is known, and then goes back through the activity.
 */
package com.prisario.photoeditor.ui.fit;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.recycler.CenterLayoutManager;

import app.gradient.ColorManager;

public class FitBgColorView implements listener.BackPressCallback, View.OnClickListener {

    private PhotoEditorActivity mActivity;
    private View mBgColorLayout;

    private FitView fitView;
    private FitBgPanel fitBgView;

    private RecyclerView rvColor;
    private ColorAdapter colorAdapter;
    private CenterLayoutManager centerLayoutManager;
    /**
     * A value of -1 means no palette position is known. attach overwrites it only when FitView's
     * colour is found in the palette, so it otherwise keeps its value from earlier visits.
     */
    private int selectPosition = -1;
    private boolean needReset;
    private BgParams resetBgParams;

    public FitBgColorView(final PhotoEditorActivity activity, FitView fitView, FitBgPanel fitBgView) {
        this.mActivity = activity;
        this.fitView = fitView;
        this.fitBgView = fitBgView;

        mBgColorLayout = activity.getLayoutInflater().inflate(ResourceIdsPrimary.resB1, null);
        // Consumes every touch that reaches the panel's root, so taps on empty areas do not fall
        // through to views behind it.
        mBgColorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Colour 0 makes that view's background fully transparent.
        mBgColorLayout.findViewById(ResourceIds.resIdLowerW).setBackgroundColor(0);
        // Both buttons go to onClick, which tells them apart by view id.
        mBgColorLayout.findViewById(ResourceIds.resIdUpperH0).setOnClickListener(this);
        mBgColorLayout.findViewById(ResourceIds.resIdUpperC4).setOnClickListener(this);

        rvColor = mBgColorLayout.findViewById(ResourceIds.resIdUpperW0);
        int decorationSpcing = DensityUtil.dp2px(activity, 16);
        rvColor.setHasFixedSize(true);
        rvColor.addItemDecoration(new SpacingDecoration(0, true, false, decorationSpcing,
                decorationSpcing));
        centerLayoutManager = new CenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rvColor.setLayoutManager(centerLayoutManager);

        colorAdapter = new ColorAdapter(activity, ColorManager.getInstance(activity).getColorConfigs(),
                new ColorAdapter.ColorSelectListener() {
                    @Override
                    public void onColorSelected(int position, int color) {
                        fitView.setColorBg(color, false);
                        selectPosition = position;
                        colorAdapter.notifyCheckChanged();
                    }

                    @Override
                    public int getSelectedColor() {
                        // Returns -1 when the background is not an Integer colour, or when the
                        // colour came from the picker, so no palette cell is checked in those
                        // cases.
                        return fitView.getBgObject() instanceof Integer && !fitView.isPickerColor() ? (Integer) fitView.getBgObject() : -1;
                    }
                });
        rvColor.setAdapter(colorAdapter);
    }

    public void attach(final FitTwoLevelView fbtl) {
        fbtl.show(this, mBgColorLayout);
        // The snapshot is taken before any preview change, so back can restore the background
        // exactly as it was on entry.
        resetBgParams = fitView.getBgParams();
        needReset = true;
        if (fitView.getBgObject() instanceof Integer && !fitView.isPickerColor()) {
            // A negative result means the colour is not in the palette, and selectPosition is then
            // left unchanged.
            int position = colorAdapter.findPosition((Integer) fitView.getBgObject());
            if (position >= 0) {
                selectPosition = position;
            }
        }
        colorAdapter.notifyCheckChanged();

        // Posted so the scroll runs after the list is laid out in its newly shown parent.
        rvColor.post(new Runnable() {
            @Override
            public void run() {
                if (selectPosition != -1) {
                    centerLayoutManager.smoothScrollToPosition(rvColor, new RecyclerView.State(), selectPosition);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // needReset is cleared only by confirm, so both back and the cancel button undo the
        // previewed colour.
        if (needReset) {
            fitView.setBgParams(resetBgParams);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.resIdUpperH0) {
            // The cancel button follows the same handling as the system back key.
            mActivity.onBackPressed();
        } else if (id == ResourceIds.resIdUpperC4) {
            // Cleared before going back, so the restore step is skipped and the previewed colour
            // stays.
            needReset = false;
            if (selectPosition >= 0) {    // 只有选了颜色才再添加背景
                fitBgView.setSelectedId(-7);
            }
            mActivity.onBackPressed();
        }
    }
}
