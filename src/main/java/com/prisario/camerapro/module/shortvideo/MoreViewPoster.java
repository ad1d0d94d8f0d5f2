/*
 * Defers the more-options popup by one root-view post, then builds a fresh MoreView bound to the
 * UI and shows it anchored at the given view.
 */
package com.prisario.camerapro.module.shortvideo;

import android.view.View;

import com.prisario.camerapro.views.popup.MoreView;

class MoreViewPoster implements Runnable {
    final ShortVideoUI owner;
    final View view;

    MoreViewPoster(ShortVideoUI owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        owner.mRootView.post(new MoreViewShowTask(this, view));
    }

    public static void showMoreView(MoreViewPoster self, View view) {
        // Every call makes a new MoreView and overwrites the owner's moreView reference.
        self.owner.moreView = new MoreView(self.owner.mActivity, self.owner);
        self.owner.moreView.show(view);
    }
}
