/*
 * Shows an editable tone curve over a grid and turns touches into control-dot edits for one of
 * four channels, each held by its own CurveChannel. Dots are stored in level units 0 to 255 and
 * mapped to screen coordinates inside bgRect. Touches add, drag or remove dots in the current
 * channel's live list. After every touch, reset, channel switch or size change, setColorLevels
 * recomputes the current channel's 256-entry table and reports all four tables to the listener,
 * and setPath rebuilds the drawn curve. bgRect is set only in onSizeChanged, so the coordinate
 * mapping needs layout first.
 */
package com.prisario.photoeditor.view.editor.curve;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lb.library.DensityUtils;

import java.util.List;

public class CurveView extends View {

    /**
     * 调整平滑比例
     */
    private static final float SMOOTHNESS = 0.2F;

    /**
     * 背景绘制画笔
     */
    private Paint bgPaint;
    /**
     * 曲线绘制画笔
     */
    private Paint pathPaint;
    /**
     * 控制点绘制画笔
     */
    private Paint pointPaint;
    /**
     * 当前颜色
     */
    private int color;

    /**
     * 背景矩阵框
     */
    private RectF bgRect = new RectF();
    /**
     * 背景矩阵框缩进padding
     */
    private float paddingVertical = DensityUtils.dpToPx(getContext(), 50);
    /**
     * Both paddings are in pixels and inset bgRect. The horizontal one also stands in for
     * bgRect.left in the x conversions, so the two must stay equal.
     */
    private float paddingHorizontal = DensityUtils.dpToPx(getContext(), 20);
    /**
     * 视图宽和高
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * 调整曲线的路径
     */
    private Path path;
    /**
     * 各个颜色的辅助类
     */
    private CurveChannel wColorAdjustHelper;
    /**
     * Each channel is created once and kept for the view's life, so its edits survive switching to
     * another channel and back.
     */
    private CurveChannel rColorAdjustHelper;
    private CurveChannel gColorAdjustHelper;
    private CurveChannel bColorAdjustHelper;
    /**
     * 当前正在调整的辅助类
     */
    private CurveChannel currentColorAdjustHelper;
    /**
     * 当前正在调整的控制点
     */
    private AdjustDot currentAdjustDot;
    /**
     * 当前正在调整的曲线的控制点列表
     */
    private List<AdjustDot> currentAdjustDotList;

    /**
     * 当前曲线信息改变监听器
     */
    private OnCurveChangeListener onCurveChangeListener;

    public CurveView(Context context) {
        this(context, null);
    }

    public CurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * 计算创建的索引
     */
    private int calculateCreateIndex(AdjustDot dot) {

        // Counts the dots lying strictly left of the new dot. Because the list is kept sorted by
        // x, this count is the insertion index that keeps it sorted. Example: dots at x 0, 100,
        // 255 and a new dot at 150 give index 2.
        int index = 0;

        for (AdjustDot data : currentAdjustDotList) {
            if (dot.getX() > data.getX()) {
                index++;
            } else {
                break;
            }
        }

        return index;
    }

    /**
     * 获取按下时候的控制点
     *
     * @return 按下的控制点 null则为未按下任何控制点
     */
    private AdjustDot calculateDownInAdjustDot(float x, float y) {
        RectF rectF = new RectF();

        for (AdjustDot dot : currentAdjustDotList) {
            // The hit box is 48 by 48 screen pixels around each dot's drawn centre; the first dot
            // in list order that contains the touch wins.
            rectF.set(pixelXToPointX(dot.getX()) - 24, pixelYToPointY(dot.getY()) - 24,
                    pixelXToPointX(dot.getX()) + 24, pixelYToPointY(dot.getY()) + 24);

            if (rectF.contains(x, y)) {
                return dot;
            }
        }

        return null;
    }

