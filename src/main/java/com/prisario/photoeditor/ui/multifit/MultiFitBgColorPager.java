/*
 * Builds a pager page of five background choices for the multi-fit editor and keeps a single
 * selection border on the chosen one. White and black are handed straight to MultiFitBgView, while
 * the color, gradient and matte buttons each build a fresh sub-panel and attach it to the
 * two-level container. The setSelect* methods move the border. The white and black variants also
 * write that color into MultiFitConfigure with a false flag and ask the activity to redraw its
 * background. The page starts with white highlighted.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.mirezo.library.DensityUtil;

import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;

public class MultiFitBgColorPager extends BasePagerItem implements View.OnClickListener {
    private MultiFitActivity mActivity;
    private MultiFitConfigure multiFitConfigure;
    private FrameLayout btnBlackColor;
    private FrameLayout btnWhiteColor;
    private FrameLayout btnColor;
    private FrameLayout btnGradientColor;
    private FrameLayout btnMatteColor;
    private ImageView ivBlackColor;
    private ImageView ivWhiteColor;
    private ImageView ivColor;
    private ImageView ivGradientColor;
    private ImageView ivMatteColor;
    /**
     * One stroked, rounded drawable reused as the foreground of whichever button is selected;
     * every other button gets null, so the border appears on one button at a time.
     */
    private GradientDrawable selectDrawable;
    /**
     * Parent of the option buttons; setSelectView walks its direct children.
     */
    private ViewGroup rootView;
    private MultiFitBgView multiFitBgView;
    private MultiFitContainer bgTwoLevelMenu;

    public MultiFitBgColorPager(MultiFitActivity activity, MultiFitConfigure multiFitConfigure, MultiFitBgView bgView, MultiFitContainer menu) {
        super(activity);
        mActivity = activity;
        this.multiFitConfigure = multiFitConfigure;
        this.multiFitBgView = bgView;
        this.bgTwoLevelMenu = menu;
        initView();
    }

    @Override
    public void attachToParent(ViewGroup parentView) {
        super.attachToParent(parentView);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    public void initView() {
        // Inflated without a parent, so no container's layout params apply at this point.
        mContentView = mActivity.getLayoutInflater().inflate(LayoutRes.pager_bg_color, null);
        rootView = mContentView.findViewById(IdRes.color_root);
        // The optional button in pager_bg_color is hidden on this page.
        mContentView.findViewById(IdRes.btn_optional).setVisibility(View.GONE);
        btnWhiteColor = mContentView.findViewById(IdRes.btn_white_color);
        btnBlackColor = mContentView.findViewById(IdRes.btn_black_color);
        btnColor = mContentView.findViewById(IdRes.btn_color);
        btnGradientColor = mContentView.findViewById(IdRes.btn_gradient_color);
        btnMatteColor = mContentView.findViewById(IdRes.btn_matte_color);
        btnWhiteColor.setOnClickListener(this);
        btnBlackColor.setOnClickListener(this);
        btnColor.setOnClickListener(this);
        btnGradientColor.setOnClickListener(this);
        btnMatteColor.setOnClickListener(this);
        ivWhiteColor = mContentView.findViewById(IdRes.iv_white_color);
        ivBlackColor = mContentView.findViewById(IdRes.iv_black_color);
        ivColor = mContentView.findViewById(IdRes.iv_color);
        ivGradientColor = mContentView.findViewById(IdRes.iv_gradient_color);
        ivMatteColor = mContentView.findViewById(IdRes.iv_matte_color);
        // 4 dp in pixels, used only as the corner radius of the selection border.
        int corner = DensityUtil.dp2px(mActivity, 4);
        // All five previews use the same radius of 5, passed straight to ImageLoader; the
        // selection border uses its own 4 dp corner.
        ImageLoader.loadResource(mActivity, DrawableRes.bg_white, ivWhiteColor, 5);
        ImageLoader.loadResource(mActivity, DrawableRes.bg_black, ivBlackColor, 5);
        ImageLoader.loadResource(mActivity, DrawableRes.bg_color, ivColor, 5);
        ImageLoader.loadResource(mActivity, DrawableRes.bg_gradient, ivGradientColor, 5);
        ImageLoader.loadResource(mActivity, DrawableRes.bg_matte, ivMatteColor, 5);
        selectDrawable = new GradientDrawable();
        // The border is 2 dp wide in the select_border color.
        selectDrawable.setStroke(DensityUtil.dp2px(mActivity, 2), ContextCompat.getColor(mActivity, ColorRes.select_border));
        selectDrawable.setCornerRadius(corner);
        // Marks white as selected from the start; this moves only the border and writes nothing to
        // MultiFitConfigure.
        setSelectView(btnWhiteColor);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.btn_white_color) {
            // White and black are applied directly by the background view, and no sub-panel is
            // opened.
            multiFitBgView.selectWhiteColor();
        } else if (id == IdRes.btn_black_color) {
            multiFitBgView.selectBlackColor();
        } else if (id == IdRes.btn_color) {
            // Each click creates a new panel instance rather than reusing one, bound to the same
            // configure object and background view.
            new MultiFitBgColorView(mActivity, multiFitConfigure, multiFitBgView).attach(bgTwoLevelMenu);
        } else if (id == IdRes.btn_gradient_color) {
            new MultiFitBgGradientView(mActivity, multiFitConfigure, multiFitBgView).attach(bgTwoLevelMenu);
        } else if (id == IdRes.btn_matte_color) {
            new MultiFitBgMatteView(mActivity, multiFitConfigure, multiFitBgView).attach(bgTwoLevelMenu);
        }
    }

    @Override
    public void refreshData() {
    }

    public void setSelectBlackColor() {
        // Black is written to the configuration, the activity redraws its background, and only
        // then is the border moved.
        multiFitConfigure.setColorBg(Color.BLACK, false);
        mActivity.refreshBackground();
        setSelectView(btnBlackColor);
    }

    /**
     * Color, gradient and matte only move the border here; the value itself is picked in their
     * sub-panels.
     */
    public void setSelectColor() {
        setSelectView(btnColor);
    }

    public void setSelectGradientColor() {
        setSelectView(btnGradientColor);
    }

    public void setSelectMatteColor() {
        setSelectView(btnMatteColor);
    }

    public void setSelectView(FrameLayout selectView) {
        // Every child of rootView is cast to FrameLayout, so that container must hold only
        // FrameLayouts. Matching is by reference: passing btnMatteColor gives the matte button
        // selectDrawable and clears the border from white and every other child.
        for (int i = 0; i < rootView.getChildCount(); i++) {
            FrameLayout frameLayout = (FrameLayout) rootView.getChildAt(i);
            frameLayout.setForeground(frameLayout == selectView ? selectDrawable : null);
        }
    }

    public void setSelectWhiteColor() {
        multiFitConfigure.setColorBg(Color.WHITE, false);
        mActivity.refreshBackground();
        setSelectView(btnWhiteColor);
    }

}
