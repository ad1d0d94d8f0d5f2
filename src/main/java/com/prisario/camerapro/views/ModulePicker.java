/*
 * Horizontal strip of camera mode labels that snaps the chosen label to the center and tells
 * CameraActivity which mode to run. The mode list is a comma-separated CameraPrefs string that
 * updateItems splits into textArray, which the adapter and every selection path index. startModule
 * has to run after construction: it starts the first mode and creates the ModuleScrollListener
 * whose position is the one record of the selected index, read by binding, taps and
 * fling(boolean). A tap, a stepped fling and a drag that settles each save the new mode name in
 * CameraPrefs and call onModuleSelectedDoBlur.
 */
package com.prisario.camerapro.views;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.activity.EditModesActivity;
import com.prisario.camerapro.app.App;
import com.prisario.camerapro.module.CameraModuleType;
import com.prisario.camerapro.utils.CenterLinearLayoutManager;
import com.mirezo.library.ArrayUtils;
import com.mirezo.library.ClickUtil;
import com.mirezo.library.ThreadPool;
import com.lb.library.permission.PermissionUtil;

import app.camera.info.CameraManager;

import app.camera.CameraPrefs;

import photo.hd.video.beauty.camera.R;

public class ModulePicker extends RecyclerView {
    private final ModuleAdapter mAdapter;
    private final CameraActivity mActivity;
    private final LinearSnapHelper linearSnapHelper;
    private final CenterLinearLayoutManager linearLayoutManager;
    /**
     * Whether the current gesture is swallowed. It is decided on ACTION_DOWN and kept until the
     * next ACTION_DOWN.
     */
    boolean isIntercept = false;
    /**
     * Created in startModule and replaced on each later call. It holds the selected index that
     * binding, taps and fling(boolean) dereference, so none of them may run before startModule.
     */
    private ModuleScrollListener moduleChangeListener;
    /**
     * Module names in display order. A name's index is its adapter position.
     */
    private String[] textArray;
    private final Resources res;
    /**
     * Sum of two shutter dimensions, computed once and only handed out through
     * getShutterBtnHeight.
     */
    private final int shutterBtnHeight;

