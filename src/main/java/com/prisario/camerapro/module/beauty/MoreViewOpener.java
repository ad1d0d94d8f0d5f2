/*
 * Opens the More popup for a BeautyUI. run() posts a BeautyViewRunnable, carrying this opener and
 * the view, onto the root view. showMoreView builds a fresh MoreView, stores it in the UI and
 * shows it anchored at the given view.
 */
package com.prisario.camerapro.module.beauty;

import android.view.View;

import com.prisario.camerapro.views.popup.MoreView;

class MoreViewOpener implements Runnable {
    final BeautyUI beautyUi;
    final View view;

    MoreViewOpener(BeautyUI ui, View view) {
        this.beautyUi = ui;
        this.view = view;
    }

    public static void showMoreView(MoreViewOpener opener, View view) {
        opener.beautyUi.moreView = new MoreView(opener.beautyUi.mActivity, opener.beautyUi);
        opener.beautyUi.moreView.show(view);
    }

    @Override
    public void run() {
        this.beautyUi.mRootView.post(new BeautyViewRunnable(this, this.view));
    }
}
