/*
 * Runs FolderConfirmListener.setDefaultFolder for one path, so the listener can submit it to the
 * thread pool.
 */
package com.prisario.camerapro.activity;

public final class DefaultFolderRunnable implements Runnable {
    public final String path;

    public DefaultFolderRunnable(String path) {
        this.path = path;
    }

    @Override
    public final void run() {
        FolderConfirmListener.setDefaultFolder(this.path);
    }
}
