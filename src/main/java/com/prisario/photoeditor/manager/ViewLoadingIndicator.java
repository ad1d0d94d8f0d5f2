package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mirezo.library.DensityUtil;

import app.drawable.LoadingDrawable;
import app.resources.ResourceIdsPrimary;

/**
 * Centres a 60 dp spinner in the layout; the view is added while loading and found again by its tag.
 */
public class ViewLoadingIndicator implements LoadingIndicator {
    private final LoadingDrawable spinner = new LoadingDrawable();

    @Override
    public void showLoading(Activity activity, ConstraintLayout layout) {
        // The tag check keeps repeated show calls from stacking extra views.
        if (layout.findViewWithTag("loading_view") == null) {
            View loadingView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutLoading, null);
            loadingView.setBackground(spinner);
            loadingView.setTag("loading_view");
            int size = DensityUtil.dpToPx(activity, 60.0F);
            ConstraintLayout.LayoutParams childLayoutParams = new ConstraintLayout.LayoutParams(size, size);
            childLayoutParams.startToStart = 0;
            childLayoutParams.topToTop = 0;
            childLayoutParams.endToEnd = 0;
            childLayoutParams.bottomToBottom = 0;
            layout.addView(loadingView, childLayoutParams);
        }
        spinner.start();
    }

    @Override
    public void hideLoading(Activity activity, ConstraintLayout layout) {
        // The animation stops and the view is taken out of the layout; the next showLoading
        // adds it again.
        spinner.stop();
        View loadingView = layout.findViewWithTag("loading_view");
        if (loadingView != null) {
            layout.removeView(loadingView);
        }
    }
}
