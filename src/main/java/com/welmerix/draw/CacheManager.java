package com.welmerix.draw;

import android.content.Context;
import android.graphics.Bitmap;

import com.mirezo.library.AppContextHolder;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

import app.animation.BitmapUtils;

/**
 * Undo and redo of a drawing: each finished stroke leaves the drawing's pixels in a cache file;
 * undo and redo step through those files and return the one to show (null: the blank drawing).
 */
public class CacheManager {

    /** Told how many steps can be undone and redone after each change. */
    public interface StackChangeListener {
        void onStackChanged(int undoCount, int redoCount);
    }

    private static final CacheManager instance = new CacheManager();

    private final Deque<String> undoStack = new ArrayDeque<>();
    private final Deque<String> redoStack = new ArrayDeque<>();
    private StackChangeListener listener;
    private int fileIndex;

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return instance;
    }

    public void setListener(StackChangeListener listener) {
        this.listener = listener;
    }

    public void setStackChangeListener(StackChangeListener listener) {
        setListener(listener);
    }

    public void setOnStackChangeListener(StackChangeListener listener) {
        setListener(listener);
    }

    public void setOnStackChangedListener(StackChangeListener listener) {
        setListener(listener);
    }

    /** Keeps the drawing after a stroke; steps undone before can no longer be redone. */
    public void addCache(Bitmap bitmap) {
        File dir = getCacheDir();
        if (dir == null) {
            return;
        }
        String path = new File(dir, "draw_" + (fileIndex++)).getAbsolutePath();
        BitmapUtils.saveRawPixels(bitmap, path);
        undoStack.push(path);
        deleteAll(redoStack);
        notifyChanged();
    }

    /** Steps back one stroke; returns the drawing to show, null when no stroke is left. */
    public String undo() {
        if (!undoStack.isEmpty()) {
            redoStack.push(undoStack.pop());
            notifyChanged();
        }
        return undoStack.peek();
    }

    /** Steps forward one undone stroke; returns the drawing to show. */
    public String redo() {
        if (!redoStack.isEmpty()) {
            undoStack.push(redoStack.pop());
            notifyChanged();
        }
        return undoStack.peek();
    }

    /** Forgets every step and deletes their files. */
    public void clear() {
        deleteAll(undoStack);
        deleteAll(redoStack);
        notifyChanged();
    }

    /** Clears the steps and drops the listener, when the drawing screen closes. */
    public void release() {
        clear();
        listener = null;
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onStackChanged(undoStack.size(), redoStack.size());
        }
    }

    private static void deleteAll(Deque<String> stack) {
        while (!stack.isEmpty()) {
            new File(stack.pop()).delete();
        }
    }

    private static File getCacheDir() {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "draw");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
