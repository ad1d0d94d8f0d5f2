/*
 * A grid layout manager whose canScrollVertically answer comes from a boolean field that starts
 * true. Both constructors pass their arguments unchanged to GridLayoutManager, so layout otherwise
 * matches a plain grid.
 */
package com.prisario.photoeditor.view.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class CanScrollGridLayoutManager extends GridLayoutManager {
    private boolean verticalScrollEnabled = true;

    public CanScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CanScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        return verticalScrollEnabled;
    }
}
