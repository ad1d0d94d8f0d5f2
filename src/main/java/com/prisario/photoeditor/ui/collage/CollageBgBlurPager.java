/*
 * Lists the blur background pictures held by the activity behind a leading add tile, and applies a
 * chosen one as the blurred background of CollageParentView. Choosing a picture loads it as a
 * Bitmap, passes it to setBlurBg, gives it a blur progress and records its path with
 * setBlurImagePath. That path marks the selected tile through each holder's progress icon and
 * decides whether the blur seek bar may be shown. The seek bar comes from the activity window and
 * writes back only user changes while a bitmap background with a non-empty blur path is active.
 */
package com.prisario.photoeditor.ui.collage;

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

import com.bumptech.glide.request.target.CustomTarget;

import app.decoration.SpacingDecoration;
import app.resources.ColorRes;
import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.utils.ImageLoader;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.ArrayList;
import java.util.List;

public class CollageBgBlurPager extends BasePagerItem implements OnSeekBarChangeListener {
    private CollageActivity collageActivity;
    private CollageParentView collageParentView;
    private CustomSeekBar blurSeekBar;
    private BgBlurAdapter blurAdapter;
    private CollageBgMenu bgMenu;

    public CollageBgBlurPager(CollageActivity activity, CollageParentView collageParentView, CollageBgMenu bgMenu) {
        super(activity);
        this.collageActivity = activity;
        this.collageParentView = collageParentView;
        this.bgMenu = bgMenu;
        initView();
    }

    /**
     * Both overrides only delegate to BasePagerItem.
     */
    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    public void reloadPictures() {
        blurAdapter.loadPictures();
    }

    public void initView() {
        mContentView = collageActivity.getLayoutInflater().inflate(ResourceIdsPrimary.collageBgBlurPager, null);
        RecyclerView blurRecycler = mContentView.findViewById(ResourceIds.blurRecyclerView);
        blurRecycler.setLayoutManager(new LinearLayoutManager(collageActivity, LinearLayoutManager.HORIZONTAL, false));
        int padding = DensityUtil.dpToPx(collageActivity, 4.0F);
        blurRecycler.addItemDecoration(new SpacingDecoration(padding, true, false));
        blurAdapter = new BgBlurAdapter();
        blurRecycler.setAdapter(blurAdapter);
        // The blur seek bar is looked up in the activity window, not in this pager's inflated
        // content.
        blurSeekBar = collageActivity.findViewById(ResourceIds.blurSeekBar);
        blurSeekBar.setOnSeekBarChangeListener(this);
        blurAdapter.loadPictures();

    }

    /**
     * resetBlur starts the new blur at 0 and keeps the seek bar hidden; otherwise the current
     * seek bar value is reused and the bar shown.
     */
    public void onImageBlurPickBack(final String path, final boolean resetBlur) {
        // The bitmap arrives asynchronously, so everything is applied only in onResourceReady;
        // onLoadCleared leaves the background untouched.
        ImageLoader.loadBitmap(collageActivity, path, new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> resourceTransition) {
                collageParentView.setBlurBg(resource);
                collageParentView.setBlurProgress(resetBlur ? 0 : blurSeekBar.getProgress());
                collageParentView.setBlurImagePath(path);
                // The list is reloaded after the new path is set, so the rebound tiles mark the
                // new blur path.
                blurAdapter.loadPictures();
                // With resetBlur the bar stays hidden; otherwise showSeekbar syncs it to the
                // stored progress and shows it.
                showSeekbar(!resetBlur);
            }

            @Override
            public void onLoadCleared(Drawable drawable) {
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // All four checks must pass: programmatic setProgress calls such as the one in showSeekbar
        // are ignored, nothing happens without a bitmap background and a blur path, and an
        // unchanged value is not written again.
        if (fromUser && collageParentView.getBgObject() instanceof Bitmap
                && !TextUtils.isEmpty(collageParentView.getBlurImagePath())
                && collageParentView.getBlurProgress() != progress) {
            collageParentView.setBlurProgress(progress);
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
        // Rebinds every tile with the check payload so the progress icons follow the current blur
        // path.
        blurAdapter.notifyCheckChanged();
    }

    public void showSeekbar(boolean show) {
        // The bar is shown only when a blur path exists and show is true, and it is synced to the
        // stored progress before it becomes visible.
        boolean showSeekBar = collageParentView.getBlurImagePath() != null && show;
        if (showSeekBar) {
            blurSeekBar.setProgress(collageParentView.getBlurProgress());
        }
        blurSeekBar.setVisibility(showSeekBar ? View.VISIBLE : View.GONE);
    }

    private class BgBlurAdapter extends RecyclerView.Adapter {
        /**
         * Holds the picture paths copied in by loadPictures; adapter positions are offset by one
         * from this list.
         */
        private List pictures = new ArrayList<>();

        private void notifyCheckChanged() {
            // Only the two-argument onBindViewHolder is overridden, so the default payload version
            // falls through to it and each tile is fully rebound, image load included.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        // The first item opens the photo picker, the rest are the stored blur pictures
        @Override
        public int getItemCount() {
            // For example, three stored pictures give four tiles: position 0 is the add tile and
            // position 2 shows pictures.get(1).
            return pictures == null ? 1 : pictures.size() + 1;
        }

        public void bindItem(BgBlurHolder holder, int position) {
            if (position > 0) {
                holder.bind((String) pictures.get(position - 1));
            } else {
                holder.bind(null);
            }
        }

        @Override
        public BgBlurHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BgBlurHolder(collageActivity.getLayoutInflater().inflate(ResourceIdsPrimary.itemBgBlur, parent, false));
        }

        public void loadPictures() {
            // Clearing before addAll replaces the contents rather than appending, so repeated
            // calls never duplicate paths; notifyDataSetChanged then redraws every tile.
            pictures.clear();
            List backgroundBlurCache = collageActivity.getBackgroundBlurPictures();
            pictures.addAll(backgroundBlurCache);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BgBlurHolder) holder, position);
        }
    }

