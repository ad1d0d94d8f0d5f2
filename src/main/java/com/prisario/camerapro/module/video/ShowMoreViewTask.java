/*
 * Opens the more-options popup for the video UI: run() posts a second task to the root view's
 * queue, and that task creates a new MoreView, stores it in ui.moreView and shows it anchored at
 * the given view.
 */
package com.prisario.camerapro.module.video;

import android.view.View;

import com.prisario.camerapro.views.popup.MoreView;

class ShowMoreViewTask implements Runnable {
    final VideoUI ui;
    final View view;

    ShowMoreViewTask(VideoUI ui, View view) {
        this.ui = ui;
        this.view = view;
    }

    public static void showMoreView(ShowMoreViewTask task, View view) {
        task.ui.moreView = new MoreView(task.ui.mActivity, task.ui);
        task.ui.moreView.show(view);
    }

    @Override
    public void run() {
        this.ui.mRootView.post(new ShowMoreViewRunTask(this, this.view));
    }
}
