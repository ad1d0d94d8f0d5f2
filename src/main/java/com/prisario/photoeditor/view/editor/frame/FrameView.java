package com.prisario.photoeditor.view.editor.frame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.photoeditor.entity.FrameBean;

/**
 * Shows the photo being edited, sized by its host to the photo's aspect, with the chosen frame
 * drawn over it.
 */
public class FrameView extends AppCompatImageView {
    private FrameBean.Frame frame;

    public FrameView(Context context) {
        this(context, null);
    }

    public FrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_XY);
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame != null && getWidth() > 0 && getHeight() > 0) {
            Drawable drawable = FrameUtils.getFrameDrawable(getContext(), frame);
            int[] size = FrameUtils.getFrameSize(getContext(), frame);
            // Frame units per view pixel along the tighter axis, so the frame keeps its natural
            // size there and stretches along the other.
            float scale = (float) getWidth() / getHeight() > (float) size[0] / size[1]
                    ? (float) size[1] / getHeight() : (float) size[0] / getWidth();
            drawable.setBounds(0, 0, (int) (getWidth() * scale + 0.5f), (int) (getHeight() * scale + 0.5f));
            canvas.save();
            canvas.scale(1 / scale, 1 / scale);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
