/*
 * Lets the user choose a photo to use as a blurred fit background and set the blur strength. A
 * horizontal list puts a photo-picker cell first and then the paths from
 * fragment.getBackgroundBlurPictures(). Choosing a path loads it as a Bitmap through ImageLoader
 * and then writes the bitmap, the blur progress and the path into FitView, which holds that state
 * for this page. A seek bar found in the fragment's root view edits the progress. Each cell's
 * check icon shows when its path equals FitView's blur path, so the list is rebound whenever that
 * path changes. onImageBlurPickBack applies a path supplied by a caller in the same way.
 */
package com.prisario.photoeditor.ui.fit;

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

import app.decoration.SpacingDecoration;
import com.prisario.photoeditor.utils.ImageLoader;
import app.resources.ColorRes;
import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.ArrayList;
import java.util.List;


public class FitBgBlurPager extends BasePagerItem implements com.welmerix.common.view.seekbar.OnSeekBarChangeListener {

    private PhotoEditorActivity activity;
    private FitFragment fragment;
    private FitView fitView;
    private FitBgPanel fitBgView;
    private BgBlurAdapter blurAdapter;
    private CustomSeekBar blurSeekBar;

    public FitBgBlurPager(PhotoEditorActivity activity, FitFragment fragment, FitView fitView, FitBgPanel fitBgView) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;
        this.fitView = fitView;
        this.fitBgView = fitBgView;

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

    public void initView() {
        mContentView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.resZ0, null);
        RecyclerView rvBlur = mContentView.findViewById(ResourceIds.resIdLowerP);
        rvBlur.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        int spacing = DensityUtil.dp2px(activity, 4f);
        rvBlur.addItemDecoration(new SpacingDecoration(spacing, true, false));
        blurAdapter = new BgBlurAdapter();
        rvBlur.setAdapter(blurAdapter);

