/*
 * Shows the more-options popup in two steps: run posts a step onto the owner's root view, which
 * later builds a fresh MoreView for the owner and shows it at the saved view.
 */
package com.prisario.camerapro.module.pro.video;

import android.view.View;

import com.prisario.camerapro.views.popup.MoreView;

class MoreViewTask implements Runnable {

    final ProVideoUI owner;

    final View view;

    MoreViewTask(ProVideoUI owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    public static void showMoreView(MoreViewTask task, View view) {
        task.owner.moreView = new MoreView(task.owner.mActivity, task.owner);
        task.owner.moreView.show(view);
    }

    @Override
    public void run() {
        owner.mRootView.post(() -> showMoreView(this, view));
    }

}
