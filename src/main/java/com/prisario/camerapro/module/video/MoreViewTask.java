/*
 * Runnable that, when run, posts to the UI root view the creation of a new MoreView popup, stores
 * it on the VideoUI and shows it anchored to the given view.
 */
package com.prisario.camerapro.module.video;

import android.view.View;

import com.prisario.camerapro.views.popup.MoreView;

class MoreViewTask implements Runnable {
    final View anchor;
    final VideoUI videoUI;

    MoreViewTask(VideoUI videoUI, View view) {
        this.videoUI = videoUI;
        this.anchor = view;
    }

    @Override
    public void run() {
        this.videoUI.mRootView.post(() -> {
            videoUI.moreView = new MoreView(videoUI.mActivity, videoUI);
            videoUI.moreView.show(anchor);
        });
    }
}
