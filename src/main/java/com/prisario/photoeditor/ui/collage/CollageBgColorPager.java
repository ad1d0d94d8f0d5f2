/*
 * Builds the first page of the collage background menu: six swatch buttons for a picked color,
 * white, black, a solid color palette, gradients and matte textures. White and black clicks are
 * forwarded to CollageBgMenu. The palette, gradient and matte buttons push a second-level view
 * onto the shared menu container, and back presses pop that view first. At construction the
 * current background object of CollageParentView decides which button starts highlighted.
 * setSelectView outlines the chosen button, clears the others and tints the picker button with the
 * current color when it is the one chosen.
 */
package com.prisario.photoeditor.ui.collage;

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

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.lb.library.DensityUtils;

import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;

public class CollageBgColorPager extends BasePagerItem implements View.OnClickListener {

    private CollageActivity mActivity;

    private CollageParentView collageParentView;

    private ViewGroup rootView;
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
     * Picker button background while it is selected, tinted with the picked color in
     * setSelectView.
     */
    private GradientDrawable pickerColorDrawable;
    /**
     * Dark rounded background the picker button shows whenever another button is selected.
     */
    private GradientDrawable pickerColorDefaultDrawable;
    /**
     * Single outline instance moved onto whichever button is selected, as its foreground.
     */
    private GradientDrawable selectDrawable;
    private CollageBgMenu collageBgMenu;
    /**
     * Holds second-level views such as the palette, gradient and matte pickers; back presses pop
     * its top view.
     */
    private CollageMenuContainer bgTwoLevelMenu;

    public CollageBgColorPager(CollageActivity activity, CollageParentView parentView, CollageBgMenu bgMenu, CollageMenuContainer twoLevelMenu) {
        super(activity);
        this.mActivity = activity;
        this.collageParentView = parentView;
        this.collageBgMenu = bgMenu;
        this.bgTwoLevelMenu = twoLevelMenu;
        initView();
    }

