/*
 * A swipe-to-refresh container whose pull starts a recent-items sync and whose spinner colour
 * follows the current theme. It stops leftover nested scroll from starting a pull while selection
 * mode is on or while the bound list's fast-scroll thumb is held.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prisario.gallery.view.recyclerview.FastBarRecyclerView;

import app.gallery.sync.SourceSyncManager;

import app.theme.ColorTheme;

import theme.Theme;
import theme.ThemeChangeListener;
import theme.ThemeManager;

public class AutoRefreshLayout extends SwipeRefreshLayout implements ThemeChangeListener {

    /**
     * Optional. When it is null, only selection mode blocks the pull.
     */
    private FastBarRecyclerView mRecyclerView;
    private boolean isSelectModel;

    public AutoRefreshLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Shared by both constructors.
     */
    private void init() {
        setOnRefreshListener(() -> SourceSyncManager.getInstance().startRecentSync());
    }

    public void bindWithRecyclerView(FastBarRecyclerView mRecyclerView) {
        this.mRecyclerView = mRecyclerView;
    }

    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().addListener(this);
        // Applies the current colour at once, since no theme change may arrive while the view is
        // attached.
        onThemeChanged(ThemeManager.getInstance().getTheme());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (isSelectModel || (mRecyclerView != null && mRecyclerView.isThumbPress())) {
            // Zeroing the unconsumed vertical scroll stops overscroll from the list from starting
            // a refresh pull in these states.
            dyUnconsumed = 0;
        }
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The argument is not used. The colour comes from the manager's current theme, which must
        // be a ColorTheme.
        setColorSchemeColors(((ColorTheme) ThemeManager.getInstance().getTheme()).getThemeColor());
    }

    public void setSelectModel(boolean selectModel) {
        isSelectModel = selectModel;
        // Disabling the layout also blocks direct pulls while selection mode is on.
        setEnabled(!selectModel);
    }

    public AutoRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
}