    /**
     * 检测给定点是否可以创建控制点
     */
    private boolean canBeCreatedAdjustDot(float x, float y) {

        // Only touches inside the grid can create a dot.
        if (!bgRect.contains(x, y)) {
            return false;
        }

        RectF rectF = new RectF();

        for (AdjustDot dot : currentAdjustDotList) {
            // Blocks a full-height band 12 levels either side of each existing dot, so no new dot
            // lands within 12 levels of another in x; touchMove keeps the same gap while dragging.
            rectF.set(pixelXToPointX(dot.getX() - 12), bgRect.top,
                    pixelXToPointX(dot.getX() + 12), bgRect.bottom);

            if (rectF.contains(x, y)) {
                return false;
            }
        }

        return true;
    }


    /**
     * 检测移动点的x坐标是否正确
     */
    private float checkMovePointX(RectF rectF, float x) {
        // Clamps x into [left, right]. When left equals right, as for the end dots, x is pinned to
        // that single value.
        if (x < rectF.left) {
            x = rectF.left;
        }

        if (x > rectF.right) {
            x = rectF.right;
        }

        return x;
    }

    /**
     * 检测移动点的y坐标是否正确
     */
    private float checkMovePointY(RectF rectF, float y) {
        if (y < rectF.top) {
            y = rectF.top;
        }

        if (y > rectF.bottom) {
            y = rectF.bottom;
        }

        return y;
    }

    /**
     * 检测给定的y坐标是否能够删除控制点
     *
     * @return true - 删除
     */
    private boolean checkMoveToDelete(float y) {

        // Tested against the whole view, not bgRect, so a dot is removed only once it is dragged
        // to or past the view's top or bottom edge, beyond the vertical padding.
        return y <= 0 || y >= getHeight();
    }

