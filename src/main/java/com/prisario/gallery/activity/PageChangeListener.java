/*
 * Tracks page changes in a PhotoPreviewActivity pager: it posts a zoom reset for the page being
 * left, then updates the activity's current position, page info and video playback.
 */
package com.prisario.gallery.activity;

import androidx.viewpager2.widget.ViewPager2;

class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    final PhotoPreviewActivity activity;

    static void refreshAdapterPosition(PageChangeListener listener, int index) {
        listener.activity.mAdapter.resetZoom(index);
    }

    PageChangeListener(PhotoPreviewActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Read before mCurrentPosition is overwritten, so the posted reset targets the previous
        // page, not the new one.
        int lastPosition = activity.mCurrentPosition;
        // Reset the page that was just left once the pager has settled
        activity.mViewPager.post(new PhotoPreviewIndexRunnable(this, lastPosition));
        activity.mCurrentPosition = position;
        activity.changePageShowInfo();
        activity.playVideo();
    }
}
