/*
 * Lays out collage photos as child cells placed from a template's fractional corner points, draws
 * a background under them and an optional frame over them, and lets the user select, highlight,
 * edit and drag-swap cells. setTemplateEntity turns the template strings into positionList and
 * typeArr, and reDraw/reLayout turn each cell's corners into margins and sizes using the content
 * area and space. On touch down, onInterceptTouchEvent hit-tests the cell regions to pick
 * curModelView and curSelection. A long click then starts a floating drag image, which
 * onTouchEvent moves, and on release the two photos are swapped. The photos list, modelViewList
 * and positionList are index-aligned: photo i belongs to view i and to positionList entries 4i
 * onward.
 */
package com.prisario.photoeditor.view.collage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.editor.callback.BackgroundHolder;
import filter.AdjustFilter;
import common.base.editor.module.filter.gpu.GpuFilter;
import com.lb.library.thread.ThreadPool;

import com.prisario.photoeditor.activity.GridCollageActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.editor.frame.entity.FrameEntity;
import com.prisario.photoeditor.view.editor.frame.factory.FrameDrawableFactory;
import com.prisario.photoeditor.view.template.entity.TemplateEntity;
import com.prisario.photoeditor.view.template.factory.TemplateFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class JigsawModelLayout extends RelativeLayout implements BackgroundHolder {
    /**
     * The host activity, cast from the constructor context; drag images are added to its content
     * view and processing/tap/drag callbacks go to it.
     */
    GridCollageActivity mActivity;
    List<JigsawModelView> modelViewList;
    /**
     * Cell currently targeted by edits; set on touch down by hit-testing and cleared after a drop
     * or a delete.
     */
    private JigsawModelView curModelView;

    ArrayList<CollagePhoto> photos;
    private Object background;
    private FrameEntity frameEntity;
    private boolean showSelected = false;
    private boolean isMoving = false;
    /**
     * Index of the cell hit on the last touch down; onDrop swaps against it.
     */
    private int curSelection;
    /**
     * Touch-down coordinates; windowX is a raw screen x, while windowY holds the view-local y, to
     * which startDrag later adds the layout's window y offset.
     */
    private int downX, downY, windowX, windowY;
    private int[] mLocationInWindow;
    /**
     * Hit region of the selected cell in this layout's coordinates; while non-empty, a touch down
     * inside it clears it instead of re-selecting.
     */
    private Region curRegion = new Region();

    private Paint paint;
    private Matrix matrix;
    private TemplateEntity entity;

    List<String> positionList;
    List<Integer> typeArr;

    private boolean isPickerBgColor = false;
    /**
     * Per-cell states captured in onSaveInstanceState and replayed by index in
     * onRestoreInstanceState; also stored in the returned Parcelable.
     */
    private List<Bundle> bundleList;
    private Region tmpRegion;
    private String mBackgroundImagePath;
    private int mBackgroundBlurProgress = 125;
    /**
     * Index of the cell currently highlighted as the drop target during a drag, or -1 when none.
     */
    private int movePosition = -1;
    private JigsawModelView onMoveView;

    /**
     * Set by a click and cleared on action down, so onActionUp only falls back to findSelectedView
     * when the gesture was not a click.
     */
    private boolean isModelViewClicked;


    /**
     * Gap added inside each cell edge, so neighbouring cells end up 2 * space apart.
     */
    int space;
    int radius;

    View.OnClickListener itemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Touch down has usually already set curModelView to the hit cell, so the clicked view
            // is adopted only when nothing is selected.
            if (curModelView == null) {
                curModelView = (JigsawModelView) view;
            }
            showSelected = true;
            curModelView.invalidate();
            isModelViewClicked = true;
        }
    };

    View.OnLongClickListener itemOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Needs the cell chosen on touch down; without one the long press is consumed without
            // dragging.
            if (curModelView != null) {
                setShowSelectedState(false);
                mActivity.onStartDrag();
                Bitmap drawingCacheBitmap = curModelView.getDrawingCacheBitmap();
                // Fills mLocationInWindow before startDrag, which adds its y component to place
                // the floating image.
                getLocationInWindow(mLocationInWindow);
                startDrag(drawingCacheBitmap, windowX, windowY);
                // Once true, onInterceptTouchEvent returns true so the rest of the gesture reaches
                // this layout's onTouchEvent.
                isMoving = true;
            }
            return true;
        }
    };

    JigsawModelView.OnDoubleTapListener onDoubleTapListener = new JigsawModelView.OnDoubleTapListener() {
        @Override
        public void onDoubleTap() {
            findSelectedView();
        }
    };

    JigsawModelView.OnActionUpListener onActionUpListener = new JigsawModelView.OnActionUpListener() {
        @Override
        public void onActionDown() {
            isModelViewClicked = false;
        }

        @Override
        public void onActionUp(JigsawModelView view) {
            // A click already set the selection, so only a non-click release re-derives it from
            // the highlighted cell.
            if (!isModelViewClicked) {
                findSelectedView();
            }
        }
    };

    JigsawModelView.OnSingleTapListener onSingleTapListener = new JigsawModelView.OnSingleTapListener() {
        @Override
        public void onSingleTap(JigsawModelView view) {
            // Clears every highlight first, then re-marks only the current cell, so exactly one
            // boundary stays drawn before the activity is notified.
            setShowSelectedState(false);
            if (curModelView != null) {
                curModelView.setNeedDrawBoundary(true);
            }
            mActivity.onPhotoTaped(view);
        }
    };

    public JigsawModelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be a GridCollageActivity; any other context makes this cast throw
        // ClassCastException.
        mActivity = (GridCollageActivity) context;
        init();
    }


    public JigsawModelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = (GridCollageActivity) context;
        init();
    }

    public JigsawModelLayout(Context context) {
        super(context);
        mActivity = (GridCollageActivity) context;
        init();
    }

    /**
     * Background may be a Drawable stretched to the view, a Bitmap drawn through the fit matrix,
     * or otherwise an Integer colour.
     */
    private void drawBackground(Canvas canvas) {
        if (background instanceof Drawable) {
            ((Drawable) background).setBounds(0, 0, getWidth(), getHeight());
            ((Drawable) background).draw(canvas);
        } else if (background instanceof Bitmap) {
            canvas.drawBitmap((Bitmap) background, matrix, paint);
        } else {
            canvas.drawColor((Integer) background);
        }
    }

    private void drawFrame(Canvas canvas) {
        if (frameEntity != null) {
            // A new drawable is created from frameEntity on every draw and stretched over the
            // whole layout.
            Drawable drawable = FrameDrawableFactory.createDrawable(getContext(), frameEntity);
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
    }

    /**
     * Cells stay in place; only their photos swap, so both views are reset and reloaded with the
     * photo now at their index. For example, swapping 0 and 2 puts photo 2 into view 0 and photo 0
     * into view 2.
     */
    private void exchangeViews(int i, int i2) {
        Collections.swap(photos, i, i2);
        JigsawModelView jigsawModelView = modelViewList.get(i);
        jigsawModelView.resetOriginBitmap();
        CollagePhoto collagePhoto = photos.get(i);
        ImageLoader.loadImage(this.mActivity, photos.size(), collagePhoto.getRealPath(), collagePhoto.getTransformation(), jigsawModelView, false, false);
        jigsawModelView.setCollagePhoto(collagePhoto);
        JigsawModelView jigsawModelView2 = modelViewList.get(i2);
        jigsawModelView2.resetOriginBitmap();
        CollagePhoto collagePhoto2 = photos.get(i2);
        ImageLoader.loadImage(this.mActivity, photos.size(), collagePhoto2.getRealPath(), collagePhoto2.getTransformation(), jigsawModelView2, false, false);
        jigsawModelView2.setCollagePhoto(collagePhoto2);
    }

    /**
     * Adopts the first cell, in list order, that is drawing its boundary; if none is, curModelView
     * is left unchanged.
     */
    private void findSelectedView() {
        for (JigsawModelView next : modelViewList) {
            if (!next.isNeedDrawBoundary()) {
                continue;
            }
            if (!next.equals(curModelView)) {
                curModelView = next;
            }
            return;
        }
    }

    private void init() {
        // Forced left-to-right so the left margins computed from template x fractions are not
        // mirrored in RTL locales.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        // Routes to this class's override, so the white colour is stored as the Integer background
        // that drawBackground paints; matrix is not needed yet because only the Bitmap path uses
        // it.
        setBackgroundColor(Color.WHITE);
        modelViewList = new ArrayList<>();
        bundleList = new ArrayList<>();
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
        space = 10;
        setPadding(5, 5, 5, 5);
        mLocationInWindow = new int[2];
    }

    private void onDrag(int i, int i2) {
        if (dragImageView != null) {
            dragImageView.setAlpha(0.6f);
            // Same centring as startDrag: x is a raw screen x, and y is view-local plus the
            // layout's window y.
            dragImageView.setTranslationX((float) (i - (this.dragImageView.getWidth() / 2)));
            dragImageView.setTranslationY((float) ((i2 - (this.dragImageView.getHeight() / 2)) + mLocationInWindow[1]));
        }
    }

    private void onDrop(int i, int i2) {
        int pointToPosition = pointToPosition(i, i2);
        // Dropping outside every cell (-1) or back on the dragged cell leaves the photos
        // unchanged.
        if (pointToPosition >= 0 && pointToPosition != curSelection) {
            exchangeViews(pointToPosition, curSelection);
        }
        isMoving = false;
    }

    /**
     * Maps a point in layout coordinates to a cell index, or -1 if no cell region contains it.
     */
    private int pointToPosition(int i, int i2) {
        if (tmpRegion == null) {
            tmpRegion = new Region();
        }
        // Walks from the last cell down, so where regions overlap the higher index wins.
        for (int size = modelViewList.size() - 1; size >= 0; size--) {
            JigsawModelView jigsawModelView = modelViewList.get(size);
            LayoutParams layoutParams = (LayoutParams) jigsawModelView.getLayoutParams();
            tmpRegion.setEmpty();
            tmpRegion.set(jigsawModelView.getBoundaryRegion());
            // Boundary regions are local to each cell, so they are shifted by the cell's margins
            // plus this layout's padding before the containment test.
            tmpRegion.translate(layoutParams.leftMargin + getPaddingLeft(), layoutParams.topMargin + getPaddingTop());
            if (tmpRegion.contains(i, i2)) {
                return size;
            }
        }
        return -1;
    }

    private void startDrag(Bitmap bitmap, int i, int i2) {
        // Removes any earlier floating image so that only one exists at a time.
        stopDrag();
        ImageView imageView = new ImageView(mActivity);
        imageView.setImageBitmap(bitmap);
        imageView.setAlpha(0.6f);
        // Centres the bitmap on the touch point: for a 200x100 bitmap at x 300 the image's left
        // edge goes to 200.
        imageView.setTranslationX((float) (i - (bitmap.getWidth() / 2)));
        imageView.setTranslationY((float) ((i2 - (bitmap.getHeight() / 2)) + mLocationInWindow[1]));
        ((FrameLayout) this.mActivity.findViewById(android.R.id.content)).addView(imageView,
                new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        this.dragImageView = imageView;
    }

    private void stopDrag() {
        if (dragImageView != null) {
            ((FrameLayout) this.mActivity.findViewById(android.R.id.content)).removeView(dragImageView);
            dragImageView = null;
            curRegion.setEmpty();
        }
    }

    /**
     * Builds positionList: points is a comma list of "x:y" fractions, and indexGroups is a slash
     * list of comma-separated indices into it. For points "0:0,1:0,1:1,0:1" and groups "0,1,2,3",
     * the result is those four strings in that order; reLayout reads four entries per cell, using
     * the first and third as opposite corners.
     */
    private List<String> str2Coor(String str, String str2) {
        List<String> arrayList = new ArrayList<>();
        String[] split = str.split(",");
        for (String split2 : str2.split("/")) {
            String[] split3 = split2.split(",");
            int[] iArr = new int[split3.length];
            for (int i = 0; i < iArr.length; i++) {
                // A non-numeric or out-of-range index throws here or at split[i2], and the
                // template is not applied.
                iArr[i] = Integer.parseInt(split3[i]);
            }
            for (int i2 : iArr) {
                arrayList.add(split[i2]);
            }
        }
        return arrayList;
    }

    /**
     * Parses a slash list of display types, one per cell; a null string yields null, which
     * reLayout treats as type 0 for every cell.
     */
    private ArrayList<Integer> str2TypeArr(String str) {
        if (str == null) {
            return null;
        }
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (String str2 : str.split("/")) {
            arrayList.add(Integer.valueOf(Integer.parseInt(str2)));
        }
        return arrayList;
    }

    /**
     * Runs on a background thread: it applies either a GPU filter or an adjust filter to the
     * photo, reloads the bitmap synchronously, and posts it to view i on the UI thread. On load
     * failure the stack trace is printed and the view keeps its old image.
     */
    private void updateBitmap(final CollagePhoto collagePhoto, final GpuFilter gpuFilter, final int filterType, final boolean gpuFilterType, final int i) {
        if (gpuFilterType) {
            collagePhoto.setFilter(this.mActivity, gpuFilter, filterType);
        } else {
            collagePhoto.setAdjustFilter(this.mActivity, (AdjustFilter) gpuFilter);
        }
        try {
            final Bitmap b = ImageLoader.loadBitmap(this.mActivity, photos.size(), collagePhoto.getRealPath(), collagePhoto.getTransformation());
            this.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    modelViewList.get(i).setImageBitmap(b);
                }
            });
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private ImageView dragImageView;

    public Bitmap createColorPickerBitmap() {
        Bitmap createBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Calls the superclass dispatchDraw directly, so the bitmap holds only the cells, without
        // this layout's background or frame.
        super.dispatchDraw(new Canvas(createBitmap));
        return createBitmap;
    }

    /**
     * Clears the selection, removes the photo, picks the template for the new photo count, and
     * rebuilds the layout at the current size.
     */
    public void deleteSelectedBitmap(CollagePhoto collagePhoto) {
        curRegion.setEmpty();
        curModelView = null;
        photos.remove(collagePhoto);
        setTemplateEntity(TemplateFactory.createTemplateEntity(mActivity, TemplateFactory.getCollageTemplate(photos.size()), 0));
        reDraw(getWidth(), getHeight());
    }

    public void deleteSomeBitmap(ArrayList<CollagePhoto> arrayList) {
        this.curRegion.setEmpty();
        this.curModelView = null;
        this.photos.removeAll(arrayList);
        setTemplateEntity(TemplateFactory.createTemplateEntity(this.mActivity, TemplateFactory.getCollageTemplate(this.photos.size()), 0));
        reDraw(getWidth(), getHeight());
    }

    /**
     * Order matters: background first so cells cover it, frame last so it sits above the cells.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawBackground(canvas);
        super.dispatchDraw(canvas);
        drawFrame(canvas);
    }

    /**
     * z chooses a horizontal flip when true and a vertical one otherwise; the cell is then
     * reloaded with the photo's updated transformation.
     */
    public void flipSelectedBitmap(CollagePhoto collagePhoto, boolean z) {
        if (curModelView != null) {
            if (z) {
                collagePhoto.hFlip(mActivity);
            } else {
                collagePhoto.vFlip(mActivity);
            }
            curModelView.resetOriginBitmap();
            ImageLoader.loadImage(mActivity, photos.size(), collagePhoto.getRealPath(), collagePhoto.getTransformation(), curModelView, true, false);
        }
    }

    public int getBackgroundBlurProgress() {
        return mBackgroundBlurProgress;
    }

    public String getBackgroundImagePath() {
        // Never returns null; an unset path comes back as an empty string.
        return mBackgroundImagePath == null ? "" : mBackgroundImagePath;
    }

    public Object getBackgroundObj() {
        return background;
    }

    public JigsawModelView getCurrentSelectedView() {
        return curModelView;
    }

    public FrameEntity getFrameEntity() {
        return frameEntity;
    }

    public List<CollagePhoto> getImagePaths() {
        // Returns the live photos list, not a copy.
        return photos;
    }

    public int getItemCount() {
        return photos.size();
    }

    public List<JigsawModelView> getModelViewList() {
        return modelViewList;
    }

    public int getRadius() {
        return radius;
    }

    public boolean getShowSelectedState() {
        return showSelected;
    }

    public int getSpace() {
        return space;
    }

    public TemplateEntity getTemplateEntity() {
        return entity;
    }

    public boolean isPickerBgColor() {
        return isPickerBgColor;
    }

    /**
     * Runs for every event before children see them until it returns true; after that the
     * framework sends the rest of the gesture straight to onTouchEvent.
     */
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) motionEvent.getX();
            downY = (int) motionEvent.getY();
            windowX = (int) motionEvent.getRawX();
            windowY = (int) motionEvent.getY();
            // A tap inside the already selected region clears it, so the next touch down hit-tests
            // again; any other tap selects the cell under it.
            if (curRegion.isEmpty() || !curRegion.contains(downX, downY)) {
                int pointToPosition = pointToPosition(downX, downY);
                if (pointToPosition >= 0) {
                    curSelection = pointToPosition;
                    JigsawModelView jigsawModelView = modelViewList.get(pointToPosition);
                    curRegion.set(jigsawModelView.getBoundaryRegion());
                    LayoutParams layoutParams = (LayoutParams) jigsawModelView.getLayoutParams();
                    curRegion.translate(layoutParams.leftMargin + getPaddingLeft(), layoutParams.topMargin + getPaddingTop());
                    curModelView = modelViewList.get(pointToPosition);
                }
            } else {
                curRegion.setEmpty();
            }
        } else if (1 == motionEvent.getAction() && isMoving && dragImageView != null && dragImageView.getAlpha() == 0.6f) {
            stopDrag();
            isMoving = false;
        }
        return isMoving;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        if (parcelable instanceof Bundle) {
            Bundle state = (Bundle) parcelable;
            ArrayList<Bundle> saved = state.getParcelableArrayList("cellStates");
            if (saved != null) {
                bundleList = saved;
            }
            parcelable = state.getParcelable("superState");
        }
        super.onRestoreInstanceState(parcelable);
        // Restores by index, so modelViewList must already hold at least as many cells as were
        // saved.
        for (int size = Math.min(bundleList.size(), modelViewList.size()) - 1; size >= 0; size--) {
            modelViewList.get(size).restoreInstanceState(bundleList.get(size));
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        if (bundleList == null) {
            bundleList = new ArrayList<>();
        } else {
            bundleList.clear();
        }
        for (JigsawModelView saveInstanceState : modelViewList) {
            bundleList.add(saveInstanceState.saveInstanceState());
        }
        Bundle state = new Bundle();
        state.putParcelable("superState", super.onSaveInstanceState());
        state.putParcelableArrayList("cellStates", new ArrayList<Bundle>(bundleList));
        return state;
    }

    @Override
    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // Refits only a Bitmap background; Drawables take their bounds at draw time and colours
        // need no fitting.
        if (background instanceof Bitmap) {
            setBackgroundBitmapFitView(i, i2);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Only a live drag is handled here; otherwise events go to the default handling.
        if (dragImageView != null) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                downX = (int) motionEvent.getX();
                downY = (int) motionEvent.getY();
                windowX = (int) motionEvent.getRawX();
                windowY = (int) motionEvent.getY();
                return true;
            } else if (action == MotionEvent.ACTION_UP) {
                stopDrag();
                // The floating image is removed before the swap; onDrop uses view-local
                // coordinates for the hit test.
                onDrop(x, y);
                movePosition = -1;
                // Clears the drop-target highlight unless that target is the dragged cell, which
                // is cleared on the next line anyway.
                if (!(onMoveView == null || onMoveView == curModelView)) {
                    onMoveView.setNeedDrawBoundary(false);
                }
                curModelView.setNeedDrawBoundary(false);
                curModelView = null;
                onMoveView = null;
                return true;
            } else if (action == MotionEvent.ACTION_CANCEL) {
                stopDrag();
                isMoving = false;
                movePosition = -1;
                onMoveView = null;
                setShowSelectedState(false);
                curModelView = null;
                return true;
            } else if (action != MotionEvent.ACTION_MOVE) {
                return super.onTouchEvent(motionEvent);
            } else {
                // Moves the floating image, then highlights the cell under the finger, clearing
                // the previous target unless it is the dragged cell.
                onDrag((int) motionEvent.getRawX(), (int) motionEvent.getY());
                int pointToPosition = pointToPosition((int) motionEvent.getX(), (int) motionEvent.getY());
                if (pointToPosition >= 0 && movePosition != pointToPosition) {
                    if (!(onMoveView == null || onMoveView == curModelView)) {
                        onMoveView.setNeedDrawBoundary(false);
                    }
                    movePosition = pointToPosition;
                    onMoveView = modelViewList.get(pointToPosition);
                    onMoveView.setNeedDrawBoundary(true);
                }
                return true;
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Does nothing until a template, photos and a non-zero size exist; it shows the activity's
     * processing state, removes the child views and computes the layout in the background.
     */
    public void reDraw(int i, int i2) {
        if (positionList != null && photos != null && i != 0 && i2 != 0) {
            mActivity.processing(true);
            removeAllViews();
            ThreadPool.getInstance().execute(() -> reLayout(i, i2));
        }
    }

    /**
     * Requires modelViewList to hold at least photos.size() cells and positionList to hold four
     * entries per photo. Example with a 1000x800 content area and space 10, for corners "0:0" and
     * "0.5:1": leftMargin = 0 + 10 = 10, topMargin = 10, width = |500 - 10 - 10| = 480, height =
     * |800 - 10 - 10| = 780.
     */
    public void reLayout(int i, int i2) {
        if (positionList != null && photos != null && i != 0 && i2 != 0) {
            // Cell positions are fractions of the area inside the padding, not of the full view.
            int paddingLeft = (i - getPaddingLeft()) - getPaddingRight();
            int paddingTop = (i2 - getPaddingTop()) - getPaddingBottom();
            for (int i3 = 0; i3 < photos.size(); i3++) {
                JigsawModelView jigsawModelView = modelViewList.get(i3);
                String[] split = positionList.get(i3 * 4).split(":");
                String[] split2 = positionList.get((i3 * 4) + 2).split(":");
                int parseFloat = ((int) (Float.parseFloat(split[0]) * ((float) paddingLeft))) + space;
                int parseFloat2 = ((int) (Float.parseFloat(split[1]) * ((float) paddingTop))) + space;
                // Math.abs keeps the size non-negative even if the third corner lies left of or
                // above the first.
                int abs = Math.abs((((int) (Float.parseFloat(split2[0]) * ((float) paddingLeft))) - space) - parseFloat);
                int abs2 = Math.abs((((int) (Float.parseFloat(split2[1]) * ((float) paddingTop))) - space) - parseFloat2);
                LayoutParams layoutParams = new LayoutParams(abs, abs2);// 网格布局位置及大小
                layoutParams.leftMargin = parseFloat;
                layoutParams.topMargin = parseFloat2;
                jigsawModelView.setLayoutParams(layoutParams);
                jigsawModelView.setCollagePhoto(photos.get(i3));
                // Cells beyond the end of typeArr, or all cells when it is null, get display type
                // 0.
                if (typeArr == null || typeArr.size() <= i3) {
                    jigsawModelView.setDisplayType(0);
                } else {
                    jigsawModelView.setDisplayType(typeArr.get(i3));
                }
            }
        }
    }

    public void replaceSelectedBitmap(CollagePhoto collagePhoto) {
        if (curModelView != null) {
            // Relies on view and photo lists sharing indices: the selected view's index is the
            // photo slot replaced.
            int indexOf = modelViewList.indexOf(curModelView);
            photos.set(indexOf, collagePhoto);
            curModelView.resetOriginBitmap();
            curModelView.setCollagePhoto(collagePhoto);
            ImageLoader.loadImage(mActivity, photos.size(), collagePhoto.getRealPath(), collagePhoto.getTransformation(), curModelView, false, true);
        }
    }

    public void replaceSelectedBitmap(String s) {
        if (curModelView != null) {
            // Unlike the overload above, this changes the path of the existing photo in place,
            // keeping its transformation.
            CollagePhoto collagePhoto = photos.get(modelViewList.indexOf(curModelView));
            collagePhoto.setRealPath(s);
            curModelView.resetOriginBitmap();
            curModelView.setCollagePhoto(collagePhoto);
            ImageLoader.loadImage(mActivity, photos.size(), s, collagePhoto.getTransformation(), curModelView, false, true);
        }
    }

    public void rotateSelectedBitmap(CollagePhoto collagePhoto) {
        if (curModelView != null) {
            collagePhoto.rotate(mActivity);
            curModelView.resetOriginBitmap();
            ImageLoader.loadImage(mActivity, photos.size(), collagePhoto.getRealPath(), collagePhoto.getTransformation(), curModelView, true, false);
        }
    }

    /**
     * Overridden so a Drawable is kept as the drawn background object rather than the View's own
     * background.
     */
    public void setBackground(Drawable drawable) {
        setBackgroundObj(drawable);
    }

    /**
     * Centre-crops the background to the given size. For a 1000x500 view and a 400x400 bitmap, the
     * view is wider, so scale = 1000 / 400 = 2.5 and the y offset = (500 - 400 * 2.5) / 2 = -250,
     * which crops 250 px from the top and from the bottom.
     */
    public void setBackgroundBitmapFitView(int i, int i2) {
        Bitmap bitmap = (Bitmap) background;
        matrix.reset();
        float width = i;
        float height = i2;
        // Scale the bitmap to fill the view and center it on the cropped axis
        if (width / height > (float) bitmap.getWidth() / bitmap.getHeight()) {
            float scale = width / bitmap.getWidth();
            float offset = (height - bitmap.getHeight() * scale) / 2.0f;
            matrix.postScale(scale, scale);
            matrix.postTranslate(0.0f, offset);
        } else {
            float scale = height / bitmap.getHeight();
            float offset = (width - bitmap.getWidth() * scale) / 2.0f;
            matrix.postScale(scale, scale);
            matrix.postTranslate(offset, 0.0f);
        }
    }

    public void setBackgroundBlurProgress(int i) {
        mBackgroundBlurProgress = i;
    }

    /**
     * Overridden so a colour becomes the drawn background object instead of the View background.
     */
    public void setBackgroundColor(int i) {
        setBackgroundObj(Integer.valueOf(i));
    }

    public void setBackgroundImagePath(String str) {
        mBackgroundImagePath = str;
    }

    public void setBackgroundObj(Object obj) {
        background = obj;
        if (obj instanceof Bitmap) {
            // Fitting uses the current size; if the view is not measured yet, onSizeChanged fits
            // it again later.
            setBackgroundBitmapFitView(getWidth(), getHeight());
        }
        invalidate();
    }

    /**
     * Unlike the colour and Drawable setters, this still sets the View's own background.
     */
    public void setBackgroundResource(int i) {
        super.setBackgroundResource(i);
    }

    /**
     * Filters every photo, in order, on a single background task, then clears the activity's
     * processing state on the UI thread once all of them are done.
     */
    public void setFilter(final GpuFilter gpuFilter, final int type, final boolean gpuFilterType) {
        this.mActivity.processing(true);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < photos.size(); i++) {
                    CollagePhoto collagePhoto = photos.get(i);
                    updateBitmap(collagePhoto, gpuFilter, type, gpuFilterType, i);
                }
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        mActivity.processing(false);
                    }
                });
            }
        });
    }

    /**
     * Same as above for one photo; its cell index is looked up in photos on the background thread.
     */
    public void setFilter(final CollagePhoto collagePhoto, final GpuFilter gpuFilter, final int type, final boolean gpuFilterType) {
        this.mActivity.processing(true);

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final int indexOf = photos.indexOf(collagePhoto);
                updateBitmap(collagePhoto, gpuFilter, type, gpuFilterType, indexOf);
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        mActivity.processing(false);
                    }
                });
            }
        });
    }

    public void setFrameEntity(FrameEntity frameEntity) {
        this.frameEntity = frameEntity;
        invalidate();
    }

    /**
     * A null list is ignored; otherwise the given list itself is kept, so later removals and swaps
     * here also change the caller's list.
     */
    public void setImagePathList(ArrayList<CollagePhoto> arrayList) {
        if (arrayList != null) {
            photos = arrayList;
        }
    }

    /**
     * Applies uniform padding i, then recomputes every cell for width i2 and height i3, keeping
     * the current space.
     */
    public void setPadding(int i, int i2, int i3) {
        setPadding(i, i, i, i);
        setSpace(space, i2, i3);
    }

    public void setPickerBgColor(boolean z) {
        isPickerBgColor = z;
    }

    /**
     * Stores the radius and pushes it to every existing cell, redrawing each one.
     */
    public void setRadius(int i) {
        radius = i;
        for (int i2 = 0; i2 < modelViewList.size(); i2++) {
            JigsawModelView jigsawModelView = modelViewList.get(i2);
            jigsawModelView.setCornerRadius(i);
            jigsawModelView.invalidate();
        }
    }

    /**
     * Passing false also clears every cell's boundary; passing true only sets the flag.
     */
    public void setShowSelectedState(boolean z) {
        showSelected = z;
        if (!z) {
            for (JigsawModelView needDrawBoundary : modelViewList) {
                needDrawBoundary.setNeedDrawBoundary(false);
            }
        }
    }

    /**
     * Same geometry as reLayout, but it edits each cell's existing layout params and loops over
     * modelViewList rather than photos. Example with content width 1000 and space 20: a cell from
     * x 0.5 to 1 gets left 520 and width |1000 - 20 - 520| = 460, while its neighbour ending at
     * 0.5 stops at 480, leaving a 40 px gap.
     */
    public void setSpace(int i, int i2, int i3) {
        space = i;
        int paddingLeft = (i2 - getPaddingLeft()) - getPaddingRight();
        int paddingTop = (i3 - getPaddingTop()) - getPaddingBottom();
        for (int i4 = 0; i4 < modelViewList.size(); i4++) {
            JigsawModelView jigsawModelView = modelViewList.get(i4);
            String[] split = positionList.get(i4 * 4).split(":");
            String[] split2 = positionList.get((i4 * 4) + 2).split(":");
            int parseFloat = ((int) (Float.parseFloat(split[0]) * ((float) paddingLeft))) + i;
            int parseFloat2 = ((int) (Float.parseFloat(split[1]) * ((float) paddingTop))) + i;
            int abs = Math.abs((((int) (Float.parseFloat(split2[0]) * ((float) paddingLeft))) - i) - parseFloat);
            int abs2 = Math.abs((((int) (Float.parseFloat(split2[1]) * ((float) paddingTop))) - i) - parseFloat2);
            LayoutParams layoutParams = (LayoutParams) jigsawModelView.getLayoutParams();
            layoutParams.width = abs;
            layoutParams.height = abs2;
            layoutParams.leftMargin = parseFloat;
            layoutParams.topMargin = parseFloat2;
            jigsawModelView.setLayoutParams(layoutParams);
        }
    }

    /**
     * A null template is ignored; this only parses the template, so callers follow it with reDraw
     * to rebuild the cells.
     */
    public void setTemplateEntity(TemplateEntity templateEntity) {
        if (templateEntity != null) {
            entity = templateEntity;
            positionList = str2Coor(templateEntity.getPoints(), templateEntity.getIndexGroups());
            typeArr = str2TypeArr(templateEntity.getDisplayTypes());
        }
    }
}
