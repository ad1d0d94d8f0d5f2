/*
 * Runs a list of OperationItem objects in order on a worker thread. It reports progress, per-item
 * results and the final list of successful items through a main-thread Handler. While run
 * executes, the task is registered by id in a static SparseArray, so UI code can find it with
 * getTask and release the worker. The worker blocks on CountDownLatch fields that confirmStart,
 * grantAllFilesPermission, onDeleteResult, onWriteResult and resume count down. On R and later
 * without all-files access, handlePermissions first asks for delete, write or all-files access and
 * may finish the task without running the loop.
 */
package app.file.operation;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import app.media2.LocalFileOperations;
import app.media2.MediaFiles;
import app.store.ValuesSaver;

import model.DefaultProgressCallback;
import model.ProgressCallback;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.CancelCheck;

import media.MediaManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class FileOperationTask implements Runnable {

    /**
     * Holds tasks currently inside run, keyed by taskId; every access is synchronized on the class
     * object.
     */
    private static final SparseArray<FileOperationTask> runningTasks = new SparseArray<>(1);
    private static final AtomicInteger nextTaskId = new AtomicInteger((int) SystemClock.elapsedRealtime());
    private final int taskId;
    private final Handler mainHandler;
    /**
     * Counted down by confirmStart; while its count is still one, items run with originalOnly
     * true.
     */
    private final CountDownLatch permissionLatch;
    private final Context context;
    private final List items;
    /**
     * This flag and writeGranted are written by the result methods before their latch is counted
     * down, so the worker reads the value set for its own request once await returns.
     */
    private boolean deleteGranted;
    private boolean writeGranted;
    private ValuesSaver callback;
    private ProgressCallback progressListener;
    private FileOperationTask.Listener listener;
    private boolean forceDialog;
    /**
     * These latches are created lazily. Once counted down they stay at zero, so a later request of
     * the same kind neither shows a dialog nor waits.
     */
    private CountDownLatch deleteLatch, writeLatch, allFilesLatch;
    /**
     * True means paused: markRunning sets it, resume and resetAbort clear it, waitIfPaused blocks
     * while it is set, and notifyProgress drops updates while it is set.
     */
    private final AtomicBoolean running;
    private volatile CountDownLatch resumeLatch;
    private final CancelCheck cancelSignal;
    private boolean directAccess;
    /**
     * Starts true and, together with directAccess, picks the branch taken in handlePermissions.
     */
    private boolean documentMode = true;

    private boolean finished = true;

    public FileOperationTask(Context context, List items) {
        this.context = context;
        this.items = items;
        this.progressListener = new DefaultProgressCallback();
        // Listener calls are posted to the main looper, so they run on the UI thread whichever
        // thread runs the task.
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Id comes from a shared counter seeded with elapsed time, so each task gets its own id
        // in runningTasks.
        this.taskId = nextTaskId.getAndIncrement();
        this.cancelSignal = new CancelCheck();
        this.running = new AtomicBoolean(false);
        this.permissionLatch = new CountDownLatch(1);
        this.resumeLatch = new CountDownLatch(1);
    }

    public FileOperationTask setCallback(ValuesSaver callback) {
        this.callback = callback;
        return this;
    }

    public FileOperationTask setProgressListener(ProgressCallback progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public void setForceDialog(boolean forceDialog) {
        this.forceDialog = forceDialog;
    }

    public FileOperationTask setDirectAccess(boolean direct) {
        this.directAccess = direct;
        return this;
    }

    public FileOperationTask setListener(FileOperationTask.Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns null before run has started and after it has deregistered the task.
     */
    public static FileOperationTask getTask(int taskId) {
        synchronized (FileOperationTask.class) {
            return FileOperationTask.runningTasks.get(taskId);
        }
    }

    /**
     * Has an effect only once requestAllFilesPermission has created the latch.
     */
    public void grantAllFilesPermission() {
        if (allFilesLatch != null) {
            allFilesLatch.countDown();
        }
    }

    /**
     * Releases awaitStartConfirm, and from then on items run with originalOnly false.
     */
    public void confirmStart() {
        if (permissionLatch != null) {
            permissionLatch.countDown();
        }
    }

    /**
     * The result is stored before the count-down so the waiting worker sees it.
     */
    public void onDeleteResult(boolean result) {
        deleteGranted = result;
        if (deleteLatch != null) {
            deleteLatch.countDown();
        }
    }

    public void onWriteResult(boolean result) {
        writeGranted = result;
        if (writeLatch != null) {
            writeLatch.countDown();
        }
    }

    /**
     * Cancels the task, clears the pause and wakes a worker blocked in awaitResume. The loop then
     * stops before the next item, and pauseAndCheckAbort inside an item returns true.
     */
    public void resetAbort() {
        running.set(false);
        cancelSignal.cancel();
        signalResume();
    }

    public void waitIfPaused() {
        if (running.get()) {
            awaitResume();
        }
    }

    public boolean isAborted() {
        return cancelSignal != null && cancelSignal.isCancelled();
    }

    public boolean isRunning() {
        return running.get();
    }

    public void markRunning() {
        running.set(true);
    }

    /**
     * Posts requestConfirm to the main thread; the worker meanwhile waits in awaitStartConfirm
     * until confirmStart is called.
     */
    private void notifyStarted() {
        mainHandler.post(() -> {
            if (progressListener != null) {
                progressListener.requestConfirm(context, taskId, forceDialog);
            }
        });
    }

    /**
     * The paused check runs on the main thread when the post executes, not when it is queued, so
     * an update queued just before a pause is dropped.
     */
    private void notifyProgress(final int completed, final int total, final boolean force) {
        mainHandler.post(() -> {
            if (progressListener != null && !running.get()) {
                progressListener.onProgress(context, taskId, completed, total, force);
            }
        });
    }

    private void signalResume() {
        if (resumeLatch != null) {
            resumeLatch.countDown();
        }
    }

    /**
     * Called by operations between their steps: it blocks while the task is paused and then
     * reports cancellation. A null task never blocks and never aborts.
     */
    public static boolean pauseAndCheckAbort(FileOperationTask task) {
        if (task != null) {
            task.waitIfPaused();
            return task.isAborted();
        }
        return false;
    }

    /**
     * The latch carries no answer, so the caller checks Environment.isExternalStorageManager
     * afterwards. An interrupt while waiting is printed, and the method returns as if the wait had
     * ended.
     */
    private void requestAllFilesPermission() {
        try {
            if (allFilesLatch == null) {
                allFilesLatch = new CountDownLatch(1);
            }
            if (allFilesLatch.getCount() > 0) {
                ActivityScopeAccredit.requestManageAllFilePermission(context, taskId, forceDialog);
                allFilesLatch.await();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when it actually waited. If confirmation already happened, no progress
     * listener is set, or the wait is interrupted, it returns false, and run does not retry the
     * item.
     */
    private boolean awaitStartConfirm() {
        try {
            if (permissionLatch.getCount() > 0 && progressListener != null) {
                notifyStarted();
                permissionLatch.await();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * With no URIs, no dialog is shown and deleteGranted keeps whatever value handlePermissions
     * gave it.
     */
    private void awaitDeletePermission(List uris) {
        try {
            if (uris != null && !uris.isEmpty()) {
                if (deleteLatch == null) {
                    deleteLatch = new CountDownLatch(1);
                }
                if (deleteLatch.getCount() > 0) {
                    ActivityScopeAccredit.requestDeletePermission(context, taskId, uris, forceDialog);
                    deleteLatch.await();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list is not checked here; the only caller calls this only with a non-empty list.
     */
    private void awaitWritePermission(List uris) {
        try {
            if (writeLatch == null) {
                writeLatch = new CountDownLatch(1);
            }
            if (writeLatch.getCount() > 0) {
                ActivityScopeAccredit.requestWritePermission(context, taskId, uris, forceDialog);
                writeLatch.await();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void awaitResume() {
        try {
            // A used latch is replaced, so each pause blocks again; the volatile field is also
            // counted down by resume on another thread, and the pause is checked again after the
            // replacement.
            if (resumeLatch.getCount() > 0) {
                resumeLatch.await();
            } else {
                resumeLatch = new CountDownLatch(1);
                if (running.get()) {
                    resumeLatch.await();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A true result means the task is already finished and listeners are notified, so run must
     * stop. Only the first item's type selects the branch, so the list is treated as holding one
     * kind of operation.
     */
    private boolean handlePermissions(List results) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || MediaFiles.hasAllFilesAccess()) {
            return false;
        }
        // By operator precedence, either directAccess with a first item that is not a delete, or
        // documentMode off with a delete, leads to the all-files request.
        if (directAccess && !(items.get(0) instanceof DocumentOperation)
                || !documentMode && (items.get(0) instanceof DocumentOperation)) {
            requestAllFilesPermission();
            // If access is still missing, every item is reported as failed to the callback and the
            // task ends with an empty list.
            if (!Environment.isExternalStorageManager()) {
                notifyItemsSkipped();
                notifyComplete(new ArrayList(0));
                return true;
            }
        } else if (documentMode) {
            // For each item, a media URI is taken from the item or found by path, and all found
            // URIs go into one delete request. Items without a URI are deleted directly, and any
            // such success sets deleteGranted. Example: A has a URI, B is deleted directly and C
            // fails, so results is [A, B].
            if (items.get(0) instanceof DocumentOperation) {
                List notReadable = new ArrayList();
                List directDeleted = new ArrayList();
                deleteGranted = false;
                List uris = new ArrayList();
                for (Object opItem : items) {
                    OperationItem operationItem = (OperationItem) opItem;
                    Uri mediaUri = operationItem.getData().getUri(1);
                    if (mediaUri == null) {
                        mediaUri = MediaManager.getMediaUriForFilePath(AppContextHolder.getInstance().getContext(), operationItem.getPath());
                        if (mediaUri != null) {
                            uris.add(mediaUri);
                            results.add(operationItem);
                        } else {
                            String path = operationItem.getPath();
                            if (LocalFileOperations.deletePathRecursive(path, this)) {
                                deleteGranted = true;
                                results.add(operationItem);
                                directDeleted.add(operationItem);
                            } else {
                                File file = new File(path);
                                if (!file.canRead()) {
                                    notReadable.add(operationItem);
                                }
                            }
                        }
                    } else {
                        uris.add(mediaUri);
                        results.add(operationItem);
                    }
                }

                // prepare runs for every item, but finish runs only for items in results. It
                // reports success when the dialog was granted or the item was deleted directly.
                if (callback != null) {
                    for (Object opItem : items) {
                        callback.prepare(context, (OperationItem) opItem);
                    }
                }
                awaitDeletePermission(uris);
                if (callback != null) {
                    for (OperationItem operationItem : (List<OperationItem>) results) {
                        callback.finish(context, operationItem, deleteGranted || directDeleted.contains(operationItem));
                    }
                }
                // A refused dialog discards every result except files already deleted directly
                // above.
                if (!deleteGranted) {
                    results = directDeleted;
                }
                notifyComplete(results);
                // Returns true, so run removes the task from runningTasks.
                return true;
            } else if (items.get(0) instanceof MediaCopyOperation) {
                // Write access is requested for the media URIs found; items without one are left
                // out of the request. A refusal fails all items and ends the task, while a grant
                // or an empty list falls through to the normal loop.
                List uris = new ArrayList();
                for (Object opItem : items) {
                    OperationItem operationItem = (OperationItem) opItem;
                    Uri mediaUri = operationItem.getData().getUri(3);
                    if (mediaUri == null) {
                        mediaUri = MediaManager.getMediaUriForFilePath(AppContextHolder.getInstance().getContext(), operationItem.getPath());
                    }
                    if (mediaUri != null) {
                        uris.add(mediaUri);
                    }
                }
                if (!uris.isEmpty()) {
                    writeGranted = false;
                    awaitWritePermission(uris);
                    if (!writeGranted) {
                        notifyItemsSkipped();
                        notifyComplete(new ArrayList());
                        return true;
                    }
                }
            }
        }
        // Other copy and move items reach the loop and rely on their own tryScoped inside execute.
        return false;
    }

    private void notifyItemProcessed(final OperationItem item, final int index, final int total) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onItemDone(item, index, total);
            }
        });
    }

    /**
     * Reports every item as failed, calling prepare for all items before finish for all.
     */
    private void notifyItemsSkipped() {
        if (callback != null) {
            for (Object opItem : items) {
                callback.prepare(context, (OperationItem) opItem);
            }
            for (Object opItem : items) {
                callback.finish(context, (OperationItem) opItem, false);
            }
        }
    }

    /**
     * The same list object is handed to a later main-thread post, and run does not change it
     * afterwards.
     */
    private void notifyComplete(final List results) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onFinished(results, results.size());
            }
        });
    }

    @Override
    public void run() {
        finished = false;
        synchronized (FileOperationTask.class) {
            runningTasks.put(taskId, this);
        }

        List results = new ArrayList();
        final int total = items.size();
        // Returns early, removing the task from runningTasks.
        if (total <= 0) {
            notifyComplete(results);
            unregister();
            return;
        }
        if (handlePermissions(results)) {
            unregister();
            return;
        }

        // Progress uses index i after item i. Example: three items post 0/3 here, then 0/3, 1/3
        // and 2/3 in the loop, and 3/3 at the end.
        notifyProgress(0, total, forceDialog);
        for (int i = 0; i < total; i++) {
            OperationItem item = (OperationItem) items.get(i);
            // Cancellation is seen here only between items; a running item stops early only where
            // it calls pauseAndCheckAbort.
            if (cancelSignal.isCancelled()) {
                break;
            }
            waitIfPaused();
            if (callback != null) {
                callback.prepare(context, item);
            }
            // originalOnly stays true until confirmStart has been called, so until then a failed
            // primary run returns 2 rather than 1.
            int result = item.execute(context, permissionLatch.getCount() > 0, this);
            notifyProgress(i, total, forceDialog);
            waitIfPaused();
            // Only before R: a result of 2 waits for confirmation once and runs the same item
            // again with originalOnly false. After confirmation awaitStartConfirm returns false,
            // so a later 2 counts as a failure.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && 2 == result && awaitStartConfirm()) {
                waitIfPaused();
                notifyProgress(i, total, forceDialog);
                result = item.execute(context, false, this);
            }
            boolean success = result == 0;
            if (success) {
                results.add(item);
            }
            notifyItemProcessed(item, i, total);
            if (callback != null) {
                callback.finish(context, item, success);
            }
        }
        // Deregistered here on the normal path; the early returns above deregister through unregister.
        notifyProgress(total, total, forceDialog);
        notifyComplete(results);
        synchronized (FileOperationTask.class) {
            runningTasks.remove(taskId);
        }
        finished = true;
    }

    /**
     * Clears the pause and releases a waiting worker; awaitResume installs a fresh latch before
     * the next pause blocks.
     */
    public void resume() {
        running.set(false);
        signalResume();
    }

    private void unregister() {
        synchronized (FileOperationTask.class) {
            runningTasks.remove(taskId);
        }
        finished = true;
    }

    /**
     * Its methods are always called on the main thread; onFinished receives the successful items,
     * and its second argument is that list's size.
     */
    public abstract static class Listener {

        // 全部数据处理完了
        public abstract void onFinished(List<OperationItem> done, int oldSize);

        // 处理完了一个数据
        public void onItemDone(OperationItem item, int index, int total) {
        }
    }
}
