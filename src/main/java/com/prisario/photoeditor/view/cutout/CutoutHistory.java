/*
 * Keeps one shared undo/redo history of cutout bitmap snapshots, saving each snapshot as a
 * raw-pixel file and tracking only the file paths on two stacks. pushBitmap copies the bitmap,
 * puts a new path on the undo stack, throws away the redo branch and queues the file write on the
 * IO executor. undo and redo move paths between the stacks and return the path of the state to
 * show. Each stack change reports both sizes to the listener, and clear also deletes the whole
 * snapshot folder in the background.
 */
package com.prisario.photoeditor.view.cutout;

import app.animation.BitmapUtils;
import app.animation.MemoryUtil;
import app.editor.StoragePaths;
import app.resources.ResourceIds2;

import android.graphics.Bitmap;

import com.mirezo.library.AppContextHolder;
import com.mirezo.library.FileUtil;
import com.mirezo.library.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import task.ThreadPools;

public class CutoutHistory {
    private static volatile CutoutHistory instance;
    /**
     * Snapshot paths, oldest at the bottom; the top is the state currently shown.
     */
    private Stack<String> undoStack;
    /**
     * Paths popped by undo, latest on top; any new push deletes them and their files.
     */
    private Stack<String> redoStack;
    private OnStackChangedListener listener;

    private CutoutHistory() {
        undoStack = new Stack<>();
        redoStack = new Stack<>();
    }

    private void deleteRedoFiles() {
        if (redoStack.size() == 0) return;
        final List<File> files = new ArrayList<>();
        for (String path : redoStack) {
            files.add(new File(path));
        }
        redoStack.clear();
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (File file : files) {
                    if (file.exists()) {
                        FileUtil.deleteRecursively(file);
                    }
                }
            }
        });
    }

    public static CutoutHistory getInstance() {
        if (instance == null) {
            synchronized (CutoutHistory.class) {
                if (instance == null) {
                    instance = new CutoutHistory();
                }
            }
        }
        return instance;
    }

    private String createTempPath() {
        String tmpFileName = "cutout_" + System.currentTimeMillis() + "_" + undoStack.size() + ".tmp";
        return StoragePaths.joinRootPath("CutoutHistory").concat(File.separator).concat(tmpFileName);
    }

    public void clear() {
        undoStack.clear();
        redoStack.clear();
        setListener(null);
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteRecursively(new File(StoragePaths.joinRootPath("CutoutHistory")));
            }
        });
    }

    public synchronized void pushBitmap(Bitmap bitmap) {
        // refuse to record a new step when free memory is at or below about 50 MB
        if (MemoryUtil.getAvailableMemory() <= 50000000L) {
            ToastUtils.showLongToast(AppContextHolder.getInstance().getContext(), ResourceIds2.memory_low);
            return;
        }
        // The copy is made on the calling thread so the queued write saves the pixels as they are
        // now, even if the original is drawn on later.
        final Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        final String tmpPath = createTempPath();
        undoStack.push(tmpPath);
        deleteRedoFiles();
        if (listener != null) listener.onStackChanged(undoStack.size(), redoStack.size());
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                BitmapUtils.saveRawPixels(copy, tmpPath);
            }
        });
    }

    public String redo() {
        // Precondition: the redo stack is not empty, or Stack.pop throws EmptyStackException.
        String path = redoStack.pop();
        undoStack.push(path);
        if (listener != null) listener.onStackChanged(undoStack.size(), redoStack.size());
        return path;
    }

    public void setListener(OnStackChangedListener listener) {
        this.listener = listener;
    }

    public String undo() {
        // Example: with undo [a, b, c] this moves c to redo and returns b, the state to restore;
        // from [a] it returns null, meaning no snapshot is left.
        String path = undoStack.pop();
        redoStack.push(path);
        if (listener != null) listener.onStackChanged(undoStack.size(), redoStack.size());
        return undoStack.size() == 0 ? null : undoStack.peek();
    }

    public interface OnStackChangedListener {
        void onStackChanged(int undoSize, int redoSize);
    }
}
