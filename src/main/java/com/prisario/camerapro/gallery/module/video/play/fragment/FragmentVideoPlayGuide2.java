/*
 * Displays the second and last page of the video player's help guide; a tap anywhere on it tells
 * the host VideoPlayActivity to close the guide.
 */
package com.prisario.camerapro.gallery.module.video.play.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseFragment;

import photo.hd.video.beauty.camera.R;

public class FragmentVideoPlayGuide2 extends BaseFragment {

    public static FragmentVideoPlayGuide2 create() {
        return new FragmentVideoPlayGuide2();
    }

    private void initView(View rootView) {
        // As on the first page, this cast requires VideoPlayActivity as the host.
        rootView.findViewById(R.id.fragment_video_player_guide2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VideoPlayActivity) mActivity).closePlayGuide();
            }
        });
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_video_player_help2;
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        initView(rootView);
    }
}
