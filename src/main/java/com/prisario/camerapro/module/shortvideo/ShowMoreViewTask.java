/*
 * A Runnable that, when run, posts to the UI root view's queue the creation of a new MoreView
 * bound to the UI and shows it anchored at the given view.
 */
package com.prisario.camerapro.module.shortvideo;

import android.view.View;

import com.prisario.camerapro.views.popup.MoreView;

class ShowMoreViewTask implements Runnable {
    final ShortVideoUI ui;
    final View anchor;

    ShowMoreViewTask(ShortVideoUI shortVideoUI, View view) {
        this.ui = shortVideoUI;
        this.anchor = view;
    }

    @Override
    public void run() {
        this.ui.mRootView.post(() -> {
            this.ui.moreView = new MoreView(this.ui.mActivity, this.ui);
            this.ui.moreView.show(this.anchor);
        });
    }
}
