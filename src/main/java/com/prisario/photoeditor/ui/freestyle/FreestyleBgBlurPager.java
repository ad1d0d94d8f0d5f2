/*
 * Shows a horizontal strip of blur background pictures and a blur-strength seek bar for the
 * freestyle editor. The first cell opens the photo picker, and every other cell holds a path from
 * the activity's blur picture list. Tapping a picture loads it as a bitmap and hands that bitmap,
 * the seek bar's progress and the path to the shared FreestyleParentView. The parent view's stored
 * blur path acts as the selection: holders compare against it to show their check icon, and
 * showSeekbar and onProgressChanged read it before acting. Pictures chosen in the picker come back
 * through onImageBlurPickBack, which applies them the same way.
 */
package com.prisario.photoeditor.ui.freestyle;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.ArrayList;
import java.util.List;

import app.decoration.SpacingDecoration;
import com.prisario.photoeditor.utils.ImageLoader;
import app.resources.ColorRes;
import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class FreestyleBgBlurPager extends BasePagerItem implements OnSeekBarChangeListener {
    private FreestyleActivity activity;
    private FreestyleParentView parentView;
    private CustomSeekBar seekBar;
    private BgBlurAdapter adapter;
    private FreestyleBgMenu bgMenu;

    /**
     * activity must be assigned before initView is called, because initView inflates and builds
     * the list with it.
     */
    public FreestyleBgBlurPager(FreestyleActivity activity, FreestyleParentView parentView, FreestyleBgMenu bgMenu) {
        super(activity);
        this.activity = activity;
        this.parentView = parentView;
        this.bgMenu = bgMenu;
        initView();
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    public void reloadAdapter() {
        adapter.loadPictures();
    }

    public void initView() {
        mContentView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.bgBlurPager, null);
        RecyclerView recyclerView = mContentView.findViewById(ResourceIds.blurRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        int space = DensityUtil.dp2px(activity, 4.0F);
        recyclerView.addItemDecoration(new SpacingDecoration(space, true, false));
        recyclerView.setAdapter(adapter = new BgBlurAdapter());
        // The seek bar is looked up in the activity's layout, because mContentView was inflated
        // without a parent and is not yet in the activity's hierarchy, so the bar must already
        // exist there.
        seekBar = activity.findViewById(ResourceIds.blurSeekBar);
        seekBar.setOnSeekBarChangeListener(this);
        // Initial fill from the activity; reloadAdapter and onImageBlurPickBack repeat it when the
        // list should be refreshed.
        adapter.loadPictures();
    }

    /**
     * Applies an image returned from the picker once its bitmap has loaded. With reset true the
     * stored blur progress becomes 0 and the seek bar is hidden; with reset false the current seek
     * bar value is kept and the bar is shown. The list is reloaded from the activity so the strip
     * and its check marks follow the new path.
     */
    public void onImageBlurPickBack(final String imagePath, final boolean reset) {
        ImageLoader.loadBitmap(activity, imagePath, new CustomTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                applyBlur(resource, transition);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable errorDrawable) {
            }

            public void applyBlur(Bitmap resource, Transition<? super Bitmap> transition) {
                parentView.setBlurBg(resource);
                parentView.setBlurProgress(reset ? 0 : seekBar.getProgress());
                parentView.setBlurImagePath(imagePath);
                adapter.loadPictures();
                showSeekbar(!reset);
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int alpha, boolean fromUser) {
        if (fromUser && parentView.getBgObject() instanceof Bitmap && !TextUtils.isEmpty(parentView.getBlurImagePath())
                && parentView.getBlurProgress() != alpha) {
            parentView.setBlurProgress(alpha);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void refreshData() {
        // Rebinds every cell, the picker cell included, so each holder re-checks its icon against
        // the current blur path.
        adapter.notifyChecked();
    }

    /**
     * The bar appears only when show is true and a blur path is stored. Before it appears, its
     * thumb is synced from the stored progress, so a stored 40 shows 40 even if the bar was left
     * elsewhere.
     */
    public void showSeekbar(boolean show) {
        boolean isShow = parentView.getBlurImagePath() != null && show;
        if (isShow) {
            seekBar.setProgress(parentView.getBlurProgress());
        }
        seekBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private class BgBlurAdapter extends RecyclerView.Adapter {
        /**
         * Path strings, cleared and refilled as a whole by loadPictures.
         */
        private List imagePaths = new ArrayList();

        BgBlurAdapter() {
        }

        public void loadPictures() {
            imagePaths.clear();
            imagePaths.addAll(activity.getBackgroundBlurPictures());
            notifyDataSetChanged();
        }

        private void notifyChecked() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        // The first item opens the photo picker, the rest are blur pictures
        @Override
        public int getItemCount() {
            return imagePaths == null ? 1 : 1 + imagePaths.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BgBlurHolder) holder, position);
        }

        /**
         * Positions are offset by the picker cell: with three paths there are four cells, position
         * 3 binds imagePaths.get(2), and position 0 binds null.
         */
        public void bindHolder(BgBlurHolder holder, int position) {
            if (position > 0) {
                holder.bind((String) imagePaths.get(position - 1));
            } else {
                holder.bind(null);
            }
        }

        @Override
        public BgBlurHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BgBlurHolder(activity.getLayoutInflater().inflate(ResourceIdsPrimary.bgBlurItem, parent, false));
        }
    }

    /**
     * Remembers the path it was last bound to, or null for the picker cell. onClick and
     * refreshState compare that path with the parent view's blur path.
     */
    class BgBlurHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private String imagePath;
        AppCompatImageView mImageIcon;
        AppCompatImageView mProgressIcon;

        BgBlurHolder(View itemView) {
            super(itemView);
            mImageIcon = itemView.findViewById(ResourceIds.imageIcon);
            mProgressIcon = itemView.findViewById(ResourceIds.progressIcon);
            itemView.setOnClickListener(this);
        }

        public void bind(String imagePath) {
            this.imagePath = imagePath;
            // Picker cell styling. This view may have been recycled from a picture cell, so
            // ImageLoader.clear is called before the add icon is set.
            if (imagePath == null) {
                int padding = DensityUtil.dp2px(activity, 13.0F);
                mImageIcon.setPadding(padding, padding, padding, padding);
                mImageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageIcon.setBackgroundColor(activity.getResources().getColor(ColorRes.placeholderColor));
                ImageLoader.clear(activity, mImageIcon);
                mImageIcon.setImageResource(ResIdsTable.addImage);
            } else {
                // Undo the picker cell's padding and background, which a recycled view may still
                // carry, before loading the thumbnail.
                mImageIcon.setPadding(0, 0, 0, 0);
                mImageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageIcon.setBackground(null);
                ImageLoader.loadImage(activity, this.imagePath, mImageIcon);
            }
            refreshState();
        }

        @Override
        public void onClick(View v) {
            // Position 0 opens the picker for a single image.
            if (getAdapterPosition() == 0) {
                PhotoSelectActivity.openActivity(activity, 51, new PhotoSelectCallback(), new PhotoSelectParams().setMaxCount(1).setMode(6));
            } else if (imagePath.equals(parentView.getBlurImagePath())) {
                showSeekbar(true);
            } else {
                // The path is captured because this holder can be rebound to another cell before
                // the bitmap arrives. Using the captured value keeps the stored path matching the
                // loaded bitmap.
                final String pickedPath = imagePath;
                ImageLoader.loadBitmap(activity, pickedPath, new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        applyBlur(resource, transition);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable errorDrawable) {
                    }

                    public void applyBlur(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Stores the bitmap, the current slider value and the path, moves the
                        // check mark, shows the seek bar, and sets the menu's background state to
                        // -3.
                        parentView.setBlurBg(resource);
                        parentView.setBlurProgress(seekBar.getProgress());
                        parentView.setBlurImagePath(pickedPath);
                        adapter.notifyChecked();
                        showSeekbar(true);
                        bgMenu.setBgState(-3);
                    }
                });
            }
        }

        /**
         * The check icon is shown only on the cell whose path equals the stored blur path, and
         * never on the picker cell.
         */
        public void refreshState() {
            if (imagePath == null) {
                mProgressIcon.setVisibility(View.GONE);
            } else if (imagePath.equals(parentView.getBlurImagePath())) {
                mProgressIcon.setVisibility(View.VISIBLE);
            } else {
                mProgressIcon.setVisibility(View.GONE);
            }
        }
    }
}
