/*
 * Shows a list of StitchPhoto bitmaps joined end to end, top to bottom when VERTICAL and left to
 * right otherwise, scrolls along that axis, and lets the user select one photo and trim its ends
 * by dragging handles. Bitmaps are decoded on an IO pool with Glide. initPhotoSize then scales
 * each photo to fill the view across the axis, setShowRect lays the photos out, and
 * setSelectBorder places the frame and handles. These steps must run in that order, because each
 * reads what the step before it wrote. Show rects, handle bounds and touch points all use content
 * coordinates, meaning view coordinates plus the current scroll offset. adjustScroll then animates
 * the scroll back into its allowed range.
 */
package com.prisario.photoeditor.view.stitch;

import app.animation.CollectionUtils;
import app.resources.ColorRes;
import app.resources.ResIdsTable;
import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.mirezo.library.DensityUtil;

import filter.AdjustFilter;
import filter.ImageFilter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.ExecutionException;

import photo.editor.matrix.SafeMatrix;

import task.ThreadPools;

/**
 * The hosting Context must be a StitchActivity. The constructor casts to it, and loading and
 * progress display go through it.
 */
public class StitchView extends View {
    /**
     * Any value other than VERTICAL takes the horizontal branches in most methods.
     */
    public static final int HORIZONTAL = 0;// 长图拼接，横屏
    public static final int VERTICAL = 1;// 长图拼接，竖屏

    /**
     * Source-only marker on orientation ints. It declares no members and lists no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
    }

    /**
     * Drives the processing indicator, gives Glide its context and posts layout work back to the
     * UI thread.
     */
    private StitchActivity activity;
    private @Orientation
    int orientation = VERTICAL;
    /**
     * setPhotos keeps the caller's list object itself, so add, replace and delete here change that
     * same list.
     */
    private List<StitchPhoto> stitchPhotos;// 拼接图片
    private Paint bitmapPaint;
    private Paint borderPaint;// 白边画笔
    private Paint selectBorderPaint;// 选框画笔
    /**
     * The handle drawables keep their bounds in content coordinates. setSelectBorder sets those
     * bounds and findSelectAdjustIcon hit-tests against them.
     */
    private Drawable topAdjustIcon;
    private Drawable bottomAdjustIcon;
    private Drawable leftAdjustIcon;
    private Drawable rightAdjustIcon;
    /**
     * The handle found under the finger in onDown. While non-null, drags trim the selected photo
     * instead of scrolling.
     */
    private Drawable selectAdjustIcon;
    /**
     * Selected photo, or null. When null, filter setters apply to every photo.
     */
    private StitchPhoto currentPhoto;
    /**
     * Selected photo's show rect inset by 1dp, so the 2dp centred stroke stays inside the photo.
     */
    private Rect selectBorder = new Rect();
    /**
     * Cached in onSizeChanged. Layout and scaling read these values, while scroll limits read
     * getWidth and getHeight.
     */
    private int viewWidth;
    private int viewHeight;
    private int borderColor = Color.TRANSPARENT;// 白边颜色
    /**
     * Percent of borderMaxWidth. For example, 20 with a 60px maximum gives a 12px stroke.
     */
    private int borderRatio = 20;// 白边比例
    private int borderWidth;// 白边实际宽度
    private int borderMaxWidth;// 白边最大宽度
    /**
     * Handle length along the edge, and its depth into the photo. Twice the depth is also the
     * smallest length a trimmed photo may keep.
     */
    private int adjustIconWidth;
    private int adjustIconHeight;
    /**
     * When true, scrollTo clamps positions to the min and max scroll. The field keeps its value
     * for later calls, such as each computeScroll frame.
     */
    private boolean adjustScroll;
    /**
     * Set by setOrientation so that the next onSizeChanged resets all clips and jumps straight to
     * the start position.
     */
    private boolean switchOrientation;

    /**
     * One matrix reused for every photo in onDraw, instead of a new one per frame.
     */
    private Matrix drawMatrix = new SafeMatrix();

    public StitchPhoto getCurrentPhoto() {
        return currentPhoto;
    }

    public @Orientation
    int getOrientation() {
        return orientation;
    }

    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * Slack allowed beyond each end of the content. The minimum scroll is -margin, and the maximum
     * is the content end plus margin.
     */
    private int margin;// 拼图边距

    private OnStitchViewOperateListener operateListener;
    /**
     * Global filter state. It is recorded only when a filter is applied with no photo selected.
     */
    private int filterSetPosition;
    private ImageFilter filter;
    private ImageFilter glitchFilter;
    private AdjustFilter adjustFilter;

    public StitchView(Context context) {
        this(context, null);
    }

    public StitchView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StitchView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast throws for any Context that is not a StitchActivity.
        activity = (StitchActivity) context;
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderMaxWidth = DensityUtil.dipToPx(context, 20);
        // Integer math truncates. A 60px maximum at ratio 20 gives 60 * 20 / 100 = 12px.
        borderWidth = borderMaxWidth * borderRatio / 100;
        borderPaint.setStrokeWidth(borderWidth);

        selectBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectBorderPaint.setStyle(Paint.Style.STROKE);
        selectBorderPaint.setColor(ContextCompat.getColor(context, ColorRes.SELECT_BORDER));
        selectBorderPaint.setStrokeWidth(DensityUtil.dipToPx(context, 2));

        topAdjustIcon = ContextCompat.getDrawable(context, ResIdsTable.STITCH_ADJUST_TOP);
        bottomAdjustIcon = ContextCompat.getDrawable(context, ResIdsTable.STITCH_ADJUST_BOTTOM);
        leftAdjustIcon = ContextCompat.getDrawable(context, ResIdsTable.STITCH_ADJUST_LEFT);
        rightAdjustIcon = ContextCompat.getDrawable(context, ResIdsTable.STITCH_ADJUST_RIGHT);
        adjustIconWidth = DensityUtil.dipToPx(context, 40);
        adjustIconHeight = DensityUtil.dipToPx(context, 20);

        // Touch input is routed through this detector to MyGestureDetector.
        gestureDetector = new GestureDetector(context, new MyGestureDetector());
        // Runs both flings and the 300ms snap animations. computeScroll advances it on each frame.
        scroller = new Scroller(context, new DecelerateInterpolator());
        margin = DensityUtil.dipToPx(context, 40);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        if (switchOrientation) {
            switchOrientation = false;
            initPhotoSize(true);
            setShowRect(false);
            setSelectBorder();
            // A running animation is stopped first, or its next frame would overwrite the jump.
            stopScroller();
            scrollTo(getStartScrollX(), getStartScrollY(), false);
            return;
        }
        initPhotoSize(false);
        setShowRect(false);
        setSelectBorder();
        adjustScroll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (CollectionUtils.isEmpty(stitchPhotos)) {
            return;
        }
        for (int i = 0; i < stitchPhotos.size(); i++) {
            StitchPhoto stitchPhoto = stitchPhotos.get(i);
            // Photos without a decoded bitmap are skipped here, but they still take part in
            // layout.
            if (stitchPhoto.getBitmap() != null) {
                canvas.save();
                canvas.clipRect(stitchPhoto.getShowRect());
                float scale, translateX = 0, translateY = 0;
                if (orientation == VERTICAL) {
                    scale = (float) viewWidth / stitchPhoto.getBitmap().getWidth();
                    translateY = stitchPhoto.getShowRect().top - stitchPhoto.getClipTop();
                } else {
                    scale = (float) viewHeight / stitchPhoto.getBitmap().getHeight();
                    translateX = stitchPhoto.getShowRect().left - stitchPhoto.getClipLeft();
                }
                drawMatrix.setScale(scale, scale);
                drawMatrix.postTranslate(translateX, translateY);
                canvas.drawBitmap(stitchPhoto.getBitmap(), drawMatrix, bitmapPaint);
                canvas.restore();
            }
        }
        // The border is skipped when fully transparent or at zero width.
        if (borderColor != Color.TRANSPARENT && borderRatio != 0) {
            drawBorder(canvas);// 绘制白边
        }
        // With a selection, draws the frame and only the two handles of the current axis.
        if (currentPhoto != null) {
            canvas.drawRect(selectBorder, selectBorderPaint);
            if (orientation == VERTICAL) {
                topAdjustIcon.draw(canvas);
                bottomAdjustIcon.draw(canvas);
            } else {
                leftAdjustIcon.draw(canvas);
                rightAdjustIcon.draw(canvas);
            }
        }
    }

    /**
     * Strokes are centred on their line. Outer edges are moved in by half the width so the whole
     * stroke lies inside the photo. An edge shared by two neighbours is drawn on the exact
     * boundary by both, so each side gets half and the seam is one full width. This matches the
     * outer edges.
     */
    private void drawBorder(Canvas canvas) {
        for (int i = 0; i < stitchPhotos.size(); i++) {
            Rect closeShowRect = stitchPhotos.get(i).getShowRect();
            if (orientation == VERTICAL) {
                // A single photo has both ends as outer edges, so both are moved in.
                if (stitchPhotos.size() == 1) {
                    canvas.drawLine(closeShowRect.left, closeShowRect.top + borderWidth / 2F, closeShowRect.right,
                            closeShowRect.top + borderWidth / 2F, borderPaint);
                    canvas.drawLine(closeShowRect.left, closeShowRect.bottom - borderWidth / 2F, closeShowRect.right,
                            closeShowRect.bottom - borderWidth / 2F, borderPaint);
                } else if (i == 0) {
                    canvas.drawLine(closeShowRect.left, closeShowRect.top + borderWidth / 2F, closeShowRect.right,
                            closeShowRect.top + borderWidth / 2F, borderPaint);
                    canvas.drawLine(closeShowRect.left, closeShowRect.bottom, closeShowRect.right,
                            closeShowRect.bottom, borderPaint);
                } else if (i == stitchPhotos.size() - 1) {
                    canvas.drawLine(closeShowRect.left, closeShowRect.top, closeShowRect.right, closeShowRect.top,
                            borderPaint);
                    canvas.drawLine(closeShowRect.left, closeShowRect.bottom - borderWidth / 2F, closeShowRect.right,
                            closeShowRect.bottom - borderWidth / 2F, borderPaint);
                } else {
                    canvas.drawLine(closeShowRect.left, closeShowRect.top, closeShowRect.right, closeShowRect.top,
                            borderPaint);
                    canvas.drawLine(closeShowRect.left, closeShowRect.bottom, closeShowRect.right,
                            closeShowRect.bottom, borderPaint);
                }
                // In vertical layout, the side edges of every photo are outer edges.
                canvas.drawLine(closeShowRect.left + borderWidth / 2F, closeShowRect.top,
                        closeShowRect.left + borderWidth / 2F, closeShowRect.bottom, borderPaint);
                canvas.drawLine(closeShowRect.right - borderWidth / 2F, closeShowRect.top,
                        closeShowRect.right - borderWidth / 2F, closeShowRect.bottom, borderPaint);
            } else {
                // The horizontal branch mirrors the vertical one, with left and right as the
                // joined ends and top and bottom as the outer edges.
                if (stitchPhotos.size() == 1) {
                    canvas.drawLine(closeShowRect.left + borderWidth / 2F, closeShowRect.top,
                            closeShowRect.left + borderWidth / 2F, closeShowRect.bottom, borderPaint);
                    canvas.drawLine(closeShowRect.right - borderWidth / 2F, closeShowRect.top,
                            closeShowRect.right - borderWidth / 2F, closeShowRect.bottom, borderPaint);
                } else if (i == 0) {
                    canvas.drawLine(closeShowRect.left + borderWidth / 2F, closeShowRect.top,
                            closeShowRect.left + borderWidth / 2F, closeShowRect.bottom, borderPaint);
                    canvas.drawLine(closeShowRect.right, closeShowRect.top, closeShowRect.right, closeShowRect.bottom,
                            borderPaint);
                } else if (i == stitchPhotos.size() - 1) {
                    canvas.drawLine(closeShowRect.left, closeShowRect.top, closeShowRect.left, closeShowRect.bottom,
                            borderPaint);
                    canvas.drawLine(closeShowRect.right - borderWidth / 2F, closeShowRect.top,
                            closeShowRect.right - borderWidth / 2F, closeShowRect.bottom, borderPaint);
                } else {
                    canvas.drawLine(closeShowRect.left, closeShowRect.top, closeShowRect.left, closeShowRect.bottom,
                            borderPaint);
                    canvas.drawLine(closeShowRect.right, closeShowRect.top, closeShowRect.right, closeShowRect.bottom,
                            borderPaint);
                }
                canvas.drawLine(closeShowRect.left, closeShowRect.top + borderWidth / 2F, closeShowRect.right,
                        closeShowRect.top + borderWidth / 2F, borderPaint);
                canvas.drawLine(closeShowRect.left, closeShowRect.bottom - borderWidth / 2F, closeShowRect.right,
                        closeShowRect.bottom - borderWidth / 2F, borderPaint);
            }
        }
    }

    /**
     * Handles are centred on the photo's two ends along the scroll axis. In horizontal layout the
     * width and depth swap, so each handle lies along its edge. Example: a vertical show rect
     * 0..720 with top 300 and 120x60 handles gives a top handle at x 300..420, y 300..360.
     */
    private void setSelectBorder() {
        if (currentPhoto == null) {
            return;
        }
        Rect showRect = currentPhoto.getShowRect();
        selectBorder.set(showRect);
        selectBorder.inset(DensityUtil.dipToPx(getContext(), 1), DensityUtil.dipToPx(getContext(), 1));
        if (orientation == VERTICAL) {
            topAdjustIcon.setBounds((int) (showRect.centerX() - adjustIconWidth / 2F), showRect.top,
                    (int) (showRect.centerX() + adjustIconWidth / 2F), showRect.top + adjustIconHeight);
            bottomAdjustIcon.setBounds((int) (showRect.centerX() - adjustIconWidth / 2F),
                    showRect.bottom - adjustIconHeight, (int) (showRect.centerX() + adjustIconWidth / 2F),
                    showRect.bottom);
        } else {
            leftAdjustIcon.setBounds(showRect.left, (int) (showRect.centerY() - adjustIconWidth / 2F),
                    showRect.left + adjustIconHeight, (int) (showRect.centerY() + adjustIconWidth / 2F));
            rightAdjustIcon.setBounds(showRect.right - adjustIconHeight,
                    (int) (showRect.centerY() - adjustIconWidth / 2F), showRect.right,
                    (int) (showRect.centerY() + adjustIconWidth / 2F));
        }
    }

    /**
     * Normal mode lays photos out forward from origin 0, each one starting where the previous one
     * ends. Its length is maxHeight or maxWidth minus both clips. Delete mode works backwards from
     * the last photo's current end. Changing a leading clip then moves earlier photos instead of
     * later ones, so the first photo can end up off the origin until adjustScroll lays it out
     * again.
     */
    private void setShowRect(boolean isDeleteMode) {
        if (CollectionUtils.isEmpty(stitchPhotos)) {
            return;
        }
        if (isDeleteMode) {
            // 从尾部往头部计算位置，头部数据由滑动计算
            for (int i = stitchPhotos.size() - 1; i >= 0; i--) {
                StitchPhoto stitchPhoto = stitchPhotos.get(i);
                int left, top, right, bottom;
                if (orientation == VERTICAL) {
                    int nextPhotoShowTop;
                    if (i < stitchPhotos.size() - 1) {
                        nextPhotoShowTop = stitchPhotos.get(i + 1).getShowRect().top;
                    } else {
                        // The last photo is anchored to its own current end, so the far end of the
                        // content stays in place.
                        nextPhotoShowTop = stitchPhotos.get(i).getShowRect().bottom;
                    }
                    left = 0;
                    right = viewWidth;
                    bottom = nextPhotoShowTop;
                    // Example: next top 1000, maxHeight 800, clipTop 100, clipBottom 0 gives top
                    // 300 and a visible height of 700.
                    top = nextPhotoShowTop - stitchPhoto.getMaxHeight() + stitchPhoto.getClipTop() + stitchPhoto
                            .getClipBottom();
                } else {
                    int nextPhotoShowLeft;
                    if (i < stitchPhotos.size() - 1) {
                        nextPhotoShowLeft = stitchPhotos.get(i + 1).getShowRect().left;
                    } else {
                        nextPhotoShowLeft = stitchPhotos.get(i).getShowRect().right;
                    }
                    left = nextPhotoShowLeft - stitchPhoto.getMaxWidth() + stitchPhoto.getClipLeft() + stitchPhoto
                            .getClipRight();
                    top = 0;
                    right = nextPhotoShowLeft;
                    bottom = viewHeight;
                }
                stitchPhoto.getShowRect().set(left, top, right, bottom);
            }
        } else {
            for (int i = 0; i < stitchPhotos.size(); i++) {
                StitchPhoto stitchPhoto = stitchPhotos.get(i);
                int left, top, right, bottom;
                if (orientation == VERTICAL) {
                    int controlTop;
                    if (i > 0) {
                        controlTop = stitchPhotos.get(i - 1).getShowRect().bottom;
                    } else {
                        controlTop = 0;
                    }
                    left = 0;
                    top = controlTop;
                    right = viewWidth;
                    // Example: previous bottom 500, maxHeight 800, clips 100 and 50 gives a bottom
                    // of 1150.
                    bottom = controlTop + stitchPhoto.getMaxHeight() - stitchPhoto.getClipTop() - stitchPhoto
                            .getClipBottom();
                } else {
                    int controlLeft;
                    if (i > 0) {
                        controlLeft = stitchPhotos.get(i - 1).getShowRect().right;
                    } else {
                        controlLeft = 0;
                    }
                    left = controlLeft;
                    top = 0;
                    right = controlLeft + stitchPhoto.getMaxWidth() - stitchPhoto.getClipLeft() - stitchPhoto
                            .getClipRight();
                    bottom = viewHeight;
                }
                stitchPhoto.getShowRect().set(left, top, right, bottom);
            }
        }
    }

    private int getMinScroll() {
        return -margin;
    }

    /**
     * Content length minus view length plus margin. Example: 3000 content, 1200 view, 120 margin
     * gives 1920.
     */
    private int getMaxScroll() {
        if (orientation == VERTICAL) {
            return getAllPhotoHeight() - getHeight() + margin;
        } else {
            return getAllPhotoWidth() - getWidth() + margin;
        }
    }

    /**
     * When the content fits, it is centred, which gives a negative scroll for short content.
     * Example: content 600 wide in a 1000 view gives -200. Otherwise the scroll starts at -margin.
     */
    private int getStartScrollX() {
        if (orientation != HORIZONTAL) {
            return 0;
        } else {
            if (!canScroller()) {
                return (getAllPhotoWidth() - getWidth()) / 2;
            } else {
                return -margin;
            }
        }
    }

    private int getStartScrollY() {
        if (orientation == VERTICAL) {
            if (!canScroller()) {
                return (getAllPhotoHeight() - getHeight()) / 2;
            } else {
                return -margin;
            }
        } else {
            return 0;
        }
    }

    /**
     * Scrolling is enabled only when the content is longer than the view minus both margins.
     * Example: view 1200, margin 120 needs content longer than 960.
     */
    private boolean canScroller() {
        if (orientation == VERTICAL) {
            return getAllPhotoHeight() > getHeight() - margin * 2;
        } else {
            return getAllPhotoWidth() > getWidth() - margin * 2;
        }
    }

    public int getBorderRatio() {
        return borderRatio;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public List<StitchPhoto> getPhotos() {
        return stitchPhotos;
    }

    /**
     * Loads every bitmap, resets all clips, then jumps to the start position.
     */
    public void setPhotos(List<StitchPhoto> stitchPhotos) {
        this.stitchPhotos = stitchPhotos;
        loadPhotos(true, true);
    }

    public void addPhoto(StitchPhoto stitchPhoto) {
        // Needs a list already set by setPhotos. The photo is added before its bitmap is decoded.
        stitchPhotos.add(stitchPhoto);
        loadPhoto(stitchPhoto, true, true);
    }

    /**
     * Puts the new photo at the selected photo's index and makes it the selection. Does nothing
     * when nothing is selected.
     */
    public void replacePhoto(StitchPhoto stitchPhoto) {
        if (currentPhoto == null) {
            return;
        }
        int index = stitchPhotos.indexOf(currentPhoto);
        stitchPhotos.remove(index);
        stitchPhotos.add(index, stitchPhoto);
        currentPhoto = stitchPhoto;
        loadPhoto(stitchPhoto, true, true);
    }

    public void deletePhoto(StitchPhoto stitchPhoto) {
        // Clears the selection and notifies the listener before removal when the deleted photo is
        // the selected one.
        if (currentPhoto != null && currentPhoto.equals(stitchPhoto)) {
            currentPhoto = null;
            onSelect();
        }
        stitchPhotos.remove(stitchPhoto);
        setShowRect(false);
        setSelectBorder();
        invalidate();
        adjustScroll();
    }

    /**
     * Lays out again from the list's current order, keeping clips, then moves the frame, redraws
     * and snaps the scroll.
     */
    public void swapPhoto() {
        setShowRect(false);
        setSelectBorder();
        invalidate();
        adjustScroll();
    }

    /**
     * The parent must be a FrameLayout. Vertical mode takes 80% of the parent's width at full
     * height, and horizontal mode takes full width at 60% height. The photos are resized later, in
     * onSizeChanged, through the switchOrientation flag.
     */
    public void setOrientation(@Orientation int orientation) {
        this.orientation = orientation;
        switchOrientation = true;
        FrameLayout parent = (FrameLayout) getParent();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        if (orientation == VERTICAL) {
            params.width = (int) (0.8F * parent.getWidth());
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = (int) (0.6F * parent.getHeight());
        }
        setLayoutParams(params);
    }

    /**
     * Notifies and redraws only when a photo was selected.
     */
    public void setCurrentPhotoNull() {
        if (currentPhoto != null) {
            currentPhoto = null;
            onSelect();
            invalidate();
        }
    }

    public void setOperateListener(OnStitchViewOperateListener listener) {
        this.operateListener = listener;
    }

    /**
     * Reports the current selection to the listener, which may be null.
     */
    private void onSelect() {
        if (operateListener != null) {
            operateListener.onSelect(currentPhoto);
        }
    }

    public void setBorderRatio(int ratio) {
        this.borderRatio = ratio;
        // Example: ratio 50 with a 60px maximum gives a 30px stroke.
        borderWidth = borderMaxWidth * borderRatio / 100;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        borderPaint.setColor(borderColor);
        invalidate();
    }

    /**
     * The adjust flag decides whether each animated frame is clamped in scrollTo. postInvalidate
     * starts the computeScroll loop.
     */
    private void startScroll(int startX, int startY, int dx, int dy, int duration, boolean adjust) {
        adjustScroll = adjust;
        scroller.startScroll(startX, startY, dx, dy, duration);
        postInvalidate();
    }

    /**
     * Vertical mode sums the show rect heights, and horizontal mode returns the view height.
     * Returns 0 for an empty or null list.
     */
    public int getAllPhotoHeight() {
        if (CollectionUtils.isEmpty(stitchPhotos)) {
            return 0;
        }
        int allPhotoHeight = 0;
        if (orientation == VERTICAL) {
            for (int i = 0; i < stitchPhotos.size(); i++) {
                allPhotoHeight += stitchPhotos.get(i).getShowRect().height();
            }
        } else {
            allPhotoHeight = viewHeight;
        }
        return allPhotoHeight;
    }

    /**
     * Horizontal mode sums the show rect widths, and vertical mode returns the view width.
     */
    public int getAllPhotoWidth() {
        if (CollectionUtils.isEmpty(stitchPhotos)) {
            return 0;
        }
        int allPhotoWidth = 0;
        if (orientation == VERTICAL) {
            allPhotoWidth = viewWidth;
        } else {
            for (int i = 0; i < stitchPhotos.size(); i++) {
                allPhotoWidth += stitchPhotos.get(i).getShowRect().width();
            }
        }
        return allPhotoWidth;
    }

    @Override
    public void scrollBy(int x, int y) {
        // Drags are always clamped. View.scrollBy passes the new absolute position on to scrollTo.
        adjustScroll = true;
        super.scrollBy(x, y);
    }

    public void scrollTo(int x, int y, boolean adjust) {
        adjustScroll = adjust;
        scrollTo(x, y);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (canScroller() && adjustScroll) {
            if (orientation == VERTICAL) {
                int max = getMaxScroll();
                int min = getMinScroll();
                if (y < min) {
                    stopScroller();
                    y = min;
                } else if (y > max) {
                    stopScroller();
                    y = max;
                }
            } else {
                int max = getMaxScroll();
                int min = getMinScroll();
                if (x < min) {
                    stopScroller();
                    x = min;
                } else if (x > max) {
                    stopScroller();
                    x = max;
                }
            }
        }
        super.scrollTo(x, y);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event
                .getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (selectAdjustIcon != null) {
                adjustScroll();
            }
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Runs in two stages. If a delete-mode layout left the first photo away from the origin, the
     * photos are laid out again from 0 and the scroll moves by the same offset so nothing moves on
     * screen. Example: first top 300 and scrollY 500 give a new scrollY of 200. Then a 300ms
     * animation centres content that fits, brings an out-of-range scroll back to its bound, or
     * goes to the start or end when the first or last photo is selected.
     */
    private void adjustScroll() {
        if (CollectionUtils.isEmpty(stitchPhotos)) {
            return;
        }
        StitchPhoto firstStitchPhoto = stitchPhotos.get(0);
        if (firstStitchPhoto.getShowRect().left != 0 || firstStitchPhoto.getShowRect().top != 0) {
            int changeX = getScrollX() - firstStitchPhoto.getShowRect().left;
            int changeY = getScrollY() - firstStitchPhoto.getShowRect().top;
            setShowRect(false);
            setSelectBorder();
            invalidate();
            scrollTo(changeX, changeY, false);
        }
        if (orientation == VERTICAL) {
            if (!canScroller()) {
                startScroll(getScrollX(), getScrollY(), 0, getStartScrollY() - getScrollY(), 300, false);
                return;
            }
            if (getScrollY() < getMinScroll()) {
                startScroll(getScrollX(), getScrollY(), 0, getMinScroll() - getScrollY(), 300, false);
                return;
            } else if (getScrollY() > getMaxScroll()) {
                startScroll(getScrollX(), getScrollY(), 0, getMaxScroll() - getScrollY(), 300, false);
                return;
            }
            // Keeps a selected first photo scrolled fully to the start, and a selected last photo
            // fully to the end.
            if (getScrollY() > getMinScroll() && stitchPhotos.indexOf(currentPhoto) == 0) {
                startScroll(getScrollX(), getScrollY(), 0, getMinScroll() - getScrollY(), 300, false);
                return;
            } else if (getScrollY() < getMaxScroll() && stitchPhotos.indexOf(currentPhoto) == stitchPhotos.size() - 1) {
                startScroll(getScrollX(), getScrollY(), 0, getMaxScroll() - getScrollY(), 300, false);
                return;
            }
        } else {
            // The horizontal branch makes the same choices on the X axis.
            if (!canScroller()) {
                startScroll(getScrollX(), getScrollY(), getStartScrollX() - getScrollX(), 0, 300, false);
                return;
            }
            if (getScrollX() < getMinScroll()) {
                startScroll(getScrollX(), getScrollY(), getMinScroll() - getScrollX(), 0, 300, false);
                return;
            } else if (getScrollX() > getMaxScroll()) {
                startScroll(getScrollX(), getScrollY(), getMaxScroll() - getScrollX(), 0, 300, false);
                return;
            }
            if (getScrollX() > getMinScroll() && stitchPhotos.indexOf(currentPhoto) == 0) {
                startScroll(getScrollX(), getScrollY(), getMinScroll() - getScrollX(), 0, 300, false);
                return;
            } else if (getScrollX() < getMaxScroll() && stitchPhotos.indexOf(currentPhoto) == stitchPhotos.size() - 1) {
                startScroll(getScrollX(), getScrollY(), getMaxScroll() - getScrollX(), 0, 300, false);
                return;
            }
        }
    }

    private void stopScroller() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    /**
     * 确保图片显示尺寸
     */
    private void initPhotoSize(boolean resetClip) {
        if (CollectionUtils.isEmpty(stitchPhotos)) {
            return;
        }
        for (int i = 0; i < stitchPhotos.size(); i++) {
            StitchPhoto stitchPhoto = stitchPhotos.get(i);
            initPhotoSize(stitchPhoto, resetClip);
        }
    }

    /**
     * Scales each photo so it fills the view across the axis. Example: a 720x1280 bitmap in a
     * 900-wide vertical view gives maxHeight 1280 * 1.25 = 1600. Photos with no bitmap are
     * skipped. Clips are in scaled view pixels, so a reset zeroes all four.
     */
    private void initPhotoSize(StitchPhoto stitchPhoto, boolean resetClip) {
        if (stitchPhoto == null || stitchPhoto.getBitmap() == null) {
            return;
        }
        if (orientation == VERTICAL) {
            stitchPhoto.setMaxWidth(viewWidth);
            stitchPhoto.setMaxHeight((int) (stitchPhoto.getBitmap().getHeight() * ((float) viewWidth / stitchPhoto
                    .getBitmap().getWidth())));
        } else {
            stitchPhoto.setMaxWidth((int) (stitchPhoto.getBitmap().getWidth() * ((float) viewHeight / stitchPhoto
                    .getBitmap().getHeight())));
            stitchPhoto.setMaxHeight(viewHeight);
        }
        if (resetClip) {
            stitchPhoto.setClipLeft(0);
            stitchPhoto.setClipTop(0);
            stitchPhoto.setClipRight(0);
            stitchPhoto.setClipBottom(0);
        }
    }

    /**
     * Decodes one photo with Glide on an IO thread, blocking that thread in get(). The request
     * skips the disk cache and applies the photo's transformation. If decoding fails, the stack
     * trace is printed, the old bitmap is kept and the flow continues. Sizes are computed on the
     * worker thread. Layout, frame, redraw, snap and hiding the progress indicator happen on the
     * UI thread.
     */
    public void loadPhoto(StitchPhoto stitchPhoto, boolean initSize, boolean resetClip) {
        activity.processing(true);
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = Glide.with(activity).asBitmap().load(stitchPhoto.getRealPath())
                            .diskCacheStrategy(DiskCacheStrategy.NONE).override(720, 1).transform(stitchPhoto.getTransformation())
                            .submit().get();
                    stitchPhoto.setBitmap(bitmap);
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
                if (initSize) {
                    initPhotoSize(stitchPhoto, resetClip);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (initSize) {
                            setShowRect(false);
                        }
                        setSelectBorder();
                        invalidate();
                        adjustScroll();
                        activity.processing(false);
                    }
                });
            }
        });
    }

    /**
     * Decodes the photos one after another on a single IO task. When sizes are recomputed, it
     * jumps to the start position instead of animating a snap.
     */
    public void loadPhotos(boolean initSize, boolean resetClip) {
        activity.processing(true);
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < stitchPhotos.size(); i++) {
                    StitchPhoto stitchPhoto = stitchPhotos.get(i);
                    try {
                        Bitmap bitmap = Glide.with(activity).asBitmap().load(stitchPhoto.getRealPath())
                                .diskCacheStrategy(DiskCacheStrategy.NONE).override(720, 1).transform(stitchPhoto.getTransformation())
                                .submit().get();
                        stitchPhoto.setBitmap(bitmap);
                    } catch (ExecutionException | InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (initSize) {
                    initPhotoSize(resetClip);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (initSize) {
                            setShowRect(false);
                            scrollTo(getStartScrollX(), getStartScrollY(), false);
                        }
                        invalidate();
                        activity.processing(false);
                    }
                });
            }
        });
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    /**
     * With no selection, the filter becomes the global one, is applied to each photo, and every
     * photo is reloaded. With a selection, only that photo changes and the global field is left
     * alone. Sizes and clips are kept in both cases.
     */
    public void setFilter(ImageFilter imageFilter, int position) {
        activity.processing(true);
        StitchPhoto stitchPhoto = getCurrentPhoto();
        if (stitchPhoto == null) {
            filter = imageFilter;
            filterSetPosition = position;
            for (StitchPhoto photo : stitchPhotos) {
                photo.setFilter(activity, imageFilter, position);
            }
            loadPhotos(false, false);
        } else {
            stitchPhoto.setFilter(activity, imageFilter, position);
            loadPhoto(stitchPhoto, false, false);
        }
    }

    public ImageFilter getFilter() {
        return filter;
    }

    public ImageFilter getGlitchFilter() {
        return glitchFilter;
    }

    /**
     * Follows the same selected-or-all rule as setFilter for the glitch filter.
     */
    public void setGlitchFilter(ImageFilter glitchFilter) {
        activity.processing(true);
        StitchPhoto stitchPhoto = getCurrentPhoto();
        if (stitchPhoto == null) {
            this.glitchFilter = glitchFilter;
            for (StitchPhoto photo : stitchPhotos) {
                photo.setGlitchFilter(activity, glitchFilter);
            }
            loadPhotos(false, false);
        } else {
            stitchPhoto.setGlitchFilter(activity, glitchFilter);
            loadPhoto(stitchPhoto, false, false);
        }
    }

    /**
     * Follows the same selected-or-all rule as setFilter for the adjust filter.
     */
    public void setAdjustFilter(AdjustFilter filter) {
        activity.processing(true);
        StitchPhoto stitchPhoto = getCurrentPhoto();
        if (stitchPhoto == null) {
            adjustFilter = filter;
            for (StitchPhoto photo : stitchPhotos) {
                photo.setAdjustFilter(activity, filter);
            }
            loadPhotos(false, false);
        } else {
            stitchPhoto.setAdjustFilter(activity, filter);
            loadPhoto(stitchPhoto, false, false);
        }
    }

    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            stopScroller();
            findSelectAdjustIcon(e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            findSelectPhoto(e.getX(), e.getY());
            invalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (selectAdjustIcon == null) {
                if (!canScroller()) {
                    return false;
                }
                if (orientation == VERTICAL) {
                    startScroll(getScrollX(), getScrollY(), 0, (int) -velocityY / 5, 1000, true);
                } else {
                    startScroll(getScrollX(), getScrollY(), (int) -velocityX / 5, 0, 1000, true);
                }
                return true;
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (selectAdjustIcon == null) {
                if (!canScroller()) {
                    return false;
                }
                if (orientation == VERTICAL) {
                    scrollBy(0, (int) distanceY);
                } else {
                    scrollBy((int) distanceX, 0);
                }
            } else {
                clipShowRect(distanceX, distanceY);
            }
            return true;
        }
    }

    /**
     * Adds the scroll offset to the touch point because handle bounds are in content coordinates.
     * Only the two handles of the current axis are tested. Without a selection, no handle is
     * chosen.
     */
    private void findSelectAdjustIcon(float x, float y) {
        if (currentPhoto == null) {
            selectAdjustIcon = null;
            return;
        }
        int touchX = (int) (x + getScrollX());
        int touchY = (int) (y + getScrollY());
        if (orientation == VERTICAL) {
            if (topAdjustIcon.getBounds().contains(touchX, touchY)) {
                selectAdjustIcon = topAdjustIcon;
                return;
            } else if (bottomAdjustIcon.getBounds().contains(touchX, touchY)) {
                selectAdjustIcon = bottomAdjustIcon;
                return;
            }
        } else {
            if (leftAdjustIcon.getBounds().contains(touchX, touchY)) {
                selectAdjustIcon = leftAdjustIcon;
                return;
            } else if (rightAdjustIcon.getBounds().contains(touchX, touchY)) {
                selectAdjustIcon = rightAdjustIcon;
                return;
            }
        }
        selectAdjustIcon = null;
    }

    /**
     * A tap on the selected photo deselects it, a tap on another photo selects that one, and a tap
     * in the margin or outside every photo clears the selection. The listener is notified each
     * time.
     */
    private void findSelectPhoto(float x, float y) {
        if (CollectionUtils.isEmpty(stitchPhotos)) {
            currentPhoto = null;
            onSelect();
            return;
        }
        int touchX = (int) (x + getScrollX());
        int touchY = (int) (y + getScrollY());
        for (int i = 0; i < stitchPhotos.size(); i++) {
            StitchPhoto stitchPhoto = stitchPhotos.get(i);
            if (stitchPhoto.getShowRect().contains(touchX, touchY)) {
                if (stitchPhoto.equals(currentPhoto)) {
                    currentPhoto = null;
                    onSelect();
                    return;
                }
                currentPhoto = stitchPhoto;
                onSelect();
                setSelectBorder();
                return;
            }
        }
        currentPhoto = null;
        onSelect();
    }

    /**
     * Uses currentPhoto, which onDown required to be non-null when it picked a handle. A leading
     * clip grows when the finger moves toward the photo's inside, and a trailing clip grows when
     * the finger moves back. Each clip is kept between 0 and the max length minus the other clip
     * minus two handle depths. Example: maxHeight 1000, clipBottom 200 and depth 60 cap clipTop at
     * 680, leaving 120 visible.
     */
    private void clipShowRect(float distanceX, float distanceY) {
        int clipTop = currentPhoto.getClipTop();
        int clipLeft = currentPhoto.getClipLeft();
        int clipRight = currentPhoto.getClipRight();
        int clipBottom = currentPhoto.getClipBottom();
        if (orientation == VERTICAL) {
            if (selectAdjustIcon == topAdjustIcon) {
                clipTop = (int) (clipTop - distanceY);
                if (clipTop < 0) {
                    clipTop = 0;
                } else if (clipTop > currentPhoto.getMaxHeight() - clipBottom - adjustIconHeight * 2) {
                    clipTop = currentPhoto.getMaxHeight() - clipBottom - adjustIconHeight * 2;
                }
                currentPhoto.setClipTop(clipTop);
                // Delete mode keeps the content after this photo in place while its top edge
                // moves.
                setShowRect(true);
            } else if (selectAdjustIcon == bottomAdjustIcon) {
                clipBottom = (int) (clipBottom + distanceY);
                if (clipBottom < 0) {
                    clipBottom = 0;
                } else if (clipBottom > currentPhoto.getMaxHeight() - clipTop - adjustIconHeight * 2) {
                    clipBottom = currentPhoto.getMaxHeight() - clipTop - adjustIconHeight * 2;
                }
                currentPhoto.setClipBottom(clipBottom);
                // Normal mode keeps everything before the trimmed end in place.
                setShowRect(false);
            }
        } else {
            if (selectAdjustIcon == leftAdjustIcon) {
                clipLeft = (int) (clipLeft - distanceX);
                if (clipLeft < 0) {
                    clipLeft = 0;
                } else if (clipLeft > currentPhoto.getMaxWidth() - clipRight - adjustIconHeight * 2) {
                    clipLeft = currentPhoto.getMaxWidth() - clipRight - adjustIconHeight * 2;
                }
                currentPhoto.setClipLeft(clipLeft);
                setShowRect(true);
            } else if (selectAdjustIcon == rightAdjustIcon) {
                clipRight = (int) (clipRight + distanceX);
                if (clipRight < 0) {
                    clipRight = 0;
                } else if (clipRight > currentPhoto.getMaxWidth() - clipLeft - adjustIconHeight * 2) {
                    clipRight = currentPhoto.getMaxWidth() - clipLeft - adjustIconHeight * 2;
                }
                currentPhoto.setClipRight(clipRight);
                setShowRect(false);
            }
        }
        setSelectBorder();
        invalidate();
    }
}
