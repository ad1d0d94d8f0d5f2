/*
 * Provides a gradient background panel that follows the colour panel's pattern. attach snapshots
 * BgParams and arms a reset, and tapping a gradient applies it through MultiFitConfigure and
 * redraws at once. Confirm clears the reset and reports change type -8 when a gradient is set.
 * Back restores the snapshot while the reset is armed, and both buttons leave through the
 * activity's onBackPressed.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.BgGradientAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.mirezo.library.DensityUtil;

import java.util.List;

import app.gradient.ColorEntity;
import app.gradient.ColorManager;
import listener.BackPressCallback;

public class MultiFitBgGradientView implements View.OnClickListener, BackPressCallback {
    private MultiFitActivity mActivity;
    private final View mView;
    private BgGradientAdapter bgGradientAdapter;
    private List<ColorEntity> colorEntities;
    private MultiFitConfigure multiFitConfigure;
    private BgParams resetBgParams;
    private boolean needReset;
    private MultiFitBgView multiFitBgView;

    public MultiFitBgGradientView(MultiFitActivity activity, MultiFitConfigure configure,
        MultiFitBgView multiFitBgView) {
        mActivity = activity;
        multiFitConfigure = configure;
        this.multiFitBgView = multiFitBgView;
        mView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.multiFitBgGradientLayout, null);
        // Consumes every touch so taps on the panel do not fall through to the views below.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(ResourceIds.btnBack).setOnClickListener(this);
        mView.findViewById(ResourceIds.btnConfirm).setOnClickListener(this);
        colorEntities = ColorManager.getInstance(activity).getGradientConfigs();
        RecyclerView gradientRv = mView.findViewById(ResourceIds.gradientRecyclerView);
        int ps = DensityUtil.dp2px(activity, 4);
        gradientRv.addItemDecoration(new SpacingDecoration(ps, true, false));
        gradientRv.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        bgGradientAdapter =
            new BgGradientAdapter(activity, colorEntities, new BgGradientAdapter.GradientSelectListener() {
                @Override public void onGradientSelected(int position, ColorEntity item) {
                    // Applied immediately for preview; the snapshot still undoes it unless confirm
                    // runs first.
                    configure.setGradientBg(item);
                    activity.refreshBackground();
                }

                @Override public ColorEntity getSelectedGradient() {
                    // The adapter marks whatever gradient configure currently holds, so the mark
                    // follows the live background, not a separate index.
                    return configure.getGradientColorEntity();
                }
            });
        gradientRv.setAdapter(bgGradientAdapter);
    }

    public void attach(MultiFitContainer container) {
        container.show(this, mView);
        // Snapshot taken on each attach; unlike the colour panel, no scroll to the current
        // selection is made.
        resetBgParams = multiFitConfigure.getBgParams();
        needReset = true;
    }

    @Override public void onBackPressed() {
        // Restores the snapshot only while needReset is true; confirm clears it before leaving.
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
            ColorEntity gradientColorEntity = multiFitConfigure.getGradientColorEntity();
            // No change type is reported when configure holds no gradient, for example when the
            // user confirms without picking one on a non-gradient background.
            if (gradientColorEntity != null) {
                multiFitBgView.setChangeType(-8);
            }
            mActivity.onBackPressed();
        }
    }
}
