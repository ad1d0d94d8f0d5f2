/*
 * When run, posts a step to the root view that builds a new MoreView for beautyUI, stores it in
 * beautyUI.moreView and shows it with view.
 */
package com.prisario.camerapro.module.beauty;

import android.view.View;

import com.prisario.camerapro.views.popup.MoreView;

class MoreViewPoster implements Runnable {
    final BeautyUI beautyUI;
    final View view;

    MoreViewPoster(BeautyUI beautyUI, View view) {
        this.beautyUI = beautyUI;
        this.view = view;
    }

    @Override
    public void run() {
        beautyUI.mRootView.post(() -> {
            beautyUI.moreView = new MoreView(beautyUI.mActivity, beautyUI);
            beautyUI.moreView.show(view);
        });
    }
}