    public ModulePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // The view only works inside CameraActivity. Any other context fails this cast when the
        // layout is inflated.
        mActivity = (CameraActivity) context;
        res = mActivity.getResources();
        shutterBtnHeight = res.getDimensionPixelSize(R.dimen.shutter_button_padding_bottom) + res.getDimensionPixelSize(R.dimen.shutter_button_size);
        linearLayoutManager = new CenterLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        setLayoutManager(linearLayoutManager);
        mAdapter = new ModuleAdapter();
        setAdapter(mAdapter);
        linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(this);
        // Side padding of half the display width, minus one pixel, leaves room for the first and
        // last labels to scroll to the middle of the screen. With a display 1080 px wide, pad is
        // 539 on each side.
        int pad = App.displayWidth / 2 - 1;
        setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
        // Lets items draw inside that padding, so the neighbors of the centered label stay
        // visible.
        setClipToPadding(false);
        setItemAnimator(null);
        // Fills textArray from preferences. Nothing is bound before startModule supplies the
        // listener.
        updateItems();
    }

    private void initPosition(final int position) {
        // The immediate jump puts the item near the viewport. The centering is posted so that it
        // runs after the layout pass caused by that jump.
        scrollToPosition(position);
        post(new Runnable() {
            @Override
            public void run() {
                linearLayoutManager.scrollToCenter(position);
            }
        });
    }

    private void updateItemColor(int position, boolean select) {
        // Only holders that are attached right now are recolored. Off-screen items get their color
        // when they are next bound.
        RecyclerView.ViewHolder viewHolder = findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof MyHolder) {
            ((MyHolder) viewHolder).setSelected(select);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are swallowed while recording or while the camera is not opened
        boolean shouldIntercept = CameraManager.getInstance().isRecording() || !CameraManager.getInstance().isCameraOpened();
        // The decision is taken once per gesture. If recording stops in the middle of a drag, the
        // rest of that drag is still swallowed.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isIntercept = shouldIntercept;
        }
        // The live check is also applied, so a recording that starts mid-gesture blocks the
        // remaining moves.
        if (isIntercept || shouldIntercept) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Turning off fling means a swipe never throws the list across several modes. When the drag
     * ends, the attached LinearSnapHelper settles on the nearest label instead.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        return false;
    }

    /**
     * Maps a CameraModuleType name to its localized label by exact string match.
     */
    public String getModuleString(String module) {
        if (CameraModuleType.PRO.name().equals(module)) {
            return res.getString(R.string.camera_module_pro);
        } else if (CameraModuleType.PHOTO.name().equals(module)) {
            return res.getString(R.string.camera_module_photo);
        } else if (CameraModuleType.VIDEO.name().equals(module)) {
            return res.getString(R.string.camera_module_video);
        } else if (CameraModuleType.BEAUTY.name().equals(module)) {
            return res.getString(R.string.camera_module_beauty);
        } else if (CameraModuleType.SHORT_VIDEO.name().equals(module)) {
            return res.getString(R.string.camera_module_short_video);
        } else if (CameraModuleType.TIME_LAPSE.name().equals(module)) {
            return res.getString(R.string.camera_module_time_lapse);
        } else if (CameraModuleType.PRO_VIDEO.name().equals(module)) {
            return res.getString(R.string.camera_module_pro_video);
        } else if (CameraModuleType.NIGHT.name().equals(module)) {
            return res.getString(R.string.camera_module_night);
        } else if (CameraModuleType.PANORAMA.name().equals(module)) {
            return res.getString(R.string.camera_module_panorama);
        }
        // Any unrecognised or null name falls back to the photo label.
        return res.getString(R.string.camera_module_photo);
    }

    public int getShutterBtnHeight() {
        return shutterBtnHeight;
    }

    public boolean isScrolling() {
        return getScrollState() != SCROLL_STATE_IDLE;
    }

    public void startModule() {
        String cameraModule;
        // When the previous mode is not kept, the stored name is cleared so that the next launch
        // also starts in photo mode.
        if (CameraPrefs.getInstance().isSavePreviousMode()) {
            cameraModule = CameraPrefs.getInstance().getModuleName();
        } else {
            CameraPrefs.getInstance().removeModuleName();
            cameraModule = CameraModuleType.PHOTO.name();
        }
        // The position comes from the current textArray, so updateItems must have loaded the list
        // before this runs.
        int position = ArrayUtils.indexOf(textArray, cameraModule);
        mActivity.startModule(cameraModule);
        if (moduleChangeListener != null) {
            removeOnScrollListener(moduleChangeListener);
        }
        // The old listener is detached first, so only one listener tracks and commits the
        // selection.
        addOnScrollListener(moduleChangeListener = new ModuleScrollListener(position));
        initPosition(position);
    }

    public void updateItems() {
        // A list of "PHOTO,VIDEO" gives two items. The selected index in the listener is not
        // adjusted here.
        textArray = CameraPrefs.getInstance().getModuleItems().split(",");
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Moves the selection one step without dragging, for example from a swipe over the preview. It
     * is ignored while recording and rate-limited through ClickUtil.canClick(300L).
     */
    public void fling(boolean right) {
        if (CameraManager.getInstance().isRecording()) {
            return;
        }
        if (!ClickUtil.canClick(300L)) {
            return;
        }
        // In RTL layouts the list runs the other way, so the direction is inverted to keep the
        // visual meaning of the swipe.
        boolean rightFling = ThreadPool.isRtl(getContext()) ? !right : right;
        int currentPosition = moduleChangeListener.getPosition();
        int targetPosition;
        if (rightFling) {
            // At the ends there is no step: a right step from the last index, or a left step from
            // index 0, returns without a change.
            if (currentPosition == mAdapter.getItemCount() - 1) {
                return;
            }
            targetPosition = currentPosition + 1;
        } else {
            if (currentPosition <= 0) {
                return;
            }
            targetPosition = currentPosition - 1;
        }
        String targetName = textArray[targetPosition];
        // The name is saved before scrolling. The listener's position catches up in onScrolled as
        // the target snaps to the center.
        CameraPrefs.getInstance().setModuleName(targetName);
        linearLayoutManager.scrollToCenter(targetPosition);
        mActivity.onModuleSelectedDoBlur(targetName);
        updateItemColor(currentPosition, false);
        updateItemColor(targetPosition, true);
    }

    /**
     * Holder for one label. Only the view with the text id handles taps and long presses; the
     * second text view shows the same label.
     */
    class MyHolder extends RecyclerView.ViewHolder implements OnClickListener, OnLongClickListener {
        private final TextView textView;
        private final TextView textView1;

        public MyHolder(View view) {
            super(view);
            textView = view.findViewById(com.google.android.material.R.id.text);
            textView1 = view.findViewById(R.id.text1);
            textView.setOnClickListener(this);
            textView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (!PermissionUtil.hasPermission(mActivity, Manifest.permission.CAMERA)) {
                mActivity.requestCameraPermission();
                return;
            }
            // NO_POSITION (-1) appears while the adapter is changing. Such taps, and taps on the
            // label that is already selected, are dropped.
            int position = getAdapterPosition();
            int currentPosition = moduleChangeListener.getPosition();
            if (currentPosition == position || position < 0) {
                return;
            }
            String targetName = textArray[position];
            CameraPrefs.getInstance().setModuleName(targetName);
            linearLayoutManager.scrollToCenter(position);
            mActivity.onModuleSelectedDoBlur(targetName);
            updateItemColor(currentPosition, false);
            updateItemColor(position, true);
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press on any label opens the screen for editing the mode list and consumes
            // the event.
            EditModesActivity.open(mActivity);
            return true;
        }

        /**
         * Selected labels use the accent color and the others are white. Only the first text view
         * is recolored.
         */
        void setSelected(boolean select) {
            textView.setTextColor(select ? res.getColor(R.color.colorAccent) : Color.WHITE);
        }
    }

    private class ModuleAdapter extends Adapter<MyHolder> {

        @Override
        public int getItemCount() {
            return textArray == null ? 0 : textArray.length;
        }

        /**
         * The highlight state comes from the listener's position, so a recycled holder never keeps
         * the color of its previous item.
         */
        public void bindItem(MyHolder holder, int position) {
            String label = getModuleString(textArray[position]);
            holder.textView.setText(label);
            holder.textView1.setText(label);
            if (moduleChangeListener.getPosition() == position) {
                holder.setSelected(true);
            } else {
                holder.setSelected(false);
            }
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(mActivity).inflate(R.layout.switch_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            bindItem(holder, position);
        }
    }

    /**
     * Tracks which label is snapped to the center while scrolling. It commits that label as the
     * mode only when the scroll comes to rest.
     */
    private class ModuleScrollListener extends RecyclerView.OnScrollListener {
        private int scrollState;
        /**
         * Starts at the index given by startModule and afterwards follows the centered view.
         */
        private int position;

        public ModuleScrollListener(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only a transition from SETTLING to IDLE commits. A drag that stops exactly on a
            // label goes from DRAGGING to IDLE and commits nothing.
            if (scrollState == SCROLL_STATE_SETTLING && newState == SCROLL_STATE_IDLE) {
                String targetName = textArray[position];
                CameraPrefs.getInstance().setModuleName(targetName);
                mActivity.onModuleSelectedDoBlur(targetName);
            }
            scrollState = newState;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager != null) {
                // The snap view is the one nearest the center. Comparing its position with the
                // stored one moves the highlight as soon as a new label crosses the middle, before
                // the scroll ends.
                View view = linearSnapHelper.findSnapView(manager);
                if (view == null) return;
                int newP = manager.getPosition(view);
                if (newP != position && newP != NO_POSITION) {
                    int old = position;
                    position = newP;
                    updateItemColor(old, false);
                    updateItemColor(newP, true);
                }
            }
        }
    }
}
