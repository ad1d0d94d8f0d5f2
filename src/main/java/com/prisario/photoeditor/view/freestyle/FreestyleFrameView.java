/*
 * Draws the chosen frame drawable over the whole view. setFrame stores the frame, asks for a
 * redraw and dispatches a FrameChangedEvent. onDraw fetches the drawable and the frame's native
 * pixel size from FrameUtils on every pass, lays the drawable out in frame pixels and shrinks the
 * canvas so it fills the view.
 */
package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.view.editor.frame.FrameUtils;

import app.dispatch.MainThreadDispatcher;
import event.FrameChangedEvent;

/**
 * 自由拼接 边框类
 */
public class FreestyleFrameView extends View {
    /**
     * When null, onDraw draws nothing.
     */
    private FrameBean.Frame frame;

    public FreestyleFrameView(Context context) {
        this(context, null);
    }

    public FreestyleFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreestyleFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame != null) {
            Drawable drawable = FrameUtils.getFrameDrawable(getContext(), frame);
            int[] size = FrameUtils.getFrameSize(getContext(), frame);
            float frameRatio = (float) size[0] / size[1];
            float viewRatio = (float) getWidth() / getHeight();
            // Frame pixels per view pixel, taken from the axis where the frame just fits. For a
            // 1000x2000 frame in a 500x500 view, viewRatio 1 > frameRatio 0.5, so scale = 2000/500
            // = 4. The bounds become 2000x2000, and the 1/4 canvas scale below brings them back to
            // 500x500.
            float scale = viewRatio > frameRatio ? (float) size[1] / (float) getHeight() : (float) size[0] / (float) getWidth();
            drawable.setBounds(0, 0, (int) (getWidth() * scale + 0.5f), (int) (getHeight() * scale + 0.5f));
            canvas.save();
            canvas.scale(1 / scale, 1 / scale);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        invalidate();
        // Listeners are told after invalidate, so they see the new frame already stored.
        MainThreadDispatcher.getInstance().dispatch(new FrameChangedEvent());
    }
}
