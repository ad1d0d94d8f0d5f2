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
    public final int position;

    public GuidePageLayoutListener(GuideAdapter.GuidePageHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        GuideAdapter.GuidePageHolder.onLayoutChanged(holder, position, view, i, i2, i3, i4, i5, i6, i7, i8);
    }
}
