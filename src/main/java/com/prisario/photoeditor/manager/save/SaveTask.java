/*
 * Base for runnable save jobs. Subclasses implement run(), update progress and savedPaths, and
 * poll cancelHelper, while these accessors let PhotoSaveManager read state and wire up listeners.
 */
package com.prisario.photoeditor.manager.save;

import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.mirezo.library.CancelCheck;

import java.util.ArrayList;
import java.util.List;

public abstract class SaveTask implements Runnable {
    protected int progress;
    protected SaveCallback callback;
    protected IPhotoSaveListener listener;
    protected List savedPaths = new ArrayList();
    protected CancelCheck cancelHelper = new CancelCheck();

    /**
     * Only sets a flag; run() stops at its next isDone check, not at once.
     */
    public void cancel() {
        cancelHelper.markDone();
    }

    public int getProgress() {
        return progress;
    }

    public List getSavedPaths() {
        return savedPaths;
    }

    public void setListener(IPhotoSaveListener listener) {
        this.listener = listener;
    }

    public void setCallback(SaveCallback callback) {
        this.callback = callback;
    }
}
