/*
 * Gradient background overlay. Tapping a gradient from ColorManager's gradient list applies it
 * straight to the FreestyleParentView as a preview, and the adapter reads the parent view's
 * current gradient to mark the selection. attach snapshots the background parameters so that back
 * or close can restore them, while confirm clears needReset and reports the gradient state to the
 * menu. Unlike the colour and matte panels, it keeps no index: the parent view's gradient entity
 * is the only selection state.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.BgGradientAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.mirezo.library.DensityUtil;

import java.util.List;

import listener.BackPressCallback;
import app.gradient.ColorEntity;
import app.gradient.ColorManager;
import app.decoration.SpacingDecoration;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class FreestyleBgGradientView implements View.OnClickListener, BackPressCallback {
    private FreestyleActivity mActivity;
    private FreestyleParentView freestyleParentView;
    private View mView;
    private BgParams resetBgParams;
    private boolean needReset;
    private BgGradientAdapter bgGradientAdapter;
    private List<ColorEntity> colorEntities;
    private FreestyleBgMenu freestyleBgMenu;

    public FreestyleBgGradientView(FreestyleActivity activity, FreestyleParentView parentView, FreestyleBgMenu freestyleBgMenu) {
        this.mActivity = activity;
        this.freestyleParentView = parentView;
        this.freestyleBgMenu = freestyleBgMenu;
        mView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.bgGradientView, null);
        // Returning true consumes every touch, so taps on empty parts of the overlay do not reach
        // the views beneath.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(ResourceIds.closeButton).setOnClickListener(this);
        mView.findViewById(ResourceIds.confirmButton).setOnClickListener(this);
        colorEntities = ColorManager.getInstance(activity).getGradientConfigs();
        RecyclerView recyclerView = mView.findViewById(ResourceIds.gradientRecyclerView);
        int space = DensityUtil.dp2px(activity, 4.0F);
        recyclerView.addItemDecoration(new SpacingDecoration(space, true, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        bgGradientAdapter = new BgGradientAdapter(activity, colorEntities, new BgGradientAdapter.GradientSelectListener() {
            @Override
            public void onGradientSelected(int position, ColorEntity entity) {
                // Preview only: the gradient is applied at once and is kept only if confirm runs
                // before leaving.
                parentView.setGradientBg(entity);
            }

            @Override
            public ColorEntity getSelectedGradient() {
                // The mark comes from the parent view rather than a local field, so it reflects
                // whatever gradient the background currently holds.
                return parentView.getGradientColorEntity();
            }
        });
        recyclerView.setAdapter(bgGradientAdapter);
    }

    public void attach(FreestyleOverlayHolder parent) {
        parent.showOverlay(this, mView);
        // Snapshot taken on every opening, before any preview, with needReset armed again.
        resetBgParams = freestyleParentView.getBgParams();
        needReset = true;
    }

    @Override
    public void onBackPressed() {
        // Skipped after confirm; otherwise every gradient previewed while open is reverted.
        if (needReset) {
            freestyleParentView.setBgParams(resetBgParams);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.closeButton) {
            mActivity.onBackPressed();
        } else if (id == ResourceIds.confirmButton) {
            // Cleared before the back call so the chosen gradient stays. State -8 is sent only
            // when the parent view holds a gradient entity, whether it was picked now or earlier.
            needReset = false;
            if (freestyleParentView.getGradientColorEntity() != null) {
                freestyleBgMenu.setBgState(-8);
            }
            mActivity.onBackPressed();
        }
    }
}
