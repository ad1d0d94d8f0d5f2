/*
 * A panel for choosing a matte background from a horizontal list. A tap stores the drawable id as
 * a shader background on MultiFitConfigure and redraws at once. Nothing loads asynchronously, so
 * no stale-result guard is needed. attach must run first: it shows the view, snapshots the
 * background params and recovers the highlight. Back restores the snapshot unless done cleared
 * needReset. When a matte was chosen, done reports change type -9 to MultiFitBgView.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;
import app.editor.EditorConfigs;
import photo.hd.video.beauty.camera.R;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.BgMatteAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.mirezo.library.DensityUtil;
import listener.BackPressCallback;

public class MultiFitBgMatteView implements View.OnClickListener, BackPressCallback {

    private final View mView;
    private MultiFitActivity mActivity;
    private MultiFitConfigure multiFitConfigure;
    private MultiFitBgView multiFitBgView;

    private BgParams resetBgParams;
    private boolean needReset;
    /**
     * -1 means no matte is highlighted; done reports a change type only for values of 0 or more.
     */
    private int selectPosition = -1;

    private BgMatteAdapter bgMatteAdapter;

    public MultiFitBgMatteView(MultiFitActivity activity, MultiFitConfigure multiFitConfigure, MultiFitBgView multiFitBgView) {
        mActivity = activity;
        this.multiFitConfigure = multiFitConfigure;
        this.multiFitBgView = multiFitBgView;
        mView = activity.getLayoutInflater().inflate(R.layout.layout_multi_fit_bg_matte_select, null);
        // Consume touches so they don't pass through to the views underneath
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(R.id.iv_back).setOnClickListener(this);
        mView.findViewById(R.id.iv_done).setOnClickListener(this);

        RecyclerView rvMatte = mView.findViewById(R.id.rv_matte);
        int margin = DensityUtil.dp2px(activity, 4);
        rvMatte.addItemDecoration(new SpacingDecoration(margin, true, false));
        rvMatte.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        bgMatteAdapter = new BgMatteAdapter(activity, new BgMatteAdapter.MatteSelectListener() {
            @Override
            public void onMatteSelected(int position, int drawableId) {
                // Applied synchronously, so the preview changes before selectPosition is updated
                // on the next line.
                multiFitConfigure.setShaderBg(drawableId);
                activity.refreshBackground();
                selectPosition = position;
            }

            @Override
            public int getSelectedMatte() {
                return selectPosition;
            }
        });
        rvMatte.setAdapter(bgMatteAdapter);
    }

    public void attach(MultiFitContainer multiFitContainer) {
        multiFitContainer.show(this, mView);
        resetBgParams = multiFitConfigure.getBgParams();
        needReset = true;
        // The highlight is recovered by matching the stored drawable id against
        // EditorConfigs.itemIcons, so the adapter must list mattes in that same order. With
        // no match selectPosition keeps its earlier value.
        if (multiFitConfigure.getBgObject() instanceof Shader) {
            // The loop does not stop at the first match, so a drawable id that appears twice
            // resolves to its last index.
            for (int i = 0; i < EditorConfigs.itemIcons.length; i++) {
                if (multiFitConfigure.getShaderDrawableId() == EditorConfigs.itemIcons[i]) {
                    selectPosition = i;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Restores the params captured by the latest attach, undoing every matte tried since then.
        if (needReset) {
            multiFitConfigure.setBgParams(resetBgParams);
            mActivity.refreshBackground();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            mActivity.onBackPressed();
        } else if (id == R.id.iv_done) {
            // Cleared first so that back handling triggered by done keeps the chosen matte instead
            // of restoring the snapshot.
            needReset = false;
            if (selectPosition >= 0) {
                // -9 marks a matte background among the change types: -3 for blur, -5 for white
                // and -6 for black.
                multiFitBgView.setChangeType(-9);
            }
            mActivity.onBackPressed();
        }
    }

}
