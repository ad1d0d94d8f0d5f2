/*
 * Shows a freestyle collage as an ordered list of layers, each tied by an active index to a
 * position in a shared list of photo states, drawn bottom to top with a border and delete and zoom
 * handles around the selected layer. Touch events drive a small state machine (down, move, zoom,
 * none) that selects the topmost hit layer, drags it once the finger passes a 5-pixel slop, and
 * scales and rotates it around its centre with the zoom handle or around the midpoint of two
 * fingers. Adding, deleting, replacing, templates and filters change the photo list or the indices
 * and then call loadBitmaps, which loads on an IO pool and rebinds the layers on the UI thread.
 * Border and filter setters change only the selected layer or its photo, or everything when
 * nothing is selected. The photo list starts null and must be given through setFreestylePhotos
 * before photos are added or loaded.
 */
package com.prisario.photoeditor.view.freestyle;

import app.animation.CollectionUtils;
import app.animation.GeometryUtils;
import filter.AdjustFilter;
import filter.ImageFilter;
import app.resources.ColorRes;
import app.resources.ResIdsTable;
import app.resources.ResourceIds;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.template.LayoutInfo;
import com.prisario.photoeditor.view.freestyle.template.Template;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import task.ThreadPools;

public class FreeStyleView extends View {
    FreestyleActivity activity;
    private PaintFlagsDrawFilter mDrawFilter;
    /**
     * Gesture state; TouchAction.ADJUST, set only from outside, switches onDraw to its
     * single-layer mode.
     */
    private TouchAction action;
    /**
     * Last seen positions of the first and second pointer; moveEvent measures deltas against them
     * and then overwrites them, so each move is incremental.
     */
    protected PointF onePoint;
    protected PointF twoPoint;
    /**
     * Package-visible so BitmapLoadTask can read it; a layer's active index is a position in this
     * list, so every removal must shift the indices of later layers.
     */
    List<FreestylePhotoState> freestylePhotos;
    /**
     * Order is draw order: later entries are drawn on top, and the hit test keeps the last match.
     */
    private List<FreestyleLayer> freestyleLayouts;
    private Random random;
    private Paint selectBorderPaint;


    /**
     * Default stroke percent and colour for new layers and for "apply to all" calls; changed only
     * while nothing is selected.
     */
    private int borderRatio;
    private int borderColor;
    private boolean isPickerBorderColor;

    /**
     * The selected layer; null means no selection, and the border and filter setters then act on
     * all layers.
     */
    private FreestyleLayer currentLayout;
    private Path selectBorderPath;
    private Drawable deleteDrawable;
    private Drawable zoomDrawable;
    /**
     * Edge of the square delete and zoom handles in pixels, set from 24dp.
     */
    private int drawableSize;
    private FreestyleLayerListener operateListener;
    private Template template;
    /**
     * True from the start of any reload until the UI refresh ends it, or at once when there are no
     * photos to load.
     */
    boolean isLoadingPhoto;
    private AdjustFilter adjustFilter;
    private ImageFilter filter;
    /**
     * Position passed with the last filter that was applied to all photos.
     */
    private int filterSetPosition;
    private ImageFilter glitchFilter;
    /**
     * Size from the last onSizeChanged, handed to layers created later; zero until the first
     * layout.
     */
    private int viewWidth;
    private int viewHeight;

    public FreeStyleView(Context context) {
        this(context, null);
    }

    public FreeStyleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeStyleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Turns on antialiasing and bitmap filtering for everything drawn on the canvas that
        // onDraw sets this filter on.
        this.mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        onePoint = new PointF();
        twoPoint  = new PointF();
        this.borderRatio = 20;
        this.borderColor = -1;
        // The view only works inside FreestyleActivity; any other context makes this cast throw.
        this.activity = (FreestyleActivity) context;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        random = new Random();

