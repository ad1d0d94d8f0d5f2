/*
 * Paints a repeating tile behind its children so that transparent areas of the content stay
 * visible, with a light and a dark tile to switch between. The tile bitmap is wrapped in a
 * BitmapShader that repeats on both axes. dispatchDraw fills the whole view with it before drawing
 * the children, unless hideBackground is set.
 */
package com.prisario.photoeditor.view.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.ResIdsTable;

public class AlphaFrameLayout extends FrameLayout {

    private final Paint transparentBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean hideBackground;
    private boolean isBlackStyle;

    public AlphaFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public AlphaFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // isBlackStyle is still false here, so construction always starts with the light tile.
        Bitmap alphaBg = BitmapFactory.decodeResource(getResources(), isBlackStyle ? ResIdsTable.transparentBgDark : ResIdsTable.transparentBgLight);
        transparentBgPaint.setShader(new BitmapShader(alphaBg, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!hideBackground) {
            // Filled before super.dispatchDraw so children paint over the tile.
            canvas.drawRect(0, 0, getWidth(), getHeight(), transparentBgPaint);
        }
        super.dispatchDraw(canvas);
    }

    public boolean isBlackStyle() {
        return isBlackStyle;
    }

    public void setHideBackground(boolean hideBackground) {
        // Hiding only skips the fill; the shader and style are kept for when it is shown again.
        this.hideBackground = hideBackground;
        invalidate();
    }

    public void switchBackground() {
        isBlackStyle = !isBlackStyle;
        // Each toggle decodes the other tile again, replaces the shader and redraws.
        Bitmap alphaBg = BitmapFactory.decodeResource(getResources(), isBlackStyle ? ResIdsTable.transparentBgDark : ResIdsTable.transparentBgLight);
        transparentBgPaint.setShader(new BitmapShader(alphaBg, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        invalidate();
    }
}
