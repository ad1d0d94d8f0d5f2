/*
 * Runs the background-blur page. Its list starts with two fixed action cells (pick a photo; switch
 * to a background that is not shared) followed by picture paths from the activity, and it has a
 * blur seek bar that lives in the activity's layout. Choosing a picture loads it as a bitmap
 * through ImageLoader, stores path, bitmap and blur progress in MultiFitConfigure, and asks the
 * activity to redraw the background. It then refreshes the cell marks and the seek bar's
 * visibility. MultiFitConfigure is the shared state: isSameBg, the blur path and the blur progress
 * decide which cell is marked, whether the bar shows, and whether a drag takes effect.
 */
package com.prisario.photoeditor.ui.multifit;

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

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.ArrayList;
import java.util.List;

public class MultiFitBgBlurPager extends BasePagerItem implements OnSeekBarChangeListener {
    private MultiFitActivity activity;
    private MultiFitConfigure configure;
    private CustomSeekBar blurSeekBar;
    private BgBlurAdapter blurAdapter;
    private MultiFitBgView bgView;

    public MultiFitBgBlurPager(MultiFitActivity activity, MultiFitConfigure configure,
        MultiFitBgView multiFitBgView) {
        super(activity);
        this.activity = activity;
        this.configure = configure;
        bgView = multiFitBgView;
        initView();
    }

