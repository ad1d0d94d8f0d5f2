/*
 * Draws the chosen frame drawable stretched over the whole view, and setFrame stores the frame,
 * redraws, and posts a FrameChangedEvent through the main-thread dispatcher. Nothing is drawn
 * while the frame is null.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.view.editor.frame.FrameUtils;

import app.dispatch.MainThreadDispatcher;
import event.FrameChangedEvent;

public class CollageFrameView extends View {
    private FrameBean.Frame frame;

    public CollageFrameView(Context context) {
        this(context, null);
    }

    public CollageFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame != null) {
            // The drawable and its size are looked up again on every draw.
            Drawable drawable = FrameUtils.getFrameDrawable(getContext(), frame);
            int[] size = FrameUtils.getFrameSize(getContext(), frame);

            // Example: a 1000x500 view and an 800x800 frame; the view is wider, so scale = 800 /
            // 500 = 1.6, bounds become 1600x800, and drawing at 1/1.6 brings them back to
            // 1000x500.
            float scale = (float) getWidth() / getHeight() > (float) size[0] / size[1] ?
                    (float) size[1] / getHeight() : (float) size[0] / getWidth();

            drawable.setBounds(0, 0, (int) ((float) getWidth() * scale + 0.5f),
                    (int) ((float) getHeight() * scale + 0.5f));

            // save and restore keep the scale from reaching later drawing on the same canvas.
            canvas.save();
            scale = 1 / scale;
            //绘制
            canvas.scale(scale, scale);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 设置相框
     *
     * @param frame
     */
    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        invalidate();

        MainThreadDispatcher
                .getInstance()
                .dispatch(new FrameChangedEvent());
    }
}
