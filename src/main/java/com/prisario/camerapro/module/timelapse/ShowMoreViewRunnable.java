/*
 * Shows the MoreView popup for a time-lapse UI in two steps: run() posts a ShowMoreViewTask to the
 * root view, and that task builds and shows the popup.
 */
package com.prisario.camerapro.module.timelapse;

import android.view.View;

import com.prisario.camerapro.views.popup.MoreView;

class ShowMoreViewRunnable implements Runnable {
    final TimeLapseUI ui;

    final View view;

    ShowMoreViewRunnable(TimeLapseUI ui, View view) {
        this.ui = ui;
        this.view = view;
    }

    public static void showMoreView(ShowMoreViewRunnable task, View view) {
        // A new MoreView is built on every call and replaces the UI's earlier reference.
        task.ui.moreView = new MoreView(task.ui.mActivity, task.ui);
        task.ui.moreView.show(view);
    }

    @Override
    public void run() {
        // Posting defers the popup until the root view's message queue gets to it.
        ui.mRootView.post(new ShowMoreViewTask(this, view));
    }
}
