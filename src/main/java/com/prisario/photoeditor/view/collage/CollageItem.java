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
 * getBounds for guides. It also reads isSnapVertical and isHorizontalSnap during MOVE, and
 * isZoomable during ZOOM. With vertical snap, lines run through the centre X; with horizontal
 * snap, through the centre Y.
 */
public interface CollageItem {

    /**
     * 移动
     *
     * @param dx dx
     * @param dy dy
     */
    void translateBy(float dx, float dy);

    /**
     * 缩放
     *
     * @param dScale dScale
     * @param cx     cx
     * @param cy     cy
     */
    void scaleBy(float dScale, float cx, float cy);

    /**
     * 旋转
     *
     * @param dAngle dAngle
     * @param cx     cx
     * @param cy     cy
     */
    void rotateBy(float dAngle, float cx, float cy);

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
     * 清除图片内存
     */
    void clearBitmap();

    /**
     * 设置大小
     *
     * @param width  width
     * @param height height
     */
    void setSize(int width, int height);

    /**
     * 设置内边距
     *
     * @param padding padding
     */
    void setPadding(int padding);

    /**
     * 设置缩放
     *
     * @param scale scale
     */
    void setScale(float scale);

    /**
     * 获取缩放/平移/翻转/旋转后 Center
     *
     * @return PointF
     */
    PointF getCenter();

    /**
     * 获取缩放/平移/翻转/旋转后 path
     *
     * @return Path
     */
    Path getPath();

    /**
     * 获取缩放/平移/翻转/旋转后 boundRect
     *
     * @return RectF
     */
    RectF getBounds();

    /**
     * 获取缩放/平移/翻转/旋转后 region
     *
     * @return Region
     */
    Region getRegion();

    /**
     * 获取缩放/平移/翻转/旋转后 matrix
     *
     * @return Matrix
     */
    Matrix getMatrix();

    void resetMatrix();

    void saveMatrix();

    void restoreMatrix();

    /**
     * 获取Transform Matrix Origin
     *
     * @return PointF
     */
    PointF getOrigin();

    /**
     * 获取Transform Matrix
     *
     * @return Matrix
     */
    Matrix getTransform();

    /**
     * 更新layout位置
     */
    void updateLayout();

    /**
     * 返回是否能进行缩放
     *
     * @return isZoomable
     */
    boolean isZoomable();

    /**
     * 返回是否锁定
     *
     * @return isLocked
     */
    boolean isLocked();

    /**
     * 锁定CollageItem
     */
    void lock();

    PointF getTopLeft();

    PointF getBottomRight();

    float getAngle();

    /**
     * collage view是否水平对齐
     *
     * @return boolean
     */
    boolean isHorizontalSnap();

    /**
     * collage view是否竖直对齐
     *
     * @return boolean
     */
    boolean isSnapVertical();

    /**
     * collage view是否选中
     */
    boolean isSelected();

    /**
     * 选中collage view
     */
    void select();

    /**
     * 取消选中collage view
     */
    void deselect();

    /**
     * 设置圆角半径
     *
     * @param radius radius
     */
    void setRadius(float radius);

    /**
     * collage view旋转左
     */
    void rotateLeft();

    /**
     * collage view旋转右
     */
    void rotateRight();

    /**
     * collage view水平翻转
     */
    void flipHorizontal();

    /**
     * collage view竖直翻转
     */
    void flipVertical();

    boolean isFlipped();

    /**
     * collage view是否按下状态
     */
    boolean isTouched();

    /**
     * 设置Border颜色
     *
     * @param borderColor borderColor
     */
    void setBorderColor(int borderColor);

    /**
     * 获取Border宽度
     *
     * @return borderWidth
     */
    int getBorderWidth();

    /**
     * 绘制上去
     *
     * @param canvas        canvas
     * @param drawSelection drawSelection
     */
    void drawOn(Canvas canvas, boolean drawSelection);

    /**
     * 释放相关对象状态，置空引用
     */
    void onRelease();

    /**
     * 释放相关对象状态，置空引用
     */
    void recycle();

    /**
     * 调用View.invalidate
     */
    void invalidate();

}