        freestyleLayouts = new ArrayList<>();
        selectBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectBorderPaint.setColor(ContextCompat.getColor(context, ColorRes.colorSelectBorder));
        selectBorderPaint.setStyle(Paint.Style.STROKE);
        selectBorderPaint.setStrokeWidth(DensityUtil.dipToPx(context, 2.0f));
        selectBorderPath = new Path();
        // mutate() gives these icons their own state, so changes to them do not reach other
        // drawables made from the same resource.
        deleteDrawable = ContextCompat.getDrawable(context, ResIdsTable.iconDelete).mutate();
        zoomDrawable = ContextCompat.getDrawable(context, ResIdsTable.iconZoom).mutate();
        drawableSize = DensityUtil.dipToPx(context, 24.0f);
    }

    // Brings the clicked layout to the top of the drawing order and reports the click.
    private Runnable clickRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentLayout == null || operateListener == null) {
                return;
            }
            // Removing and re-adding moves the layer to the end of the list, which is the top of
            // both drawing and hit testing; with no listener set, none of this runs.
            freestyleLayouts.remove(currentLayout);
            freestyleLayouts.add(currentLayout);
            invalidate();
            operateListener.onLayerClicked(currentLayout);
        }
    };

    /**
     * Any pending click is cancelled first, so at most one is queued; with active set, the click
     * fires 250 ms after release.
     */
    private void captureClickEvent(boolean active) {
        removeCallbacks(clickRunnable);
        if (active) {
            postDelayed(clickRunnable, 250);
        }
    }

    /**
     * With one pointer the handles are tested first, and only when a layer is selected, since
     * their bounds come from its last draw; a delete hit removes the photo and stops, a zoom hit
     * keeps the selection and enters ZOOM. Otherwise the hit test sets or clears the selection. A
     * second pointer records both points and turns DOWN or MOVE into ZOOM, while NONE stays NONE,
     * so two fingers on empty space do nothing.
     */
    private void downEvent(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            onePoint.x = event.getX(0);
            onePoint.y = event.getY(0);
            if (currentLayout != null) {
                Drawable drawable = findDownAtDrawable(onePoint.x, onePoint.y);
                if (drawable == deleteDrawable) {
                    deleteCurrentPhoto();
                    return;
                }

                if (drawable == zoomDrawable) {
                    action = TouchAction.ZOOM;
                    return;
                }
            }
            currentLayout = findDownAtCollageLayout(onePoint.x, onePoint.y);
            if (currentLayout != null) {
                action = TouchAction.DOWN;
                if (operateListener != null) {
                    operateListener.onLayerSelected(currentLayout);
                }
            } else {
                action = TouchAction.NONE;
                if (operateListener != null) {
                    operateListener.onSelectCleared();
                }
            }
        } else if (event.getPointerCount() == 2) {
            onePoint.x = event.getX(0);
            onePoint.y = event.getY(0);
            twoPoint.x = event.getX(1);
            twoPoint.y = event.getY(1);
            if (action == TouchAction.DOWN || action == TouchAction.MOVE) {
                action = TouchAction.ZOOM;
            }
        }
    }


    /**
     * One pointer: DOWN becomes MOVE only past 5 pixels on either axis, measured from the down
     * point because onePoint is not updated while still in DOWN; from (100,100), a move to
     * (104,103) stays DOWN, one to (106,100) becomes MOVE.
     */
    private void moveEvent(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            if (action == TouchAction.DOWN) {
                if (Math.abs(event.getX(0) - onePoint.x) > 5 || Math.abs(event.getY(0) - onePoint.y) > 5) {
                    action = TouchAction.MOVE;
                } else {
                    return;
                }
            }

            if (action == TouchAction.MOVE) {
                // The translation is the delta since the previous event, because onePoint is
                // updated at the end of every handled move.
                if (currentLayout != null && currentLayout.getActiveIndex() >= 0) {
                    currentLayout.translateWithSnap(event.getX(0) - onePoint.x, event.getY(0) - onePoint.y);
                }
            } else if (action == TouchAction.ZOOM) {
                // Handle drag: the scale ratio and the rotation angle are computed from the
                // layer's screen centre, the previous finger point and the current one, and both
                // are applied around that centre.
                if (currentLayout != null) {
                    float[] screenPoint = currentLayout.getScreenCenter();
                    float ratio = GeometryUtils.distanceRatio(screenPoint[0], screenPoint[1], onePoint.x, onePoint.y, event.getX(0), event.getY(0));
                    currentLayout.scaleAt(ratio, screenPoint[0], screenPoint[1]);
                    float angle = GeometryUtils.angleBetweenPoints(screenPoint[0], screenPoint[1], onePoint.x, onePoint.y, event.getX(0), event.getY(0));
                    currentLayout.rotateWithSnap(angle, screenPoint[0], screenPoint[1]);
                }
            }
            onePoint.x = event.getX(0);
            onePoint.y = event.getY(0);
        } else if (event.getPointerCount() == 2) {
            // Two pointers: the old segment between the fingers is compared with the new one, and
            // scale and rotation are applied around the midpoint of the old positions.
            if (action == TouchAction.ZOOM) {
                if (currentLayout != null && currentLayout.getActiveIndex() >= 0) {
                    float ratio = GeometryUtils.distanceRatioLines(onePoint.x, onePoint.y, twoPoint.x, twoPoint.y, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    currentLayout.scaleAt(ratio, (onePoint.x + twoPoint.x) / 2, (onePoint.y + twoPoint.y) / 2);
                    float angle = GeometryUtils.angleBetweenLines(onePoint.x, onePoint.y, twoPoint.x, twoPoint.y, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    currentLayout.rotateWithSnap(angle, (onePoint.x + twoPoint.x) / 2, (onePoint.y + twoPoint.y) / 2);
                }
            }
            onePoint.x = event.getX(0);
            onePoint.y = event.getY(0);
            twoPoint.x = event.getX(1);
            twoPoint.y = event.getY(1);
        }
    }



    /**
     * Only a press that never passed the slop (still DOWN) counts as a tap and schedules the
     * click; drags and zooms end without one.
     */
    private void upEvent(MotionEvent event) {
        if (action == TouchAction.DOWN) {
            captureClickEvent(true);
        }
        action = TouchAction.NONE;
    }


    /**
     * Zoom is tested first, so it wins where the two handles overlap; delete counts only with more
     * than one layer, matching onDraw, which draws it only then. Coordinates are truncated to int.
     */
    private Drawable findDownAtDrawable(float x, float y) {
        if (zoomDrawable.getBounds().contains((int) x, (int) y)) {
            return zoomDrawable;
        } else if (freestyleLayouts.size() > 1 && deleteDrawable.getBounds().contains((int) x, (int) y)) {
            return deleteDrawable;
        } else {
            return null;
        }
    }

    /**
     * Finds the topmost layout that contains the given point.
     */
    private FreestyleLayer findDownAtCollageLayout(float x, float y) {
        FreestyleLayer downAtCollageLayout = null;
        // Every layer is checked and a later hit replaces an earlier one, so the layer drawn on
        // top wins where layers overlap.
        for (FreestyleLayer freestyleLayout : freestyleLayouts) {
            if (freestyleLayout.containsPoint((int) x, (int) y)) {
                downAtCollageLayout = freestyleLayout;
            }
        }
        return downAtCollageLayout;
    }


    /**
     * Existing layers are re-laid out from the old size to the new one, and the size is kept for
     * layers created later.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        for (FreestyleLayer layout : freestyleLayouts) {
            layout.layoutInView(w, h, oldw, oldh);
        }
    }

    /**
     * Every event is consumed and followed by a redraw, even ones no branch handles.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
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
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the gesture, so the remaining finger does not
                // move the layer until a new touch starts.
                action = TouchAction.NONE;
                break;
        }
        invalidate();
        return true;
    }


    /**
     * In ADJUST mode with a selection, the other layers are drawn first, then the selected one
     * unclipped, then the background colour over the canvas, then the selected layer with its
     * bounds, and the method returns before any handles are drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(mDrawFilter);
        if(action == TouchAction.ADJUST && currentLayout != null){
            for (FreestyleLayer freestyleLayout : freestyleLayouts) {
                if(freestyleLayout != currentLayout) {
                    freestyleLayout.draw(canvas, true);
                }
            }
            currentLayout.drawUnclipped(canvas);
            canvas.drawColor(ContextCompat.getColor(getContext(), ColorRes.colorBackground));
            currentLayout.drawWithBounds(canvas, selectBorderPaint);
            return;
        }
        for (FreestyleLayer freestyleLayout : freestyleLayouts) {
            freestyleLayout.draw(canvas,true);
        }
        if (currentLayout != null) {
            // f holds four x,y pairs; the path visits pairs 0, 1, 3 and 2, then closes back to
            // pair 0.
            final float[] f = currentLayout.getScreenCorners();
            selectBorderPath.reset();
            selectBorderPath.moveTo(f[0], f[1]);
            selectBorderPath.lineTo(f[2], f[3]);
            selectBorderPath.lineTo(f[6], f[7]);
            selectBorderPath.lineTo(f[4], f[5]);
            selectBorderPath.close();
            canvas.drawPath(selectBorderPath, selectBorderPaint);
            if (freestyleLayouts.size() > 1) {
                // Each handle is centred on a corner, the delete handle on pair 0 and the zoom
                // handle on pair 3; with drawableSize 48 and a corner at (200,300), the bounds are
                // (176,276)-(224,324). These bounds are what the next touch tests against.
                deleteDrawable.setBounds((int) (f[0] - drawableSize / 2.0f), (int) (f[1] - drawableSize / 2.0f),
                        (int) (f[0] + drawableSize / 2.0f), (int) (f[1] + drawableSize / 2.0f));
                deleteDrawable.draw(canvas);
            }
            zoomDrawable.setBounds((int) (f[6] - drawableSize / 2.0f), (int) (f[7] - drawableSize / 2.0f),
                    (int) (f[6] + drawableSize / 2.0f), (int) (f[7] + drawableSize / 2.0f));
            zoomDrawable.draw(canvas);
        }
    }

    /**
     * Removes the photo bound to the selected layer together with that layer; layers bound to no
     * photo are left alone.
     */
    private void deleteCurrentPhoto() {
        if (currentLayout != null && currentLayout.getActiveIndex() >= 0) {
            isLoadingPhoto = true;
            final int pos = currentLayout.getActiveIndex();
            if (pos >= 0) {
                deletePhoto(pos);
            }
        }
    }

    /**
     * The template is dropped because the layout no longer follows it. The new layer goes on top
     * at a random centre from 0.2 to 0.7 in steps of 0.1 on each axis (nextInt(6) gives 0..5), at
     * size 0.4, rotated by -5, 0 or 5.
     */
    public void addPhoto(FreestylePhotoState path) {
        isLoadingPhoto = true;
        template = null;
        freestylePhotos.add(path);
        LayoutInfo info = new LayoutInfo();
        info.setType(0);
        info.setCenterX(random.nextInt(6) / 10.0f + 0.2f);
        info.setCenterY(random.nextInt(6) / 10.0f + 0.2f);
        info.setSize(0.4f);
        info.setRotate((random.nextInt(3) - 1) * 5);
        FreestyleLayer layout = new FreestyleLayer(activity,this, info, viewWidth, viewHeight);
        layout.setStrokeColor(borderColor, isPickerBorderColor);
        layout.setStrokePercent(borderRatio);
        // indexOf returns the first equal entry, so a state equal to one already in the list binds
        // the new layer to that earlier position.
        layout.setActiveIndex(freestylePhotos.indexOf(path));
        freestyleLayouts.add(layout);
        loadBitmaps();
        if (operateListener != null) {
            operateListener.onPhotosChanged();
        }
    }


    /**
     * The selected photo is remembered before shuffling; the layers are then reordered and given
     * new random placements, and the photo list is shuffled, so the unchanged active indices now
     * point to other photos. The selection moves to whichever layer now shows the remembered
     * photo.
     */
    public void shuffleLayout() {
        FreestylePhotoState state = null;
        if (currentLayout != null && currentLayout.getActiveIndex() >= 0) {
            state = freestylePhotos.get(currentLayout.getActiveIndex());
        }
        Collections.shuffle(freestyleLayouts);
        for (FreestyleLayer layout : freestyleLayouts) {
            layout.randomize(random);
            layout.resetBaseMatrix();
        }
        Collections.shuffle(freestylePhotos);
        if (state != null) {
            final int pos = freestylePhotos.indexOf(state);
            for (FreestyleLayer layout : freestyleLayouts) {
                if (layout.getActiveIndex() == pos) {
                    currentLayout = layout;
                    if (operateListener != null) {
                        operateListener.onLayerSelected(currentLayout);
                    }
                    break;
                }
            }
        }
        // Bitmaps are already loaded, so they are only rebound to the new indices rather than
        // reloaded.
        refreshLayoutPhoto(false);
    }

    /**
     * Collects states whose path or photo data file no longer exists; if every photo is gone the
     * activity finishes, otherwise each lost photo and its layer are removed and the bitmaps are
     * loaded once for the batch. An empty list removes nothing.
     */
    public void checkPhotoExists() {
        ArrayList<FreestylePhotoState> delList = new ArrayList<>();
        for (FreestylePhotoState state : freestylePhotos) {
            if (FileUtil.fileExists(state.getPath()) && FileUtil.fileExists(state.getPhoto().getData())) {
                continue;
            }
            delList.add(state);
        }

        if (delList.size() > 0) {
            if (delList.size() == freestylePhotos.size()) {
                activity.finish();
            } else {
                isLoadingPhoto = true;
                template = null;
                for (FreestylePhotoState state : delList) {
                    // The position is looked up again for each state because earlier removals
                    // shift the list; with [A,B,C] and B lost, index 1 goes and the layer bound to
                    // 2 is moved to 1.
                    final int pos = freestylePhotos.indexOf(state);
                    freestylePhotos.remove(pos);

                    FreestyleLayer currLayout = null;
                    for (FreestyleLayer layout : freestyleLayouts) {
                        if (layout.getActiveIndex() == pos) {
                            currLayout = layout;
                        } else if (layout.getActiveIndex() > pos) {
                            layout.setActiveIndex(layout.getActiveIndex() - 1);
                        }
                    }
                    freestyleLayouts.remove(currLayout);
                    if (currentLayout == currLayout) {
                        currentLayout = null;
                        if (operateListener != null) {
                            operateListener.onSelectCleared();
                        }
                    }
                }
                loadBitmaps();
                if (operateListener != null) {
                    operateListener.onPhotosChanged();
                }
            }
        }
    }

    /**
     * Deletes the photo whose entity equals the one of the given state.
     *
     * @param state
     */
    public void deletePhoto(FreestylePhotoState state) {
        int position = -1;
        // Photos are compared with equals and the last match wins, so with duplicates the last
        // equal entry is removed; with no match nothing changes.
        for (FreestylePhotoState stacker : freestylePhotos) {
            if (stacker.getPhoto().equals(state.getPhoto())) {
                position = freestylePhotos.indexOf(stacker);
            }
        }
        if (position >= 0) {
            deletePhoto(position);
        }
    }

    /**
     * Puts the new state at the selected layer's index, so that layer and all indices stay as they
     * are and only the bitmaps are reloaded.
     */
    public void replacePhoto(FreestylePhotoState state) {
        if (currentLayout != null && currentLayout.getActiveIndex() >= 0) {
            isLoadingPhoto = true;
            final int pos = currentLayout.getActiveIndex();
            freestylePhotos.remove(pos);
            freestylePhotos.add(pos, state);
            loadBitmaps();
        }
    }

    /**
     * Rebuilds every layer from the template; the first min(layers, photos) layers are bound to
     * photos by position, extra layers keep whatever index FreestyleLayer starts with, and photos
     * beyond the layer count get no layer.
     */
    public void setTemplate(Template template) {
        this.template = template;
        freestyleLayouts.clear();
        for (LayoutInfo info : template.getLayoutInfo()) {
            FreestyleLayer layout = new FreestyleLayer(activity,this, info, viewWidth, viewHeight);
            layout.setStrokeColor(borderColor, isPickerBorderColor);
            layout.setStrokePercent(borderRatio);
            freestyleLayouts.add(layout);
        }

        if (!CollectionUtils.isEmpty(freestylePhotos)) {

            for (int i = 0; i < freestyleLayouts.size(); i++) {
                if (i < freestylePhotos.size()) {
                    FreestyleLayer layout = freestyleLayouts.get(i);
                    layout.setActiveIndex(i);
                }
            }
        }
        // The selection moves to the new layout with the same active index; with no match,
        // the selection is cleared.
        if (currentLayout != null) {
            int active = currentLayout.getActiveIndex();
            FreestyleLayer match = null;
            for (int i = 0; i < freestyleLayouts.size(); i++) {
                if (active == freestyleLayouts.get(i).getActiveIndex()) {
                    match = freestyleLayouts.get(i);
                    break;
                }
            }
            currentLayout = match;
            if (match == null && operateListener != null) {
                operateListener.onSelectCleared();
            }
        }
        // true is passed through to each layer's setBitmap once the load finishes.
        loadBitmaps(true);
        if (operateListener != null) {
            operateListener.onLayoutChanged();
        }
    }

    /**
     * With a selection only that layer changes and the shared default stays; without one, the
     * default is stored and the shared colour is also reapplied, so layers that had their own
     * colour return to the shared one.
     */
    public void setBorderRatio(int ratio) {
        if (currentLayout == null) {
            this.borderRatio = ratio;
            for (FreestyleLayer layout : freestyleLayouts) {
                layout.setStrokeColor(borderColor, isPickerBorderColor);
                layout.setStrokePercent(ratio);
            }
        } else {
            currentLayout.setStrokePercent(ratio);
        }
        invalidate();
    }

    /**
     * Same split as setBorderRatio: the selected layer alone, or the shared colour plus reapplying
     * the shared ratio to every layer.
     */
    public void setBorderColor(int color, boolean isPicker) {
        if (currentLayout == null) {
            this.borderColor = color;
            this.isPickerBorderColor = isPicker;
            for (FreestyleLayer layout : freestyleLayouts) {
                layout.setStrokeColor(color, isPicker);
                layout.setStrokePercent(borderRatio);
            }
        } else {
            currentLayout.setStrokeColor(color, isPicker);
        }
        invalidate();
    }

    /**
     * Notifies the listener only when something was actually selected.
     */
    public void setCurrentLayoutNull() {
        if (currentLayout != null) {
            currentLayout = null;
            invalidate();
            if (operateListener != null) {
                operateListener.onSelectCleared();
            }
        }
    }

    public void loadBitmaps() {
        loadBitmaps(false);
    }

    /**
     * Each layer takes the bitmap of the photo at its active index; a negative or out-of-range
     * index skips that layer, which keeps its current bitmap.
     */
    public void refreshLayoutPhoto(boolean fromTemplate) {
        for (int i = 0; i < freestyleLayouts.size(); i++) {
            FreestyleLayer layout = freestyleLayouts.get(i);
            if (freestylePhotos != null && layout.getActiveIndex() >= 0
                    && layout.getActiveIndex() < freestylePhotos.size()) {
                layout.setBitmap(freestylePhotos.get(layout.getActiveIndex()).getBitmap(), fromTemplate);
            }
        }
        invalidate();
    }

    /**
     * Marks the activity busy; with photos, loading moves to the IO pool and UiRefreshTask later
     * ends the busy state, and with none the layers are refreshed and the busy state ended right
     * away.
     */
    public void loadBitmaps(boolean fromTemplate) {
        activity.processing(true);
        if (!CollectionUtils.isEmpty(freestylePhotos)) {
            ThreadPools.getIoExecutor().execute(new BitmapLoadTask(this,fromTemplate));
        } else {
            refreshLayoutPhoto(fromTemplate);
            activity.processing(false);
            isLoadingPhoto = false;
        }
    }

    /**
     * Removes the photo at the position, drops the layer bound to it if there is one, and shifts
     * higher indices down by one; deleting 1 of [0,1,2] turns index 2 into 1. The template is
     * cleared and the bitmaps reloaded.
     */
    private void deletePhoto(int position) {
        isLoadingPhoto = true;
        template = null;
        freestylePhotos.remove(position);
        FreestyleLayer currLayout = null;
        for (FreestyleLayer layout : freestyleLayouts) {
            if (layout.getActiveIndex() == position) {
                currLayout = layout;
            } else if (layout.getActiveIndex() > position) {
                layout.setActiveIndex(layout.getActiveIndex() - 1);
            }
        }
        freestyleLayouts.remove(currLayout);
        if (currentLayout == currLayout) {
            currentLayout = null;
            if (operateListener != null) {
                operateListener.onSelectCleared();
            }
        }
        loadBitmaps();
        if (operateListener != null) {
            operateListener.onPhotosChanged();
        }
    }

    public Template getTemplate() {
        return template;
    }

    /**
     * Only stores the reference; unlike setTemplate, no layers are rebuilt.
     */
    public void setRestoreTemplate(Template restoreTemplate) {
        template = restoreTemplate;
    }

    public void setOperateListener(FreestyleLayerListener operateListener) {
        this.operateListener = operateListener;
    }

    public List<FreestylePhotoState> getFreestylePhotos() {
        return freestylePhotos;
    }

    /**
     * The given list itself is kept, so changes made by the caller or by this view are seen by
     * both.
     */
    public void setFreestylePhotos(List<FreestylePhotoState> freestylePhotos) {
        this.freestylePhotos = freestylePhotos;
    }

    /**
     * Null when nothing is selected or the selected layer's index is outside the photo list.
     */
    public FreestylePhotoState getCurrentPhoto() {
        if (currentLayout != null && currentLayout.getActiveIndex() >= 0 && currentLayout.getActiveIndex() < freestylePhotos.size()) {
            FreestylePhotoState state = freestylePhotos.get(currentLayout.getActiveIndex());
            return state;
        } else {
            return null;
        }
    }


    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }

    /**
     * With no selected photo the filter becomes the shared one and every state is rebuilt;
     * otherwise only the selected photo changes and the shared field keeps its value. Either way
     * all bitmaps are reloaded.
     */
    public void setAdjustFilter(AdjustFilter adjustFilter) {
        activity.processing(true);
        FreestylePhotoState state = getCurrentPhoto();
        if (state == null) {
            this.adjustFilter = adjustFilter;
            for (FreestylePhotoState s : freestylePhotos) {
                s.rebuildHelper(activity, adjustFilter);
            }
        } else {
            state.rebuildHelper(activity, adjustFilter);
        }
        loadBitmaps();
    }

    public ImageFilter getFilter() {
        return filter;
    }

    /**
     * Same split as setAdjustFilter; the position is stored only when the filter goes to all
     * photos.
     */
    public void setFilter(ImageFilter filter, int position) {
        activity.processing(true);
        FreestylePhotoState state = getCurrentPhoto();
        if (state == null) {
            this.filter = filter;
            this.filterSetPosition = position;
            for (FreestylePhotoState s : freestylePhotos) {
                s.rebuildHelperWithIndex(activity, filter, position);
            }
        } else {
            state.rebuildHelperWithIndex(activity, filter, position);
        }
        loadBitmaps();
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    public ImageFilter getGlitchFilter() {
        return glitchFilter;
    }

    /**
     * Same split again, but the helpers are reset instead of rebuilt.
     */
    public void setGlitchFilter(ImageFilter filter) {
        activity.processing(true);
        FreestylePhotoState state = getCurrentPhoto();
        if (state == null) {
            this.glitchFilter = filter;
            for (FreestylePhotoState s : freestylePhotos) {
                s.resetHelper(activity, filter);
            }
        } else {
            state.resetHelper(activity, filter);
        }
        loadBitmaps();
    }

    /**
     * Lets the host switch modes such as ADJUST from outside the touch handling.
     */
    public void setAction(TouchAction action) {
        this.action = action;
        invalidate();
    }

    public boolean isLoadingPhoto() {
        return isLoadingPhoto;
    }

    public FreestyleLayer getCurrentLayout() {
        return currentLayout;
    }

    public boolean isPickerBorderColor() {
        return isPickerBorderColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderRatio() {
        return borderRatio;
    }

    public TouchAction getAction() {
        return action;
    }

    /**
     * The activity's overlay view is invalidated with this view, so it redraws whenever the
     * collage does.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        activity.findViewById(ResourceIds.overlayView).invalidate();
    }
}
