/*
 * Second page of the video player help guide; tapping the guide root asks VideoPlayActivity to
 * close the guide. It keeps no state and relies on BaseFragment to inflate the layout and call
 * onBindView.
 */
package com.prisario.gallery.module.video.play.fragment;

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

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_video_player_help2;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        initView(view);
    }

    private void initView(View view) {
        view.findViewById(R.id.fragment_video_player_guide2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VideoPlayActivity) mActivity).closePlayGuide();
            }
        });
    }
}
