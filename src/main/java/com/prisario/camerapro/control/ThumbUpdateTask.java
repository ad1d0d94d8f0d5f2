/*
 * Runs on the UI thread to show the newly saved file as the activity's thumbnail through
 * loadThumb.
 */
package com.prisario.camerapro.control;

class ThumbUpdateTask implements Runnable {
    final SaveFrameTask saveFrameTask;
    final String path;

    ThumbUpdateTask(SaveFrameTask saveFrameTask, String path) {
        this.saveFrameTask = saveFrameTask;
        this.path = path;
    }

    @Override
    public void run() {
        saveFrameTask.shotCallback.burstTask.control.activity.loadThumb(path);
    }
}
