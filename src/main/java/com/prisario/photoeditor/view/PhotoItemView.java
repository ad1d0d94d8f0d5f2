/*
 * Square photo thumbnail that draws an optional background behind the image and, once selectCount
 * is above zero, a translucent framed overlay with an optional count badge and check icon at the
 * bottom-right and a remove icon at the top-left. onTouchEvent records on ACTION_DOWN whether the
 * press landed on the remove icon, and onClick then reports either onRemove or onClick to the
 * listener. The setters only store state and do not invalidate, so the caller must trigger a
 * redraw after changing them.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.square.SquareImageView;

import app.resources.ColorRes;
import app.resources.ResIdsTable;

/**
 * 照片Item界面
 */
public class PhotoItemView extends SquareImageView implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Reused for every badge measurement so onDraw does not allocate a Rect per frame.
     */
    private Rect textRect = new Rect();
    private Drawable bgDrawable;

    private OnPhotoItemClickListener listener;
    private int selectCount;
    private boolean showSelectIcon;
    private boolean showRemoveIcon;
    private boolean showSelectText;

    /**
     * 1dp inset used both as the view's padding and as the inset for the background, the frame and
     * both icons.
     */
    private int padding;

    private int themeColor;

    private int iconPadding;

    /**
     * Icons are drawn as squares of 2 * iconRadius (32dp) whose edges sit iconPadding (4dp) in
     * from the padded corner.
     */
    private int iconRadius;

    private GradientDrawable selectedFrame;
    private Drawable removeIcon;
    private Drawable selectIcon;

    private Paint textPaint;

    private int textPadding;
    private int textRadius;

    /**
     * Set on ACTION_DOWN and read by the click that follows, so a tap on the remove icon reports
     * onRemove instead of onClick.
     */
    private boolean touchRemoveIcon;

    public PhotoItemView(Context context) {
        this(context, null);
    }

    public PhotoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        padding = DensityUtil.dpToPx(context, 1.0F);
        setPadding(padding, padding, padding, padding);
        themeColor = ContextCompat.getColor(context, ColorRes.THEME);
        iconPadding = DensityUtil.dpToPx(context, 4.0F);
        iconRadius = DensityUtil.dpToPx(context, 16.0F);

        selectedFrame = new GradientDrawable();
        // Black at alpha 0x4D (77 of 255, about 30%), drawn over the photo to dim it while it is
        // selected.
        selectedFrame.setColor(0x4D000000);
        selectedFrame.setStroke(DensityUtil.dpToPx(context, 2.0F), themeColor);
        selectIcon = ContextCompat.getDrawable(context, ResIdsTable.ICON_SELECT);
        removeIcon = ContextCompat.getDrawable(context, ResIdsTable.ICON_REMOVE);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DensityUtil.spToPx(context, 14.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPadding = DensityUtil.dpToPx(context, 8.0F);
        textRadius = DensityUtil.dpToPx(context, 12.0F);

        // The view listens to itself and forwards to the OnPhotoItemClickListener; nothing is
        // reported until a listener is set.
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (touchRemoveIcon) {
                listener.onRemove();
            } else {
                listener.onClick();
            }

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn before super.onDraw so the image covers it, and its bounds are
        // recomputed each frame to follow the current size.
        if (bgDrawable != null) {
            bgDrawable.setBounds(padding, padding,
                    getWidth() - padding, getHeight() - padding);
            bgDrawable.draw(canvas);
        }
        super.onDraw(canvas);
        // With a count of zero or below, only the plain thumbnail is drawn and every overlay flag
        // is ignored.
        if (selectCount > 0) {

            selectedFrame.setBounds(padding, padding,
                    getWidth() - padding, getHeight() - padding);
            selectedFrame.draw(canvas);

            if (showSelectText) {
                String text = String.valueOf(selectCount);
                textPaint.getTextBounds(text, 0, text.length(), textRect);
                // One paint is shared: theme colour for the circle, then white for the digits, so
                // the colour must be reset before drawing the text.
                textPaint.setColor(themeColor);
                // The badge centre is textPadding + textRadius (8dp + 12dp = 20dp) in from the
                // padded bottom-right corner.
                float centerX = getWidth() - padding - textPadding - textRadius;
                float centerY = getHeight() - padding - textPadding - textRadius;
                canvas.drawCircle(centerX, centerY, textRadius, textPaint);
                textPaint.setColor(Color.WHITE);
                // Adding half the measured text height to the baseline centres the digits
                // vertically on the circle.
                canvas.drawText(text, centerX, centerY + textRect.height() / 2f, textPaint);
            }

            if (showSelectIcon) {
                // With 1px padding on a 200px view and 4px / 16px icon values, the bounds run from
                // 163 to 195 on both axes.
                selectIcon.setBounds(getWidth() - padding - iconPadding - iconRadius * 2,
                        getHeight() - padding - iconPadding - iconRadius * 2,
                        getWidth() - padding - iconPadding,
                        getHeight() - padding - iconPadding);
                selectIcon.draw(canvas);
            }

            if (showRemoveIcon) {
                removeIcon.setBounds(padding + iconPadding, padding + iconPadding,
                        padding + iconPadding + iconRadius * 2, padding + iconPadding + iconRadius * 2);
                removeIcon.draw(canvas);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            listener.onLongClick();
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The hit test uses the bounds set in the last onDraw and applies only while the
            // remove icon is actually drawn (flag on and count above zero).
            if (showRemoveIcon && selectCount > 0
                    && removeIcon.getBounds().contains((int) event.getX(), (int) event.getY())) {
                touchRemoveIcon = true;
            } else {
                touchRemoveIcon = false;
            }
        }

        // Passed on to the superclass so normal click and long-click detection still runs.
        return super.onTouchEvent(event);
    }

    @Override
    public void setBackground(Drawable drawable) {
        // The drawable is kept instead of being handed to the superclass, so it is painted inside
        // the padding by onDraw rather than as the view's own background.
        this.bgDrawable = drawable;
    }

    public void setOnPhotoItemClickListener(OnPhotoItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Zero hides all selection overlays; any positive value shows the frame and is the number
     * printed in the badge.
     */
    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public void setShowRemoveIcon(boolean showRemoveIcon) {
        this.showRemoveIcon = showRemoveIcon;
    }

    public void setShowSelectIcon(boolean showSelectIcon) {
        this.showSelectIcon = showSelectIcon;
    }

    public void setShowSelectText(boolean showSelectText) {
        this.showSelectText = showSelectText;
    }

    public interface OnPhotoItemClickListener {

        void onLongClick();

        void onClick();

        void onRemove();

    }
}
