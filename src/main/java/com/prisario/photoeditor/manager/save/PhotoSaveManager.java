/*
 * Process-wide singleton that runs SaveTasks on the IO executor and lets UI code poll, cancel or
 * attach a callback to whichever task was started last.
 */
package com.prisario.photoeditor.manager.save;

import task.ThreadPools;

import java.util.List;

public class PhotoSaveManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private volatile static PhotoSaveManager instance;
    private SaveTask currentTask;

    private PhotoSaveManager() {
    }

    public static PhotoSaveManager getInstance() {
        if (instance == null) {
            synchronized (PhotoSaveManager.class) {
                if (instance == null) {
                    instance = new PhotoSaveManager();
                }
            }
        }
        return instance;
    }

    public void cancel() {
        if (currentTask != null) {
            currentTask.cancel();
        }
    }

    /**
     * Replaces currentTask without cancelling the previous one; an earlier task keeps running but
     * is no longer reachable here.
     */
    public void start(SaveTask task) {
        this.currentTask = task;
        ThreadPools.getIoExecutor().execute(task);
    }

    public int getProgress() {
        if (currentTask == null) {
            return 0;
        }
        return currentTask.getProgress();
    }

    /**
     * Returns null, not an empty list, when no task has been started.
     */
    public List getSavedPaths() {
        if (currentTask == null) {
            return null;
        }
        return currentTask.getSavedPaths();
    }

    /**
     * True before any start, or once the current task's progress reaches 100.
     */
    public boolean isFinished() {
        return currentTask == null || currentTask.getProgress() == 100;
    }

    public void setCallback(SaveCallback callback) {
        if (currentTask != null) {
            currentTask.setCallback(callback);
        }
    }
}
