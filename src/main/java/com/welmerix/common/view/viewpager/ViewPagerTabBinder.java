/*
 * Keeps a CustomTabLayout in step with a ViewPager2. The tab count comes from the pager's adapter,
 * tab views come from a TabProvider, page changes move the tab selection, and tab clicks jump the
 * pager without animation. attach wires all of this at once and must run after the pager has an
 * adapter; before that it returns without effect and can be called again. Any adapter data change
 * rebinds the whole strip.
 */
package com.welmerix.common.view.viewpager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class ViewPagerTabBinder {

    private final TabProvider provider;
    private CustomTabLayout tabLayout;
    private ViewPager2 viewPager;
    private RecyclerView.Adapter adapter;
    private TabLayoutCallbacks tabListener;
    private PageChangeListener pageCallback;
    private RecyclerView.AdapterDataObserver dataObserver;
    /**
     * Stops attach from running twice and registering the listener, callback and observer a second
     * time.
     */
    private boolean attached;

    public ViewPagerTabBinder(@NonNull CustomTabLayout tabLayout, @NonNull ViewPager2 viewPager, @NonNull TabProvider provider) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.provider = provider;
    }

    private void refreshTabs() {
        tabLayout.refresh();
    }

    public void attach() {
        if (attached) {
            return;
        }
        // The adapter is captured once, so a later setAdapter call on the pager is not followed.
        adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        // Only set once an adapter exists, so an early attach leaves the binder free to retry.
        attached = true;
        tabListener = new TabLayoutCallbacks();
        // The listener is set before refreshing so the strip has a count and a layout when it
        // rebinds.
        tabLayout.setCustomTabLayoutListener(tabListener);
        pageCallback = new PageChangeListener();
        viewPager.registerOnPageChangeCallback(pageCallback);
        dataObserver = new TabDataObserver();
        adapter.registerAdapterDataObserver(dataObserver);
        refreshTabs();
        // Syncs the initial selection. selectTab also scrolls the strip to that tab.
        tabLayout.selectTab(viewPager.getCurrentItem());
    }

    private class TabDataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            // Every kind of data change, whatever its range, rebinds all tabs and scrolls back to
            // the selected one.
            refreshTabs();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            refreshTabs();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refreshTabs();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            refreshTabs();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refreshTabs();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            refreshTabs();
        }
    }

    private class PageChangeListener extends ViewPager2.OnPageChangeCallback {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Fires for swipes and for programmatic changes, including those made by tab clicks,
            // so this is the only place the tab selection moves.
            tabLayout.selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private class TabLayoutCallbacks implements CustomTabLayout.TabLayoutListener {

        @Override
        public int getLayoutId() {
            return provider.getLayoutId();
        }

        @Override
        public int getTabCount() {
            // The adapter is null only before a successful attach.
            if (adapter == null) {
                return 0;
            } else {
                return adapter.getItemCount();
            }
        }

        @Override
        public void bindTab(View view, int position) {
            provider.bindTab(view, position);
        }

        @Override
        public void onTabClick(int position) {
            // Jumps without animation. The tab selection then follows through onPageSelected
            // rather than being set here.
            viewPager.setCurrentItem(position, false);
        }
    }

    /**
     * Supplies the tab layout resource and binds each tab view. The count comes from the pager
     * adapter instead.
     */
    public interface TabProvider {
        int getLayoutId();

        void bindTab(View view, int position);
    }


}
