/*
 * Lets the user reorder camera modes and choose which are enabled, then saves both choices to
 * CameraPrefs when leaving. ModeAdapter builds its rows from two comma-separated preference
 * strings, the full ordered list and the enabled list, with PHOTO and VIDEO forced on. Rows are
 * dragged only by their handle, which calls ItemTouchHelper.startDrag. onMove reorders the
 * adapter's list in place, and tapping a row flips its checked flag. onBackPressed turns the list
 * back into two strings and returns RESULT_OK only when either string differs from what was
 * stored, so a caller that used open can skip reloading otherwise.
 */
package com.prisario.camerapro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camerapro.module.CameraModuleType;
import com.prisario.gallery.view.recyclerview.ItemMoveListener;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ThreadPool;
import com.mirezo.library.StatusBarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.camera.CameraPrefs;
import theme.ThemeManager;
import app.theme.ColorTheme;

import photo.hd.video.beauty.camera.R;

/**
 * 编辑模式
 */
public class EditModesActivity extends BaseActivity {

    /**
     * Request code that open passes to startActivityForResult; the caller matches it in its own
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 20;
    private ModeAdapter mAdapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Set from the theme in bindView before the adapter exists, because MyHolder's constructor
     * reads it to pick the check icon selector.
     */
    private boolean isActivityBlack;

    public static void open(Activity activity) {
        activity.startActivityForResult(new Intent(activity, EditModesActivity.class), REQUEST_CODE);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Assumes the current theme is a ColorTheme. A dark theme picks the white back arrow, and
        // the light status bar flag also comes from the theme.
        ColorTheme colorTheme = (ColorTheme) ThemeManager.getInstance().getTheme();
        int toolbarColor = colorTheme.getToolbarColor();
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setTitleTextColor(colorTheme.getTitleColor());
        isActivityBlack = colorTheme.isDarkTheme();
        toolbar.setNavigationIcon(isActivityBlack ? R.drawable.vector_back_white : R.drawable.vector_back_black);
        StatusBarUtils.applyStatusBarStyle(this, colorTheme.isLightStatusBar());

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(mAdapter = new ModeAdapter());
        // The divider is inset 80dp on the leading side and 16dp on the trailing side, converted
        // to pixels once here rather than on each draw.
        final Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.setting_divide_line);
        final int largeMargin = DensityUtil.dp2px(this, 80f);
        final int smallMargin = DensityUtil.dp2px(this, 16f);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final Rect bounds = new Rect();

