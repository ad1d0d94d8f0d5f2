/*
 * Runs a gradient background chooser with the same preview-and-restore flow as the colour chooser.
 * attach shows the layout in a FitTwoLevelView, takes a snapshot of FitView's BgParams and arms a
 * reset. Tapping a gradient applies it to FitView through setGradientBg at once, and the adapter
 * reads the checked item back from FitView. Back restores the snapshot. Confirm disarms the reset
 * and reports -8 to the panel only when FitView holds a gradient.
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
import com.prisario.photoeditor.adapter.BgGradientAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.mirezo.library.DensityUtil;

import java.util.List;

import app.gradient.ColorEntity;
import app.gradient.ColorManager;

public class FitBgGradientView implements View.OnClickListener, listener.BackPressCallback {

    private PhotoEditorActivity mActivity;
    private FitView fitView;
    private FitBgPanel fitBgView;
    private View mView;
    private BgGradientAdapter bgGradientAdapter;
    private List<ColorEntity> colorEntities;

    private BgParams resetBgParams;
    private boolean needReset;

    public FitBgGradientView(PhotoEditorActivity activity, FitView fitView, FitBgPanel fitBgView) {
        this.mActivity = activity;
        this.fitView = fitView;
        this.fitBgView = fitBgView;

        mView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.resC1, null);
        // Consumes every touch that reaches the root, so taps do not fall through to views behind
        // the panel.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(ResourceIds.resIdLowerW).setBackgroundColor(0);
        mView.findViewById(ResourceIds.resIdUpperH0).setOnClickListener(this);
        mView.findViewById(ResourceIds.resIdUpperC4).setOnClickListener(this);
        // The gradient list comes from the ColorManager singleton and is shared with the adapter.
        colorEntities = ColorManager.getInstance(mActivity).getGradientConfigs();

        RecyclerView rvGradient = mView.findViewById(ResourceIds.resIdLowerB2);
        int spacing = DensityUtil.dp2px(activity, 4f);
        rvGradient.addItemDecoration(new SpacingDecoration(spacing, true, false));
        rvGradient.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        bgGradientAdapter = new BgGradientAdapter(activity, colorEntities, new BgGradientAdapter.GradientSelectListener() {
            @Override
            public void onGradientSelected(int position, ColorEntity colorEntity) {
                // The change is applied at once as a preview. The checked item is read from
                // FitView, so this listener keeps no selection state of its own.
                FitBgGradientView.this.fitView.setGradientBg(colorEntity);
            }

            @Override
            public ColorEntity getSelectedGradient() {
                return fitView.getGradientColorEntity();
            }
        });
        rvGradient.setAdapter(bgGradientAdapter);
    }

    public void attach(FitTwoLevelView fbtl) {
        fbtl.show(this, mView);
        // The snapshot is taken on each attach, so back returns to the background as it was when
        // this panel opened.
        resetBgParams = fitView.getBgParams();
        needReset = true;
    }

    @Override
    public void onBackPressed() {
        // Only confirm clears needReset, so any other back restores the snapshot.
        if (needReset) {
            fitView.setBgParams(resetBgParams);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.resIdUpperH0) {
            mActivity.onBackPressed();
        } else if (id == ResourceIds.resIdUpperC4) {
            // Cleared first so that the back call below keeps the previewed gradient.
            needReset = false;
            // The check is on FitView, not on a tap here, so a gradient that was already set
            // before attach also counts.
            if (fitView.getGradientColorEntity() != null) {
                fitBgView.setSelectedId(-8);
            }
            mActivity.onBackPressed();
        }
    }
}
