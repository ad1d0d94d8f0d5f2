/*
 * Window-insets listener that hands every insets dispatch for a view to
 * PhotoPreviewActivity.applyWindowInsets along with the captured activity.
 */
package com.prisario.gallery.activity;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class PhotoPreviewInsetsListener implements OnApplyWindowInsetsListener {
    public final PhotoPreviewActivity activity;

    public PhotoPreviewInsetsListener(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Returns exactly what applyWindowInsets returns, so whether insets are consumed or passed
        // on is decided there.
        return PhotoPreviewActivity.applyWindowInsets(activity, view, insets);
    }
}
