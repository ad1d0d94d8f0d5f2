/*
 * Second step of showing the MoreView: run from the root view's queue, it builds and shows the
 * popup for the stored view.
 */
package com.prisario.camerapro.module.timelapse;

import android.view.View;

public final class ShowMoreViewTask implements Runnable {
    public final ShowMoreViewRunnable task;
    public final View view;

    public ShowMoreViewTask(ShowMoreViewRunnable task, View view) {
        this.task = task;
        this.view = view;
    }

    @Override
    public final void run() {
        ShowMoreViewRunnable.showMoreView(task, view);
    }
}
