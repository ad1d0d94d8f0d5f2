package brush;

import android.graphics.Canvas;

/**
 * Stroke lifecycle: moveTo once per touch, then quadTo and lineTo for each move, draw onto the
 * target canvas, then reset before the next stroke.
 */
public interface Brush {

    /**
     * 二次贝塞尔曲线1点
     *
     * @param downX 手指触到屏幕是x的坐标
     * @param downY 手指触到屏幕是y的坐标
     */
    void moveTo(float downX, float downY);

    /**
     * 二次贝塞尔曲线2点
     *
     * @param x result to the bezier
     * @param y result to the bezier
     */
    void quadTo(float x, float y);

    /**
     * 二次贝塞尔曲线3点，即终点
     *
     * @param x result to the bezier
     * @param y result to the bezier
     */
    void lineTo(float x, float y);

    /**
     * 預覽、輸入或是最後終稿的繪制
     *
     * @param cacheCanvas 实际画布
     */
    void draw(Canvas cacheCanvas);

    /**
     * 每次繪制完成后将其清空
     */
    void reset();

    /**
     * 设置笔刷透明度
     */
    void setAlpha(int alpha);

    /**
     * 设置笔触粗细
     */
    void setStrokeWidth(float width);
}