    private void init() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setStrokeJoin(Paint.Join.ROUND);
        bgPaint.setColor(0x4DEBE9E5);
        bgPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2));

        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setDither(true);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2));

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(Color.BLACK);
        pointPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2));

        path = new Path();

        wColorAdjustHelper = new CurveChannel(ChannelType.RGB);
        rColorAdjustHelper = new CurveChannel(ChannelType.R);
        gColorAdjustHelper = new CurveChannel(ChannelType.G);
        bColorAdjustHelper = new CurveChannel(ChannelType.B);

        // color, the path paint and the dot list must all switch together, as setColorAdjustType
        // also does.
        currentColorAdjustHelper = wColorAdjustHelper;

        color = currentColorAdjustHelper.getColor();
        pathPaint.setColor(color);

        currentAdjustDotList = currentColorAdjustHelper.getDots();
        currentAdjustDot = null;

        // Runs before layout while bgRect is still empty, so the path is built again in
        // onSizeChanged.
        setPath();
        setColorLevels();
    }

    private float pixelXToPointX(int x) {

        // Maps a level to screen x. Example: padding 20 and bgRect width 200 map level 255 to 220
        // and level 0 to 20.
        return x / 255.0f * bgRect.width() + paddingHorizontal;
    }

    private float pixelYToPointY(int y) {

        // Inverted because screen y grows downward: level 0 maps to bgRect.bottom and 255 to
        // bgRect.top.
        return bgRect.bottom - y / 255.0f * bgRect.height();
    }

    private int pointXToPixelX(float x) {

        // Inverse of pixelXToPointX. The result is truncated, so a round trip can lose up to one
        // level.
        return (int) ((x - paddingHorizontal) / bgRect.width() * 255);
    }

    private int pointYToPixelY(float y) {

        // Inverse of pixelYToPointY: with bgRect.top equal to paddingVertical, y at bgRect.top
        // gives 255 and y at bgRect.bottom gives 0; the result is truncated.
        return (int) ((bgRect.height() - y + paddingVertical) / bgRect.height() * 255);
    }

    private void setColorLevels() {

        // Only the current channel is recomputed, because only its dots can have changed; the
        // other three tables go out as last computed.
        currentColorAdjustHelper.updateLevels();

        if (onCurveChangeListener != null) {
            // The listener receives the channels' own arrays, which are overwritten in place on
            // the next update.
            onCurveChangeListener.onCurveChanged(
                    wColorAdjustHelper.getLevels(),
                    rColorAdjustHelper.getLevels(),
                    gColorAdjustHelper.getLevels(),
                    bColorAdjustHelper.getLevels());
        }
    }

    private void setPath() {
        path.reset();

        // NaN marks window slots that are still empty. Only the first iteration fills them; after
        // that, the shift at the loop's end keeps them set.
        float x0 = Float.NaN;
        float x1 = Float.NaN;
        float x2 = Float.NaN;

        float y0 = Float.NaN;
        float y1 = Float.NaN;
        float y2 = Float.NaN;

        // Each segment from dot i-1 to dot i is a cubic Bézier. Its first control point is dot i-1
        // moved by SMOOTHNESS times (dot i minus dot i-2). Its second is dot i moved back by
        // SMOOTHNESS times (dot i+1 minus dot i-1). Missing neighbours at either end repeat the
        // end dot.
        int size = currentAdjustDotList.size();

        // 曲线绘制需要前两个点、当前点和下一个点
        for (int i = 0; i < size; i++) {
            if (Float.isNaN(x0)) {
                AdjustDot calcDot = currentAdjustDotList.get(i);
                x0 = pixelXToPointX(calcDot.getX());
                y0 = pixelYToPointY(calcDot.getY());
            }
            if (Float.isNaN(x1)) {
                if (i > 0) {
                    AdjustDot calcDot = currentAdjustDotList.get(i - 1);
                    x1 = pixelXToPointX(calcDot.getX());
                    y1 = pixelYToPointY(calcDot.getY());
                } else {
                    x1 = x0;
                    y1 = y0;
                }
            }
            if (Float.isNaN(x2)) {
                if (i > 1) {
                    AdjustDot calcDot = currentAdjustDotList.get(i - 2);
                    x2 = pixelXToPointX(calcDot.getX());
                    y2 = pixelYToPointY(calcDot.getY());
                } else {
                    x2 = x1;
                    y2 = y1;

                }
            }

            float x3, y3;

            // 如果是最后一个控制点 则使用自身
            if (i < size - 1) {
                AdjustDot calcDot = currentAdjustDotList.get(i + 1);
                x3 = pixelXToPointX(calcDot.getX());
                y3 = pixelYToPointY(calcDot.getY());
            } else {
                x3 = x0;
                y3 = y0;
            }

            if (i == 0) {
                path.moveTo(x0, y0);
            } else {
                float controlX1, controlY1, controlX2, controlY2;
                // Example: dots i-2, i-1 and i at screen x 0, 100 and 200 put the first control
                // point at x 100 + 200 * 0.2 = 140.
                controlX1 = x1 + (x0 - x2) * SMOOTHNESS;
                controlY1 = y1 + (y0 - y2) * SMOOTHNESS;
                controlX2 = x0 - (x3 - x1) * SMOOTHNESS;
                controlY2 = y0 - (y3 - y1) * SMOOTHNESS;

                // A Bézier stays inside the hull of its end and control points. The ends already
                // lie in the grid, so clamping the controls keeps the drawn curve inside bgRect.
                if (controlX1 < bgRect.left) {
                    controlX1 = bgRect.left;
                }

                if (controlX1 > bgRect.right) {
                    controlX1 = bgRect.right;
                }

                if (controlY1 < bgRect.top) {
                    controlY1 = bgRect.top;
                }

                if (controlY1 > bgRect.bottom) {
                    controlY1 = bgRect.bottom;
                }

                if (controlX2 < bgRect.left) {
                    controlX2 = bgRect.left;
                }

                if (controlX2 > bgRect.right) {
                    controlX2 = bgRect.right;
                }

                if (controlY2 < bgRect.top) {
                    controlY2 = bgRect.top;
                }

                if (controlY2 > bgRect.bottom) {
                    controlY2 = bgRect.bottom;
                }

                path.cubicTo(controlX1, controlY1, controlX2, controlY2, x0, y0);
            }

            // 进行下一次循环的参数切换
            x2 = x1;
            // Slides the window one dot forward: i-1 becomes i-2, i becomes i-1, and i+1 becomes
            // i.
            y2 = y1;
            x1 = x0;
            y1 = y0;
            x0 = x3;
            y0 = y3;
        }
    }

    private void touchDown(MotionEvent event) {

        // A hit on an existing dot selects it for dragging. Otherwise the touch may create a new
        // dot, which is selected as well.
        currentAdjustDot = calculateDownInAdjustDot(event.getX(), event.getY());

        if (currentAdjustDot == null) {
            if (canBeCreatedAdjustDot(event.getX(), event.getY())) {
                // Allows at most 12 dots per channel, the two end dots included.
                if (currentAdjustDotList.size() < 12) {
                    currentAdjustDot = new AdjustDot(
                            pointXToPixelX(event.getX()),
                            pointYToPixelY(event.getY()));

                    // Inserting at the counted index keeps the list sorted by x, which the drag
                    // bounds and path building rely on.
                    currentAdjustDotList.add(calculateCreateIndex(currentAdjustDot), currentAdjustDot);
                }
            }
        }
    }

    private void touchMove(MotionEvent event) {

        if (currentAdjustDot != null) {
            RectF boundRect = new RectF();

            int currentIndex = currentAdjustDotList.indexOf(currentAdjustDot);

            // The first and last dots are pinned to the grid's left and right edges and move only
            // vertically. An inner dot is boxed between its neighbours with a 12-level gap, so
            // dots never cross and the list stays sorted.
            if (currentIndex == 0) {
                boundRect.set(bgRect.left, bgRect.top,
                        bgRect.left, bgRect.bottom);
            } else if (currentIndex == currentAdjustDotList.size() - 1) {
                boundRect.set(bgRect.right, bgRect.top,
                        bgRect.right, bgRect.bottom);
            } else {
                boundRect.set(pixelXToPointX(currentAdjustDotList.get(currentIndex - 1).getX() + 12), bgRect.top,
                        pixelXToPointX(currentAdjustDotList.get(currentIndex + 1).getX() - 12), bgRect.bottom);
            }

            // The end dots can never be deleted. An inner dot is removed when the finger reaches
            // the view's top or bottom edge, and the selection is cleared, so further moves do
            // nothing until the next down.
            boolean shouldDelete = currentIndex != 0 && currentIndex != currentAdjustDotList.size() - 1 &&
                    checkMoveToDelete(event.getY());

            if (shouldDelete) {
                currentAdjustDotList.remove(currentAdjustDot);
                currentAdjustDot = null;
            } else {
                float moveX = checkMovePointX(boundRect, event.getX());
                float moveY = checkMovePointY(boundRect, event.getY());

                // Stored back in level units, so the dot snaps to a whole level.
                currentAdjustDot.setX(pointXToPixelX(moveX));
                currentAdjustDot.setY(pointYToPixelY(moveY));
            }
        }
    }

    private void touchUp(MotionEvent event) {
    }

    /**
     * True only while the current channel has just its two identity end dots.
     */
    public boolean getCurrentAdjustIsDefault() {

        return currentColorAdjustHelper.isDefault();
    }

    /**
     * Draws back to front: the frame, the identity diagonal from bottom-left to top-right, a 4 by
     * 4 grid, the curve, then the dots in the channel colour, with a black centre on the selected
     * one.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // 绘制背景框
        canvas.drawRect(bgRect, bgPaint);
        // 绘制背景对角线
        canvas.drawLine(bgRect.left, bgRect.bottom, bgRect.right, bgRect.top, bgPaint);
        // 绘制背景格子
        for (int i = 0; i < 3; i++) {
            // Three inner lines each way split the grid into quarters.
            canvas.drawLine(bgRect.left + bgRect.width() / 4.0f * (i + 1), bgRect.top,
                    bgRect.left + bgRect.width() / 4.0f * (i + 1), bgRect.bottom, bgPaint);
            canvas.drawLine(bgRect.left, bgRect.top + bgRect.height() / 4.0f * (i + 1),
                    bgRect.right, bgRect.top + bgRect.height() / 4.0f * (i + 1), bgPaint);
        }

        // 绘制路径
        canvas.drawPath(path, pathPaint);

        // 绘制点
        for (AdjustDot dot : currentAdjustDotList) {
            // Reset for every dot because the selected dot's black centre changes the shared
            // paint.
            pointPaint.setColor(color);
            canvas.drawCircle(pixelXToPointX(dot.getX()), pixelYToPointY(dot.getY()),
                    DensityUtils.dpToPx(getContext(), 6), pointPaint);// 最外层点

            if (dot == currentAdjustDot) {
                pointPaint.setColor(Color.BLACK);
                canvas.drawCircle(pixelXToPointX(dot.getX()), pixelYToPointY(dot.getY()),
                        DensityUtils.dpToPx(getContext(), 4), pointPaint);// 最内层点
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.viewWidth = w;
        this.viewHeight = h;

        // Every coordinate conversion depends on bgRect, so levels and path are recomputed once it
        // is set.
        bgRect.set(paddingHorizontal, paddingVertical, w - paddingHorizontal, h - paddingVertical);

        setColorLevels();
        setPath();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                touchUp(event);
                break;
            default:
                break;
        }

        // Runs after every event, down and up included, so the path always matches the dots and
        // the listener hears about changes continuously while dragging.
        setColorLevels();
        setPath();

        invalidate();

        // Consuming every event keeps the gesture's later move and up events coming to this view.
        return true;
    }

    /**
     * True while an inner dot is selected; the two end dots can never be removed.
     */
    public boolean canMoveCurrentAdjustDot() {
        if (currentAdjustDot == null) {
            return false;
        }
        int index = currentAdjustDotList.indexOf(currentAdjustDot);
        return index > 0 && index < currentAdjustDotList.size() - 1;
    }

    /**
     * Removes the selected inner dot, as dragging it off the grid does.
     */
    public void removeCurrentAdjustDot() {
        if (canMoveCurrentAdjustDot()) {
            currentAdjustDotList.remove(currentAdjustDot);
            currentAdjustDot = null;

            setColorLevels();
            setPath();
            invalidate();
        }
    }

    public void reset() {
        // Only the current channel returns to its two end dots; the other channels keep their
        // edits.
        currentColorAdjustHelper.reset();
        currentAdjustDot = null;

        setColorLevels();
        setPath();
        invalidate();
    }

    public void setColorAdjustType(ChannelType type) {

        // Each type selects its stored channel, so switching back shows the earlier edits intact.
        switch (type) {
            case RGB:
                currentColorAdjustHelper = wColorAdjustHelper;
                break;
            case R:
                currentColorAdjustHelper = rColorAdjustHelper;
                break;
            case G:
                currentColorAdjustHelper = gColorAdjustHelper;
                break;
            case B:
                currentColorAdjustHelper = bColorAdjustHelper;
                break;
            default:
                break;
        }

        color = currentColorAdjustHelper.getColor();
        pathPaint.setColor(color);

        currentAdjustDotList = currentColorAdjustHelper.getDots();
        // Clears the selection, which pointed into the previous channel's list.
        currentAdjustDot = null;

        // Recomputes the new channel's levels and reports all four tables even though no dot
        // changed.
        setColorLevels();
        setPath();
        invalidate();
    }


    public void setOnCurveChangeListener(OnCurveChangeListener onCurveChangeListener) {
        this.onCurveChangeListener = onCurveChangeListener;
    }

    /**
     * 曲线变化监听器
     */

    public interface OnCurveChangeListener {
        /**
         * Receives the four channels' 256-entry level tables after touches, resets, channel
         * switches and size changes. The arrays are the channels' own and are reused.
         */
        void onCurveChanged(float[] wLevels, float[] rLevels, float[] gLevels, float[] bLevels);
    }
}
