/*
 * Shows a horizontal list of shader mattes and applies each pick to the collage background at
 * once, before the user confirms. attach must run first: it stores the current background params
 * and, when the background is already a Shader, finds the matching matte index so the adapter can
 * mark it. A later onBackPressed restores the stored params unless Confirm has cleared needReset.
 * Confirm also sets the owning menu's mode to -9 when a matte index is selected, and then both
 * buttons hand off to the activity's back handling.
 */
package com.prisario.photoeditor.ui.collage;

import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listener.BackPressCallback;
import app.editor.EditorConfigs;
import app.decoration.SpacingDecoration;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.BgMatteAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.mirezo.library.DensityUtil;

public class CollageBgMatteView implements View.OnClickListener, BackPressCallback {
    private final View mView;
    private final CollageActivity mActivity;
    private final CollageParentView collageParentView;
    /**
     * Set to true by attach and cleared only by Confirm, so only a confirmed choice survives
     * onBackPressed.
     */
    private boolean needReset;
    /**
     * Background params taken in attach before any matte is applied; onBackPressed restores them.
     */
    private BgParams resetBgParams;
    private BgMatteAdapter bgMatteAdapter;
    private CollageBgMenu collageBgMenu;
    /**
     * -1 means no matte is selected. The adapter reads this through getSelectedMatte to mark its
     * checked item, and Confirm tests it with >= 0.
     */
    private int selectPosition = -1;

    public CollageBgMatteView(CollageActivity activity, CollageParentView parentView, CollageBgMenu collageBgMenu) {
        mActivity = activity;
        collageParentView = parentView;
        this.collageBgMenu = collageBgMenu;
        mView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.collageBgMatteView, null);
        // Consumes every touch so touches on the panel never reach the views beneath it.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(ResourceIds.btnCancel).setOnClickListener(this);
        mView.findViewById(ResourceIds.btnConfirm).setOnClickListener(this);
        RecyclerView recyclerView = mView.findViewById(ResourceIds.matteRecyclerView);
        int space = DensityUtil.dp2px(activity, 4f);
        recyclerView.addItemDecoration(new SpacingDecoration(space, true, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        bgMatteAdapter = new BgMatteAdapter(activity, new BgMatteAdapter.MatteSelectListener() {
            @Override
            public void onMatteSelected(int position, int shaderId) {
                // Applies the shader straight away; the stored params still allow a revert until
                // Confirm.
                parentView.setShaderBg(shaderId);
                selectPosition = position;
            }

            @Override
            public int getSelectedMatte() {
                return selectPosition;
            }
        });
        recyclerView.setAdapter(bgMatteAdapter);
    }

    public void attach(CollageMenuContainer container) {
        container.attachView(this, mView);
        // The snapshot is taken before the user changes anything, so cancel returns to the state
        // the panel opened with.
        resetBgParams = collageParentView.getBgParams();
        needReset = true;
        // With a non-Shader background the loop is skipped and selectPosition keeps whatever value
        // it already had, which is -1 on first use.
        if (collageParentView.getBgObject() instanceof Shader) {
            for (int i = 0; i < EditorConfigs.itemIcons.length; i++) {
                // If ids repeat in itemIcons, the last matching index wins.
                if (collageParentView.getShaderDrawableId() == EditorConfigs.itemIcons[i]) {
                    selectPosition = i;
                }
            }
        }
    }

    // Restores the previous background unless the selection was confirmed
    @Override
    public void onBackPressed() {
        if (needReset) {
            collageParentView.setBgParams(resetBgParams);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.btnCancel) {
            // Cancel leaves needReset true, so a following onBackPressed call restores the
            // snapshot.
            mActivity.onBackPressed();
        } else if (id == ResourceIds.btnConfirm) {
            // Cleared before the back call so that onBackPressed does not undo the confirmed
            // matte.
            needReset = false;
            if(selectPosition >= 0){
                collageBgMenu.setMode(-9);
            }
            mActivity.onBackPressed();
        }
    }
}
