/*
 * Builds a fresh MoreView anchored to the given view and stores it on the UI, replacing the
 * previous one; posting to the root view runs this on a later UI-thread turn.
 */
package com.prisario.camerapro.module.pro.video;

import android.view.View;

import com.prisario.camerapro.views.popup.MoreView;

class ShowMoreViewTask implements Runnable {

    final View view;
    final ProVideoUI ui;

    ShowMoreViewTask(ProVideoUI ui, View view) {
        this.ui = ui;
        this.view = view;
    }

    @Override
    public void run() {
        ui.mRootView.post(() -> {
            ui.moreView = new MoreView(ui.mActivity, ui);
            ui.moreView.show(view);
        });
    }
}
