package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent layer for doodling over a picture. Each finger stroke becomes one path drawn with
 * the pen of the moment: a free line (PEN, DASH, BLUR), a shape from the down point to the current
 * point (LINE, RECT, OVAL, ARROW), or the ERASER, which clears the strokes under it at twice the
 * pen size. Strokes sit on an undo stack; undo moves the last one to the redo stack, and a new
 * stroke empties the redo stack. Every change of the stacks is reported with their sizes.
 */
public class DrawView extends View {

    public enum PenStyle {
        PEN, DASH, BLUR, LINE, RECT, OVAL, ARROW, ERASER
    }

    public interface OnPathStackChangedListener {
        void onPathStackChanged(int undoSize, int redoSize);
    }

    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    private final List<Stroke> undoStack = new ArrayList<>();
    private final List<Stroke> redoStack = new ArrayList<>();
    /**
     * Strokes kept by saveState; undo and clearPath leave them alone.
     */
    private final List<Stroke> savedStrokes = new ArrayList<>();
    private Stroke current;
    private float downX, downY;
    private float lastX, lastY;

    private PenStyle penStyle = PenStyle.PEN;
    private int penColor = 0xFFFF0000;
    private int penSize = 6;
    /**
     * Opacity from 0 to 100.
     */
    private int penAlpha = 100;
    private boolean drawEnable;
    private OnPathStackChangedListener onPathStackChangedListener;

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The eraser clears pixels of this view's own layer, not of the picture behind it.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setDrawEnable(boolean drawEnable) {
        this.drawEnable = drawEnable;
    }

    public void setOnPathStackChanged(OnPathStackChangedListener listener) {
        this.onPathStackChangedListener = listener;
    }

    public void setPenStyle(PenStyle penStyle) {
        this.penStyle = penStyle;
    }

    public PenStyle getPenStyle() {
        return penStyle;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public void setPenSize(int penSize) {
        this.penSize = penSize;
    }

    public int getPenSize() {
        return penSize;
    }

    public void setPenAlpha(int penAlpha) {
        this.penAlpha = Math.max(0, Math.min(100, penAlpha));
    }

    public void undo() {
        if (!undoStack.isEmpty()) {
            redoStack.add(undoStack.remove(undoStack.size() - 1));
            invalidate();
            notifyStackChanged();
        }
    }

    public void redo() {
        if (!redoStack.isEmpty()) {
            undoStack.add(redoStack.remove(redoStack.size() - 1));
            invalidate();
            notifyStackChanged();
        }
    }

    /**
     * Drops the strokes drawn since the last saveState.
     */
    public void clearPath() {
        undoStack.clear();
        redoStack.clear();
        current = null;
        invalidate();
        notifyStackChanged();
    }

    /**
     * Keeps the strokes drawn so far; they can no longer be undone or dropped.
     */
    public void saveState() {
        savedStrokes.addAll(undoStack);
        undoStack.clear();
        redoStack.clear();
        invalidate();
        notifyStackChanged();
    }

    private void notifyStackChanged() {
        if (onPathStackChangedListener != null) {
            onPathStackChangedListener.onPathStackChanged(undoStack.size(), redoStack.size());
        }
    }

    private Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (penStyle == PenStyle.ERASER) {
            paint.setStrokeWidth(penSize * 2);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            return paint;
        }
        paint.setStrokeWidth(penSize);
        paint.setColor(penColor);
        paint.setAlpha(Math.round(penAlpha * 255 / 100f));
        if (penStyle == PenStyle.DASH) {
            paint.setPathEffect(new DashPathEffect(new float[]{penSize * 2f, penSize * 2f}, 0));
        } else if (penStyle == PenStyle.BLUR) {
            paint.setMaskFilter(new BlurMaskFilter(penSize, BlurMaskFilter.Blur.NORMAL));
        }
        return paint;
    }

    private boolean isShape() {
        return penStyle == PenStyle.LINE || penStyle == PenStyle.RECT || penStyle == PenStyle.OVAL
                || penStyle == PenStyle.ARROW;
    }

    /**
     * Rebuilds the current shape from the down point to (x, y).
     */
    private void buildShape(Path path, float x, float y) {
        path.reset();
        switch (penStyle) {
            case LINE:
                path.moveTo(downX, downY);
                path.lineTo(x, y);
                break;
            case RECT:
                path.addRect(Math.min(downX, x), Math.min(downY, y), Math.max(downX, x), Math.max(downY, y),
                        Path.Direction.CW);
                break;
            case OVAL:
                path.addOval(new RectF(Math.min(downX, x), Math.min(downY, y), Math.max(downX, x), Math.max(downY, y)),
                        Path.Direction.CW);
                break;
            case ARROW:
                path.moveTo(downX, downY);
                path.lineTo(x, y);
                // Two barbs at 30 degrees off the shaft, each four pens long.
                double angle = Math.atan2(y - downY, x - downX);
                float barb = penSize * 4f;
                path.moveTo(x, y);
                path.lineTo((float) (x - barb * Math.cos(angle - Math.PI / 6)), (float) (y - barb * Math.sin(angle - Math.PI / 6)));
                path.moveTo(x, y);
                path.lineTo((float) (x - barb * Math.cos(angle + Math.PI / 6)), (float) (y - barb * Math.sin(angle + Math.PI / 6)));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawEnable) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(createPaint());
                downX = lastX = x;
                downY = lastY = y;
                if (!isShape()) {
                    current.path.moveTo(x, y);
                    // A tap leaves a dot.
                    current.path.lineTo(x + 0.1f, y + 0.1f);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    return false;
                }
                if (isShape()) {
                    buildShape(current.path, x, y);
                } else {
                    current.path.quadTo(lastX, lastY, (lastX + x) / 2f, (lastY + y) / 2f);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current == null) {
                    return false;
                }
                if (isShape()) {
                    buildShape(current.path, x, y);
                } else {
                    current.path.lineTo(x, y);
                }
                undoStack.add(current);
                redoStack.clear();
                current = null;
                invalidate();
                notifyStackChanged();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Stroke stroke : savedStrokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        for (Stroke stroke : undoStack) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        if (current != null) {
            canvas.drawPath(current.path, current.paint);
        }
    }
}