        // The blur seek bar belongs to the fragment's layout, not to this page's inflated content.
        blurSeekBar = fragment.getRootView().findViewById(ResourceIds.resIdUpperC5);
        blurSeekBar.setOnSeekBarChangeListener(this);
        // Fills the list once at construction; later refreshes come from reloadPictures or
        // refreshChecked.
        blurAdapter.reloadPictures();
    }

    /**
     * With resetBlur true, the new image starts at progress 0 and the seek bar stays hidden.
     * Otherwise it takes the bar's current progress and the bar is shown.
     */
    public void onImageBlurPickBack(String path, final boolean resetBlur) {
        ImageLoader.loadBitmap(activity, path, new CustomTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                applyBitmap(resource, transition);
            }

            protected void applyBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
                fitView.setBlurBg(resource);
                fitView.setBlurProgress(resetBlur ? 0 : blurSeekBar.getProgress());
                fitView.setBlurImagePath(path);
                // Rebuilds the list from the fragment's current pictures and rebinds every cell,
                // which also updates the check icons for the new path.
                blurAdapter.reloadPictures();
                showSeekbar(!resetBlur);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Writes back only for user drags, only while the background is a Bitmap with a non-empty
        // blur path, and only when the value differs. For example, FitView at 40 with a drag to 40
        // does nothing, while a drag to 55 sets 55. Programmatic setProgress calls from
        // showSeekbar arrive with fromUser false and are skipped.
        if (fromUser && fitView.getBgObject() instanceof Bitmap
                && !TextUtils.isEmpty(fitView.getBlurImagePath()) && fitView.getBlurProgress() != progress) {
            fitView.setBlurProgress(progress);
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
        blurAdapter.refreshChecked();
    }

    /**
     * 显示模糊进度条
     */
    public void showSeekbar(boolean isCanBlur) {
        // The bar appears only when FitView has a blur path and the caller allows blurring. Before
        // it appears, it is synced to FitView's stored progress. GONE removes the bar from the
        // layout instead of just hiding it.
        boolean isShow = fitView.getBlurImagePath() != null && isCanBlur;
        if (isShow) {
            blurSeekBar.setProgress(fitView.getBlurProgress());
        }
        blurSeekBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private class BgBlurAdapter extends RecyclerView.Adapter<BgBlurHolder> {

        /**
         * Holds the photo paths only. Adapter position p shows paths[p - 1], because position 0 is
         * the picker cell.
         */
        private List<String> paths = new ArrayList<>();

        private void refreshChecked() {
            // The "check" payload reaches the default three-argument onBindViewHolder, which
            // RecyclerView forwards to the two-argument bind below, so each visible cell is fully
            // rebound.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            // Adds one for the picker cell, so 3 paths give 4 cells.
            return paths == null ? 1 : paths.size() + 1;
        }

        @Override
        public void onBindViewHolder(BgBlurHolder holder, int position) {
            if (position > 0) {
                holder.bind(paths.get(position - 1));
            } else {
                holder.bind(null);
            }
        }

        @Override
        public BgBlurHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BgBlurHolder(activity.getLayoutInflater().inflate(ResourceIdsPrimary.resY, parent, false));
        }

        /**
         * Replaces the whole list and rebinds everything, because any cell's path or check state
         * may have changed.
         */
        public void reloadPictures() {
            paths.clear();
            paths.addAll(fragment.getBackgroundBlurPictures());
            notifyDataSetChanged();
        }
    }

    /**
     * A null imagePath marks the picker cell. Holders are recycled between the picker and photo
     * cells, so bind sets padding, scale type and background in both branches.
     */
    class BgBlurHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView mImageIcon;
        AppCompatImageView mProgressIcon;
        private String imagePath;

        BgBlurHolder(View itemView) {
            super(itemView);
            mImageIcon = itemView.findViewById(ResourceIds.resIdLowerW2);
            mProgressIcon = itemView.findViewById(ResourceIds.resIdUpperN4);
            itemView.setOnClickListener(this);
        }

        public void bind(String path) {
            imagePath = path;
            if (imagePath == null) {
                int padding = DensityUtil.dp2px(activity, 13f);
                mImageIcon.setPadding(padding, padding, padding, padding);
                mImageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageIcon.setBackgroundColor(activity.getResources().getColor(ColorRes.photoPickerBackground));
                ImageLoader.clear(activity, mImageIcon);
                mImageIcon.setImageResource(ResIdsTable.ResIdLowerS6);
            } else {
                mImageIcon.setPadding(0, 0, 0, 0);
                mImageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageIcon.setBackground(null);
                ImageLoader.loadImage(activity, imagePath, mImageIcon);
            }
            refreshState();
        }

        @Override
        public void onClick(View view) {
            // The first cell opens the photo selector for a single image and does not change the
            // current blur.
            if (getAdapterPosition() == 0) {
                // 相册选择
                PhotoSelectActivity.openActivity(fragment, 51, new PhotoSelectCallback(),
                        new PhotoSelectParams().setMaxCount(1).setMode(6));
                return;
            }

            // Tapping the photo that is already applied only re-shows the seek bar at FitView's
            // stored progress, without loading it again.
            if (imagePath.equals(fitView.getBlurImagePath())) {
                showSeekbar(true);
                return;
            }

            final String clickedPath = imagePath;
            ImageLoader.loadBitmap(activity, clickedPath, new CustomTarget<Bitmap>() {

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    applyBitmap(resource, transition);
                }

                protected void applyBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
                    fitView.setBlurBg(resource);
                    // A newly chosen photo keeps whatever strength the seek bar currently shows.
                    fitView.setBlurProgress(blurSeekBar.getProgress());
                    // Uses the holder's path as it was at click time, captured in a local
                    // before the load started.
                    fitView.setBlurImagePath(clickedPath);
                    // Rebinds the cells so the check moves from the old blur path to the new one.
                    blurAdapter.refreshChecked();
                    showSeekbar(true);
                    // Reports id -3 to the background panel. The onImageBlurPickBack path does not
                    // make this call.
                    fitBgView.setSelectedId(-3);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }

        /**
         * The picker cell never shows the check. A photo cell shows it only while its path equals
         * FitView's blur path.
         */
        public void refreshState() {
            if (imagePath == null) {
                mProgressIcon.setVisibility(View.GONE);
                return;
            }
            if (imagePath.equals(fitView.getBlurImagePath())) {
                mProgressIcon.setVisibility(View.VISIBLE);
            } else {
                mProgressIcon.setVisibility(View.GONE);
            }
        }
    }
}