    class BgBlurHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView mImageIcon;
        AppCompatImageView mProgressIcon;
        private String imagePath;

        /**
         * The whole tile is clickable; onClick tells the add tile from picture tiles by adapter
         * position.
         */
        BgBlurHolder(View itemView) {
            super(itemView);
            mImageIcon = itemView.findViewById(ResourceIds.imageIcon);
            mProgressIcon = itemView.findViewById(ResourceIds.progressIcon);
            itemView.setOnClickListener(this);
        }

        public void bind(String imagePath) {
            this.imagePath = imagePath;
            if (imagePath == null) {
                // Holders are recycled between the add tile and picture tiles, so each branch
                // resets the padding, scale type and background that the other branch sets; the
                // add tile gets 13 dp of padding around its icon.
                int padding = DensityUtil.dpToPx(collageActivity, 13.0F);
                mImageIcon.setPadding(padding, padding, padding, padding);
                mImageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageIcon.setBackgroundColor(collageActivity.getResources().getColor(ColorRes.blurPlaceholder));
                ImageLoader.clear(collageActivity, mImageIcon);
                mImageIcon.setImageResource(ResIdsTable.addPhoto);
            } else {
                mImageIcon.setPadding(0, 0, 0, 0);
                mImageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageIcon.setBackground(null);
                ImageLoader.loadImage(collageActivity, this.imagePath, mImageIcon);
            }
            refreshState();
        }

        @Override
        public void onClick(View v) {
            // Position 0 opens PhotoSelectActivity limited to a single picture.
            if (getAdapterPosition() == 0) {
                PhotoSelectActivity.openActivity(collageActivity, 51,
                        new PhotoSelectCallback(), new PhotoSelectParams().setMaxCount(1).setMode(6));
            } else if (imagePath.equals(collageParentView.getBlurImagePath())) {
                // Tapping the picture that is already the blur background only shows the seek bar
                // again, without reloading the bitmap.
                showSeekbar(true);
            } else {
                // The path is captured in a local because the holder's imagePath changes if the
                // holder is rebound before the load finishes.
                final String clickedPath = imagePath;
                ImageLoader.loadBitmap(collageActivity, clickedPath, new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> resourceTransition) {
                        collageParentView.setBlurBg(resource);
                        // A tile tap keeps the seek bar's current progress as the blur strength,
                        // then refreshes the markers, shows the bar and switches the menu to mode
                        // -3.
                        collageParentView.setBlurProgress(blurSeekBar.getProgress());
                        collageParentView.setBlurImagePath(clickedPath);
                        blurAdapter.notifyCheckChanged();
                        showSeekbar(true);
                        bgMenu.setMode(-3);
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {

                    }
                });
            }
        }

        public void refreshState() {
            // The progress icon marks only the tile whose path equals the applied blur path; the
            // add tile never shows it.
            if (imagePath == null) {
                mProgressIcon.setVisibility(View.GONE);
            } else if (imagePath.equals(collageParentView.getBlurImagePath())) {
                mProgressIcon.setVisibility(View.VISIBLE);
            } else {
                mProgressIcon.setVisibility(View.GONE);
            }
        }
    }

}
