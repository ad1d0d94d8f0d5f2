/*
 * A bottom navigation tab that paints its own icon and label, cross-fading between a selected look
 * and an unselected look. A single alpha from 0 to 255 sets the opacity of the selected layers,
 * and 255 minus it sets the unselected ones, so NavigationLayout can blend two tabs while a pager
 * scrolls. onSizeChanged places the icon and label, and onDraw paints both pairs of layers. Theme
 * changes re-tint everything with the theme's primary and secondary text colors.
 */
package com.prisario.camerapro.gallery.view.navigationbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;

import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;

import com.prisario.camerapro.StyleableIds;
import app.theme.ColorTheme;
import com.lb.library.DensityUtils;

import photo.hd.video.beauty.camera.R;

public class NavigationItem extends AppCompatTextView implements ThemeListener {

    private final Drawable unSelectIcon;
    private final Drawable selectIcon;
    private int selectColor;
    private int unSelectColor;
    private float mFontY;
    /**
     * 0 shows only the unselected look and 255 only the selected one. It is set by setSelected,
     * changeSelect and init.
     */
    private int alpha;
    private Paint textPaint;

    public NavigationItem(Context context) {
        this(context, null);
    }

    public NavigationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray tArray = context.obtainStyledAttributes(attrs, StyleableIds.NavigationItem);
        // Attribute indexes: 0 is the selected icon, 1 the selected color, 2 the unselected icon,
        // 3 the unselected color. Missing icons fall back to the launcher icon, and missing colors
        // to the current theme.
        int selectId = tArray.getResourceId(0, R.mipmap.ic_launcher);
        int unSelectId = tArray.getResourceId(2, R.mipmap.ic_launcher);
        selectIcon = AppCompatResources.getDrawable(getContext(), selectId);
        unSelectIcon = AppCompatResources.getDrawable(getContext(), unSelectId);
        ColorTheme colorScheme = ((ColorTheme) ThemeManager.getInstance().getTheme());
        selectColor = tArray.getColor(1, colorScheme.getPrimaryColor());
        unSelectColor = tArray.getColor(3, colorScheme.getSecondaryTextColor());
        tArray.recycle();
        init();
    }

    private void drawIcon(Canvas canvas) {
        selectIcon.setAlpha(alpha);
        selectIcon.draw(canvas);
        unSelectIcon.setAlpha(255 - alpha);
        unSelectIcon.draw(canvas);
    }

    private void drawText(Canvas canvas) {
        textPaint.setColor(unSelectColor);
        // setAlpha comes after setColor because setColor also replaces the paint's alpha. Both
        // labels are drawn at the same point, unselected first.
        textPaint.setAlpha(255 - alpha);
        textPaint.setFakeBoldText(true);
        // With CENTER alignment, x marks the label's middle, which is half the view width.
        canvas.drawText(getText().toString(), getWidth() / 2f, DensityUtils.getBaseline(textPaint, mFontY), textPaint);
        textPaint.setColor(selectColor);
        textPaint.setAlpha(alpha);
        canvas.drawText(getText().toString(), getWidth() / 2f, DensityUtils.getBaseline(textPaint, mFontY), textPaint);
    }

    private void init() {
        // Each icon is tinted by multiplying its pixels with its color.
        selectIcon.setColorFilter(new LightingColorFilter(selectColor, 1));
        unSelectIcon.setColorFilter(new LightingColorFilter(unSelectColor, 1));
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);
        setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.square_click_bg_selector));
        // Starts fully selected if the view is already selected when it is constructed; otherwise
        // alpha stays 0.
        if (isSelected()) {
            alpha = 255;
        }
    }

    /**
     * Takes a float opacity from 0 to 255 and truncates it, so 191.25 becomes 191. Unlike
     * setSelected, it leaves the selected state untouched.
     */
    public void changeSelect(float alpha) {
        this.alpha = (int) alpha;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().addThemeListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeThemeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so drawText replaces TextView's own text rendering, and the
        // icons are painted over the label.
        drawText(canvas);
        drawIcon(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stacks the icon, an 8 dp gap and a label one text size tall, centered vertically. For h
        // = 56, icon 24 and text 12 at density 1, top = (56 - 24 - 12 - 8) / 2 = 6.
        int iconSize = (int) getResources().getDimension(R.dimen.bottom_main_icon_size);
        float textWidth = getTextSize();
        int margin = DensityUtils.dp2px(getContext(), 8f);
        Rect rect = new Rect(0, 0, iconSize, iconSize);
        int left = (w - iconSize) / 2;
        int top = (int) ((h - iconSize - textWidth - margin) / 2f);
        rect.offsetTo(left, top);
        selectIcon.setBounds(rect);
        unSelectIcon.setBounds(rect);
        // In the same example the stack ends at (56 + 24 + 12 + 8) / 2 = 50. Half a text size back
        // gives 44, and 4 dp more gives an mFontY of 40, which DensityUtils.getBaseline turns into
        // the drawing baseline.
        mFontY = (h + iconSize + textWidth + margin) / 2f - textWidth / 2f - DensityUtils.dp2px(getContext(), 4f);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Theme colors replace any colors given in XML.
        ColorTheme colorScheme = (ColorTheme) theme;
        selectColor = colorScheme.getPrimaryColor();
        selectIcon.setColorFilter(new LightingColorFilter(selectColor, 1));
        unSelectColor = colorScheme.getSecondaryTextColor();
        unSelectIcon.setColorFilter(new LightingColorFilter(unSelectColor, 1));
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Snaps the cross-fade fully to one side, discarding any partial value from changeSelect.
        alpha = selected ? 255 : 0;
        invalidate();
    }
}
