/*
 * Runnable that calls SearchTextWatcher.triggerSearch on the watcher it was built
 * with, so the search can run as a posted task.
 */
package com.prisario.gallery.activity;

public final class SearchRunnable implements Runnable {
    public final SearchTextWatcher owner;

    public SearchRunnable(SearchTextWatcher owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        SearchTextWatcher.triggerSearch(owner);
    }
}
