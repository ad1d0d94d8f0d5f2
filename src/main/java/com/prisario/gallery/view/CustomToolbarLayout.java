/*
 * A vertical container around an inflated Toolbar with a separate title view, themed from
 * ThemeManager. onFinishInflate picks up the toolbar and title view. attachToActivity installs the
 * toolbar as the activity's support action bar, sets the title and navigation icon, and reapplies
 * the theme. While attached, each theme change recolours the background, titles, navigation icon
 * and overflow icon and picks a dark or light popup theme, unless colouring was turned off with
 * setColorEnable.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.theme.ColorTheme;

import theme.Theme;
import theme.ThemeChangeListener;
import theme.ThemeManager;

import photo.hd.video.beauty.camera.R;

public class CustomToolbarLayout extends LinearLayout implements ThemeChangeListener {

    private TextView mTitleView;
    private Toolbar mToolbar;
    /**
     * When false, theme changes leave this toolbar's colours untouched.
     */
    private boolean mColorEnable = true;
    /**
     * Set by attachToActivity. Until then, subtitles go straight to the toolbar.
     */
    private ActionBar mActionBar;

    public CustomToolbarLayout(Context context) {
        this(context, null);
    }

    public void addViewToToolbar(View view, ViewGroup.LayoutParams layoutParams) {
        mToolbar.addView(view, layoutParams);
    }

    public void attachToActivity(final AppCompatActivity activity, int titleId) {
        attachToActivity(activity, activity.getString(titleId));
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void inflateMenu(int menuId) {
        if (mToolbar != null) {
            // Clearing first stops repeated calls from stacking duplicate menu items.
            mToolbar.getMenu().clear();
            mToolbar.inflateMenu(menuId);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().addListener(this);
        onThemeChanged(ThemeManager.getInstance().getTheme());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child is expected to be the toolbar from layout_custom_toolbar. mToolbar and
        // mTitleView are set only here, and Android calls onFinishInflate only when this view
        // itself is inflated from XML.
        mToolbar = (Toolbar) getChildAt(0);
        mToolbar.setTitleTextAppearance(getContext(), R.style.AppToolbar_Title);
        mTitleView = mToolbar.findViewById(R.id.title_name);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        if (mColorEnable) {
            setBackground(((ColorTheme) theme).getColorDrawable());
            if (mToolbar != null) {
                // One title colour drives the toolbar title, the custom title view and both icons.
                int color = theme.getTitleColor();
                mToolbar.setTitleTextColor(color);
                mTitleView.setTextColor(color);
                Drawable navigationIcon = mToolbar.getNavigationIcon();
                if (navigationIcon != null) {
                    // The filter multiplies each channel by the theme colour, so white icon pixels
                    // take on that colour. Setting the icon again makes the toolbar use the
                    // filtered drawable.
                    navigationIcon.setColorFilter(new LightingColorFilter(color, 1));
                    mToolbar.setNavigationIcon(navigationIcon);
                }
                Drawable menuIcon = mToolbar.getOverflowIcon();
                if (menuIcon != null) {
                    menuIcon.setColorFilter(new LightingColorFilter(color, 1));
                    mToolbar.setOverflowIcon(menuIcon);
                }
                if (theme.isDarkTheme()) {
                    mToolbar.setPopupTheme(R.style.AppToolbarPopup_Dark);
                } else {
                    mToolbar.setPopupTheme(R.style.AppToolbarPopup_Light);
                }
            }
        }
    }

    public void setColorEnable(boolean enable) {
        mColorEnable = enable;
    }

    public void setNavigationIcon(int resId) {
        mToolbar.setNavigationIcon(resId);
    }

    public void setSubTitle(String title) {
        if (mActionBar != null) {
            mActionBar.setSubtitle(title);
        } else {
            mToolbar.setSubtitle(title);
        }
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Does nothing until the title view has been found.
     */
    public void setTitle(String title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void attachToActivity(final AppCompatActivity activity, String title) {
        // Default back arrow that passes clicks to the activity's back handling.
        attachToActivity(activity, title, R.drawable.vector_back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        // Inflated into this layout, so the toolbar becomes child 0.
        inflate(getContext(), R.layout.layout_custom_toolbar, this);
    }

    public void attachToActivity(final AppCompatActivity activity, String title, int navigationIcon, OnClickListener listener) {
        // The custom title view carries the text, and the built-in title is blanked so the title
        // does not appear twice.
        mTitleView.setText(title);
        mToolbar.setTitle("");
        activity.setSupportActionBar(mToolbar);
        mActionBar = activity.getSupportActionBar();
        // A resource id of 0 skips both the icon and its click listener.
        if (navigationIcon != 0) {
            mToolbar.setNavigationIcon(navigationIcon);
            mToolbar.setNavigationOnClickListener(listener);
        }
        // Reapplied after the icon is set, so the new navigation icon is tinted too.
        onThemeChanged(ThemeManager.getInstance().getTheme());
    }
}
