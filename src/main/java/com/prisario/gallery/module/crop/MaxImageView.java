/*
 * Shows one bitmap through a matrix that the user can drag and pinch, and can snapshot the visible
 * area as the crop. Every drag or pinch edits mSrcMatrix. checkBound then maps the bitmap bounds
 * through it, and any gap against the view edges is closed with an extra translation. The scale
 * ranges from the cover scale up to eight times that. Bitmaps arrive directly or from a Uri via
 * BitmapLoadTask, and cropImage hands the view to ViewCropTask.
 */
package com.prisario.gallery.module.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.mirezo.library.MatrixUtils;
import com.mirezo.library.RectUtils;

public class MaxImageView extends View {
    /**
     * Maps bitmap coordinates to view coordinates; onDraw uses it and every gesture edits it.
     */
    private final Matrix mSrcMatrix = new Matrix();
    /**
     * Scratch rect holding the bitmap bounds as currently mapped, rewritten by each checkBound
     * call.
     */
    private final RectF mSrcRectf = new RectF();
    private final RectF mBitmapRectf = new RectF();
    private final RectF mViewRectf = new RectF();
    private float mMinScale;
    private float mMaxScale;
    private float mCurrentScale;
    private int mViewWidth;
    private int mViewHeight;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private Paint mPaint;
    private Bitmap mBitmap;

    public MaxImageView(Context context) {
        super(context);
        init();
    }

    public MaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Returns the x and y shifts that close a gap between the mapped bitmap and the view edges,
     * checking left before right and top before bottom. Example: in a view 1080 wide, a mapped
     * left edge at 30 gives -30, and a right edge at 1000 gives +80.
     */
    private float[] checkBound() {
        // 默认需要移动的X轴和Y轴位移都为0
        float[] values = new float[2];
        mSrcMatrix.mapRect(mSrcRectf, mBitmapRectf);
        // 当前的图片允许拖动后留下空白部分，应该进行移动图片位置
        if (mSrcRectf.left > mViewRectf.left) {
            // 向左移动
            values[0] = -mSrcRectf.left;
        } else if (mSrcRectf.right < mViewRectf.right) {
            // 向右移动
            values[0] = mViewRectf.right - mSrcRectf.right;
        }
        if (mSrcRectf.top > mViewRectf.top) {
            // 向上移动
            values[1] = mViewRectf.top - mSrcRectf.top;
        } else if (mSrcRectf.bottom < mViewRectf.bottom) {
            // 向下移动
            values[1] = mViewRectf.bottom - mSrcRectf.bottom;
        }
        return values;
    }

    private void init() {
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                //图片移动距离和手指移动方向相反
                move(-distanceX, -distanceY);
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleImage(detector);
                return true;
            }
        });
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setLayerType(View.LAYER_TYPE_SOFTWARE, mPaint);
    }

    /**
     * 根据手指滑动距离移动照片
     */
    private void move(float distanceX, float distanceY) {
        mSrcMatrix.postTranslate(distanceX, distanceY);
        float[] values = checkBound();
        if (values[0] != 0 || values[1] != 0) {
            mSrcMatrix.postTranslate(values[0], values[1]);
        }
        invalidate();
    }

    /**
     * 缩放照片
     */
    private void scaleImage(ScaleGestureDetector detector) {
        float scale = detector.getScaleFactor();
        float focusX = detector.getFocusX();
        float focusY = detector.getFocusY();
        // The factor is cut so the running scale stays within its bounds. Example: at 0.64 with a
        // maximum of 5.12, a factor of 10 becomes 8, and the scale lands on 5.12.
        if (mCurrentScale * scale > mMaxScale) {
            scale = mMaxScale / mCurrentScale;
        } else if (mCurrentScale * scale < mMinScale) {
            scale = mMinScale / mCurrentScale;
        }
        mCurrentScale *= scale;
        // After scaling, the edge check runs again so a zoom-out about an off-centre focus
        // leaves no gap, and the view is redrawn.
        mSrcMatrix.postScale(scale, scale, focusX, focusY);
        float[] values = checkBound();
        if (values[0] != 0 || values[1] != 0) {
            mSrcMatrix.postTranslate(values[0], values[1]);
        }
        invalidate();
    }

    public void cropImage(CropResultListener listener) {
        // ViewCropTask draws the snapshot in its pre-execute step on the calling thread, and
        // AsyncTask requires this call to be made on the main thread.
        new ViewCropTask(this, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) canvas.drawBitmap(mBitmap, mSrcMatrix, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        mViewRectf.set(0f, 0f, w, h);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the rest of each gesture coming
        // to this view.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            mBitmap = bitmap;
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // The smaller scale at which the bitmap covers the view in both directions. Example: a
            // 1080x1920 view and a 2000x3000 bitmap give max(0.54, 0.64) = 0.64, so the maximum is
            // 5.12. Both rely on the size recorded by onSizeChanged; before that call they are 0.
            mMinScale = Math.max(mViewWidth * 1f / bitmapWidth, mViewHeight * 1f / bitmapHeight);
            mMaxScale = 8 * mMinScale;
            mCurrentScale = mMinScale;
            mBitmapRectf.set(0, 0, bitmapWidth, bitmapHeight);
            // mSrcRectf is mapped from the bitmap only while it is still empty, which holds until
            // the first checkBound call.
            if (mSrcRectf.isEmpty()) {
                mSrcMatrix.mapRect(mSrcRectf, mBitmapRectf);
            }
            MatrixUtils.fitMatrix(mSrcMatrix, mBitmapRectf, mViewRectf, RectUtils.FitMode.CENTER_CROP);
        }
        invalidate();
    }

    public void setImageUri(Context context, Uri uri, int rotation, ImageLoadListener listener) {
        // This callback runs from BitmapLoadTask's onPostExecute on the main thread. The listener
        // is dereferenced without a check, so it must not be null.
        new BitmapLoadTask(context, uri, rotation, bitmap -> {
            if (bitmap != null) {
                setImageBitmap(bitmap);
                listener.onLoadSuccess();
            } else listener.onLoadFailed();
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
