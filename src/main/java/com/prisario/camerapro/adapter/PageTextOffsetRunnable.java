/*
 * Runs after a layout pass to set the description's top margin from the gap between the text
 * container and the page image, then makes the text visible.
 */
package com.prisario.camerapro.adapter;

import android.view.View;
import android.view.ViewGroup;

class PageTextOffsetRunnable implements Runnable {

    final GuideAdapter.GuidePageHolder holder;

    final int margin;

    PageTextOffsetRunnable(GuideAdapter.GuidePageHolder holder, int margin) {
        this.holder = holder;
        this.margin = margin;
    }

    @Override
    public void run() {
        int offset = holder.textContainer.getBottom() - holder.pageImage.getBottom();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.descriptionText.getLayoutParams();
        // margin comes from bind; for example, offset 400 and margin 100 give (400 - 100) / 3 =
        // 100 pixels, with integer division truncating.
        params.topMargin = (offset - margin) / 3;
        holder.descriptionText.setLayoutParams(params);
        holder.descriptionText.setVisibility(View.VISIBLE);
    }
}
