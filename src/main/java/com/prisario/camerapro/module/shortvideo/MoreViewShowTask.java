/*
 * Second hop of MoreViewPoster: once posted to the root view, it calls showMoreView to build and
 * show the popup anchored at the stored view.
 */
package com.prisario.camerapro.module.shortvideo;

import android.view.View;

public final class MoreViewShowTask implements Runnable {
    public final MoreViewPoster owner;
    public final View view;

    public MoreViewShowTask(MoreViewPoster owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void run() {
        MoreViewPoster.showMoreView(owner, view);
    }
}
