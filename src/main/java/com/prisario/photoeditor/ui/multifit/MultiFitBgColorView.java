/*
 * Provides a solid-colour background panel that a MultiFitContainer shows over the screen. attach
 * snapshots the current BgParams and arms a reset. Picking a colour applies it at once through
 * MultiFitConfigure and redraws. Both buttons leave through the activity's onBackPressed, and the
 * BackPressCallback here restores the snapshot unless confirm cleared needReset first.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.recycler.CenterLayoutManager;

import app.gradient.ColorManager;
import listener.BackPressCallback;

public class MultiFitBgColorView implements View.OnClickListener, BackPressCallback {
    private MultiFitActivity mActivity;
    private View mBgColorLayout;
    private ColorAdapter colorAdapter;
    private RecyclerView rvColor;
    /**
     * -1 means no palette colour is selected. attach overwrites it only when the current
     * background matches a palette entry, so otherwise the earlier value stays.
     */
    private int selectPosition = -1;
    private CenterLayoutManager centerLayoutManager;
    private MultiFitBgView multiFitBgView;
    private BgParams resetBgParams;
    /**
     * True from attach until confirm; while true, leaving undoes every colour tried in the panel.
     */
    private boolean needReset;
    private MultiFitConfigure multiFitConfigure;

    public MultiFitBgColorView(MultiFitActivity activity, MultiFitConfigure configure,
        MultiFitBgView multiFitBgView) {
        mActivity = activity;
        multiFitConfigure = configure;
        this.multiFitBgView = multiFitBgView;
        mBgColorLayout =
            activity.getLayoutInflater().inflate(ResourceIdsPrimary.multiFitBgColorLayout, null);

        // Consumes every touch so taps on empty panel space do not reach the views underneath.
        mBgColorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mBgColorLayout.findViewById(ResourceIds.btnBack).setOnClickListener(this);
        mBgColorLayout.findViewById(ResourceIds.btnConfirm).setOnClickListener(this);

        rvColor = mBgColorLayout.findViewById(ResourceIds.colorRecyclerView);
        int edge = DensityUtil.dp2px(activity, 16);
        rvColor.setHasFixedSize(true);
        rvColor.addItemDecoration(new SpacingDecoration(0, true, false, edge, edge));
        centerLayoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        rvColor.setLayoutManager(centerLayoutManager);
        colorAdapter = new ColorAdapter(activity, ColorManager.getInstance(activity).getColorConfigs(),
            new ColorAdapter.ColorSelectListener() {
                @Override public void onColorSelected(int position, int selectColor) {
                    // Applied immediately for preview; needReset stays true, so back still undoes
                    // it.
                    configure.setColorBg(selectColor, false);
                    activity.refreshBackground();
                    selectPosition = position;
                    colorAdapter.notifyCheckChanged();
                }

                @Override public int getSelectedColor() {
                    // Reports a selection only for a plain colour background that did not come
                    // from the picker; otherwise -1.
                    if (configure.getBgObject() instanceof Integer && !configure.isPickerColor()) {
                        return (Integer) configure.getBgObject();
                    }
                    return -1;
                }
            });
        rvColor.setAdapter(colorAdapter);
    }

    public void attach(MultiFitContainer container) {
        container.show(this, mBgColorLayout);
        // Snapshot taken on each attach, so back returns to the state at opening, not to an
        // earlier session's.
        resetBgParams = multiFitConfigure.getBgParams();
        needReset = true;

        if (multiFitConfigure.getBgObject() instanceof Integer
            && !multiFitConfigure.isPickerColor()) {
            // A negative result (colour not in the palette) leaves selectPosition unchanged.
            int selectedIndexPosition =
                colorAdapter.findPosition((Integer) multiFitConfigure.getBgObject());
            if (selectedIndexPosition >= 0) {
                selectPosition = selectedIndexPosition;
            }
        }
        colorAdapter.notifyCheckChanged();
        // Posted so the scroll runs after the panel has been laid out.
        rvColor.post(new Runnable() {
            @Override public void run() {
                if (selectPosition != -1) {
                    centerLayoutManager
                        .smoothScrollToPosition(rvColor, new RecyclerView.State(),
                            selectPosition);
                }
            }
        });
    }

    @Override public void onBackPressed() {
        if (needReset) {
            multiFitConfigure.setBgParams(resetBgParams);
            mActivity.refreshBackground();
        }
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.btnBack) {
            mActivity.onBackPressed();
        } else if (id == ResourceIds.btnConfirm) {
            needReset = false;
            // Change type -7 is reported only when selectPosition holds a palette position; with
            // -1 the panel just closes.
            if (selectPosition >= 0) {
                multiFitBgView.setChangeType(-7);
            }
            mActivity.onBackPressed();
        }
    }
}
