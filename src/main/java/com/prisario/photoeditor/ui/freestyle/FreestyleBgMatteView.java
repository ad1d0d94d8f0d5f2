/*
 * Matte overlay: tapping an entry applies its shader resource to the FreestyleParentView as a
 * preview and records the position, which the adapter reads back as the selection. attach
 * snapshots the background parameters and, when the current background is a Shader, finds its
 * index by matching the parent view's shader drawable id against EditorConfigs.itemIcons. Back or
 * close restore the snapshot, while confirm clears needReset, reports state -9 to the menu if a
 * matte is selected, and then goes back.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.BgMatteAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.mirezo.library.DensityUtil;

import listener.BackPressCallback;
import app.decoration.SpacingDecoration;
import app.editor.EditorConfigs;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class FreestyleBgMatteView implements View.OnClickListener, BackPressCallback {
    private FreestyleActivity mActivity;
    private FreestyleParentView freestyleParentView;
    private View mView;
    private BgParams resetBgParams;
    private boolean needReset;
    private FreestyleBgMenu freestyleBgMenu;
    private BgMatteAdapter bgMatteAdapter;
    private int selectPosition = -1;

    public FreestyleBgMatteView(FreestyleActivity activity, FreestyleParentView parentView, FreestyleBgMenu freestyleBgMenu) {
        this.mActivity = activity;
        this.freestyleParentView = parentView;
        this.freestyleBgMenu = freestyleBgMenu;
        mView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.bgMatteView, null);
        // Returning true consumes every touch, so taps on empty parts of the overlay stay inside
        // it.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(ResourceIds.closeButton).setOnClickListener(this);
        mView.findViewById(ResourceIds.confirmButton).setOnClickListener(this);
        RecyclerView recyclerView = mView.findViewById(ResourceIds.matteRecyclerView);
        int space = DensityUtil.dp2px(activity, 4.0F);
        recyclerView.addItemDecoration(new SpacingDecoration(space, true, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        bgMatteAdapter = new BgMatteAdapter(activity, new BgMatteAdapter.MatteSelectListener() {
            @Override
            public void onMatteSelected(int position, int shaderRes) {
                // Preview only: the shader is applied at once and survives only if confirm runs
                // before leaving.
                parentView.setShaderBg(shaderRes);
                selectPosition = position;
            }

            @Override
            public int getSelectedMatte() {
                return selectPosition;
            }
        });
        recyclerView.setAdapter(bgMatteAdapter);
    }

    public void attach(FreestyleOverlayHolder parent) {
        parent.showOverlay(this, mView);
        // Snapshot taken on every opening, before any preview, with needReset armed again.
        resetBgParams = freestyleParentView.getBgParams();
        needReset = true;
        // The search has no break, so if two entries share an id, the last one wins. With no
        // match, selectPosition keeps the value from an earlier tap or opening. For example, a
        // shader id equal to itemIcons[2] gives selectPosition 2.
        if (freestyleParentView.getBgObject() instanceof Shader) {
            // Select the matte whose drawable matches the current shader
            for (int i = 0; i < EditorConfigs.itemIcons.length; i++) {
                if (freestyleParentView.getShaderDrawableId() == EditorConfigs.itemIcons[i]) {
                    selectPosition = i;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Skipped after confirm; otherwise every matte previewed while open is reverted.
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
            // Cleared before the back call so the chosen matte stays. State -9 is sent only when a
            // matte index is selected, including one kept from before.
            needReset = false;
            if (selectPosition >= 0) {
                freestyleBgMenu.setBgState(-9);
            }
            mActivity.onBackPressed();
        }
    }
}
