/*
 * Runnable that calls SearchActivity.SearchTextWatcher.triggerSearch on the watcher it was built
 * with, so the search can run as a posted task.
 */
package com.prisario.gallery.activity;

public final class SearchRunnable implements Runnable {
    public final SearchActivity.SearchTextWatcher owner;

    public SearchRunnable(SearchActivity.SearchTextWatcher owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        SearchActivity.SearchTextWatcher.triggerSearch(owner);
    }
}
