/*
 * Renders an editable photo collage as one Android view: a Template's layout and shape entries
 * become CollageItem cells and ShapeRenderer decorations, and CollageLayoutHelper positions them
 * from the view size, padding and spacing. Photos live in collagePhotos; each cell holds an index
 * into that list, and a negative index marks an empty cell. loadBitmaps decodes the photos on an
 * IO thread, then refreshLayoutPhoto hands each cell the bitmap of the photo its index points at.
 * Touch input runs a small state machine in the action field that covers tap, double tap, drag,
 * pinch, edge handles and two photo-swap modes. Results go out through CollageOperateListener, and
 * every repaint also repaints the activity's overlay view.
 */
package com.prisario.photoeditor.view.collage;

import app.animation.GeometryUtils;
import app.animation.CollectionUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.collage.CollageLayoutHelper;
import com.prisario.photoeditor.utils.ImageLoader;
import app.editor.SettingsPrefs;
import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.ResIdsTable;
import photo.editor.matrix.SafeMatrix;
import filter.AdjustFilter;
import filter.ImageFilter;
import task.ThreadPools;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.view.collage.template.LayoutInfo;
import com.prisario.photoeditor.view.collage.template.ShapeInfo;
import com.prisario.photoeditor.view.collage.template.Template;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class CollageView extends View {

    /**
     * Size last reported by onSizeChanged. Both are zero until the first layout pass, and all
     * pixel spacing is derived from the smaller of the two.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Padding and space are stored as percentages of getMaxSpace(), not as pixels. They are
     * converted by getRealPadding and getRealSpace whenever a layout call needs pixels.
     */
    private int padding;
    private int space;
    /**
     * Stored only, and exposed through getRadius. setRadius does nothing more than store the value
     * and ask each cell to refresh.
     */
    private int radius;

    private Template template;
    /**
     * One cell per template LayoutInfo, in template order. The position of a cell in this list is
     * the index passed to the edge-clamping helpers, and later cells win hit tests.
     */
    private List<CollageItem> collageLayouts; // 模板合成的布局
    private List<ShapeRenderer> shapeLayouts; // 装饰布局
    private List<CollagePhoto> collagePhotos; // 相册选择的照片
    /**
     * Adjust handle hit by the current gesture. moveEvent tells which edge to move by comparing
     * identity against the four handle fields.
     */
    private Drawable currentDrawable;

    /**
     * Set on the canvas at the start of every onDraw, so its flags apply to all cell, shape and
     * outline drawing.
     */
    private PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, 3);
    /**
     * Set to true by the photo-list edits below and cleared only at the end of loadBitmaps.
     */
    private boolean isLoadingPhoto;
    private boolean adjusting = false;
    /**
     * borderWidth = borderMaxWidth * borderRatio / 100 in integer math. For example, 16dp at
     * density 3 is 48 px, and with ratio 50 that gives a 24 px border.
     */
    private int borderMaxWidth; // 边框最大宽度
    private int borderWidth; // 边框宽度
    private int borderRatio = 50; // 边框比例
    /**
     * Colour int pushed to every cell together with borderWidth. The initial 0 is fully
     * transparent in ARGB.
     */
    private int borderColor = 0; // 边框颜色
    private Paint selectBorderPaint; // 选择框边框画笔
    private Drawable leftAdjustDrawable; // 左边调节Drawable
    private Drawable topAdjustDrawable; // 上边调节Drawable
    private Drawable rightAdjustDrawable; // 右边调节Drawable
    private Drawable bottomAdjustDrawable; // 下边调节Drawable
    /**
     * Horizontal handles are 16x32 dp and vertical ones 32x16 dp. onDraw centres each on the
     * matching anchor of the selected cell.
     */
    private int hDrawableWidth; // 水平调节Drawable宽度
    private int hDrawableHeight; // 水平调节Drawable高度
    private int vDrawableWidth; // 垂直调节Drawable宽度
    private int vDrawableHeight; // 垂直调节Drawable高度

    // Action
    private CollageAction action;
    /**
     * Time of the last press on a filled cell. A second press within 250 ms counts as a double
     * tap.
     */
    private long lastClickTime;
    private CollageItem currentLayout; // 当前选择的布局
    /**
     * Bitmap of the pressed cell, drawn as a translucent copy under the finger during SWAP1. It is
     * cleared on release.
     */
    private Bitmap swapBitmap; // 交换时拖动的图片
    /**
     * Cell currently under the finger in swap mode, and the target of swapPhoto.
     */
    private CollageItem swapLayout;
    private Paint swapBitmapPaint;
    private Paint swap1BorderPaint;
    private Paint swap2BorderPaint;
    private DashPathEffect dashPathEffect;
    /**
     * Drawing matrix of the dragged copy. It starts from the pressed cell's display matrix and is
     * translated by every move during SWAP1.
     */
    private Matrix swapMatrix = new SafeMatrix();

    /**
     * The three filter fields and filterSetPosition are remembered only when a filter is applied
     * to all photos at once. Applying a filter to the selected photo leaves them unchanged.
     */
    private AdjustFilter adjustFilter;
    private ImageFilter filter;
    private ImageFilter glitchFilter;
    private int filterSetPosition;
    /**
     * These three flags are checked during touch handling: adjust gates the edge handles, move
     * gates drag and pinch, and swap gates the long-press timer.
     */
    private boolean adjustEnabled = true;
    private boolean moveEnabled = true;
    private boolean swapEnabled = true;
    private boolean isOutput = false;
    /**
     * Stored and reported back only; setBorderColor records whether the colour came from the
     * picker.
     */
    private boolean isPickerBorderColor;

    private CollageOperateListener operateListener;
    private CollageActivity activity;

    public CollageView(Context holdActivity) {
        this(holdActivity, null);
    }

    public CollageView(Context holdActivity, AttributeSet attrs) {
        this(holdActivity, attrs, 0);
    }

    /**
     * The context must be a CollageActivity; any other context fails the cast with
     * ClassCastException. Drawing for this view is forced onto a software layer.
     */
    public CollageView(Context holdActivity, AttributeSet attrs, int defStyleAttr) {
        super(holdActivity, attrs, defStyleAttr);
        this.activity = (CollageActivity) holdActivity;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Starting padding, space and radius come from the saved editor settings, in the same
        // percentage units the setters use.
        padding = SettingsPrefs.getInstance().getCollagePadding();
        space = SettingsPrefs.getInstance().getCollageSpace();
        radius = SettingsPrefs.getInstance().getCollageRadius();

        collageLayouts = new ArrayList<>();
        shapeLayouts = new ArrayList<>();
        borderMaxWidth = DensityUtil.dp2px(holdActivity, 16);
        borderWidth = borderMaxWidth * borderRatio / 100;

        selectBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectBorderPaint.setColor(ContextCompat.getColor(holdActivity, ColorRes.selectBorder));
        selectBorderPaint.setStyle(Paint.Style.STROKE);
        selectBorderPaint.setStrokeWidth(DensityUtil.dp2px(holdActivity, 2));

        // mutate() separates each drawable from the shared resource state. Left and right, like
        // top and bottom, load the same resource but are separate instances, so each keeps its own
        // bounds for hit testing and can be told apart by identity in moveEvent.
        leftAdjustDrawable = ContextCompat.getDrawable(holdActivity, DrawableIds.adjustHorizontal).mutate();
        topAdjustDrawable = ContextCompat.getDrawable(holdActivity, DrawableIds.adjustVertical).mutate();
        rightAdjustDrawable = ContextCompat.getDrawable(holdActivity, DrawableIds.adjustHorizontal).mutate();
        bottomAdjustDrawable = ContextCompat.getDrawable(holdActivity, DrawableIds.adjustVertical).mutate();
        hDrawableWidth = DensityUtil.dp2px(holdActivity, 16);
        hDrawableHeight = DensityUtil.dp2px(holdActivity, 32);
        vDrawableWidth = DensityUtil.dp2px(holdActivity, 32);
        vDrawableHeight = DensityUtil.dp2px(holdActivity, 16);

        swapBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // An alpha of 200 out of 255 makes the dragged copy in SWAP1 slightly see-through, so the
        // target cell's outline stays visible beneath it.
        swapBitmapPaint.setAlpha(200);
        swap1BorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        swap1BorderPaint.setColor(Color.RED);
        swap1BorderPaint.setStyle(Paint.Style.STROKE);
        swap1BorderPaint.setStrokeWidth(DensityUtil.dp2px(holdActivity, 2));
        swap2BorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        swap2BorderPaint.setColor(Color.RED);
        swap2BorderPaint.setStyle(Paint.Style.STROKE);
        swap2BorderPaint.setStrokeWidth(DensityUtil.dp2px(holdActivity, 2));
        // The dash pattern is 4 px drawn and 4 px skipped. In SWAP2 it marks every cell except the
        // selected one.
        dashPathEffect = new DashPathEffect(new float[]{4, 4}, 0);
    }

    public boolean isPickerBorderColor() {
        return isPickerBorderColor;
    }

    /**
     * The current borderWidth is re-applied together with the new colour, so cells created before
     * a ratio change stay consistent.
     */
    public void setBorderColor(int borderColor, boolean isPickerBorderColor) {
        this.borderColor = borderColor;
        this.isPickerBorderColor = isPickerBorderColor;
        for (CollageItem info : collageLayouts) {
            info.setBorderColor(borderColor);
            info.setBorderWidth(borderWidth);
        }
        invalidate();
    }

    /**
     * Example: with borderMaxWidth 48 px, a ratio of 25 gives 48 * 25 / 100 = 12 px. The new width
     * is pushed to every cell along with the current colour.
     */
    public void setBorderRatio(int borderRatio) {
        this.borderRatio = borderRatio;
        borderWidth = borderMaxWidth * borderRatio / 100;
        for (CollageItem info : collageLayouts) {
            info.setBorderColor(borderColor);
            info.setBorderWidth(borderWidth);
        }
        invalidate();
    }

    public void setOutput(boolean output) {
        isOutput = output;
        invalidate();
    }

    public boolean isAdjusting() {
        return adjusting;
    }

    /**
     * Only the overlay view is repainted here. This view itself is not invalidated.
     */
    public void setAdjusting(boolean adjusting) {
        this.adjusting = adjusting;
        activity.findViewById(ResIdsTable.collageOverlay).invalidate();
    }

    /**
     * Every repaint of the collage also repaints the activity view with id collageOverlay, so that
     * view must exist in the activity layout or this throws NullPointerException.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        activity.findViewById(ResIdsTable.collageOverlay).invalidate();
    }

    public void setAdjustEnabled(boolean enabled) {
        adjustEnabled = enabled;
    }

    public void setMoveEnabled(boolean enabled) {
        moveEnabled = enabled;
    }

    public void setSwapEnabled(boolean enabled) {
        swapEnabled = enabled;
    }

    public void setOperateListener(CollageOperateListener listener) {
        this.operateListener = listener;
    }

    /**
     * Order matters here. Each LayoutInfo and ShapeInfo is initialised before cells are built from
     * them; cells are laid out before updatePath; photo indices are assigned after layout; and
     * shapes are placed last because layoutShapes reads the laid-out cells.
     */
    public void setTemplate(Template template) {
        for (LayoutInfo layoutInfo : template.getLayoutInfo()) {
            layoutInfo.init();
        }
        if (template.getShapeInfo() != null) {
            for (ShapeInfo shapeInfo : template.getShapeInfo()) {
                shapeInfo.init();
            }
        }

        this.template = template;
        if (operateListener != null) {
            operateListener.onLayoutChanged();
        }

        collageLayouts.clear();
        for (LayoutInfo layoutInfo : template.getLayoutInfo()) {
            // New cells take the size last recorded by onSizeChanged. If that size is still zero,
            // onSizeChanged lays everything out again once the real size arrives.
            PhotoCollageItem photoLayout = new PhotoCollageItem(activity, this, template, layoutInfo, viewWidth, viewHeight);
            photoLayout.setBorderColor(borderColor);
            photoLayout.setBorderWidth(borderWidth);
            collageLayouts.add(photoLayout);
        }
        CollageLayoutHelper.layoutTemplate(activity, template, collageLayouts, viewWidth, viewHeight, getRealPadding(padding), getRealSpace(space));
        for (CollageItem layout : collageLayouts) {
            layout.updatePath();
        }

        // 更新已选择的照片索引
        if (!CollectionUtils.isEmpty(collagePhotos)) {
            for (int i = 0; i < collageLayouts.size(); i++) {
                if (i < collagePhotos.size()) {
                    collageLayouts.get(i).setIndex(i);
                }
            }
        }

        // 装饰
        shapeLayouts.clear();
        if (template.getShapeInfo() != null) {
            for (ShapeInfo shapeInfo : template.getShapeInfo()) {
                BorderedShapeRenderer shapeRenderer = new BorderedShapeRenderer(activity, shapeInfo);
                shapeLayouts.add(shapeRenderer);
            }
            CollageLayoutHelper.layoutShapes(template, collageLayouts, shapeLayouts, viewWidth, viewHeight, getRealPadding(padding), getRealSpace(space));
        }

        // The old cells were discarded above, so any selection or handle that pointed at them is
        // dropped before the bitmaps are reloaded.
        currentLayout = null;
        currentDrawable = null;
        loadBitmaps();
    }

    /**
     * Every photo's bitmap is reloaded, not just the one that changed. With photos present,
     * decoding runs one photo after another on the IO executor, and the cells are refreshed back
     * on the UI thread. With no photos, the same finishing steps run immediately.
     */
    public void loadBitmaps() {
        activity.processing(true);
        if (!CollectionUtils.isEmpty(collagePhotos)) {
            ThreadPools.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    for (CollagePhoto collagePhoto : collagePhotos) {
                        try {
                            // The list size is passed to the loader along with each photo's path
                            // and transformation. A failed decode is only logged, so that photo
                            // keeps whatever bitmap it had and the loop moves on to the next one.
                            collagePhoto.setBitmap(ImageLoader.loadBitmap(activity, collagePhotos.size(), collagePhoto.getRealPath(), collagePhoto.getTransformation()));
                        } catch (ExecutionException | InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayoutPhoto();
                            activity.processing(false);
                            isLoadingPhoto = false;
                        }
                    });
                }
            });
        } else {
            refreshLayoutPhoto();
            activity.processing(false);
            isLoadingPhoto = false;
        }
    }

    /**
     * A cell whose index is negative or past the end of the list gets a null bitmap. For example,
     * with 2 photos, a cell holding index 2 is shown empty.
     */
    public void refreshLayoutPhoto() {
        for (int i = 0; i < collageLayouts.size(); i++) {
            CollageItem layout = collageLayouts.get(i);
            if (collagePhotos != null && layout.getIndex() >= 0 && layout.getIndex() < collagePhotos.size()) {
                layout.setBitmap(collagePhotos.get(layout.getIndex()).getBitmap());
            } else {
                layout.setBitmap(null);
            }
        }
        invalidate();
    }

    public Template getTemplate() {
        return template;
    }

    /**
     * Only the change in space is handed to applyRelationChains. For example, going from 20 to 30
     * on a 1000 px short side turns a delta of 10 into 100 / 100 * 10 = 10 px. Shapes are then
     * placed again using the full new value.
     */
    public void setSpace(int space) {
        int xx = space - this.space;
        this.space = space;
        CollageLayoutHelper.applyRelationChains(template, collageLayouts, getRealSpace(xx));
        for (CollageItem layout : collageLayouts) {
            layout.refresh();
        }
        CollageLayoutHelper.layoutShapes(template, collageLayouts, shapeLayouts, viewWidth, viewHeight, getRealPadding(padding), getRealSpace(space));
        invalidate();
    }

    /**
     * Same approach as setSpace: the padding delta, converted to pixels, shifts the chains.
     * layoutShapes then receives the absolute padding.
     */
    public void setPadding(int padding) {
        int xx = padding - this.padding;
        this.padding = padding;
        CollageLayoutHelper.applyChainOffsets(template, collageLayouts, getRealPadding(xx));
        for (CollageItem layout : collageLayouts) {
            layout.refresh();
        }
        CollageLayoutHelper.layoutShapes(template, collageLayouts, shapeLayouts, viewWidth, viewHeight, getRealPadding(padding), getRealSpace(space));
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        for (CollageItem layout : collageLayouts) {
            layout.refresh();
        }
        invalidate();
    }

    /**
     * One tenth of the shorter side; for example, a 1080x1440 view gives 108 px. The clamp helpers
     * receive it as the limit when dragging edges.
     */
    private float getMaxSpace() {
        return Math.min(viewWidth, viewHeight) / 10.0F;
    }

    /**
     * Converts a percentage into pixels; for example, 50 on a 108 px maximum gives 54 px. Negative
     * deltas from setSpace stay negative.
     */
    private float getRealSpace(int space) {
        return getMaxSpace() / 100 * space;
    }

    private float getRealPadding(int padding) {
        return getMaxSpace() / 100 * padding;
    }

    public int getRadius() {
        return radius;
    }

    public int getBorderRatio() {
        return borderRatio;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public List<CollageItem> getCollageLayouts() {
        return collageLayouts;
    }

    public List<CollagePhoto> getCollagePhotos() {
        return collagePhotos;
    }

    /**
     * The given list object is kept and later edited in place by the add, replace and delete
     * methods. Loading starts right away.
     */
    public void setCollagePhotos(List<CollagePhoto> collagePhotos) {
        this.collagePhotos = collagePhotos;
        loadBitmaps();
    }

    public CollageItem getCurrentLayout() {
        return currentLayout;
    }

    public CollageAction getAction() {
        return action;
    }


    /**
     * 设置调整
     */
    public void setAdjustFilter(AdjustFilter adjustFilter) {
        activity.processing(true);
        CollagePhoto collagePhoto = getCurrentPhoto();
        if (collagePhoto == null) {
            this.adjustFilter = adjustFilter;
            for (CollagePhoto photo : collagePhotos) {
                photo.setAdjustFilter(activity, adjustFilter);
            }
        } else {
            collagePhoto.setAdjustFilter(activity, adjustFilter);

        }
        loadBitmaps();
    }

    /**
     * 设置滤镜
     */
    public void setFilter(ImageFilter filter, int position) {
        activity.processing(true);
        CollagePhoto collagePhoto = getCurrentPhoto();
        if (collagePhoto == null) {
            this.filter = filter;
            this.filterSetPosition = position;
            for (CollagePhoto photo : collagePhotos) {
                photo.setFilter(activity, filter, position);
            }
        } else {
            collagePhoto.setFilter(activity, filter, position);
        }
        loadBitmaps();
    }

    /**
     * Follows the same rule as the other two filter setters, with nothing extra stored.
     */
    public void setGlitchFilter(ImageFilter filter) {
        activity.processing(true);
        CollagePhoto collagePhoto = getCurrentPhoto();
        if (collagePhoto == null) {
            this.glitchFilter = filter;
            for (CollagePhoto photo : collagePhotos) {
                photo.setGlitchFilter(activity, filter);
            }
        } else {
            collagePhoto.setGlitchFilter(activity, filter);
        }
        loadBitmaps();
    }

    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }

    public ImageFilter getFilter() {
        return filter;
    }

    public ImageFilter getGlitchFilter() {
        return glitchFilter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        if (collageLayouts != null && template != null) {
            CollageLayoutHelper.layoutTemplate(activity, template, collageLayouts, w, h, getRealPadding(padding), getRealSpace(space));
            for (CollageItem layout : collageLayouts) {
                layout.setSize(viewWidth, viewHeight);
            }
            CollageLayoutHelper.layoutShapes(template, collageLayouts, shapeLayouts, viewWidth, viewHeight, getRealPadding(padding), getRealSpace(space));
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(mDrawFilter);

        // 模板布局
        for (CollageItem layout : collageLayouts) {
            // During SWAP1 the pressed cell is skipped, because its photo is drawn as the dragged
            // copy instead.
            if (layout == currentLayout && action == CollageAction.SWAP1) {
                continue;
            }
            // When rendering for output, empty cells are skipped, so placeholders do not appear in
            // the exported image.
            if (layout.getIndex() < 0 && isOutput) {
                continue;
            }
            layout.drawContent(canvas, true);
        }

        // 装饰
        for (ShapeRenderer shapeRenderer : shapeLayouts) {
            shapeRenderer.draw(canvas);
        }

        // 当前布局外框
        if (currentLayout != null && action != CollageAction.SWAP1 && action != CollageAction.SWAP2 && !isOutput) {
            canvas.drawPath(currentLayout.getPath(), selectBorderPaint);

            // 调节按钮
            if (adjustEnabled && CollageLayoutHelper.canAdjustLayout(template)) {
                if (currentLayout.canLeftAdjust()) {
                    leftAdjustDrawable.setBounds(
                            (int) (currentLayout.getLeftAnchor().x - hDrawableWidth / 2.0F),
                            (int) (currentLayout.getLeftAnchor().y - hDrawableHeight / 2.0F),
                            (int) (currentLayout.getLeftAnchor().x + hDrawableWidth / 2.0F),
                            (int) (currentLayout.getLeftAnchor().y + hDrawableHeight / 2.0F));
                    leftAdjustDrawable.draw(canvas);
                }
                if (currentLayout.canTopAdjust()) {
                    topAdjustDrawable.setBounds(
                            (int) (currentLayout.getTopAnchor().x - vDrawableWidth / 2.0F),
                            (int) (currentLayout.getTopAnchor().y - vDrawableHeight / 2.0F),
                            (int) (currentLayout.getTopAnchor().x + vDrawableWidth / 2.0F),
                            (int) (currentLayout.getTopAnchor().y + vDrawableHeight / 2.0F));
                    topAdjustDrawable.draw(canvas);
                }
                if (currentLayout.canRightAdjust()) {
                    rightAdjustDrawable.setBounds(
                            (int) (currentLayout.getRightAnchor().x - hDrawableWidth / 2.0F),
                            (int) (currentLayout.getRightAnchor().y - hDrawableHeight / 2.0F),
                            (int) (currentLayout.getRightAnchor().x + hDrawableWidth / 2.0F),
                            (int) (currentLayout.getRightAnchor().y + hDrawableHeight / 2.0F));
                    rightAdjustDrawable.draw(canvas);
                }
                if (currentLayout.canBottomAdjust()) {
                    bottomAdjustDrawable.setBounds(
                            (int) (currentLayout.getBottomAnchor().x - vDrawableWidth / 2.0F),
                            (int) (currentLayout.getBottomAnchor().y - vDrawableHeight / 2.0F),
                            (int) (currentLayout.getBottomAnchor().x + vDrawableWidth / 2.0F),
                            (int) (currentLayout.getBottomAnchor().y + vDrawableHeight / 2.0F));
                    bottomAdjustDrawable.draw(canvas);
                }
            }
        }

        // The target cell gets a red outline under the finger, and the dragged copy is drawn over
        // it.
        if (action == CollageAction.SWAP1) {
            if (swapLayout != null) {
                canvas.drawPath(swapLayout.getPath(), swap1BorderPaint);
            }
            if (swapBitmap != null) {
                canvas.drawBitmap(swapBitmap, swapMatrix, swapBitmapPaint);
            }
        }
        // In SWAP2 every cell is outlined in red: the selected source with a solid line and all
        // others dashed.
        if (action == CollageAction.SWAP2) {
            for (CollageItem layout : collageLayouts) {
                if (layout == currentLayout) {
                    swap2BorderPaint.setPathEffect(null);
                } else {
                    swap2BorderPaint.setPathEffect(dashPathEffect);
                }
                canvas.drawPath(layout.getPath(), swap2BorderPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                downEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                moveEvent(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                upEvent(event);
                break;
        }
        invalidate();
        return true;
    }

    /**
     * In SWAP2, presses are ignored and only the release matters. With one finger, a handle hit on
     * the already selected cell starts ADJUST. Otherwise the cell under the finger becomes the
     * selection, and that selection becomes null when the press lands on blank space.
     */
    private void downEvent(MotionEvent event) {
        if (action == CollageAction.SWAP2) {
            return;
        }
        if (event.getPointerCount() == 1) {
            onePoint.x = event.getX(0);
            onePoint.y = event.getY(0);
            // The assignment to currentDrawable inside the condition records which handle was hit,
            // for use by moveEvent.
            if (CollageLayoutHelper.canAdjustLayout(template) && currentLayout != null && adjustEnabled && (currentDrawable = findDownAtDrawable(onePoint.x, onePoint.y)) != null) {
                action = CollageAction.ADJUST;
            } else if ((currentLayout = findDownAtCollageLayout(onePoint.x, onePoint.y)) != null) {
                action = CollageAction.DOWN;
                if (currentLayout.getIndex() >= 0) {
                    if (operateListener != null) {
                        operateListener.onItemDeselect(currentLayout);
                    }
                    if (swapEnabled) {
                        captureLongClickEvent(true);
                    }
                    // Example: presses at t=0 and t=200 ms make a double tap, which cancels the
                    // pending single-tap callback and toggles fit mode. lastClickTime is not
                    // updated in that case, so a third press at t=400 compares against t=0 and is
                    // not a double tap.
                    if (System.currentTimeMillis() - lastClickTime < 250L) {
                        action = CollageAction.DOUBLE_TAP;
                        captureClickEvent(false);
                        currentLayout.toggleFitMode();
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            } else {
                action = CollageAction.NONE;
                if (operateListener != null) {
                    operateListener.onBlankAreaClick();
                }
            }
        } else if (event.getPointerCount() == 2) {
            onePoint.x = event.getX(0);
            onePoint.y = event.getY(0);
            twoPoint.x = event.getX(1);
            twoPoint.y = event.getY(1);
            if (action == CollageAction.DOWN || action == CollageAction.MOVE) {
                // 出现第二点触摸，从Down/Move->Zoom
                action = CollageAction.ZOOM;
                captureLongClickEvent(false);
            }
        }
    }

    /**
     * All deltas are measured from the previous event, because onePoint is updated at the end.
     * While still in DOWN, the early return keeps onePoint at the press point, so the 5 px
     * threshold is measured from where the finger went down.
     */
    private void moveEvent(MotionEvent event) {
        if (action == CollageAction.SWAP2) {
            return;
        }
        if (event.getPointerCount() == 1) {
            if (action == CollageAction.DOWN) {
                // Example: a press at (100,100) moved to (104,103) stays in DOWN. Moving to
                // (106,100) switches to MOVE, and this same event moves the photo by 6 px.
                if (Math.abs(event.getX(0) - onePoint.x) > 5 || Math.abs(event.getY(0) - onePoint.y) > 5) {
                    action = CollageAction.MOVE;
                    captureLongClickEvent(false);
                } else {
                    return;
                }
            }
            if (action == CollageAction.MOVE) {
                if (currentLayout != null && currentLayout.getIndex() >= 0 && moveEnabled) {
                    currentLayout.moveBy(event.getX(0) - onePoint.x, event.getY(0) - onePoint.y);
                }
            } else if (action == CollageAction.ADJUST) {
                if (currentLayout != null) {
                    if (currentDrawable == leftAdjustDrawable) {
                        // The cell's list position, the pixel delta, the maximum space and the
                        // current spacing go to the helper matching the grabbed handle. Shapes are
                        // placed again afterwards because the cells changed.
                        CollageLayoutHelper.clampLeftEdge(template, collageLayouts, getMaxSpace(), getRealSpace(space),
                                collageLayouts.indexOf(currentLayout), event.getX(0) - onePoint.x);
                    } else if (currentDrawable == topAdjustDrawable) {
                        CollageLayoutHelper.clampTopEdge(template, collageLayouts, getMaxSpace(), getRealSpace(space),
                                collageLayouts.indexOf(currentLayout), event.getY(0) - onePoint.y);
                    } else if (currentDrawable == rightAdjustDrawable) {
                        CollageLayoutHelper.clampRightEdge(template, collageLayouts, getMaxSpace(), getRealSpace(space),
                                collageLayouts.indexOf(currentLayout), event.getX(0) - onePoint.x);
                    } else if (currentDrawable == bottomAdjustDrawable) {
                        CollageLayoutHelper.clampBottomEdge(template, collageLayouts, getMaxSpace(), getRealSpace(space),
                                collageLayouts.indexOf(currentLayout), event.getY(0) - onePoint.y);
                    }
                    CollageLayoutHelper.layoutShapes(template, collageLayouts, shapeLayouts, viewWidth, viewHeight, getRealPadding(padding), getRealSpace(space));
                }
            } else if (action == CollageAction.SWAP1) {
                // The dragged copy follows the finger, and the target is whatever cell is under it
                // now, or null over blank space.
                swapMatrix.postTranslate(event.getX(0) - onePoint.x, event.getY(0) - onePoint.y);
                swapLayout = findDownAtCollageLayout(event.getX(0), event.getY(0));
            }
            onePoint.x = event.getX(0);
            onePoint.y = event.getY(0);
        } else if (event.getPointerCount() == 2) {
            // The scale comes from the previous and current finger pairs, and so does the
            // rotation. Both are applied about the midpoint of the previous pair, and only to a
            // cell that holds a photo.
            if (action == CollageAction.ZOOM) {
                if (currentLayout != null && currentLayout.getIndex() >= 0 && moveEnabled) {
                    float scale = GeometryUtils.distanceRatioLines(onePoint.x, onePoint.y, twoPoint.x, twoPoint.y,
                            event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    currentLayout.scaleBy(scale, (onePoint.x + twoPoint.x) / 2.0F, (onePoint.y + twoPoint.y) / 2.0F);
                    float rotate = GeometryUtils.angleBetweenLines(onePoint.x, onePoint.y, twoPoint.x, twoPoint.y,
                            event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    currentLayout.rotateBy(rotate, (onePoint.x + twoPoint.x) / 2, (onePoint.y + twoPoint.y) / 2);
                }
            }
            onePoint.x = event.getX(0);
            onePoint.y = event.getY(0);
            twoPoint.x = event.getX(1);
            twoPoint.y = event.getY(1);
        }
    }

    /**
     * A release in DOWN is a tap: the long-press timer is cancelled and the click callback is
     * scheduled. Both swap modes swap only onto a different cell and then clear the selection.
     * Every release ends in NONE, so SWAP2 covers a single target pick.
     */
    private void upEvent(MotionEvent event) {
        if (action == CollageAction.DOWN) {
            captureLongClickEvent(false);
            captureClickEvent(true);
        } else if (action == CollageAction.SWAP1) {
            if (swapLayout != null && swapLayout != currentLayout) {
                swapPhoto(currentLayout, swapLayout);
            }
            swapLayout = null;
            swapBitmap = null;
            setCurrentLayoutNull();
        } else if (action == CollageAction.SWAP2) {
            // In SWAP2 the target is the cell under the lifted finger. The swap hint layout is
            // hidden whether or not a swap happened.
            swapLayout = findDownAtCollageLayout(event.getX(0), event.getY(0));
            if (swapLayout != null && swapLayout != currentLayout) {
                swapPhoto(currentLayout, swapLayout);
            }
            swapLayout = null;
            activity.findViewById(ResIdsTable.swapHintLayout).setVisibility(GONE);
            setCurrentLayoutNull();
        }
        action = CollageAction.NONE;
    }

    /*
     * 查找手指按下位置是否有模板布局
     */
    private CollageItem findDownAtCollageLayout(float x, float y) {
        CollageItem findLayout = null;
        for (CollageItem layout : collageLayouts) {
            if (layout.getClipRegion().contains((int) (x), (int) (y))) {
                findLayout = layout;
            }
        }
        return findLayout;
    }

    /**
     * 查找手指按下位置是否有调节滑块
     */
    private Drawable findDownAtDrawable(float x, float y) {
        if (currentLayout.canLeftAdjust() && leftAdjustDrawable.getBounds().contains((int) (x), (int) (y))) {
            return leftAdjustDrawable;
        }
        if (currentLayout.canTopAdjust() && topAdjustDrawable.getBounds().contains((int) (x), (int) (y))) {
            return topAdjustDrawable;
        }
        if (currentLayout.canRightAdjust() && rightAdjustDrawable.getBounds().contains((int) (x), (int) (y))) {
            return rightAdjustDrawable;
        }
        if (currentLayout.canBottomAdjust() && bottomAdjustDrawable.getBounds().contains((int) (x), (int) (y))) {
            return bottomAdjustDrawable;
        }
        return null;
    }

    /**
     * 交换图片
     */
    private void swapPhoto(CollageItem layout1, CollageItem layout2) {
        if (layout1 == null || layout2 == null) {
            return;
        }
        int temp1 = layout1.getIndex();
        int temp2 = layout2.getIndex();
        // Copies are taken before either transform is overwritten, because getTransform() is
        // changed in place by set().
        Matrix temp1Matrix = new Matrix(layout1.getTransform());
        Matrix temp2Matrix = new Matrix(layout2.getTransform());
        layout1.setIndex(temp2);
        Matrix tempMatrix = new Matrix(temp2Matrix);
        float[] src = new float[]{layout1.getBounds().centerX(), layout1.getBounds().centerY()};
        float[] dst = new float[2];
        tempMatrix.mapPoints(dst, src);
        tempMatrix.postTranslate(src[0] - dst[0], src[1] - dst[1]);
        layout1.getTransform().set(tempMatrix);
        layout2.setIndex(temp1);
        src = new float[]{layout2.getBounds().centerX(), layout2.getBounds().centerY()};
        temp1Matrix.mapPoints(dst, src);
        temp1Matrix.postTranslate(src[0] - dst[0], src[1] - dst[1]);
        layout2.getTransform().set(temp1Matrix);
        refreshLayoutPhoto();
    }

    /**
     * Last seen positions of pointers 0 and 1. Move and zoom deltas are computed against these
     * values.
     */
    protected PointF onePoint = new PointF();
    protected PointF twoPoint = new PointF();

    /**
     * Any pending click is always removed first, so at most one click callback is ever queued.
     */
    private void captureClickEvent(boolean capture) {
        removeCallbacks(clickRunnable);
        if (capture) {
            postDelayed(clickRunnable, 250L);
        }
    }

    /**
     * Runs 250 ms after a tap and reports it only if the cell is still selected at that moment.
     */
    private Runnable clickRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentLayout != null && operateListener != null) {
                operateListener.onItemClick(currentLayout);
            }
        }
    };

    /**
     * Any pending long-press is removed first; if capture is set, it fires 500 ms after the press.
     */
    private void captureLongClickEvent(boolean capture) {
        removeCallbacks(longClickRunnable);
        if (capture) {
            postDelayed(longClickRunnable, 500L);
        }
    }

    /**
     * Fires only if the gesture is still in DOWN, meaning no movement, pinch or release has
     * happened within 500 ms. The dragged copy starts from the cell's display matrix, recentred
     * the same way swapPhoto recentres transforms, then enlarged to 1.1 times about the cell
     * centre.
     */
    private Runnable longClickRunnable = new Runnable() {
        @Override
        public void run() {
            if (action == CollageAction.DOWN && CollageView.this.currentLayout != null) {
                action = CollageAction.SWAP1;
                swapBitmap = CollageView.this.currentLayout.getBitmap();
                swapMatrix.set(CollageView.this.currentLayout.getDisplayMatrix());
                float[] src = new float[]{CollageView.this.currentLayout.getBounds().centerX(), CollageView.this.currentLayout.getBounds().centerY()};
                float[] dst = new float[2];
                CollageView.this.currentLayout.getTransform().mapPoints(dst, src);
                swapMatrix.postTranslate(src[0] - dst[0], src[1] - dst[1]);
                swapMatrix.postScale(1.1F, 1.1F, CollageView.this.currentLayout.getBounds().centerX(), CollageView.this.currentLayout.getBounds().centerY());
                CollageView.this.invalidate();
            }
        }
    };

    /**
     * 把当前选择设为空
     */
    public void setCurrentLayoutNull() {
        if (currentLayout != null) {
            currentLayout = null;
            invalidate();
            if (operateListener != null) {
                operateListener.onBlankAreaClick();
            }
        }
    }

    /**
     * 保存全部单个路径的操作
     */
    public void saveSingleOperation() {
        for (CollageItem layout : collageLayouts) {
            layout.applyExtraTransform();
        }
    }

    /**
     * 获取当前选择的照片
     */
    public CollagePhoto getCurrentPhoto() {
        if (currentLayout != null && currentLayout.getIndex() >= 0 && currentLayout.getIndex() < collagePhotos.size()) {
            return collagePhotos.get(currentLayout.getIndex());
        } else {
            return null;
        }
    }

    /**
     * 更换
     *
     * @param photo 新的图片
     */
    public void replacePhoto(CollagePhoto photo) {
        if (currentLayout != null) {
            isLoadingPhoto = true;
            if (currentLayout.getIndex() < 0) {
                collagePhotos.add(photo);
                currentLayout.setIndex(collagePhotos.indexOf(photo));
                currentLayout.resetToFit();
                loadBitmaps();
            } else {
                int replaceIndex = currentLayout.getIndex();
                collagePhotos.remove(replaceIndex);
                collagePhotos.add(replaceIndex, photo);
                currentLayout.resetToFit();
                loadBitmaps();
            }
        }
    }

    /**
     * 添加图片
     */
    public void addPhoto(CollagePhoto photo) {
        isLoadingPhoto = true;
        if (currentLayout != null && currentLayout.getIndex() < 0) {
            collagePhotos.add(photo);
            currentLayout.setIndex(collagePhotos.indexOf(photo));
            loadBitmaps();
            setAddCurrentLayout();
        } else {
            for (CollageItem layout : collageLayouts) {
                if (layout.getIndex() < 0) {
                    collagePhotos.add(photo);
                    layout.setIndex(collagePhotos.indexOf(photo));
                    loadBitmaps();
                    setAddCurrentLayout();
                    return;
                }
            }
            collagePhotos.add(photo);
            if (operateListener != null) {
                operateListener.onPhotoAdded();
            }
        }
    }

    /**
     * With no selection or a filled selection, the first empty cell becomes selected. A filled
     * selection with no empty cell left is cleared. A selected cell that is still empty is left as
     * it is.
     */
    public void setAddCurrentLayout() {
        if (currentLayout == null) {
            for (CollageItem layout : collageLayouts) {
                if (layout.getIndex() < 0) {
                    currentLayout = layout;
                    invalidate();
                    return;
                }
            }
        } else if (currentLayout.getIndex() >= 0) {
            for (CollageItem layout : collageLayouts) {
                if (layout.getIndex() < 0) {
                    currentLayout = layout;
                    invalidate();
                    return;
                }
            }
            currentLayout = null;
            invalidate();
        }
    }

    /**
     * Photos are matched by comparing getPhoto() with equals. The loop runs to the end, and
     * indexOf gives the first element equal to the matched photo. This method changes no cell
     * index and loads no bitmap.
     */
    public void deletePhoto(CollagePhoto photo) {
        int index = -1;
        for (CollagePhoto temp : collagePhotos) {
            if (temp.getPhoto().equals(photo.getPhoto())) {
                index = collagePhotos.indexOf(temp);
            }
        }
        if (index >= 0) {
            isLoadingPhoto = true;
            collagePhotos.remove(index);
            if (operateListener != null) {
                operateListener.onPhotoRemoved();
            }
        }
    }

    /**
     * 删除图片
     */
    public void deleteCurrentPhoto() {
        if (currentLayout != null && currentLayout.getIndex() >= 0) {
            isLoadingPhoto = true;
            int temp = currentLayout.getIndex();
            collagePhotos.remove(temp);
            if (operateListener != null) {
                operateListener.onPhotoRemoved();
            }
        }
    }

    /**
     * A photo is dropped when either its real path or its original data file is gone. If every
     * photo is gone, the activity is finished instead; an empty list triggers nothing.
     */
    public void checkPhotoExists() {
        List<CollagePhoto> delete = new ArrayList<>();
        for (CollagePhoto photo : collagePhotos) {
            if (!FileUtil.fileExists(photo.getRealPath()) || !FileUtil.fileExists(photo.getPhoto().getData())) {
                delete.add(photo);
            }
        }
        if (delete.size() > 0) {
            if (delete.size() == collagePhotos.size()) {
                // 全部被删除，直接退出拼图
                activity.finish();
                return;
            }
            collagePhotos.removeAll(delete);
            if (operateListener != null) {
                operateListener.onPhotoRemoved();
            }
        }
    }

    /**
     * 取消交换
     */
    public void cancelSwap() {
        swapLayout = null;
        activity.findViewById(ResIdsTable.swapHintLayout).setVisibility(GONE);
        setCurrentLayoutNull();
        action = CollageAction.NONE;
        invalidate();
    }

    /**
     * 设置交换动作
     */
    public void setSwapAction() {
        action = CollageAction.SWAP2;
        invalidate();
        activity.findViewById(ResIdsTable.swapHintLayout).setVisibility(VISIBLE);
    }

    public boolean isLoadingPhoto() {
        return isLoadingPhoto;
    }
}
