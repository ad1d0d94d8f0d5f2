/*
 * First page of the video player's help guide. A click on the guide root asks VideoPlayActivity to
 * show the second guide page. initView binds the progress and volume help views and applies
 * margins for the current orientation; onConfigurationChanged reapplies them after rotation.
 */
package com.prisario.gallery.module.video.play.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseFragment;
import com.mirezo.library.DensityUtil;

import photo.hd.video.beauty.camera.R;

public class FragmentVideoPlayGuide1 extends BaseFragment {
    private LinearLayout helpProgressView;
    private FrameLayout helpVolumeViewParent;

    public static FragmentVideoPlayGuide1 create() {
        return new FragmentVideoPlayGuide1();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_video_player_help1;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        initView(view);
    }

    private void initView(View view) {
        view.findViewById(R.id.fragment_video_player_guide1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VideoPlayActivity) mActivity).startPlayGuide2(FragmentVideoPlayGuide2.create());
            }
        });
        helpProgressView = view.findViewById(R.id.help_progress_layout);
        helpVolumeViewParent = view.findViewById(R.id.help_volume_layout_parent);
        // Applies the margins once at bind time for the starting orientation.
        setViewState(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setViewState(getResources().getConfiguration());
    }

    private void setViewState(Configuration configuration) {
        // Guards configuration changes that arrive before onBindView has found the views.
        if (helpProgressView == null || helpVolumeViewParent == null) {
            return;
        }
        FrameLayout.LayoutParams progressParams = (FrameLayout.LayoutParams) helpProgressView.getLayoutParams();
        FrameLayout.LayoutParams volumeParams = (FrameLayout.LayoutParams) helpVolumeViewParent.getLayoutParams();
        // Portrait: progress help 100dp from the top, volume help with 60dp side margins and 100dp
        // bottom margin. Landscape: no progress margin, volume help with 120dp sides and no bottom
        // margin.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            progressParams.setMargins(0, DensityUtil.dp2px(mActivity, 100), 0, 0);
            volumeParams.setMargins(DensityUtil.dp2px(mActivity, 60), 0,
                    DensityUtil.dp2px(mActivity, 60), DensityUtil.dp2px(mActivity, 100));
        } else {
            progressParams.setMargins(0, 0, 0, 0);
            volumeParams.setMargins(DensityUtil.dp2px(mActivity, 120), 0,
                    DensityUtil.dp2px(mActivity, 120), DensityUtil.dp2px(mActivity, 0));
        }
        helpProgressView.setLayoutParams(progressParams);
        helpVolumeViewParent.setLayoutParams(volumeParams);
    }
}
