/*
 * Second step of ShowMoreViewTask. Run from the root view's message queue, it creates the MoreView
 * and shows it anchored at the stored view.
 */
package com.prisario.camerapro.module.video;

import android.view.View;

public final class ShowMoreViewRunTask implements Runnable {
    public final ShowMoreViewTask task;
    public final View view;

    public ShowMoreViewRunTask(ShowMoreViewTask showMoreViewTask, View view) {
        this.task = showMoreViewTask;
        this.view = view;
    }

    @Override
    public final void run() {
        ShowMoreViewTask.showMoreView(this.task, this.view);
    }
}