            @Override
            public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                if (parent.getLayoutManager() == null || dividerDrawable == null) {
                    return;
                }
                canvas.save();
                final int left;
                final int right;
                // The insets are mirrored for right-to-left layouts. At 1080 px width and density
                // 3, large is 240 and small is 48, so LTR draws from 240 to 1032 and RTL from 48
                // to 840.
                if (ThreadPool.isRtl(EditModesActivity.this)) {
                    left = smallMargin;
                    right = parent.getWidth() - largeMargin;
                } else {
                    left = largeMargin;
                    right = parent.getWidth() - smallMargin;
                }
                // Clipping to the padded area stops dividers of partly scrolled rows from drawing
                // over the list padding.
                canvas.clipRect(left, parent.getPaddingTop(), right,
                        parent.getHeight() - parent.getPaddingBottom());

                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    parent.getDecoratedBoundsWithMargins(child, bounds);
                    // Adding translationY makes the divider follow a row while it is dragged or
                    // animated. The line is drawn just inside the row's bottom edge, at the
                    // drawable's intrinsic height.
                    final int bottom = bounds.bottom + Math.round(child.getTranslationY());
                    final int top = bottom - dividerDrawable.getIntrinsicHeight();
                    dividerDrawable.setBounds(left, top, right, bottom);
                    dividerDrawable.draw(canvas);
                }
                canvas.restore();
            }
        });

        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only vertical dragging is allowed. The zero swipe flags turn off swiping, so
                // onSwiped does nothing.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Rows with a view type above 1 can neither move nor serve as a drop target.
                if (viewHolder.getItemViewType() > 1 || target.getItemViewType() > 1) {
                    return false;
                }
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                ArrayList items = mAdapter.getItems();
                // Swapping neighbours one step at a time shifts the rows in between, instead of
                // exchanging only two rows. Moving from 1 to 3 swaps (1,2) and then (2,3), so item
                // 1 lands at 3 and the old items 2 and 3 each move up one place.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++)
                        Collections.swap(items, i, i + 1);
                } else {
                    for (int i = fromPosition; i > toPosition; i--)
                        Collections.swap(items, i, i - 1);
                }
                return true;
            }

            @Override
            public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
                // The list was already reordered in onMove; this call tells the adapter, so the
                // rows animate to their new places.
                recyclerView.getAdapter().notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int actionState) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                // A drag starts only from the handle's touch listener in MyHolder, not from a long
                // press anywhere on the row.
                return false;
            }
        });

        itemTouchHelper.attachToRecyclerView(recyclerView);
        // The navigation bar uses the toolbar colour, and the flag passed is true for light
        // themes.
        changeNavigationBarColor(toolbarColor, !colorTheme.isDarkTheme());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_modes;
    }

    @Override
    public void onBackPressed() {
        // Builds two comma-separated strings: every mode in on-screen order, and only the checked
        // ones. With PHOTO and VIDEO checked and PRO unchecked, they are "PHOTO,VIDEO,PRO" and
        // "PHOTO,VIDEO".
        String currentMode = CameraPrefs.getInstance().getModuleName();
        ArrayList<ModeItem> items = mAdapter.getItems();
        StringBuilder modeItems = new StringBuilder();
        StringBuilder finalItems = new StringBuilder();
        boolean contains = false;
        for (int i = 0; i < items.size(); i++) {
            ModeItem modeItem = items.get(i);
            modeItems.append(modeItem.name).append(",");
            if (modeItem.checked) {
                if (modeItem.name.equals(currentMode)) {
                    contains = true;
                }
                finalItems.append(modeItem.name).append(",");
            }
        }

        // If the camera's current mode was unchecked, the camera falls back to PHOTO. This runs
        // whether or not the lists changed.
        if (!contains) {
            CameraPrefs.getInstance().setModuleName(CameraModuleType.PHOTO.name());
        }
        // Removes the trailing comma, which relies on each builder holding at least one name.
        modeItems.deleteCharAt(modeItems.length() - 1);
        finalItems.deleteCharAt(finalItems.length() - 1);
        String newFinalItems = finalItems.toString();
        String newModeItems = modeItems.toString();
        String oldFinalItems = CameraPrefs.getInstance().getModuleItems();
        String oldModeItems = CameraPrefs.getInstance().getMoreModuleItems();
        // Unchanged lists leave the preferences untouched and return RESULT_CANCELED. Otherwise
        // both strings are saved and RESULT_OK is returned.
        if (newFinalItems.equals(oldFinalItems) && newModeItems.equals(oldModeItems)) {
            setResult(Activity.RESULT_CANCELED);
        } else {
            CameraPrefs.getInstance().setModuleItems(finalItems.toString());
            CameraPrefs.getInstance().setMoreModuleItems(modeItems.toString());
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * Holds the mutable row list that onMove reorders and onBackPressed reads.
     */
    private class ModeAdapter extends RecyclerView.Adapter implements ItemMoveListener {

        private ArrayList<ModeItem> items = new ArrayList<>();

        public ModeAdapter() {
            String modeItemsStr = CameraPrefs.getInstance().getMoreModuleItems();
            String checkedModeItemsStr = CameraPrefs.getInstance().getModuleItems();
            // Row order follows the full list; the enabled list only decides each row's checked
            // state.
            String[] modeItems = modeItemsStr.split(",");
            // compare whole names so that e.g. PRO is not matched inside PRO_VIDEO
            List<String> checkedModes = Arrays.asList(checkedModeItemsStr.split(","));
            for (String modeItem : modeItems) {
                // PHOTO and VIDEO are always checked, whatever the stored enabled list says.
                if (modeItem.equals(CameraModuleType.PHOTO.name()) || modeItem.equals(CameraModuleType.VIDEO.name())) {
                    items.add(new ModeItem(modeItem, true));
                } else {
                    items.add(new ModeItem(modeItem, checkedModes.contains(modeItem)));
                }
            }

        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public ArrayList<ModeItem> getItems() {
            return items;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((EditModesActivity.MyHolder) holder, position);
        }

        public void bindHolder(EditModesActivity.MyHolder holder, int position) {
            holder.bindView(items.get(position));
        }

        @Override
        public EditModesActivity.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EditModesActivity.MyHolder(LayoutInflater.from(EditModesActivity.this).inflate(R.layout.modes_drag_item, parent, false));
        }
    }

    private class MyHolder extends RecyclerView.ViewHolder implements View.OnTouchListener, View.OnClickListener {

        private final AppCompatImageView checkedIcon;

        private final AppCompatImageView dragView;
        private final TextView primaryText;

        public MyHolder(View view) {
            super(view);
            // Holders are never reused, so the null click listener and dimmed icon that bindView
            // sets on PHOTO and VIDEO rows cannot carry over to another mode.
            setIsRecyclable(false);
            checkedIcon = view.findViewById(R.id.checked_icon);
            checkedIcon.setImageResource(isActivityBlack ? R.drawable.edit_modes_check_dark_selector : R.drawable.edit_modes_check_selector);
            dragView = view.findViewById(R.id.drag_view);
            primaryText = view.findViewById(R.id.primary_text);
            dragView.setOnTouchListener(this);
            view.setOnClickListener(this);
        }

        /**
         * Maps each mode name to its label. A name not listed here keeps the layout's default
         * text.
         */
        public void bindView(ModeItem modeItem) {
            String name = modeItem.name;
            checkedIcon.setSelected(modeItem.checked);
            if (name.equals(CameraModuleType.TIME_LAPSE.name())) {
                primaryText.setText(R.string.camera_module_time_lapse);
            } else if (name.equals(CameraModuleType.PRO_VIDEO.name())) {
                primaryText.setText(R.string.camera_module_pro_video);
            } else if (name.equals(CameraModuleType.NIGHT.name())) {
                primaryText.setText(R.string.camera_module_night);
            } else if (name.equals(CameraModuleType.PRO.name())) {
                primaryText.setText(R.string.camera_module_pro);
            } else if (name.equals(CameraModuleType.VIDEO.name())) {
                primaryText.setText(R.string.camera_module_video);
                // PHOTO and VIDEO rows cannot be toggled: the click listener is removed and the
                // check icon is shown at half opacity.
                itemView.setOnClickListener(null);
                checkedIcon.setAlpha(0.5f);
            } else if (name.equals(CameraModuleType.PHOTO.name())) {
                primaryText.setText(R.string.camera_module_photo);
                itemView.setOnClickListener(null);
                checkedIcon.setAlpha(0.5f);
            } else if (name.equals(CameraModuleType.BEAUTY.name())) {
                primaryText.setText(R.string.camera_module_beauty);
            } else if (name.equals(CameraModuleType.SHORT_VIDEO.name())) {
                primaryText.setText(R.string.camera_module_short_video);
            } else if (name.equals(CameraModuleType.PANORAMA.name())) {
                primaryText.setText(R.string.camera_module_panorama);
            }
        }

        @Override
        public void onClick(View v) {
            // Flips the icon's selected state and copies it into the row's item, which is the
            // value onBackPressed later reads.
            int position = getAdapterPosition();
            ModeItem modeItem = mAdapter.items.get(position);
            checkedIcon.setSelected(!modeItem.checked);
            modeItem.checked = checkedIcon.isSelected();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Starting the drag on touch-down makes the handle drag at once. Returning true
            // consumes the touch, so the row's click does not fire.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                //触发拖拽
                itemTouchHelper.startDrag(this);
            }
            return true;
        }
    }

    /**
     * One row: the mode's enum name as stored in preferences, and whether that mode is enabled.
     */
    private static class ModeItem {
        private final String name;
        private boolean checked;

        public ModeItem(String name, boolean checked) {
            this.name = name;
            this.checked = checked;
        }
    }
}
