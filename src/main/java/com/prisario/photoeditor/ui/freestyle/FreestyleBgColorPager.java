/*
 * Builds the background-color page of the freestyle editor, with six framed buttons for picker,
 * white, black, solid color, gradient and matte backgrounds, all tied to one FreestyleParentView.
 * Construction inflates the layout, loads the thumbnails and outlines the button that matches the
 * parent view's current background object. White and black clicks are handed to FreestyleBgMenu,
 * while color, gradient and matte clicks attach a new second-level view to the overlay holder. The
 * setSelect* methods move the selection outline afterwards, and a back press first closes any open
 * overlay.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.lb.library.DensityUtils;

import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;

public class FreestyleBgColorPager extends BasePagerItem implements View.OnClickListener {
    private FreestyleActivity mActivity;
    private ViewGroup rootView;

    private FreestyleParentView freestyleParentView;
    private FreestyleBgMenu freestyleBgMenu;
    /**
     * Receives the second-level color, gradient and matte views, and is asked to remove its
     * overlay on back presses.
     */
    private FreestyleOverlayHolder bgTwoLevelMenu;

    private FrameLayout btnPickerColor;
    private FrameLayout btnWhiteColor;
    private FrameLayout btnBlackColor;
    private FrameLayout btnColor;
    private FrameLayout btnGradientColor;
    private FrameLayout btnMatteColor;

    private ImageView ivPickerColor;
    private ImageView ivWhiteColor;
    private ImageView ivBlackColor;
    private ImageView ivColor;
    private ImageView ivGradientColor;
    private ImageView ivMatteColor;

    /**
     * Stroke-only outline used as the foreground of whichever button is selected; setSelectView
     * clears it from all the other buttons, so one button holds it at a time.
     */
    private GradientDrawable selectDrawable;
    /**
     * Picker button backgrounds: a dark default fill while unselected, and a white fill tinted
     * with the chosen color while selected.
     */
    private GradientDrawable pickerColorDefaultDrawable;
    private GradientDrawable pickerColorDrawable;

    public FreestyleBgColorPager(FreestyleActivity activity, FreestyleParentView freestyleParentView,
                                 FreestyleBgMenu freestyleBgMenu, FreestyleOverlayHolder bgTwoLevelMenu
    ) {
        super(activity);
        this.mActivity = activity;
        this.freestyleParentView = freestyleParentView;
        this.freestyleBgMenu = freestyleBgMenu;
        this.bgTwoLevelMenu = bgTwoLevelMenu;
        // Runs inside the constructor, so every collaborator must already be assigned, because
        // initView reads freestyleParentView's background.
        initView();
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    public void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(LayoutRes.twolevel_fit_color, null);
        rootView = mContentView.findViewById(IdRes.twolevel_fit_color_root);
        btnPickerColor = mContentView.findViewById(IdRes.fit_bg_color_picker);
        btnWhiteColor = mContentView.findViewById(IdRes.fit_bg_color_white);
        btnBlackColor = mContentView.findViewById(IdRes.fit_bg_color_black);
        btnColor = mContentView.findViewById(IdRes.fit_bg_color_theme);
        btnGradientColor = mContentView.findViewById(IdRes.fit_bg_color_gradient);
        btnMatteColor = mContentView.findViewById(IdRes.fit_bg_color_matte);
        btnPickerColor.setOnClickListener(this);
        btnWhiteColor.setOnClickListener(this);
        btnBlackColor.setOnClickListener(this);
        btnColor.setOnClickListener(this);
        btnGradientColor.setOnClickListener(this);
        btnMatteColor.setOnClickListener(this);
        ivPickerColor = mContentView.findViewById(IdRes.fit_bg_color_picker_iv);
        ivWhiteColor = mContentView.findViewById(IdRes.fit_bg_color_white_iv);
        ivBlackColor = mContentView.findViewById(IdRes.fit_bg_color_black_iv);
        ivColor = mContentView.findViewById(IdRes.fit_bg_color_theme_iv);
        ivGradientColor = mContentView.findViewById(IdRes.fit_bg_color_gradient_iv);
        ivMatteColor = mContentView.findViewById(IdRes.fit_bg_color_matte_iv);
        // A single 5dp radius in pixels is shared by all three drawables, so the outline's corners
        // match the button fills.
        int radius = DensityUtils.dpToPx(mActivity, 5.0f);
        pickerColorDefaultDrawable = new GradientDrawable();
        pickerColorDefaultDrawable.setColor(0xFF3B3B3B);
        pickerColorDefaultDrawable.setCornerRadius(radius);
        pickerColorDrawable = new GradientDrawable();
        pickerColorDrawable.setColor(Color.WHITE);
        pickerColorDrawable.setCornerRadius(radius);
        btnPickerColor.setBackground(pickerColorDefaultDrawable);
        ivPickerColor.setImageResource(DrawableRes.pic_color_filled);
        ImageLoader.loadResource(mActivity, DrawableRes.fit_bg_white, ivWhiteColor, 5);
        ImageLoader.loadResource(mActivity, DrawableRes.fit_bg_black, ivBlackColor, 5);
        ImageLoader.loadResource(mActivity, DrawableRes.fit_bg_color, ivColor, 5);
        ImageLoader.loadResource(mActivity, DrawableRes.fit_bg_gradient, ivGradientColor, 5);
        ImageLoader.loadResource(mActivity, DrawableRes.fit_bg_matte, ivMatteColor, 5);
        // Stroke outline marking the selected button
        selectDrawable = new GradientDrawable();
        selectDrawable.setStroke(DensityUtils.dpToPx(mActivity, 2.0f), ContextCompat.getColor(mActivity, ColorRes.colorPrimary));
        selectDrawable.setCornerRadius(radius);

        // The background's type picks the button. For an Integer, the picker flag wins, then exact
        // white or black, then the solid-color button, so a non-picker 0xFFFFFFFF selects white. A
        // Drawable selects gradient and a Shader selects matte; any other value, null included,
        // selects nothing.
        Object bgObject = freestyleParentView.getBgObject();
        if (bgObject instanceof Integer) {
            int colorBg = (int) bgObject;
            setSelectView(freestyleParentView.isPickerColor() ? btnPickerColor :
                    colorBg == Color.WHITE ? btnWhiteColor :
                            colorBg == Color.BLACK ? btnBlackColor : btnColor
            );
        } else if (bgObject instanceof Drawable) {
            setSelectView(btnGradientColor);
        } else if (bgObject instanceof Shader) {
            setSelectView(btnMatteColor);
        }
    }

    /**
     * Walks every child of rootView and casts each one to FrameLayout, so the root must hold only
     * these buttons, and the picker button must be child 0.
     */
    public void setSelectView(FrameLayout view) {
        for (int i = 0; i < rootView.getChildCount(); i++) {
            FrameLayout child = (FrameLayout) rootView.getChildAt(i);
            if (child == view) {
                child.setForeground(selectDrawable);
                if (i == 0) {
                    // Reads the background as an int, so the picker button may only be selected
                    // while the background is an Integer color; setPickerColor ensures this by
                    // setting the color before selecting.
                    int color = (int) freestyleParentView.getBgObject();
                    // A multiply of 1 all but removes the white base and the add term supplies the
                    // color, so the fill shows the picked color itself.
                    pickerColorDrawable.setColorFilter(new LightingColorFilter(1, color));
                    // Luminance at or above 0.5 gives a black icon and anything lower gives a
                    // white one. White (1.0) gets a black icon, black (0.0) a white one.
                    double lightValue = ColorUtils.calculateLuminance(color);
                    ivPickerColor.setColorFilter(new LightingColorFilter(1,
                            lightValue >= 0.5 ? Color.BLACK : Color.WHITE));
                    child.setBackground(pickerColorDrawable);
                }
            } else {
                child.setForeground(null);
                // A deselected picker goes back to the dark fill and loses its icon tint.
                if (i == 0) {
                    child.setBackground(pickerColorDefaultDrawable);
                    ivPickerColor.setColorFilter(null);
                }
            }
        }
    }

    /**
     * Passing false for the picker flag makes initView's check treat this background as the white
     * preset rather than a picked color.
     */
    public void setSelectWhiteColor() {
        freestyleParentView.setColorBg(Color.WHITE, false);
        setSelectView(btnWhiteColor);
    }

    public void setSelectBlackColor() {
        freestyleParentView.setColorBg(Color.BLACK, false);
        setSelectView(btnBlackColor);
    }

    /**
     * Only moves the outline; this method does not change the background itself.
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

    /**
     * Passing true for the picker flag keeps the picker button selected even when the picked color
     * is exactly white or black, because initView tests the flag first.
     */
    public void setPickerColor(int color) {
        freestyleParentView.setColorBg(color, true);
        setSelectView(btnPickerColor);
    }

    @Override
    public boolean onBackPressed() {
        // Closing an open second-level view consumes the back press, so the pager itself is not
        // dismissed.
        if (bgTwoLevelMenu.removeOverlay()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == IdRes.fit_bg_color_picker) {
            // The picker button starts color picking without moving the outline; every other
            // button calls onColorPickerEnd before acting.
            mActivity.onColorPickerStart();
        } else if (viewId == IdRes.fit_bg_color_white) {
            mActivity.onColorPickerEnd();
            freestyleBgMenu.setSelectWhiteColor();
        } else if (viewId == IdRes.fit_bg_color_black) {
            mActivity.onColorPickerEnd();
            freestyleBgMenu.setSelectBlackColor();
        } else if (viewId == IdRes.fit_bg_color_theme) {
            mActivity.onColorPickerEnd();
            // A new view is created on each click and attached into the overlay holder.
            new FreestyleBgColorView(mActivity, freestyleParentView, freestyleBgMenu).attach(bgTwoLevelMenu);
        } else if (viewId == IdRes.fit_bg_color_gradient) {
            mActivity.onColorPickerEnd();
            new FreestyleBgGradientView(mActivity, freestyleParentView, freestyleBgMenu).attach(bgTwoLevelMenu);
        } else if (viewId == IdRes.fit_bg_color_matte) {
            mActivity.onColorPickerEnd();
            new FreestyleBgMatteView(mActivity, freestyleParentView, freestyleBgMenu).attach(bgTwoLevelMenu);
        }
    }
}
