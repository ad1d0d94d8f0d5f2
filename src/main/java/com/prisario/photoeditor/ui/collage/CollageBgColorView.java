/*
 * Shows a row of solid background colours from ColorManager and applies each tap to
 * CollageParentView at once as a preview. attach snapshots the current BgParams and sets
 * needReset; onBackPressed restores that snapshot unless the confirm button cleared needReset
 * first. Cancel and confirm both leave through the activity's onBackPressed, and confirm also sets
 * the background menu to mode -7 when selectPosition is set.
 */
package com.prisario.photoeditor.ui.collage;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.recycler.CenterLayoutManager;

import listener.BackPressCallback;
import app.gradient.ColorManager;

public class CollageBgColorView implements View.OnClickListener, BackPressCallback {
    private View mBgColorLayout;
    private boolean needReset;
    private BgParams resetBgParams;
    private CollageActivity mActivity;
    private CollageParentView collageParentView;
    private CollageBgMenu collageBgMenu;
    private ColorAdapter colorAdapter;
    private CenterLayoutManager centerLayoutManager;
    /**
     * -1 means no listed colour is selected; attach overwrites it only when the current background
     * is a listed colour, so otherwise the value from an earlier attach is kept.
     */
    private int selectPosition = -1;
    private RecyclerView rvColor;

    public CollageBgColorView(CollageActivity collageActivity, CollageParentView collageParentView, CollageBgMenu bgMenu) {
        mActivity = collageActivity;
        this.collageParentView = collageParentView;
        collageBgMenu = bgMenu;
        mBgColorLayout = collageActivity.getLayoutInflater().inflate(ResourceIdsPrimary.collageBgColorView, null);
        // Consume touches so they do not reach the views underneath
        mBgColorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mBgColorLayout.findViewById(ResourceIds.cancelButton).setOnClickListener(this);
        mBgColorLayout.findViewById(ResourceIds.confirmButton).setOnClickListener(this);
        rvColor = mBgColorLayout.findViewById(ResourceIds.colorRecyclerView);
        int padding = DensityUtil.dpToPx(collageActivity, 16.0F);
        rvColor.setHasFixedSize(true);
        rvColor.addItemDecoration(new SpacingDecoration(0, true, false, padding, padding));
        centerLayoutManager = new CenterLayoutManager(collageActivity, LinearLayoutManager.HORIZONTAL, false);
        rvColor.setLayoutManager(centerLayoutManager);
        colorAdapter = new ColorAdapter(collageActivity, ColorManager.getInstance(collageActivity).getColorConfigs(), new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // The colour is applied before the index is stored and the checks refreshed, so
                // getSelectedColor already sees the new background when the adapter rebinds.
                collageParentView.setColorBg(color, false);
                selectPosition = position;
                colorAdapter.notifyCheckChanged();
            }

            @Override
            public int getSelectedColor() {
                // A colour counts as selected only when the background is an Integer not chosen
                // with the picker; in every other case white is reported.
                return collageParentView.getBgObject() instanceof Integer && !collageParentView.isPickerColor() ? (int) collageParentView.getBgObject() : Color.WHITE;
            }
        });
        rvColor.setAdapter(colorAdapter);
    }

    public void attach(CollageMenuContainer collageMenuContainer) {
        collageMenuContainer.attachView(this, mBgColorLayout);
        // The snapshot is taken on each attach, before any tap changes the background, so
        // cancelling returns to the state the panel opened with.
        resetBgParams = collageParentView.getBgParams();
        needReset = true;
        if (collageParentView.getBgObject() instanceof Integer && !collageParentView.isPickerColor()) {
            // A negative index means the colour is not in the list, and selectPosition is left
            // unchanged.
            int index = colorAdapter.findPosition((Integer) collageParentView.getBgObject());
            if (index >= 0) {
                selectPosition = index;
            }
        }
        colorAdapter.notifyCheckChanged();
        // Posted so the centering scroll runs after the list has had a chance to lay out.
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
        // Runs for back and cancel alike; after confirm, needReset is false and the previewed
        // colour stays.
        if (needReset) {
            collageParentView.setBgParams(resetBgParams);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.cancelButton) {
            mActivity.onBackPressed();
        } else if (id == ResourceIds.confirmButton) {
            // Cleared before calling onBackPressed so the restore there is skipped.
            needReset = false;
            if (selectPosition >= 0) {
                collageBgMenu.setMode(-7);
            }
            mActivity.onBackPressed();
        }
    }
}
