/*
 * A vertical, centered tab item that inflates a layout into itself, either the one named by its
 * attribute or a default. It then finds an icon child and a text child and tints both with a color
 * state list. ColorUtils.createColorStateList builds that list from three colors: the unselected
 * color, the selected color, and the unselected color at alpha 125. Selected and enabled state set
 * on the item are copied down to both children, so their state-dependent colors follow the item.
 * The color setters rebuild both lists, and init sets the icon and text and then syncs selection.
 */
package com.welmerix.common.view.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.mirezo.library.ColorUtils;
import app.resources.ColorRes;
import com.welmerix.common.DefaultResources;
import app.resources.TitleViewIds;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.resources.AttrIds;

public class NavigationItem extends LinearLayout {

    private final ImageView mIcon;
    private final TextView mText;
    /**
     * Both colors are kept so that each setter can rebuild the state list with the other color
     * unchanged.
     */
    private int mSelectColor;
    private int mUnSelectColor;

    public NavigationItem(Context context) {
        this(context, null);
    }

    public NavigationItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 读取属性
        TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.NavigationItem);
        // Each attribute falls back to a default: layout, icon, text, a select color from a color
        // resource, and white for the unselected color.
        int layoutId = array.getResourceId(AttrIds.NavigationItem_layout, LayoutRes.navigation_item);
        int icon = array.getResourceId(AttrIds.NavigationItem_icon, DefaultResources.navigation_default_icon);
        int text = array.getResourceId(AttrIds.NavigationItem_text, StringRes.navigation_default_text);
        mSelectColor = array.getColor(AttrIds.NavigationItem_selectColor, ContextCompat.getColor(context, ColorRes.default_select_color));
        mUnSelectColor = array.getColor(AttrIds.NavigationItem_unSelectColor, Color.WHITE);
        array.recycle();

        // 创建视图
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Passing this as the root attaches the inflated children directly to this item, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(layoutId, this);

        // 获取子View
        mIcon = findViewById(TitleViewIds.navigation_icon);
        mText = findViewById(TitleViewIds.navigation_text);

        // 初始化
        init(icon, text);
    }

    /**
     * The tint and text color resolve against the children's own state, not the parent's, so the
     * enabled flag is pushed down to them.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // 调用父类设置启用状态
        super.setEnabled(enabled);
        // 检测子View
        checkEnabledState();
    }

    @Override
    public void setSelected(boolean selected) {
        // 调用父类设置选中状态
        super.setSelected(selected);
        // 检测子View
        checkSelectState();
    }

    /**
     * Both lists are rebuilt, and their third color is the unselected color at alpha 125, roughly
     * half of the 255 maximum.
     */
    public void setSelectColor(int selectColor) {
        // 设置选择颜色
        mSelectColor = selectColor;
        // 设置Icon颜色
        ImageViewCompat.setImageTintList(mIcon, ColorUtils.createColorStateList(mUnSelectColor, mSelectColor, androidx.core.graphics.ColorUtils.setAlphaComponent(mUnSelectColor, 125)));
        // 设置Text颜色
        mText.setTextColor(ColorUtils.createColorStateList(mUnSelectColor, mSelectColor, androidx.core.graphics.ColorUtils.setAlphaComponent(mUnSelectColor, 125)));
    }

    /**
     * Changing the unselected color also changes the alpha-125 entry, because that entry is
     * derived from it.
     */
    public void setUnSelectColor(int unSelectColor) {
        // 设置未选择颜色
        mUnSelectColor = unSelectColor;
        // 设置Icon颜色
        ImageViewCompat.setImageTintList(mIcon, ColorUtils.createColorStateList(mUnSelectColor, mSelectColor, androidx.core.graphics.ColorUtils.setAlphaComponent(mUnSelectColor, 125)));
        // 设置Text颜色
        mText.setTextColor(ColorUtils.createColorStateList(mUnSelectColor, mSelectColor, androidx.core.graphics.ColorUtils.setAlphaComponent(mUnSelectColor, 125)));
    }

    private void checkEnabledState() {
        // 检测是否启用
        if (isEnabled()) {
            mIcon.setEnabled(true);
            mText.setEnabled(true);
        } else {
            mIcon.setEnabled(false);
            mText.setEnabled(false);
        }
    }

    /**
     * Without this copy, the selected color in the state lists would never show, because the
     * children would never report selected.
     */
    private void checkSelectState() {
        // 检测是否选中
        if (isSelected()) {
            mIcon.setSelected(true);
            mText.setSelected(true);
        } else {
            mIcon.setSelected(false);
            mText.setSelected(false);
        }
    }

    /**
     * init is public and can be called again to swap the icon and text, but it re-syncs only the
     * selection, not the enabled state.
     */
    public void init(int icon, int text) {
        // 设置Icon
        mIcon.setImageResource(icon);
        ImageViewCompat.setImageTintList(mIcon, ColorUtils.createColorStateList(mUnSelectColor, mSelectColor, androidx.core.graphics.ColorUtils.setAlphaComponent(mUnSelectColor, 125)));

        // 设置Text
        mText.setText(text);
        mText.setTextColor(ColorUtils.createColorStateList(mUnSelectColor, mSelectColor, androidx.core.graphics.ColorUtils.setAlphaComponent(mUnSelectColor, 125)));

        // 检测状态
        checkSelectState();
    }
}
