/*
 * Renders a square card button with a centred icon and, when enabled through setShowAd, a
 * full-width strip along the bottom edge holding a short white label. Measurement forces both
 * sides to the smaller available dimension, onSizeChanged then positions the icon and strip for
 * that size, and dispatchDraw paints them over the card's children. Visibility is gated by the
 * cutout configuration, so the view stays gone whenever the AI segment feature is turned off.
 */
package com.prisario.photoeditor.view.cutout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.manager.EditorLauncher;
import com.mirezo.library.DensityUtil;

import app.resources.ColorRes;
import app.resources.ResIdsTable;

public class AiSegmentButton extends CardView {

	private Drawable iconDrawable;
	private Paint textBgPaint;
	private TextPaint textPaint;
	private RectF textBgRect = new RectF();
	private android.graphics.Rect textRect = new android.graphics.Rect();
	private String text = "AD";
	private boolean showAd;

	public AiSegmentButton(@NonNull Context context) {
		this(context, null);
	}

	public AiSegmentButton(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AiSegmentButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		iconDrawable = ContextCompat.getDrawable(getContext(), ResIdsTable.aiSegmentIcon);
		textBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textBgPaint.setStyle(Paint.Style.FILL);
		textBgPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.adLabelBackground));
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(DensityUtil.sp2px(context, 10));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.WHITE);
		// Goes through the overridden setVisibility, so the configuration check applies from
		// construction on.
		setVisibility(VISIBLE);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The icon and label are drawn after the children so they sit on top of them.
		super.dispatchDraw(canvas);
		iconDrawable.draw(canvas);
		if (showAd) {
			canvas.drawRect(textBgRect, textBgPaint);
			textPaint.getTextBounds(text, 0, text.length(), textRect);
			// Adding half the measured text height to the strip's centre places the baseline so
			// the glyphs appear vertically centred in the strip.
			canvas.drawText(text, textBgRect.centerX(), textBgRect.centerY() + textRect.height() / 2f, textPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Squares the view: with a measured 200 by 120, both sides are remeasured as exactly 120.
		int min = Math.min(getMeasuredWidth(), getMeasuredHeight());
		super.onMeasure(MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int size = DensityUtil.dp2px(getContext(), 32);
		// Centres a 32dp icon; at density 2 on a 120px view the bounds run from 28 to 92 on both
		// axes.
		iconDrawable.setBounds((int) ((w - size) / 2f), (int) ((h - size) / 2f), (int) ((w + size) / 2f), (int) ((h + size) / 2f));
		// The label strip spans the full width and the bottom 14dp.
		textBgRect.set(0, h - DensityUtil.dp2px(getContext(), 14), w, h);
	}

	public void setShowAd(boolean showAd) {
		this.showAd = showAd;
		invalidate();
	}

	@Override
	public void setVisibility(int visibility) {
		// When the feature is off, every visibility request, including VISIBLE, becomes GONE.
		if (EditorLauncher.getConfig().getMenuConfig().isAiSegmentEnabled()) {
			super.setVisibility(visibility);
		} else {
			super.setVisibility(GONE);
		}
	}
}
