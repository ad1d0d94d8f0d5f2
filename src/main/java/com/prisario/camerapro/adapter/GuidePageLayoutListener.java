/*
 * Forwards each layout change of the ad container to GuidePageHolder.onLayoutChanged, passing all
 * eight new and old bound values with the stored holder and value.
 */
package com.prisario.camerapro.adapter;

import android.view.View;

public final class GuidePageLayoutListener implements View.OnLayoutChangeListener {
    public final GuideAdapter.GuidePageHolder holder;
    /**
     * Carries the pixel margin passed by bind, which onLayoutChanged hands on to
     * PageTextOffsetRunnable.
     */
    public final int margin;

    public GuidePageLayoutListener(GuideAdapter.GuidePageHolder holder, int margin) {
        this.holder = holder;
        this.margin = margin;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        GuideAdapter.GuidePageHolder.onLayoutChanged(holder, margin, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    }
}
