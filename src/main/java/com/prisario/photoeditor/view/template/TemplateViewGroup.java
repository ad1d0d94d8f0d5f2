/*
 * Lays out a photo collage from a template: one TemplateView child per template location, with a
 * background bitmap drawn under the children and a frame bitmap over them, both scaled to the view
 * width. Each child stores only an index into the shared photos list, and bitmaps loaded on a
 * background thread sit at the same indices. setTemplate must run first, since it builds the
 * children and rects that layout, hit-testing and drawing rely on. A tap selects a slot, and a
 * long press drags a floating copy that swaps photo indices when dropped on another slot.
 */
package com.prisario.photoeditor.view.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.resources.ColorRes;
import com.lb.library.thread.ThreadPool;
import filter.AdjustFilter;
import filter.ImageFilter;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.utils.ImageLoader;
import com.lb.library.DensityUtils;
import app.animation.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class TemplateViewGroup extends FrameLayout implements OnTemplateOperationListener
{
    /**
     * Child slots, kept parallel to rects: index i in both refers to template location i.
     */
    private ArrayList<TemplateView> templateViews;
    /**
     * Photos referenced by slot photo indices; a slot with index -1 is empty.
     */
    private ArrayList<TemplatePhoto> photos;
    /**
     * Rebuilt by loadBitmaps in the same order as photos, so bitmaps.get(k) is the image for photo
     * k.
     */
    private ArrayList<Bitmap> bitmaps;
    /**
     * Incremented by each loadBitmaps call; only the latest load applies its result.
     */
    private int loadGeneration;
    private Bitmap background;
    private Bitmap frame;
    /**
     * Uniform scale applied to background and frame when drawing, set by setMatrix.
     */
    private Matrix matrix = new Matrix();
    private Paint paint;

    /**
     * Last rect outlined in dispatchDraw.
     */
    private RectF currentRect;
    /**
     * Floating translucent copy added to the activity content frame for the length of a drag; null
     * otherwise.
     */
    private ImageView dragView;
    /**
     * Selected slot, the target of single-photo operations; null when nothing is selected.
     */
    private TemplateView currentTemplateView;
    /**
     * Hit rectangles in this view's coordinates, filled by onLayout with the same bounds as the
     * matching child.
     */
    private ArrayList<RectF> rects;
    private TemplateActivity activity;
    private int viewWidth, viewHeight;
    private TemplateBean.Template template;
    private float touchDownX, touchDownY;
    /**
     * Slot currently under the pointer during a drag (the drop target), or -1 when over no slot.
     */
    private int downIndex;
    /**
     * Slot where the current drag began.
     */
    private int upIndex;
    private OnOperationListener onOperationListener;

    public TemplateViewGroup(Context context)
    {
        this(context, null);
    }

    public TemplateViewGroup(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TemplateViewGroup(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // The cast requires this view to be hosted by a TemplateActivity; it is used for the
        // content frame, processing indicator and filter setup.
        activity = (TemplateActivity) context;
        templateViews = new ArrayList<>();
        rects = new ArrayList<>();
        photos = new ArrayList<>();
        bitmaps = new ArrayList<>();
        // Stroke-only paint that outlines the selected or drop-target slot with a 2 dp border.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dp2px(getContext(), 2.0f));
        paint.setColor(ContextCompat.getColor(getContext(), ColorRes.selectedBorder));
    }

    /**
     * True from startDrag until stopDrag; while set, onInterceptTouchEvent steals the gesture and
     * onTouchEvent handles it.
     */
    private boolean dragging;

    /**
     * Scans every rect without breaking, so where slots overlap the highest index wins, matching
     * the child drawn last and therefore on top.
     */
    private int findPointToIndex(float x, float y)
    {
        int index = -1;
        for (int i = 0; i < rects.size(); i++)
        {
            if (rects.get(i).contains(x, y))
            {
                index = i;
            }
        }
        return index;
    }

    /**
     * Offsets are raw screen deltas since the last recorded pointer position, so the drag view
     * follows the finger by accumulated translation.
     */
    private void onDrag(float offsetX, float offsetY)
    {
        if (dragView == null || !dragging) return;
        dragView.setTranslationX(dragView.getTranslationX() + offsetX);
        dragView.setTranslationY(dragView.getTranslationY() + offsetY);

        int[] location = new int[2];
        getLocationInWindow(location);

        // downWindowX/Y are raw screen coordinates; subtracting this view's window location turns
        // them into local coordinates for the rect hit-test.
        float x = downWindowX - location[0];
        float y = downWindowY - location[1];

        // Track the view currently under the finger as the drop target
        int index = -1;
        for (int i = 0; i < rects.size(); i++)
        {
            if (rects.get(i).contains(x, y))
            {
                index = i;
            }
        }
        downIndex = index;
    }

    /**
     * An empty slot (photo index below 0) gets a null image; otherwise the bitmap at the slot's
     * photo index is shown.
     */
    private void refreshTemplateView()
    {
        int photoIndex;
        for (int i = 0; i < templateViews.size(); i++)
        {
            TemplateView templateView = templateViews.get(i);
            photoIndex = templateView.getPhotoIndex();
            templateView.setImageBitmap(photoIndex >= 0 ? bitmaps.get(photoIndex) : null);
        }
    }

    /**
     * Scales by view width over the background width, falling back to the frame width; for example
     * a 540 px wide background in a 1080 px view gives factor 2.0, and with neither bitmap the
     * matrix stays identity.
     */
    private void setMatrix()
    {
        matrix.reset();
        boolean needScale = false;
        float factor = 0;
        if (background != null)
        {
            factor = (float) viewWidth / background.getWidth();
            needScale = true;
        }
        else if (frame != null)
        {
            factor = (float) viewWidth / frame.getWidth();
            needScale = true;
        }
        if (needScale)
        {
            matrix.setScale(factor, factor);
        }
    }

    /**
     * position is the pressed slot's window location, so the enlarged translucent copy starts over
     * that slot inside the activity content frame.
     */
    private void startDrag(Bitmap bitmap, int[] position)
    {
        FrameLayout frameLayout = activity.findViewById(android.R.id.content);
        dragView = new ImageView(getContext());
        dragView.setImageBitmap(bitmap);
        dragView.setAlpha(0.6f);
        dragView.setScaleX(1.2f);
        dragView.setScaleY(1.2f);
        dragView.setTranslationX(position[0]);
        dragView.setTranslationY(position[1]);
        // Sized to the drag bitmap itself; the 1.2 scale is visual only and does not change the
        // layout size.
        frameLayout.addView(dragView, new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        dragging = true;
    }

    /**
     * Removes the floating copy, hit-tests the final pointer position and swaps photos only when
     * it lands on a slot other than the one the drag started from.
     */
    private void stopDrag()
    {
        if (dragView != null)
        {
            FrameLayout frameLayout = activity.findViewById(android.R.id.content);
            frameLayout.removeView(dragView);
            dragView = null;
            dragging = false;

            int[] location = new int[2];
            getLocationInWindow(location);

            float x = downWindowX - location[0];
            float y = downWindowY - location[1];

            downIndex = -1;
            for (int i = 0; i < rects.size(); i++)
            {
                if (rects.get(i).contains(x, y))
                {
                    downIndex = i;
                }
            }

            if (downIndex != -1 && upIndex != downIndex)
            {
                swapPhoto(upIndex, downIndex);
            }
        }
    }

    /**
     * Only the two slots' photo indices are exchanged; the photos and bitmaps lists keep their
     * order, and refreshTemplateView reassigns the images.
     */
    private void swapPhoto(int indexA, int indexB)
    {
        TemplateView templateViewA = templateViews.get(indexA);
        TemplateView templateViewB = templateViews.get(indexB);
        int photoIndex = templateViewA.getPhotoIndex();
        templateViewA.setPhotoIndex(templateViewB.getPhotoIndex());
        templateViewB.setPhotoIndex(photoIndex);
        refreshTemplateView();
    }

    /**
     * Fills the selected slot, choosing the first empty slot when none is selected; afterwards
     * selection moves on to the next empty slot so repeated calls fill slots in turn.
     */
    public void addPhoto(TemplatePhoto photo)
    {
        if (currentTemplateView == null)
        {
            setAddCurrentTemplateView();
        }
        int index = currentTemplateView.getPhotoIndex();
        // An empty slot appends the photo to the end of the list, so existing indices held by
        // other slots stay valid.
        if (index < 0)
        {
            photos.add(photo);
            index = photos.indexOf(photo);
            currentTemplateView.setPhotoIndex(index);
        }
        else
        {
            // A filled slot keeps its list position, and the old photo's filter and adjust filter
            // are carried over to the new one.
            TemplatePhoto templatePhoto = photos.get(index);
            if (templatePhoto.getFilter() != null)
                photo.setFilter(activity, templatePhoto.getFilter(), templatePhoto.getFilterSetPosition());
            if (templatePhoto.getAdjustFilter() != null)
                photo.setAdjustFilter(activity, (AdjustFilter) templatePhoto.getAdjustFilter());
            photos.remove(templatePhoto);
            photos.add(index, photo);
        }
        loadBitmaps();
        setAddCurrentTemplateView();
    }

    /**
     * Clears slots whose photo file no longer exists on disk and compacts the photos list.
     */
    public void checkPhotoExists()
    {
        ArrayList<TemplatePhoto> removeAll = new ArrayList<>();
        for (TemplateView templateView : templateViews)
        {
            int index = templateView.getPhotoIndex();
            if (index >= 0)
            {
                TemplatePhoto photo = photos.get(index);
                if (!FileUtils.pathExists(photo.getPhoto().getData()))
                {
                    removeAll.add(photo);
                    templateView.setPhotoIndex(-1);
                }
            }
        }
        if (removeAll.size() > 0)
        {
            int index;
            for (TemplatePhoto templatePhoto : removeAll)
            {
                // Before each removal, every slot index above the removed one is shifted down by
                // one; for example removing photo 1 turns a slot index of 3 into 2, keeping slots
                // aligned with the shrunken list.
                index = photos.indexOf(templatePhoto);
                for (TemplateView templateView : templateViews)
                {
                    int tempIndex = templateView.getPhotoIndex();
                    if (tempIndex > index) templateView.setPhotoIndex(tempIndex - 1);
                }
                photos.remove(templatePhoto);
            }
            // Bitmaps are reloaded only when something was removed.
            loadBitmaps();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Order matters: background beneath the children, frame over them, and the outline drawn
        // last on top of both.
        if (background != null)
        {
            canvas.drawBitmap(background, matrix, null);
        }
        super.dispatchDraw(canvas);
        if (frame != null)
        {
            canvas.drawBitmap(frame, matrix, null);
        }
        // While dragging over another view, outline the drop target; otherwise the selected view
        int index = downIndex;
        // The drop target is outlined only while dragging over a valid slot other than the start
        // slot; in every other case the selected slot is outlined, or nothing when there is no
        // selection.
        if ((!dragging || index == upIndex || index < 0))
        {
            if (currentTemplateView == null) return;
            index = templateViews.indexOf(currentTemplateView);
        }
        currentRect = rects.get(index);
        canvas.drawRect(currentRect, paint);
    }

    public TemplatePhoto getCurrentPhoto()
    {
        // Null when nothing is selected or the selected slot is empty.
        return currentTemplateView != null ? currentTemplateView.getPhotoIndex() >= 0 ? photos.get(currentTemplateView.getPhotoIndex()) : null : null;
    }

    public TemplateView getCurrentTemplateView()
    {
        return currentTemplateView;
    }

    public ArrayList<TemplatePhoto> getPhotos()
    {
        // Returns the internal list itself, so changes made by the caller affect this group.
        return photos;
    }

    /**
     * Shows the activity's processing state, rebuilds every bitmap off the UI thread, then applies
     * them to the slots and clears the processing state back on the UI thread.
     */
    public void loadBitmaps()
    {
        activity.processing(true);
        final int generation = ++loadGeneration;
        final ArrayList<TemplatePhoto> source = new ArrayList<>(photos);
        ThreadPool.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                final ArrayList<Bitmap> loaded = new ArrayList<>();
                for (int i = 0; i < source.size(); i++)
                {
                    TemplatePhoto temp = source.get(i);
                    Bitmap bitmap = null;
                    try
                    {
                        // The loader receives the photo count along with the photo's path and
                        // transformation; a failed load is printed and leaves a null entry for
                        // that photo.
                        bitmap = ImageLoader.loadBitmap(activity, source.size(), temp.getRealPath(), temp.getTransformation());
                    }
                    catch (ExecutionException e)
                    {
                        e.printStackTrace();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    loaded.add(bitmap);
                }
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (generation != loadGeneration) return;
                        bitmaps = loaded;
                        refreshTemplateView();
                        activity.processing(false);
                    }
                });
            }
        });
    }

    /**
     * Clears the selection, redraws to drop the outline and notifies the listener.
     */
    public void onClickOutside()
    {
        currentTemplateView = null;
        invalidate();
        if (onOperationListener != null)
        {
            onOperationListener.onSelectionCleared();
        }
    }

    /**
     * Selects the tapped slot and tells the listener whether it is empty or holds a photo.
     */
    @Override
    public void onClickView(TemplateView templateView)
    {
        currentTemplateView = templateView;
        invalidate();
        if (onOperationListener != null)
        {
            if (currentTemplateView.getPhotoIndex() < 0)
            {
                onOperationListener.onEmptyViewClick();
            }
            else
            {
                onOperationListener.onFilledViewClick();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Records the pointer on every down so a later drag can compute deltas and drop positions;
        // a down outside every slot clears the selection.
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downWindowX = ev.getRawX();
                downWindowY = ev.getRawY();
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                int clickIndex = findPointToIndex(touchDownX, touchDownY);
                if (clickIndex < 0)
                {
                    onClickOutside();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ends a drag whose up or cancel reached this method instead of onTouchEvent.
                if (dragging) stopDrag();
                break;
        }
        // Returns true once dragging, so the children stop receiving the rest of the gesture.
        return dragging;
    }

    /**
     * Places children directly without calling super: each template location is in template units
     * and is scaled to view pixels, e.g. a left of 250 in a 1000-wide template with an 800 px view
     * gives 200 px.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Nothing is placed until setTemplate has supplied locations.
        if (template == null) return;
        int width = template.getWidth();
        int height = template.getHeight();
        for (int i = 0; i < template.getLocation().size(); i++)
        {
            // Guards against a template with more locations than built slots.
            if (i >= templateViews.size()) break;
            TemplateBean.Template.Location location = template.getLocation().get(i);
            TemplateView templateView = templateViews.get(i);
            templateView.layout((int) ((viewWidth * location.getLeft()) / (float) width), (int) ((viewHeight * location.getTop()) / (float) height), (int) ((viewWidth * location.getRight()) / (float) width), (int) ((viewHeight * location.getBottom()) / (float) height));
            // Keeps each hit rect identical to its child's bounds, which all hit-testing and
            // outlining depend on.
            rects.get(i).set((int) ((viewWidth * location.getLeft()) / (float) width), (int) ((viewHeight * location.getTop()) / (float) height), (int) ((viewWidth * location.getRight()) / (float) width), (int) ((viewHeight * location.getBottom()) / (float) height));
        }
    }

    @Override
    public void onLongClickView(TemplateView templateView)
    {
        // A drag needs the activity to allow swapping, a photo in the pressed slot and at least
        // one other slot to drop on.
        if (activity.isCanDragSwap() && templateView.getPhotoIndex() >= 0 && templateViews.size() > 1)
        {
            upIndex = templateViews.indexOf(templateView);
            int[] position = new int[2];
            templateView.getLocationInWindow(position);
            startDrag(templateView.getDragBitmap(), position);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // The matrix depends on view width, so it is recomputed on every size change, including
        // after a setTemplate that ran before the first layout.
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        setMatrix();
    }

    private float downWindowX, downWindowY;

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Outside a drag, events fall through to the default FrameLayout handling.
        if (dragging)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_MOVE:
                    // The delta is taken against the previously recorded raw position, which is
                    // then updated so the next move adds only new movement.
                    onDrag(event.getRawX() - downWindowX, event.getRawY() - downWindowY);
                    downWindowX = event.getRawX();
                    downWindowY = event.getRawY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Up and cancel both record the final position before stopDrag hit-tests it,
                    // so a cancelled gesture can still swap.
                    downWindowX = event.getRawX();
                    downWindowY = event.getRawY();
                    stopDrag();
                    break;
                case MotionEvent.ACTION_UP:
                    downWindowX = event.getRawX();
                    downWindowY = event.getRawY();
                    stopDrag();
                    break;
            }
            // Redraws so the outline follows the drop target as it changes.
            invalidate();
        }
        return dragging || super.onTouchEvent(event);
    }

    /**
     * Same replacement rules as addPhoto, but does nothing when no slot is selected and leaves the
     * selection in place.
     */
    public void replacePhoto(TemplatePhoto photo)
    {
        if (currentTemplateView == null) return;
        int index = currentTemplateView.getPhotoIndex();
        if (index < 0)
        {
            photos.add(photo);
            index = photos.indexOf(photo);
            currentTemplateView.setPhotoIndex(index);
        }
        else
        {
            TemplatePhoto templatePhoto = photos.get(index);
            if (templatePhoto.getFilter() != null)
                photo.setFilter(activity, templatePhoto.getFilter(), templatePhoto.getFilterSetPosition());
            if (templatePhoto.getAdjustFilter() != null)
                photo.setAdjustFilter(activity, (AdjustFilter) templatePhoto.getAdjustFilter());
            photos.remove(templatePhoto);
            photos.add(index, photo);
        }
        loadBitmaps();
    }

    /**
     * Only the selected slot is reset, while saveSingleOperation saves every slot.
     */
    public void resetSingleOperation()
    {
        if (currentTemplateView != null)
            currentTemplateView.resetSingleOperation();
    }

    public void saveSingleOperation()
    {
        for (TemplateView templateView : templateViews)
        {
            templateView.saveSingleOperation();
        }
    }

    /**
     * Keeps an empty selected slot; otherwise selects the first empty slot, and with no empty slot
     * and no selection falls back to slot 0.
     */
    public void setAddCurrentTemplateView()
    {
        int index = -1;
        if (currentTemplateView == null || currentTemplateView.getPhotoIndex() >= 0)
        {
            for (int i = 0; i < templateViews.size(); i++)
            {
                TemplateView temp = templateViews.get(i);
                if (temp.getPhotoIndex() < 0)
                {
                    index = i;
                    break;
                }
            }
            if (index >= 0)
            {
                currentTemplateView = templateViews.get(index);
            }
        }
        if (currentTemplateView == null)
            currentTemplateView = templateViews.get(0);

        invalidate();
    }

    /**
     * When isGpuFilter is false, gpuFilter must be an AdjustFilter, since it is cast for every
     * photo.
     */
    public void setAllFilter(ImageFilter gpuFilter, int filterPosition, boolean isGpuFilter)
    {
        TemplatePhoto photo;
        for (int i = 0; i < photos.size(); i++)
        {
            photo = photos.get(i);
            if (isGpuFilter)
            {
                photo.setFilter(activity, gpuFilter, filterPosition);
            }
            else
            {
                photo.setAdjustFilter(activity, (AdjustFilter) gpuFilter);
            }
        }
        // One reload follows all the changes rather than one per photo.
        loadBitmaps();
    }

    /**
     * Same effect as onClickOutside, available to callers outside touch handling.
     */
    public void setCurrentTemplateViewNull()
    {
        currentTemplateView = null;
        invalidate();
        if (onOperationListener != null)
        {
            onOperationListener.onSelectionCleared();
        }
    }

    public void setOnOperationListener(OnOperationListener onOperationListener)
    {
        this.onOperationListener = onOperationListener;
    }

    /**
     * Forwards the output flag to every slot.
     */
    public void setOutput(boolean isOutput)
    {
        for (TemplateView templateView : templateViews)
        {
            templateView.setOutput(isOutput);
        }
    }

    /**
     * Filters only the photo in the selected slot and does nothing for an empty or missing
     * selection.
     */
    public void setSingleFilter(ImageFilter gpuFilter, int filterPosition, boolean isGpuFilter)
    {
        if (currentTemplateView != null)
        {
            if (currentTemplateView.getPhotoIndex() >= 0)
            {
                TemplatePhoto photo = photos.get(currentTemplateView.getPhotoIndex());
                if (isGpuFilter)
                {
                    photo.setFilter(activity, gpuFilter, filterPosition);
                }
                else
                {
                    photo.setAdjustFilter(activity, (AdjustFilter) gpuFilter);
                }
                loadBitmaps();
            }
        }
    }

    public void setSingleFlipH()
    {
        // Transform calls like this one pass straight to the selected slot and do nothing without
        // a selection.
        if (currentTemplateView != null)
            currentTemplateView.setSingleFlipH();

    }

    public void setSingleFlipV()
    {
        if (currentTemplateView != null)
            currentTemplateView.setSingleFlipV();
    }

    public void setSingleRotate()
    {
        if (currentTemplateView != null)
            currentTemplateView.setSingleRotate();
    }

    public void setSingleRotate(float angle)
    {
        if (currentTemplateView != null)
            currentTemplateView.setSingleRotate(angle);
    }

    public void setSingleTranslateBottom()
    {
        if (currentTemplateView != null)
            currentTemplateView.setSingleTranslateBottom();
    }

    public void setSingleTranslateLeft()
    {
        if (currentTemplateView != null)
            currentTemplateView.setSingleTranslateLeft();
    }

    public void setSingleTranslateRight()
    {
        if (currentTemplateView != null)
            currentTemplateView.setSingleTranslateRight();
    }

    public void setSingleTranslateTop()
    {
        if (currentTemplateView != null)
            currentTemplateView.setSingleTranslateTop();
    }

    public void setSingleZoomIn()
    {
        if (currentTemplateView != null)
        {
            currentTemplateView.setSingleZoomIn();
        }
    }

    public void setSingleZoomOut()
    {
        if (currentTemplateView != null)
        {
            currentTemplateView.setSingleZoomOut();
        }
    }

    /**
     * Loads the background and frame images by fixed file names from the template's unzip folder;
     * either stays null when that file cannot be decoded.
     */
    public void setTemplate(TemplateBean.Template template)
    {
        this.template = template;
        background = BitmapFactory.decodeFile(template.getUnzipPath() + File.separator + "background");
        frame = BitmapFactory.decodeFile(template.getUnzipPath() + File.separator + "frame");
        setMatrix();
        // Rebuilds the slots from scratch: old children, rects and selection are dropped and one
        // new slot with an empty rect is created per location.
        removeAllViews();
        templateViews.clear();
        rects.clear();
        currentTemplateView = null;
        TemplateView templateView;
        for (int i = 0; i < template.getLocation().size(); i++)
        {
            templateView = new TemplateView(getContext());
            templateView.setOnTemplateOperationListener(this);
            addView(templateView);
            templateViews.add(templateView);
            rects.add(new RectF());
        }
        // Photos beyond the new slot count are dropped, e.g. five photos in a three-location
        // template keep only the first three.
        if (photos.size() > template.getLocation().size())
        {
            List<TemplatePhoto> remove = photos.subList(template.getLocation().size(), photos.size());
            photos.removeAll(remove);
        }
        // Remaining photos fill slots in list order, photo i into slot i, leaving later slots
        // empty.
        for (int i = 0; i < templateViews.size(); i++)
        {
            templateView = templateViews.get(i);
            if (i < photos.size())
            {
                templateView.setPhotoIndex(i);
            }
            else
            {
                break;
            }
        }
        loadBitmaps();
    }
}
