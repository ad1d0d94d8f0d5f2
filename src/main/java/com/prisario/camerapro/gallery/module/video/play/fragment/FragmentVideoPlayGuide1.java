/*
 * Displays the first page of the video player's help guide and sets the margins of its progress
 * and volume hint areas to suit the screen orientation. A tap anywhere on the page asks the host
 * VideoPlayActivity to move on to the second page.
 */
package com.prisario.camerapro.gallery.module.video.play.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseFragment;
import com.lb.library.DensityUtils;

import photo.hd.video.beauty.camera.R;

public class FragmentVideoPlayGuide1 extends BaseFragment {

    private LinearLayout helpProgressView;
    private FrameLayout helpVolumeViewParent;

    public static FragmentVideoPlayGuide1 create() {
        return new FragmentVideoPlayGuide1();
    }

    private void initView(View rootView) {
        // The cast requires VideoPlayActivity as the host; with any other host, a tap fails with a
        // ClassCastException.
        rootView.findViewById(R.id.fragment_video_player_guide1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VideoPlayActivity) mActivity).startPlayGuide2(FragmentVideoPlayGuide2.create());
            }
        });
        helpProgressView = rootView.findViewById(R.id.help_progress_layout);
        helpVolumeViewParent = rootView.findViewById(R.id.help_volume_layout_parent);
        // Applied once at bind time, so the first layout already matches the current orientation.
        setViewState(getResources().getConfiguration());
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_video_player_help1;
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        initView(rootView);
    }

    /**
     * Portrait pushes the progress hint 100 dp down and insets the volume hint 60 dp on both sides
     * and 100 dp from the bottom. Landscape removes the top and bottom margins and widens the side
     * insets to 120 dp. The params are changed and then set again so that the views lay out anew.
     */
    private void setViewState(Configuration newConfig) {
        FrameLayout.LayoutParams helpLayoutParams = (FrameLayout.LayoutParams) helpProgressView.getLayoutParams();
        FrameLayout.LayoutParams volumeLayoutParams = (FrameLayout.LayoutParams) helpVolumeViewParent.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            helpLayoutParams.setMargins(0, DensityUtils.dp2px(mActivity, 100), 0, 0);
            volumeLayoutParams.setMargins(DensityUtils.dp2px(mActivity, 60), 0, DensityUtils.dp2px(mActivity, 60), DensityUtils.dp2px(mActivity, 100));
        } else {
            helpLayoutParams.setMargins(0, 0, 0, 0);
            volumeLayoutParams.setMargins(DensityUtils.dp2px(mActivity, 120), 0, DensityUtils.dp2px(mActivity, 120), DensityUtils.dp2px(mActivity, 0));
        }
        helpProgressView.setLayoutParams(helpLayoutParams);
        helpVolumeViewParent.setLayoutParams(volumeLayoutParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the fragment's current resources rather than from the passed
        // configuration, then applies the margins again.
        setViewState(getResources().getConfiguration());
    }

}
