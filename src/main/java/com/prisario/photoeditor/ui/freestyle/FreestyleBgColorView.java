/*
 * Solid-colour palette overlay that previews each tapped colour directly on the
 * FreestyleParentView and lets the user keep or discard it. attach snapshots the parent view's
 * background parameters and arms needReset. The back path restores that snapshot unless confirm
 * has already cleared needReset. selectPosition tracks the palette index, both to scroll the list
 * to the current colour and to decide whether confirm reports a colour background to the menu.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.recycler.CenterLayoutManager;

import listener.BackPressCallback;
import app.gradient.ColorManager;
import app.decoration.SpacingDecoration;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class FreestyleBgColorView implements View.OnClickListener, BackPressCallback {
    private FreestyleActivity mActivity;
    private FreestyleParentView freestyleParentView;
    private View mBgColorLayout;
    private BgParams resetBgParams;
    private boolean needReset;
    private int selectPosition = -1;

    private ColorAdapter colorAdapter;
    private CenterLayoutManager centerLayoutManager;
    private RecyclerView rvColor;
    private FreestyleBgMenu freestyleBgMenu;

    public FreestyleBgColorView(FreestyleActivity activity, FreestyleParentView parentView, FreestyleBgMenu freestyleBgMenu) {
        this.mActivity = activity;
        this.freestyleParentView = parentView;
        this.freestyleBgMenu = freestyleBgMenu;
        mBgColorLayout = activity.getLayoutInflater().inflate(ResourceIdsPrimary.bgColorView, null);
        // Returning true consumes every touch, so taps on empty parts of the overlay do not fall
        // through to the views underneath.
        mBgColorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mBgColorLayout.findViewById(ResourceIds.closeButton).setOnClickListener(this);
        mBgColorLayout.findViewById(ResourceIds.confirmButton).setOnClickListener(this);
        rvColor = mBgColorLayout.findViewById(ResourceIds.colorRecyclerView);
        int space = DensityUtil.dp2px(activity, 16.0F);
        rvColor.setHasFixedSize(true);
        rvColor.addItemDecoration(new SpacingDecoration(0, true, false, space, space));
        centerLayoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        rvColor.setLayoutManager(centerLayoutManager);
        colorAdapter = new ColorAdapter(activity, ColorManager.getInstance(activity).getColorConfigs(),
                new ColorAdapter.ColorSelectListener() {
                    @Override
                    public void onColorSelected(int position, int color) {
                        // Preview only: the colour goes on the parent view at once and stays only
                        // if confirm is pressed before leaving.
                        parentView.setColorBg(color, false);
                        selectPosition = position;
                        colorAdapter.notifyCheckChanged();
                    }

                    @Override
                    public int getSelectedColor() {
                        if (parentView.getBgObject() instanceof Integer
                                && !parentView.isPickerColor()) {
                            return (Integer) parentView.getBgObject();
                        }
                        return -1;
                    }
                });
        rvColor.setAdapter(colorAdapter);
    }

    /**
     * The snapshot is taken on every opening, before any preview, so back restores what was on
     * screen when the panel opened. If the current colour is not in the palette, selectPosition
     * keeps its earlier value.
     */
    public void attach(FreestyleOverlayHolder parent) {
        parent.showOverlay(this, mBgColorLayout);
        resetBgParams = freestyleParentView.getBgParams();
        needReset = true;
        if (freestyleParentView.getBgObject() instanceof Integer && !freestyleParentView.isPickerColor()) {
            int position = colorAdapter.findPosition((Integer) freestyleParentView.getBgObject());
            if (position >= 0) {
                selectPosition = position;
            }
        }
        colorAdapter.notifyCheckChanged();
        // Posted so the scroll runs after the list has handled the check update; nothing scrolls
        // while no palette index has ever been chosen.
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
        // Skipped after confirm; otherwise close or back reverts every preview made while the
        // panel was open.
        if (needReset) {
            freestyleParentView.setBgParams(resetBgParams);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close reuses the activity's back handling, the same route as the system back key.
        if (id == ResourceIds.closeButton) {
            mActivity.onBackPressed();
        } else if (id == ResourceIds.confirmButton) {
            // Cleared before the back call so the confirmed colour survives. State -7 is sent only
            // if some palette index is selected, which includes one kept from an earlier opening.
            needReset = false;
            if (selectPosition >= 0) {
                freestyleBgMenu.setBgState(-7);
            }
            mActivity.onBackPressed();
        }
    }
}
