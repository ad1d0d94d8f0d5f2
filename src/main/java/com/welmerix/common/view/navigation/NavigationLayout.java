/*
 * A horizontal row that treats only its NavigationItem children as tabs and numbers them in child
 * order, skipping any other views. After inflation it selects the stored index, then gives each
 * item the configured background and registers itself as that item's click listener. A click is
 * mapped back to its tab index and handed to the listener. onClick never changes the selection, so
 * the listener must call selectItem to do that. Items added after inflation get no background or
 * listener until init runs again.
 */
package com.welmerix.common.view.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.mirezo.library.ScreenUtils;
import com.welmerix.common.DefaultResources;
import app.resources.AttrIds;

import java.util.ArrayList;
import java.util.List;

public class NavigationLayout extends LinearLayout implements View.OnClickListener {

    /**
     * selectedIndex comes from the attribute and defaults to 0. lastSelectedIndex is -1 only until
     * the first selectItem call, which happens during inflation.
     */
    private int selectedIndex;
    private int lastSelectedIndex = -1;
    private final int backgroundId;
    private OnNavigationClickListener listener;

    public NavigationLayout(Context context) {
        this(context, null);
    }

    public NavigationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 读取属性
        TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.NavigationLayout);
        backgroundId = array.getResourceId(AttrIds.NavigationLayout_itemBackground, DefaultResources.navigation_item_background);
        selectedIndex = array.getInt(AttrIds.NavigationLayout_selectedIndex, 0);
        array.recycle();

        // 创建视图
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public int getLastSelectedIndex() {
        return lastSelectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Calling selectItem(selectedIndex) here also sets lastSelectedIndex to that same value. For
     * example, with the attribute set to 2, both indexes are 2 after inflation.
     */
    public void init() {
        // 更新点击状态
        selectItem(selectedIndex);

        // 设置点击事件
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof NavigationItem) {
                // 设置背景
                view.setBackgroundResource(backgroundId);
                // 设置监听
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * The index passed to the listener counts NavigationItems only. For children [divider, itemA,
     * itemB], a click on itemB reports 1, not 2. Without a listener, the click does nothing.
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {

            // 获取子View
            int childCount = getChildCount();
            List<NavigationItem> items = new ArrayList<NavigationItem>();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child instanceof NavigationItem) {
                    items.add((NavigationItem) child);
                }
            }

            // 回调
            int index = items.indexOf((NavigationItem) view);
            if (index >= 0) {
                listener.onNavigationClick(index);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 初始化
        init();
    }

    /**
     * Every item is cleared first, so at most one stays selected. An out-of-range index such as -1
     * leaves none selected but is still stored.
     */
    public void selectItem(int index) {
        // 获取子View
        int childCount = getChildCount();
        List<NavigationItem> items = new ArrayList<NavigationItem>();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof NavigationItem) {
                items.add((NavigationItem) child);
            }
        }

        // 取消状态
        for (NavigationItem item : items) {
            item.setSelected(false);
        }

        // 设置状态
        lastSelectedIndex = selectedIndex;
        selectedIndex = index;
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            items.get(index).setSelected(true);
        }
    }

    /**
     * Every item gets the same width. Example with a 1080 px screen and 3 items: a width of 300
     * gives 900 < 1080, so with averaging each item becomes 360. A width of 400 gives 1200 and
     * stays 400.
     */
    public void setNavigationItemWidth(int widthPixel, boolean averageWhenNoEnough) {
        // 计算item个数
        int itemCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof NavigationItem) {
                itemCount++;
            }
        }

        // 如果不足够平分
        if (averageWhenNoEnough && itemCount > 0 && widthPixel * itemCount < ScreenUtils.getScreenWidth(getContext())) {
            widthPixel = ScreenUtils.getScreenWidth(getContext()) / itemCount;
        }

        // 设置每个item的大小
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof NavigationItem) {
                // Children of this LinearLayout carry LinearLayout.LayoutParams, which is why the
                // cast holds.
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                lp.width = widthPixel;
                child.setLayoutParams(lp);
            }
        }
    }

    public void setOnNavigationClickListener(OnNavigationClickListener listener) {
        this.listener = listener;
    }
}
