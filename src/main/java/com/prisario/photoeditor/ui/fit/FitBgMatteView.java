/*
 * Shows a panel of matte textures that set the fit view's shader background, and undoes the
 * preview unless the user confirms. The constructor builds the panel and its horizontal list.
 * Tapping a matte applies it to the fit view at once and records its position. attach shows the
 * panel, snapshots the current background parameters and arms the reset, so it must run each time
 * the panel opens. Both buttons end in the activity's onBackPressed. Confirm first clears the
 * reset flag, so this class's onBackPressed then leaves the chosen matte in place.
 */
package com.prisario.photoeditor.ui.fit;

import android.graphics.Color;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.BgMatteAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.mirezo.library.DensityUtil;

import app.decoration.SpacingDecoration;
import app.editor.EditorConfigs;
import listener.BackPressCallback;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class FitBgMatteView implements View.OnClickListener, BackPressCallback {
    private PhotoEditorActivity mActivity;
    private FitBgPanel fitBgView;
    private FitView fitView;
    private View mView;
    /**
     * Holds -1 until a matte is tapped or restored in attach; confirm only calls setSelectedId
     * when this is 0 or more.
     */
    private int selectPosition = -1;
    private BgMatteAdapter bgMatteAdapter;
    private boolean needReset;
    private BgParams resetBgParams;

    public FitBgMatteView(PhotoEditorActivity activity, FitView fitView, FitBgPanel fitBgView) {
        this.mActivity = activity;
        this.fitView = fitView;
        this.fitBgView = fitBgView;
        mView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.layout_fit_bg_matte, null);
        // Returning true consumes every touch on the panel, so taps on its empty area do not reach
        // the views beneath it.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(ResourceIds.view_background).setBackgroundColor(Color.TRANSPARENT);
        mView.findViewById(ResourceIds.btn_close).setOnClickListener(this);
        mView.findViewById(ResourceIds.btn_confirm).setOnClickListener(this);
        RecyclerView rvBelow = mView.findViewById(ResourceIds.rv_matte);
        int space = DensityUtil.dpToPx(activity, 4);
        rvBelow.addItemDecoration(new SpacingDecoration(space, true, false));
        rvBelow.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        bgMatteAdapter = new BgMatteAdapter(activity, new BgMatteAdapter.MatteSelectListener() {
            @Override
            public void onMatteSelected(int position, int resId) {
                // The shader is applied on tap, before confirm; the snapshot taken in attach is
                // what lets back undo it.
                fitView.setShaderBg(resId);
                selectPosition = position;
            }

            @Override
            public int getSelectedMatte() {
                return selectPosition;
            }
        });
        rvBelow.setAdapter(bgMatteAdapter);
    }

    public void attach(FitTwoLevelView fitTwoLevelView) {
        fitTwoLevelView.show(this, mView);
        // The snapshot is refreshed on every attach, so back restores the background as it was
        // when this panel opened, not when it was first built.
        resetBgParams = fitView.getBgParams();
        needReset = true;
        // Restore the selected item from the current shader background
        if (fitView.getBgObject() instanceof Shader) {
            // Position is matched by index against EditorConfigs.itemIcons, so the adapter's order must
            // follow that array; with no match selectPosition keeps its previous value.
            for (int i = 0; i < EditorConfigs.itemIcons.length; i++) {
                if (fitView.getShaderDrawableId() == EditorConfigs.itemIcons[i]) {
                    selectPosition = i;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // needReset is true from attach until confirm; after confirm, a back press keeps the new
        // background.
        if (needReset)
            fitView.setBgParams(resetBgParams);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.btn_close) {
            mActivity.onBackPressed();
        } else if (id == ResourceIds.btn_confirm) {
            needReset = false;
            // When nothing was selected, confirm only closes the panel and leaves the background
            // panel's selection unchanged.
            if (selectPosition >= 0)
                fitBgView.setSelectedId(-9);
            mActivity.onBackPressed();
        }
    }
}
