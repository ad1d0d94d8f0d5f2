package com.welmerix.common.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;

/**
 * A TabLayout that lets its owner dress each tab as it is added, e.g. when setupWithViewPager
 * builds the tabs from the pager's titles: the strategy gets every tab and its position and
 * usually gives it a custom view.
 */
public class ExtendTabLayout extends TabLayout {

    public interface TabConfigurationStrategy {
        void onConfigureTab(@NonNull TabLayout.Tab tab, int position);
    }

    private TabConfigurationStrategy tabConfigurationStrategy;

    public ExtendTabLayout(@NonNull Context context) {
        super(context);
    }

    public ExtendTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Tabs are configured as they are added, so it is set before setupWithViewPager builds them.
     */
    public void setTabConfigurationStrategy(TabConfigurationStrategy strategy) {
        this.tabConfigurationStrategy = strategy;
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        if (tabConfigurationStrategy != null) {
            tabConfigurationStrategy.onConfigureTab(tab, tab.getPosition());
        }
    }
}
