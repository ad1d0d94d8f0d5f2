/*
 * A UI-thread Runnable that LoadTask.run posts, carrying the background result to task.deliver.
 */
package com.prisario.gallery.module.home;

public final class LoadEndCallback implements Runnable {
    public final AlbumPageItem.LoadTask task;
    public final Object result;

    public LoadEndCallback(AlbumPageItem.LoadTask task, Object result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void run() {
        this.task.deliver(this.result);
    }
}