    @Override public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
    }

    @Override public void detachFromParent() {
        super.detachFromParent();
    }

    /**
     * Re-reads the picture list from the activity and rebinds every cell.
     */
    public void refreshPictures() {
        blurAdapter.reloadPictures();
    }

    public void initView() {
        mContentView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.multiFitBgBlurLayout, null);
        RecyclerView rv = mContentView.findViewById(ResourceIds.blurRecyclerView);
        rv.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        int spacing = DensityUtil.dp2px(activity, 4);
        rv.addItemDecoration(new SpacingDecoration(spacing, true, false));
        blurAdapter = new BgBlurAdapter();
        rv.setAdapter(blurAdapter);
        // Taken from the activity, not mContentView, so the bar sits outside this page's inflated
        // layout.
        blurSeekBar = activity.findViewById(ResourceIds.blurSeekBar);
        blurSeekBar.setOnSeekBarChangeListener(this);
        blurAdapter.reloadPictures();
    }

    /**
     * Loads the picked image and makes it the blur background. isNew decides the starting strength
     * and whether the bar appears.
     */
    public void onImageBlurPickBack(final String imagePath, final boolean isNew) {
        ImageLoader.loadBitmap(activity, imagePath,
            new CustomTarget<Bitmap>() {
                @Override public void onResourceReady(@NonNull Bitmap t, @Nullable Transition<? super Bitmap> transition) {
                    applyBitmap(t, transition);
                }

                public void applyBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    configure.setBlurImagePath(imagePath);
                    configure.setBlurBg(bitmap);
                    // Example: isNew true gives progress 0 and showSeekbar(false) hides the bar;
                    // isNew false with the bar at 30 keeps 30 and shows the bar, subject to
                    // showSeekbar's check.
                    configure.setBlurProgress(isNew ? 0 : blurSeekBar.getProgress());
                    activity.refreshBackground();
                    // Full reload rather than refreshChecked, so the list reflects the activity's
                    // current pictures after this pick.
                    blurAdapter.reloadPictures();
                    showSeekbar(!isNew);
                }

                @Override public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
    }

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes flagged fromUser are applied, so progress set by code, as in showSeekbar,
        // is not written back when the flag is false.
        if (fromUser) {
            // In shared-background mode the blur applies only when the background is a Bitmap with
            // a blur path set, and only when the value really changed, which avoids redraws for
            // repeated values. Otherwise every drag step is stored and redrawn.
            if (configure.isSameBg()) {
                if (configure.getBgObject() instanceof Bitmap
                    && !TextUtils.isEmpty(configure.getBlurImagePath())) {
                    if (configure.getBlurProgress() != progress) {
                        configure.setBlurProgress(progress);
                        activity.refreshBackground();
                    }
                }
            } else {
                configure.setBlurProgress(progress);
                activity.refreshBackground();
            }
        }
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override public void refreshData() {
        blurAdapter.refreshChecked();
    }

    public void showSeekbar(boolean show) {
        // Hidden when show is false, or when the background is shared and no blur path is set.
        // Example: isSameBg true, path null, show true gives hidden; isSameBg false, show true
        // gives shown. Progress is loaded before the bar becomes visible.
        boolean showIt = !(configure.isSameBg() && configure.getBlurImagePath() == null) && show;
        if (showIt) {
            blurSeekBar.setProgress(configure.getBlurProgress());
        }
        blurSeekBar.setVisibility(showIt ? View.VISIBLE : View.GONE);
    }

    private class BgBlurAdapter extends RecyclerView.Adapter<BgBlurHolder> {
        private List<String> pictures;

        BgBlurAdapter() {
            pictures = new ArrayList<>();
        }

        private void refreshChecked() {
            // The two-argument onBindViewHolder ignores the "check" payload, so each cell is fully
            // rebound, image load included.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override public int getItemCount() {
            // Two fixed cells plus one per picture. pictures is set in the constructor and only
            // cleared or filled afterwards, so the null branch does not run. Example: 3 pictures
            // give 5 cells, with picture i at position i + 2.
            return pictures == null ? 2 : pictures.size() + 2;
        }

        @Override public void onBindViewHolder(BgBlurHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(BgBlurHolder holder, int position) {
            if (position > 1) {
                // Positions 0 and 1 carry no path; later positions map to pictures[position - 2].
                holder.bind(position, pictures.get(position - 2));
            } else {
                holder.bind(position, null);
            }
        }

        @Override public BgBlurHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BgBlurHolder(activity.getLayoutInflater()
                .inflate(ResourceIdsPrimary.bgBlurItem, parent, false));
        }

        public void reloadPictures() {
            // Refills the same list instance, then notifies, so the adapter never points at a
            // stale list.
            pictures.clear();
            pictures.addAll(activity.getBackgroundBlurPictures());
            notifyDataSetChanged();
        }
    }

    class BgBlurHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView mImageIcon;
        AppCompatImageView mProgressIcon;
        private String imagePath;

        BgBlurHolder(View itemView) {
            super(itemView);
            mImageIcon = itemView.findViewById(ResourceIds.imageIcon);
            mProgressIcon = itemView.findViewById(ResourceIds.progressIcon);
            itemView.setOnClickListener(this);
        }

        /**
         * Cells 0 and 1 get padded icons on a coloured background, and the view is cleared through
         * ImageLoader before the fixed icon is set, because a recycled holder may have shown a
         * picture. Picture cells reset the padding and background for the opposite reason.
         */
        public void bind(int position, String path) {
            imagePath = path;
            if (position == 0) {
                int padding = DensityUtil.dp2px(activity, 13.0F);
                mImageIcon.setPadding(padding, padding, padding, padding);
                mImageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageIcon.setBackgroundColor(activity.getResources().getColor(ColorRes.blurIconBackground));
                ImageLoader.clear(activity, mImageIcon);
                mImageIcon.setImageResource(ResIdsTable.iconAddPhoto);
            } else if (position == 1) {
                int padding = DensityUtil.dp2px(activity, 13.0F);
                mImageIcon.setPadding(padding, padding, padding, padding);
                mImageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageIcon.setBackgroundColor(activity.getResources().getColor(ColorRes.blurIconBackground));
                ImageLoader.clear(activity, mImageIcon);
                mImageIcon.setImageResource(ResIdsTable.iconBlurOriginal);
            } else {
                mImageIcon.setPadding(0, 0, 0, 0);
                mImageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageIcon.setBackground(null);
                ImageLoader.loadImage(activity, imagePath, mImageIcon);
            }
            refreshState(position);
        }

        @Override public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == 0) {
                // Opens the photo picker for a single image with request code 51 and mode 6.
                PhotoSelectActivity
                    .openActivity(activity, 51, new PhotoSelectCallback(),
                        new PhotoSelectParams().setMaxCount(1).setMode(6));
            } else if (position == 1) {
                // Leaves shared-background mode, keeps the bar's current strength, redraws,
                // updates the marks, shows the bar and reports change type -3 to bgView.
                configure.setNotSameBg();
                configure.setBlurProgress(blurSeekBar.getProgress());
                activity.refreshBackground();
                blurAdapter.refreshChecked();
                showSeekbar(true);
                bgView.setChangeType(-3);
            } else {
                // Tapping the picture that is already the blur background only re-shows the bar,
                // with no reload.
                if (imagePath.equals(configure.getBlurImagePath())) {
                    showSeekbar(true);
                    return;
                }
                // Captured in a final local because the holder can be rebound to another path
                // before the load finishes.
                final String clickedPath = imagePath;
                ImageLoader.loadBitmap(activity, clickedPath,
                    new CustomTarget<Bitmap>() {
                        @Override public void onResourceReady(@NonNull Bitmap t, @Nullable Transition<? super Bitmap> transition) {
                            applyBitmap(t, transition);
                        }

                        public void applyBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            configure.setBlurImagePath(clickedPath);
                            configure.setBlurBg(bitmap);
                            configure.setBlurProgress(blurSeekBar.getProgress());
                            activity.refreshBackground();
                            blurAdapter.refreshChecked();
                            showSeekbar(true);
                            bgView.setChangeType(-3);
                        }

                        @Override public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
            }
        }

        public void refreshState(int position) {
            // The progress icon marks the active choice. Cell 0 never shows it, cell 1 shows it
            // when the background is not shared, and a picture cell shows it when its path equals
            // the stored blur path.
            if (position == 0) {
                mProgressIcon.setVisibility(View.GONE);
            } else if (position == 1) {
                mProgressIcon
                    .setVisibility(configure.isSameBg() ? View.GONE : View.VISIBLE);
            } else {
                mProgressIcon
                    .setVisibility(
                        imagePath.equals(configure.getBlurImagePath()) ? View.VISIBLE : View.GONE);
            }
        }
    }
}
