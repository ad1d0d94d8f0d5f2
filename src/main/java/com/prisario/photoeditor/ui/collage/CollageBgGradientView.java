/*
 * Shows gradient backgrounds from ColorManager and applies each tap to CollageParentView
 * immediately. attach snapshots BgParams and sets needReset, and onBackPressed restores the
 * snapshot unless confirm cleared needReset. Both buttons leave through the activity's
 * onBackPressed; confirm first switches the background menu to mode -8 when the parent view holds
 * a gradient.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.BgGradientAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.mirezo.library.DensityUtil;

import listener.BackPressCallback;
import app.gradient.ColorEntity;
import app.gradient.ColorManager;

import java.util.List;

public class CollageBgGradientView implements View.OnClickListener, BackPressCallback {
    private final CollageActivity mActivity;
    private final CollageParentView collageParentView;
    private final View mView;
    private List<ColorEntity> colorEntities;
    private BgGradientAdapter bgGradientAdapter;
    /**
     * True from attach until confirm; while true, onBackPressed undoes every previewed gradient.
     */
    private boolean needReset;
    private BgParams resetBgParams;
    private CollageBgMenu collageBgMenu;

    public CollageBgGradientView(CollageActivity collageActivity, CollageParentView collageParentView, CollageBgMenu bgMenu) {
        mActivity = collageActivity;
        this.collageParentView = collageParentView;
        collageBgMenu = bgMenu;
        mView = collageActivity.getLayoutInflater().inflate(ResourceIdsPrimary.collageBgGradientView, null);
        // Consume touches so they do not reach the views underneath
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(ResourceIds.cancelButton).setOnClickListener(this);
        mView.findViewById(ResourceIds.confirmButton).setOnClickListener(this);

        colorEntities = ColorManager.getInstance(collageActivity).getGradientConfigs();
        RecyclerView recyclerView = mView.findViewById(ResourceIds.gradientRecyclerView);
        int padding = DensityUtil.dpToPx(collageActivity, 4.0F);
        recyclerView.addItemDecoration(new SpacingDecoration(padding, true, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(collageActivity, LinearLayoutManager.HORIZONTAL, false));
        bgGradientAdapter = new BgGradientAdapter(collageActivity, colorEntities, new BgGradientAdapter.GradientSelectListener() {
            @Override
            public void onGradientSelected(int position, ColorEntity entity) {
                // Applied at once without storing the position here; the highlight is derived from
                // the parent view instead.
                collageParentView.setGradientBg(entity);
            }

            @Override
            public ColorEntity getSelectedGradient() {
                // Reading from the parent view keeps the highlight in step with the gradient
                // actually applied.
                return collageParentView.getGradientColorEntity();
            }
        });
        recyclerView.setAdapter(bgGradientAdapter);
    }

    public void attach(CollageMenuContainer collageMenuContainer) {
        collageMenuContainer.attachView(this, mView);
        // Taken on every attach, before any gradient is tapped, so cancelling returns to the
        // background the panel opened with.
        resetBgParams = collageParentView.getBgParams();
        needReset = true;
    }

    @Override
    public void onBackPressed() {
        // Skipped after confirm, which leaves the previewed gradient in place.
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
            // Cleared first so the onBackPressed call below keeps the new gradient.
            needReset = false;
            // Mode -8 is set only when the parent view has a gradient entity, whether tapped now
            // or applied earlier.
            if (collageParentView.getGradientColorEntity() != null) {
                collageBgMenu.setMode(-8);
            }
            mActivity.onBackPressed();
        }
    }
}
