/*
 * Seek bar that, while enabled, draws a white caption above its track: the adjust label followed
 * by the current progress as a percentage. The paint, label and offset are set up only by the
 * attribute constructor, which is the one used when the view is inflated from a layout.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.prisario.camerapro.app.App;
import com.lb.library.DensityUtils;

import photo.hd.video.beauty.camera.R;

public class BeautySeekBar extends AppCompatSeekBar {

    private Paint paint;
    private String text;
    private int margin;

    public BeautySeekBar(Context context) {
        super(context);
    }

    public BeautySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setTextSize(DensityUtils.sp2px(context, 12));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        text = context.getString(R.string.beauty_param_adjust_text);
        // A negative y puts the text baseline above the view's own top edge.
        margin = DensityUtils.dp2px(getContext(), -8);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEnabled()) {
            // Subtracting getLeft() turns the screen's horizontal center into this view's
            // coordinates, so the caption is centered on the screen rather than on the bar; for
            // example, a screen 1080 wide and a left of 40 gives x = 500.
            canvas.drawText(text + " " + getProgress() + "%", App.displayWidth / 2 - getLeft(), margin, paint);
        }
    }
}
