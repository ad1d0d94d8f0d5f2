/*
 * Per-URL bookkeeping that DownloadManager touches only under its lock. runner and callbacks
 * describe the current download, while pendingRunner, executor and waitingCallbacks describe one
 * download queued behind it. isRunning counts a cancelled runner whose end has not yet arrived;
 * isActive does not.
 */
package app.download;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

final class ResourceState {
    final String url;
    final Set callbacks = new HashSet();
    DownloadTask runner;
    DownloadTask pendingRunner;
    Executor executor;
    final Set waitingCallbacks = new HashSet();

    ResourceState(String url) {
        this.url = url;
    }

    void clearPending() {
        pendingRunner = null;
        executor = null;
        waitingCallbacks.clear();
    }

    boolean hasPending() {
        return pendingRunner != null;
    }

    boolean isRunning() {
        return runner != null;
    }

    boolean isIdle() {
        return !isRunning() && !hasPending();
    }

    boolean isActive() {
        return runner != null && !runner.isCancelled();
    }
}
