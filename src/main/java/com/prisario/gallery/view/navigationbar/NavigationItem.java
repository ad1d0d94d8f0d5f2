/*
 * Draws a navigation tab as an icon above a label and crossfades between a selected and an
 * unselected look. Every draw paints both icons and both text colours: the selected layer uses
 * alpha and the other uses 255 minus alpha, so 255 shows only the selected look and 0 only the
 * unselected one. setSelected snaps alpha to one end, while changeSelect can set any value in
 * between. While attached, a theme listener recolours the icons and text. onSizeChanged must run
 * before drawing because it sets the icon bounds and the text baseline.
 */
package com.prisario.gallery.view.navigationbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.mirezo.library.DensityUtil;

import compat.DrawableUtils;
import theme.ThemeChangeListener;
import theme.Theme;
import theme.ThemeManager;

import app.theme.ColorTheme;
import app.resources.StyleableAttrs;

import photo.hd.video.beauty.camera.R;

public class NavigationItem extends AppCompatTextView implements ThemeChangeListener {
    /**
     * Both icons are mutated so that the colour filter and alpha set here do not reach other users
     * of the same drawable resource.
     */
    private final Drawable selectIcon;
    private final Drawable unSelectIcon;
    private Paint textPaint;
    /**
     * Opacity of the selected layer, from 0 to 255; the unselected layer uses 255 minus this
     * value.
     */
    private int alpha;
    private int selectColor;
    private int unSelectColor;
    private boolean isMediumFontStyle;
    /**
     * Vertical text position worked out in onSizeChanged and passed to DensityUtil.getBaselineY
     * when drawing.
     */
    private float mFontY;

    public NavigationItem(Context context) {
        this(context, null);
    }

    public NavigationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.NavigationItem);

        int selectId = array.getResourceId(6, R.mipmap.ic_launcher);
        int unSelectId = array.getResourceId(8, R.mipmap.ic_launcher);


        selectIcon = DrawableUtils.getDrawable(getContext(), selectId);
        if (selectIcon != null) {
            selectIcon.mutate();
        }
        unSelectIcon = DrawableUtils.getDrawable(getContext(), unSelectId);
        if (unSelectIcon != null) {
            unSelectIcon.mutate();
        }

        ColorTheme theme = (ColorTheme) ThemeManager.getInstance().getTheme();
        selectColor = array.getColor(7, theme.getSelectColor());
        unSelectColor = array.getColor(9, theme.getHighlightColor());
        isMediumFontStyle = array.getBoolean(0, false);
        array.recycle();
        init();
    }

    private void drawIcon(Canvas canvas) {
        selectIcon.setAlpha(alpha);
        selectIcon.draw(canvas);
        unSelectIcon.setAlpha(255 - alpha);
        unSelectIcon.draw(canvas);
    }

    private void drawText(Canvas canvas) {
        // setColor also replaces the paint's alpha, so each setAlpha must come after its setColor
        // or the crossfade would be lost.
        textPaint.setColor(unSelectColor);
        textPaint.setAlpha(255 - alpha);
        textPaint.setFakeBoldText(true);
        canvas.drawText(getText().toString(), getWidth() / 2F, DensityUtil.getBaselineY(textPaint,mFontY), textPaint);
        textPaint.setColor(selectColor);
        textPaint.setAlpha(alpha);
        canvas.drawText(getText().toString(), getWidth() / 2F, DensityUtil.getBaselineY(textPaint,mFontY), textPaint);
    }

    private void init() {
        // The lighting filter multiplies each colour channel by the given colour, so a white icon
        // is drawn in that colour.
        selectIcon.setColorFilter(new LightingColorFilter(selectColor, 0x01));
        unSelectIcon.setColorFilter(new LightingColorFilter(unSelectColor, 0x01));
        textPaint = new Paint();
        if (isMediumFontStyle) {
            textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        }
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);
        setBackground(DrawableUtils.getDrawable(getContext(), R.drawable.square_click_bg_selector));
        // Only the selected case is set here; otherwise alpha keeps its default of 0.
        if (isSelected()) {
            alpha = 255;
        }
    }

    public void changeSelect(float value) {
        // Fractional values are truncated, so 191.25 becomes 191; callers pass values from 0 to
        // 255.
        alpha = (int) value;
        invalidate();
    }


    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so these two passes replace the TextView's own text drawing;
        // the view still draws its background before onDraw.
        drawText(canvas);
        drawIcon(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int textDrawableSize = (int) getResources().getDimension(R.dimen.bottom_main_icon_size);
        float textSize = getTextSize();
        int space = DensityUtil.dip2px(getContext(), 8F);
        Rect rect = new Rect(0, 0, textDrawableSize, textDrawableSize);
        // Centres the block of icon, text height and gap vertically. With h 100, icon 48, text
        // size 20 and a 16 px gap, the icon top is (100 - 48 - 20 - 16) / 2 = 8.
        rect.offsetTo((w - textDrawableSize) / 2, (int) ((h - textDrawableSize - textSize - space) / 2F));
        selectIcon.setBounds(rect);
        unSelectIcon.setBounds(rect);
        // With the same numbers, (100 + 48 + 20 + 16) / 2 - 10 = 82; taking off 8 px (dip2px for 4
        // at that density) gives an mFontY of 74.
        mFontY = ((h + textDrawableSize + textSize + space) / 2F) - textSize / 2F-DensityUtil.dip2px(getContext(), 4F);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The theme is cast to ColorTheme, so any other Theme type throws here; the new text
        // colours show at the next draw through invalidate.
        ColorTheme colorTheme = (ColorTheme) theme;
        selectColor = colorTheme.getSelectColor();
        selectIcon.setColorFilter(new LightingColorFilter(selectColor, 0x01));
        unSelectColor = colorTheme.getHighlightColor();
        unSelectIcon.setColorFilter(new LightingColorFilter(unSelectColor, 0x01));
        invalidate();
    }


    public void setMediumFontStyle(boolean mediumFontStyle) {
        isMediumFontStyle = mediumFontStyle;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            alpha = 255;
        } else {
            alpha = 0;
        }
        invalidate();
    }
}
