/*
 * Reads the carousel's styled attributes once, in the constructor, and fills a default for each
 * one the layout leaves out. The getters then hand those values out, and a few setters let code
 * change the switch flag, gift type, placeholder icon and default texts after inflation.
 * Animations are kept as resource ids and are loaded from the stored context each time they are
 * asked for.
 */
package com.prisario.appwall.model.switcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import photo.hd.video.beauty.camera.R;

/**
 * The settings of a gift carousel, read from its layout attributes: the item layout and its
 * defaults, the flip animations, how often and whether it switches, and what a tap does.
 */
public class AnimParams {
    /**
     * Kept only so the flip animations can be loaded on demand, after the attributes have been
     * read.
     */
    private final Context context;
    private boolean switchEnabled;
    private final long switchInterval;
    private final boolean hideWhenEmpty;
    private final int clickAction;
    private String giftAppType;
    private final int carouselMode;
    private final int layoutId;
    private Drawable iconPlaceholder;
    private String defaultName;
    private String defaultTitle;
    private final int inAnimationId;
    private final int outAnimationId;

    public AnimParams(Context context, AttributeSet attrs) {
        this.context = context;
        // Every attribute read must happen before the TypedArray is recycled at the end of the
        // constructor.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppWallAnimLayout);
        switchEnabled = a.getBoolean(R.styleable.AppWallAnimLayout_appWallSwitchEnabled, true);
        // Without the attribute, flips happen every 10000 ms, i.e. every ten seconds; the int read
        // is widened to the long field.
        switchInterval = a.getInt(R.styleable.AppWallAnimLayout_appWallSwitchInterval, 10000);
        hideWhenEmpty = a.getBoolean(R.styleable.AppWallAnimLayout_appWallHideWhenEmpty, false);
        // bit 1: gift dialog, bit 2: gift list, bit 4: open the gift
        clickAction = a.getInt(R.styleable.AppWallAnimLayout_appWallClickAction, 1);
        // Stays null when the layout sets no type, which the getter treats as every type.
        giftAppType = a.getString(R.styleable.AppWallAnimLayout_appWallGiftAppType);
        carouselMode = a.getInt(R.styleable.AppWallAnimLayout_appWallCarouselMode, 0);
        layoutId = a.getResourceId(R.styleable.AppWallAnimLayout_appWallItemLayout, R.layout.appwall_anim_item);
        iconPlaceholder = a.getDrawable(R.styleable.AppWallAnimLayout_appWallIconPlaceholder);
        // A missing placeholder attribute falls back to the built-in gift icon, loaded with the
        // context's theme, so the field starts out non-null.
        if (iconPlaceholder == null) {
            iconPlaceholder = context.getResources().getDrawable(R.drawable.gift_default_icon, context.getTheme());
        }
        // The default name and title stay null when the layout does not set them.
        defaultName = a.getString(R.styleable.AppWallAnimLayout_appWallDefaultName);
        defaultTitle = a.getString(R.styleable.AppWallAnimLayout_appWallDefaultTitle);
        // When no animations are given, the framework fade in and fade out are used.
        inAnimationId = a.getResourceId(R.styleable.AppWallAnimLayout_appWallInAnimation, android.R.anim.fade_in);
        outAnimationId = a.getResourceId(R.styleable.AppWallAnimLayout_appWallOutAnimation, android.R.anim.fade_out);
        a.recycle();
    }

    public boolean isSwitchEnabled() {
        return switchEnabled;
    }

    public void setSwitchEnabled(boolean switchEnabled) {
        this.switchEnabled = switchEnabled;
    }

    /**
     * Milliseconds between two flips.
     */
    public long getSwitchInterval() {
        return switchInterval;
    }

    public boolean isHideWhenEmpty() {
        return hideWhenEmpty;
    }

    public int getClickAction() {
        return clickAction;
    }

    /**
     * The gift type the carousel shows; null shows every type.
     */
    public String getGiftAppType() {
        return giftAppType;
    }

    public void setGiftAppType(String giftAppType) {
        this.giftAppType = giftAppType;
    }

    /**
     * 0 goes through the gifts in list order, 1 picks the next one at random.
     */
    public int getCarouselMode() {
        return carouselMode;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public Drawable getIconPlaceholder() {
        return iconPlaceholder;
    }

    /**
     * No fallback is applied here: a null icon is stored as it is.
     */
    public void setDefaultIcon(Drawable icon) {
        iconPlaceholder = icon;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }

    public void setDefaultTitle(String defaultTitle) {
        this.defaultTitle = defaultTitle;
    }

    public Animation getInAnimation() {
        // Each call loads a new Animation from the stored id, so a caller that must reuse one
        // instance has to keep it.
        return AnimationUtils.loadAnimation(context, inAnimationId);
    }

    public Animation getOutAnimation() {
        return AnimationUtils.loadAnimation(context, outAnimationId);
    }
}
