/*
 * When run, posts work to the UI's root view that builds a MoreView bound to the TimeLapseUI and
 * shows it anchored to the stored view.
 */
package com.prisario.camerapro.module.timelapse;

import android.view.View;

import com.prisario.camerapro.views.popup.MoreView;

class ShowMorePopupTask implements Runnable {
    final TimeLapseUI ui;
    final View view;

    ShowMorePopupTask(TimeLapseUI ui, View view) {
        this.ui = ui;
        this.view = view;
    }

    @Override
    public void run() {
        this.ui.mRootView.post(() -> {
            ui.moreView = new MoreView(ui.mActivity, ui);
            ui.moreView.show(view);
        });
    }
}
