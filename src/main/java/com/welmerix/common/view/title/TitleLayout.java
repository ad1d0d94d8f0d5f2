/*
 * Builds a title bar by inflating a fixed layout into this ConstraintLayout and configuring its
 * back button, next button and title text from XML attributes. The constructor reads all
 * attributes first, inflates, looks up the three child views, and then either removes each child
 * or styles it. Clicks on the two buttons arrive at onClick, which forwards them to a
 * TitleClickListener that can be set at any time after construction.
 */
package com.welmerix.common.view.title;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mirezo.library.DensityUtil;
import app.resources.AttrIds;
import com.welmerix.common.DefaultResources;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.resources.TitleViewIds;
import titlebar.TitleClickListener;

/**
 * desc   : Title部分布局
 */
public class TitleLayout extends ConstraintLayout implements View.OnClickListener {
    private final ImageView btnBack;
    private final ImageView btnNext;
    private final TextView tvTitle;
    /**
     * May stay null; clicks that happen while it is null are dropped.
     */
    private TitleClickListener listener;

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // Compared by identity with the inflated children; only btnBack and btnNext are given this
        // listener here.
        if (v == btnBack) {
            listener.onBackClick(v);
        } else if (v == btnNext) {
            listener.onNextClick(v);
        }
    }

    public void setTitleLayoutClickListener(TitleClickListener listener) {
        this.listener = listener;
    }

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        boolean showBackIcon;
        int backIcon;
        int backIconColor;
        float backIconPadding;

        boolean showNextIcon;
        int nextIcon;
        int nextIconColor;
        float nextIconPadding;

        boolean showTitle;
        int title;
        int titleColor;
        float titleSize;

        {
            // Every attribute is read and the TypedArray recycled before inflation; the array must
            // not be used after recycle. Unset attributes fall back to: shown, white,
            // DefaultResources.titleIcon, StringRes.defaultTitle, and the DensityUtil values for 7
            // and 20.
            TypedArray ta = context.obtainStyledAttributes(attrs, AttrIds.TitleLayout);
            showBackIcon = ta.getBoolean(AttrIds.TitleLayout_showBackIcon, true);
            backIcon = ta.getResourceId(AttrIds.TitleLayout_backIcon, DefaultResources.titleIcon);
            backIconColor = ta.getColor(AttrIds.TitleLayout_backIconColor, Color.WHITE);
            backIconPadding = ta.getDimension(AttrIds.TitleLayout_backIconPadding, DensityUtil.dp2px(context, 7.0F));

            showNextIcon = ta.getBoolean(AttrIds.TitleLayout_showNextIcon, true);
            nextIcon = ta.getResourceId(AttrIds.TitleLayout_nextIcon, DefaultResources.titleIcon);
            nextIconColor = ta.getColor(AttrIds.TitleLayout_nextIconColor, Color.WHITE);
            nextIconPadding = ta.getDimension(AttrIds.TitleLayout_nextIconPadding, DensityUtil.dp2px(context, 7.0F));

            showTitle = ta.getBoolean(AttrIds.TitleLayout_showTitle, true);
            title = ta.getResourceId(AttrIds.TitleLayout_title, StringRes.defaultTitle);
            titleColor = ta.getColor(AttrIds.TitleLayout_titleColor, Color.WHITE);
            titleSize = ta.getDimension(AttrIds.TitleLayout_titleSize, DensityUtil.sp2px(context, 20.0F));
            ta.recycle();
        }

        // Inflated with this as the parent, so the child ids below can only be found after this
        // call.
        LayoutInflater.from(context).inflate(LayoutRes.titleLayout, this);
        this.btnBack = findViewById(TitleViewIds.btnBack);
        this.btnNext = findViewById(TitleViewIds.btnNext);
        this.tvTitle = findViewById(TitleViewIds.tvTitle);

        if (!showBackIcon) {
            // Removed rather than hidden; the field still points to the detached view.
            removeView(this.btnBack);
        } else {
            this.btnBack.setOnClickListener(this);
            this.btnBack.setImageResource(backIcon);
            // setColorFilter with a plain colour tints the icon using SRC_ATOP, replacing its own
            // colours.
            this.btnBack.setColorFilter(backIconColor);
            // The float dimension is truncated, e.g. 18.375 px becomes 18 px of padding on every
            // side.
            int padding = (int) backIconPadding;
            this.btnBack.setPadding(padding, padding, padding, padding);
        }

        if (!showNextIcon) {
            removeView(this.btnNext);
        } else {
            this.btnNext.setOnClickListener(this);
            this.btnNext.setImageResource(nextIcon);
            this.btnNext.setColorFilter(nextIconColor);
            int padding = (int) nextIconPadding;
            this.btnNext.setPadding(padding, padding, padding, padding);
        }

        if (!showTitle) {
            removeView(this.tvTitle);
        } else {
            this.tvTitle.setText(title);
            this.tvTitle.setTextColor(titleColor);
            // getDimension returns pixels while TextView.setTextSize(float) takes sp, so the value
            // goes through DensityUtil.px2sp first.
            this.tvTitle.setTextSize(DensityUtil.px2sp(context, titleSize));
        }
    }
}
