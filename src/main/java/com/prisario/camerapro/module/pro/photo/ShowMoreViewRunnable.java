/*
 * Opens the more-options popup. run posts to the UI root view, then creates a new MoreView bound
 * to the ProUI, stores it in ui.moreView and shows it anchored to the given view.
 */
package com.prisario.camerapro.module.pro.photo;

import android.view.View;

import com.prisario.camerapro.views.popup.MoreView;

class ShowMoreViewRunnable implements Runnable {


    final ProUI ui;
    final View anchor;


    ShowMoreViewRunnable(ProUI ui, View view) {
        this.ui = ui;
        anchor = view;
    }


    @Override
    public void run() {
        ui.mRootView.post(new Runnable() {
            @Override
            public void run() {
                ShowMoreViewRunnable.this.ui.moreView = new MoreView(ShowMoreViewRunnable.this.ui.mActivity, ShowMoreViewRunnable.this.ui);
                ShowMoreViewRunnable.this.ui.moreView.show(anchor);
            }

        });
    }
}
