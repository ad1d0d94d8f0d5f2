package com.prisario.photoeditor.view.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * One cell of a collage. The guide overlay reads getPath for dashed outlines while adjusting and
 * getBounds for guides. It also reads isVerticalSnapped and isHorizontalSnapped during MOVE, and
 * isRotationSnapped during ZOOM. With vertical snap, lines run through the centre X; with
 * horizontal snap, through the centre Y. getIndex is the cell's photo in the collage's photo list,
 * or a negative value for an empty cell.
 */
public interface CollageItem {

    int getIndex();

    void setIndex(int index);

    /**
     * 移动
     *
     * @param dx dx
     * @param dy dy
     */
    void moveBy(float dx, float dy);

    void moveLeft();

    void moveRight();

    void moveUp();

    void moveDown();

    /**
     * 缩放
     *
     * @param scale  scale
     * @param focusX focusX
     * @param focusY focusY
     */
    void scaleBy(float scale, float focusX, float focusY);

    void zoomIn();

    void zoomOut();

    /**
     * 旋转
     *
     * @param degrees degrees
     * @param focusX  focusX
     * @param focusY  focusY
     */
    void rotateBy(float degrees, float focusX, float focusY);

    void rotate90();

    void setRotation(float angle);

    float getRotation();

    /**
     * collage view水平翻转
     */
    void flipHorizontal();

    /**
     * collage view竖直翻转
     */
    void flipVertical();

    /**
     * 设置图片内存
     *
     * @param bitmap bitmap
     */
    void setBitmap(Bitmap bitmap);

    /**
     * 获取图片内存
     *
     * @return bitmap
     */
    Bitmap getBitmap();

    /**
     * 设置大小
     *
     * @param width  width
     * @param height height
     */
    void setSize(int width, int height);

    /**
     * 获取缩放/平移/翻转/旋转后 path
     *
     * @return Path
     */
    Path getPath();

    void updatePath();

    /**
     * 获取缩放/平移/翻转/旋转后 boundRect
     *
     * @return RectF
     */
    RectF getBounds();

    Region getClipRegion();

    /**
     * 获取Transform Matrix
     *
     * @return Matrix
     */
    Matrix getTransform();

    Matrix getDisplayMatrix();

    void applyExtraTransform();

    void resetExtraTransform();

    void resetToFit();

    void toggleFitMode();

    void refresh();

    PointF getLeftAnchor();

    PointF getTopAnchor();

    PointF getRightAnchor();

    PointF getBottomAnchor();

    boolean canLeftAdjust();

    boolean canTopAdjust();

    boolean canRightAdjust();

    boolean canBottomAdjust();

    boolean isHorizontalSnapped();

    boolean isVerticalSnapped();

    boolean isRotationSnapped();

    /**
     * 设置Border颜色
     *
     * @param color color
     */
    void setBorderColor(int color);

    void setBorderWidth(float width);

    /**
     * 绘制上去
     *
     * @param canvas     canvas
     * @param drawBorder drawBorder
     */
    void drawContent(Canvas canvas, boolean drawBorder);
}
