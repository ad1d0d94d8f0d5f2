package com.prisario.photoeditor.view.freestyle;

/**
 * On the UI thread, binds the loaded bitmaps to the layers, ends the activity's busy state and
 * clears the loading flag.
 */
class UiRefreshTask implements Runnable {

    final BitmapLoadTask task;

    UiRefreshTask(BitmapLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.view.refreshLayoutPhoto(task.fromTemplate);
        task.view.activity.processing(false);
        task.view.isLoadingPhoto = false;
    }

}