    @Override
    public void attachToParent(ViewGroup viewGroup) {
        super.attachToParent(viewGroup);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    public void initView() {
        // Inflated with a null parent, so layout params from the XML root are not applied at this
        // point.
        mContentView = mActivity.getLayoutInflater().inflate(LayoutRes.layout_collage_bg_color, null);
        rootView = mContentView.findViewById(IdRes.bg_color_root);
        btnPickerColor = mContentView.findViewById(IdRes.btn_picker_color);
        btnWhiteColor = mContentView.findViewById(IdRes.btn_white_color);
        btnBlackColor = mContentView.findViewById(IdRes.btn_black_color);
        btnColor = mContentView.findViewById(IdRes.btn_color);
        btnGradientColor = mContentView.findViewById(IdRes.btn_gradient_color);
        btnMatteColor = mContentView.findViewById(IdRes.btn_matte_color);

        btnPickerColor.setOnClickListener(this);
        btnWhiteColor.setOnClickListener(this);
        btnBlackColor.setOnClickListener(this);
        btnColor.setOnClickListener(this);
        btnGradientColor.setOnClickListener(this);
        btnMatteColor.setOnClickListener(this);

        ivPickerColor = mContentView.findViewById(IdRes.iv_picker_color);
        ivWhiteColor = mContentView.findViewById(IdRes.iv_white_color);
        ivBlackColor = mContentView.findViewById(IdRes.iv_black_color);
        ivColor = mContentView.findViewById(IdRes.iv_color);
        ivGradientColor = mContentView.findViewById(IdRes.iv_gradient_color);
        ivMatteColor = mContentView.findViewById(IdRes.iv_matte_color);


        // Corner radius of 5 dp, shared by both picker backgrounds and the selection outline.
        int radius = DensityUtils.dp2px(
                mActivity, 5.0f);
        pickerColorDefaultDrawable = new GradientDrawable();
        pickerColorDefaultDrawable.setColor(0xFF3B3B3B);
        pickerColorDefaultDrawable.setCornerRadius(radius);
        pickerColorDrawable = new GradientDrawable();
        pickerColorDrawable.setColor(Color.WHITE);
        pickerColorDrawable.setCornerRadius(radius);

        btnPickerColor.setBackground(pickerColorDefaultDrawable);
        ivPickerColor.setImageResource(DrawableRes.ic_color_picker);

        ImageLoader.loadResource(mActivity, DrawableRes.bg_white_color, ivWhiteColor, 5);
        ImageLoader.loadResource(mActivity, DrawableRes.bg_black_color, ivBlackColor, 5);
        ImageLoader.loadResource(mActivity, DrawableRes.bg_color, ivColor, 5);
        ImageLoader.loadResource(mActivity, DrawableRes.bg_gradient_color, ivGradientColor, 5);
        ImageLoader.loadResource(mActivity, DrawableRes.bg_matte_color, ivMatteColor, 5);

        selectDrawable = new GradientDrawable();
        selectDrawable.setStroke(DensityUtils.dp2px(mActivity, 2.0f), ContextCompat.getColor(mActivity, ColorRes.select_stroke_color));
        selectDrawable.setCornerRadius(radius);

        // Maps the current background type to its button: an Integer is a solid color, a Drawable
        // selects the gradient button and a Shader the matte button.
        Object bgObject = collageParentView.getBgObject();
        FrameLayout selectView = null;
        if (bgObject instanceof Integer) {
            int bgColor = (int) bgObject;
            // The picker flag is checked before the color value, so a picked color equal to white
            // still highlights the picker button rather than the white one.
            if (collageParentView.isPickerColor()) {
                selectView = btnPickerColor;
            } else if (bgColor == Color.WHITE) {
                selectView = btnWhiteColor;
            } else if (bgColor == Color.BLACK) {
                selectView = btnBlackColor;
            } else {
                selectView = btnColor;
            }
        } else if (bgObject instanceof Drawable) {
            selectView = btnGradientColor;
        } else if (bgObject instanceof Shader) {
            selectView = btnMatteColor;
        } else {
            // A null or unrecognised background leaves every button unselected, with the picker on
            // its default background.
            return;
        }

        setSelectView(selectView);
    }

    @Override
    public void refreshData() {

    }

    @Override
    public boolean onBackPressed() {
        // An open second-level view is closed first; the back press reaches the base class only
        // when the container has nothing to remove.
        if (bgTwoLevelMenu.removeTopView()) {
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Applies a picked color, passing true as the second argument of setColorBg where the white
     * and black setters pass false. The background is set before setSelectView because that method
     * reads it back for the picker tint.
     */
    public void setPickerColor(int color) {
        collageParentView.setColorBg(color, true);
        setSelectView(btnPickerColor);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == IdRes.btn_picker_color) {
            // Starts picking in the activity; the background changes only later, through
            // setPickerColor.
            mActivity.onColorPickerStart();
        } else if (id == IdRes.btn_white_color) {
            // Every option other than the picker ends any picking in progress before acting.
            mActivity.onColorPickerEnd();
            collageBgMenu.setSelectWhiteColor();
        } else if (id == IdRes.btn_black_color) {
            mActivity.onColorPickerEnd();
            collageBgMenu.setSelectBlackColor();
        } else if (id == IdRes.btn_color) {
            mActivity.onColorPickerEnd();
            // A new view is built on every click and attached to the second-level container.
            new CollageBgColorView(mActivity, collageParentView, collageBgMenu).attach(bgTwoLevelMenu);
        } else if (id == IdRes.btn_gradient_color) {
            mActivity.onColorPickerEnd();
            new CollageBgGradientView(mActivity, collageParentView, collageBgMenu).attach(bgTwoLevelMenu);
        } else if (id == IdRes.btn_matte_color) {
            mActivity.onColorPickerEnd();
            new CollageBgMatteView(mActivity, collageParentView, collageBgMenu).attach(bgTwoLevelMenu);
        }
    }

    public void setSelectView(FrameLayout selectView) {
        // Assumes every child of rootView is a FrameLayout and that child 0 is the picker button,
        // the only one whose background changes.
        for (int i=0; i<rootView.getChildCount(); i++) {
            FrameLayout child = (FrameLayout) rootView.getChildAt(i);
            if (child == selectView) {
                child.setForeground(selectDrawable);

                if (i == 0) {
                    // This cast requires the current background to be an Integer whenever child 0
                    // is selected.
                    int color = (int) collageParentView.getBgObject();
                    // A multiplier of 1 zeroes red and green and leaves blue at most 1, so the
                    // white drawable becomes essentially the added color; for example, a picked
                    // 0xFF2196F3 renders as that blue.
                    pickerColorDrawable.setColorFilter(new LightingColorFilter(1, color));
                    // dark icon on light picked colors, light icon otherwise
                    ivPickerColor.setColorFilter(new LightingColorFilter(1, ColorUtils.calculateLuminance(color) >= 0.5 ? 0xFF000000 : 0xFFFFFFFF));
                    child.setBackground(pickerColorDrawable);
                }
            } else {
                // Deselected buttons lose the outline; the picker also returns to its dark default
                // background and untinted icon.
                child.setForeground(null);
                if (i == 0) {
                    child.setBackground(pickerColorDefaultDrawable);
                    ivPickerColor.setColorFilter(null);
                }
            }
        }
    }

    public void setSelectWhiteColor() {
        collageParentView.setColorBg(Color.WHITE, false);
        setSelectView(btnWhiteColor);
    }

    public void setSelectBlackColor() {
        collageParentView.setColorBg(Color.BLACK, false);
        setSelectView(btnBlackColor);
    }

    /**
     * Only moves the highlight and leaves the background untouched, unlike the white and black
     * setters.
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
}
