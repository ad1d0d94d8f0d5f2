/*
 * Runs the blurred-photo background panel of the multi-fit editor. attach shows the layout, takes
 * a snapshot of the shared MultiFitParams and fills a horizontal list with a gallery-pick tile, a
 * no-blur tile and the activity's saved pictures. Picking a picture, picking from the gallery or
 * releasing the slider loads the image blurred through ImageLoader and writes enabled, background,
 * name and size into the params, then asks the activity to redraw. Cancel and back restore the
 * snapshot. Save first moves the snapshot to the current params, so the same restore step then
 * finds nothing to undo.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import listener.BackPressCallback;
import app.photo.editor.image.blur.BlurParams;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.utils.ActivityNavigator;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.multifit.MultiFitParams;
import app.decoration.SpacingDecoration;
import com.lb.library.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class BgBlurView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BackPressCallback {
    private MultiFitActivity mActivity;
    private View mBgBlurLayout;
    private BackgroundBlurAdapter mBackgroundBlurAdapter;
    private final AppCompatSeekBar mBlurSeekBar;
    private MultiFitParams multiFitParams;
    /**
     * resetSameBg, resetBackgroundPath, resetBackgroundBlurProgress and resetBackground hold the
     * params as they were in attach or at the last save. onBackPressed writes them back.
     */
    private boolean resetSameBg;
    private String resetBackgroundPath;
    private int resetBackgroundBlurProgress;
    private Object resetBackground;

    public BgBlurView(MultiFitActivity context, MultiFitParams multiFitParams) {
        mActivity = context;
        this.multiFitParams = multiFitParams;
        mBgBlurLayout = context.getLayoutInflater().inflate(LayoutRes.layout_background_blur, null);
        mBgBlurLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; // 不传递事件
            }
        });
        mBgBlurLayout.findViewById(IdRes.cancel).setOnClickListener(this);
        mBgBlurLayout.findViewById(IdRes.save).setOnClickListener(this);
        RecyclerView recyclerView = mBgBlurLayout.findViewById(IdRes.rv_background_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Gap between list items is 4dp, converted to pixels for this device's density.
        int size = DensityUtils.dp2px(context, 4);
        recyclerView.addItemDecoration(new SpacingDecoration(size, true, false));
        mBackgroundBlurAdapter = new BackgroundBlurAdapter();
        recyclerView.setAdapter(mBackgroundBlurAdapter);

        mBlurSeekBar = mBgBlurLayout.findViewById(IdRes.seek_bar);
        mBlurSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Shows the panel before taking the snapshot, so the snapshot is taken fresh on every opening
     * and reflects edits made in other panels.
     */
    public void attach(MultiFitTwoLevelView twoLevelView, View bottomMenu) {
        twoLevelView.show(this, mBgBlurLayout, bottomMenu);

        resetSameBg = multiFitParams.isEnabled();
        resetBackground = multiFitParams.getBackground();
        // Only a bitmap background goes through Bitmap.createBitmap before it is kept. Colour and
        // drawable values are stored as they are.
        if (resetBackground instanceof Bitmap) {// 这里就是判断非彩色情况，需要复制一个来用
            resetBackground = Bitmap.createBitmap((Bitmap) resetBackground);
        }
        resetBackgroundPath = multiFitParams.getName();// 图片模糊背景path
        resetBackgroundBlurProgress = multiFitParams.getSize();


        // Moves the slider to the stored size. onProgressChanged is empty, so this does not
        // trigger a reload.
        mBlurSeekBar.setProgress(resetBackgroundBlurProgress);
        mBackgroundBlurAdapter.loadPictures();
    }

    @Override
    public void onBackPressed() {
        // Restores only when the enabled flag, picture name or size differs from the snapshot. The
        // background object itself is not compared, so after save, when these three match, this
        // method changes nothing.
        if (resetSameBg != multiFitParams.isEnabled()
                || !resetBackgroundPath.equals(multiFitParams.getName())
                || resetBackgroundBlurProgress != multiFitParams.getSize()) {// 调色或者不是同一张图或者size有变化
            multiFitParams.setEnabled(resetSameBg);
            multiFitParams.setBackground(resetBackground);
            multiFitParams.setName(resetBackgroundPath);
            multiFitParams.setSize(resetBackgroundBlurProgress);
            mBlurSeekBar.setProgress(resetBackgroundBlurProgress);
            mActivity.refreshBackground();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.cancel) {
            mActivity.onBackPressed();
        } else if (id == IdRes.save) {
            // Updates every snapshot field except resetBackground, and that is enough to make the
            // restore in onBackPressed a no-op.
            resetSameBg = multiFitParams.isEnabled();
            resetBackgroundPath = multiFitParams.getName();
            resetBackgroundBlurProgress = multiFitParams.getSize();
            mActivity.onBackPressed();
        }
    }

    // 从相册选择图片作为模糊背景以后的回调
    public void onImageBlurPickBack(final String path) {
        // The progress is read now and captured, so the size stored in the callback matches the
        // blur used for the load, even if the slider moves before the image arrives.
        final int progress = mBlurSeekBar.getProgress();
        // The blur value is progress divided by 10, so a slider at 50 gives 5.0f. After the params
        // are set, the list is reloaded from the activity and the check marks are redrawn.
        ImageLoader.loadBitmap(mActivity, new BlurParams(progress / 10f, mActivity.getRsBlur()), path, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                multiFitParams.setEnabled(true);
                multiFitParams.setBackground(resource);
                multiFitParams.setName(path);
                multiFitParams.setSize(progress);
                mActivity.refreshBackground();
                mBackgroundBlurAdapter.loadPictures();
            }
        });
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // Acts only when the finger lifts, so one blur load runs per drag rather than one per
        // step.
        if (multiFitParams.isEnabled()) {
            // A colour or gradient background (enabled, but not a Bitmap) falls through, and the
            // slider has no effect on it. An empty name also skips the reload.
            if (multiFitParams.getBackground() instanceof Bitmap) {// 这里指将blur 的背景可以重新设置半径达到动态调整效果
                String name = multiFitParams.getName();
                if (!TextUtils.isEmpty(name)) {
                    // The image is reloaded from its path at the new blur, for example progress 37
                    // gives 3.7f.
                    final int progress = seekBar.getProgress();
                    float size = progress / 10f;
                    ImageLoader.loadBitmap(mActivity, new BlurParams(size, mActivity.getRsBlur()), name, new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            multiFitParams.setBackground(resource);
                            // Stores the progress captured before the load, so the stored size
                            // matches the blur of this bitmap even after a later drag.
                            multiFitParams.setSize(progress);

                            mActivity.refreshBackground();
                        }
                    });
                }
            }
        } else {
            // With blur off, only the size is stored, so a later picture pick uses the same slider
            // value.
            multiFitParams.setSize(seekBar.getProgress());
            mActivity.refreshBackground();
        }
    }

    private class BackgroundBlurAdapter extends RecyclerView.Adapter<BackgroundBlurHolder> {

        /**
         * Paths of the saved background pictures. Adapter positions 2 and up index into this list.
         */
        private List<String> pictures = new ArrayList<>();

        @Override
        public BackgroundBlurHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BackgroundBlurHolder(mActivity.getLayoutInflater().inflate(LayoutRes.item_background_blur, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BackgroundBlurHolder holder, int position) {
            // Positions 0 and 1 are fixed tiles with no path. Position 4, for example, binds
            // pictures.get(2).
            holder.bind(position, position > 1 ? pictures.get(position - 2) : null);
        }

        @Override
        public void onBindViewHolder(@NonNull BackgroundBlurHolder holder, int position, @NonNull List<Object> payloads) {
            // A non-empty payload ("check" from notifyCheckChanged) only updates the check mark
            // and skips reloading the thumbnail.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshState(position);
            }
        }

        @Override
        public int getItemCount() {
            // Two fixed tiles plus one per picture, so an empty list still shows 2 items.
            return pictures != null ? 2 + pictures.size() : 2;
        }

        public List<String> getPictures() {
            return pictures;
        }

        public void loadPictures() {
            pictures.clear();
            pictures.addAll(mActivity.getBackgroundBlurPictures());
            notifyDataSetChanged();
        }


        /**
         * Rebinds every item with the "check" payload, so a change of selection only toggles check
         * marks.
         */
        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }


    }

    class BackgroundBlurHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private String imagePath;
        AppCompatImageView mImageIcon;
        AppCompatImageView mProgressIcon;

        BackgroundBlurHolder(@NonNull View itemView) {
            super(itemView);
            mImageIcon = itemView.findViewById(IdRes.item_imageview);
            mProgressIcon = itemView.findViewById(IdRes.selected);
            mImageIcon.setBackgroundResource(DrawableRes.shape_white_stroke2);
            itemView.setOnClickListener(this);
        }

        /**
         * Tile 0 is the gallery button and tile 1 the no-blur option, both shown as icons padded
         * by 13dp on a solid colour. Other tiles clear that styling, because recycled holders may
         * have shown a fixed tile before.
         */
        public void bind(int position, String imagePath) {
            this.imagePath = imagePath;
            if (position == 0) {
                int pad = DensityUtils.dp2px(mActivity, 13);
                mImageIcon.setPadding(pad, pad, pad, pad);
                mImageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageIcon.setBackgroundColor(mActivity.getResources().getColor(ColorRes.color_e));
                mImageIcon.setImageResource(DrawableRes.image_menu_more);
            } else if (position == 1) {
                int pad = DensityUtils.dp2px(mActivity, 13);
                mImageIcon.setPadding(pad, pad, pad, pad);
                mImageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageIcon.setBackgroundColor(mActivity.getResources().getColor(ColorRes.color_e));
                mImageIcon.setImageResource(DrawableRes.pip_round_preview);
            } else {
                mImageIcon.setPadding(0, 0, 0, 0);
                mImageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageIcon.setBackground(null);
                ImageLoader.loadImage(mActivity, imagePath, mImageIcon);

            }
            // Called after the image is set, so the check mark matches the current params even
            // when a recycled holder is reused.
            refreshState(position);
        }

        @Override
        public void onClick(View v) {

            // Uses the live adapter position rather than the position from bind, so the tile
            // mapping stays right after the list has changed.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (position == 0) {
                // 从相册选择图片，33 为请求码
                ActivityNavigator.pickImage(mActivity, 33);
            } else if (position == 1) {
                // Turns blur off and clears the name to an empty string, so no picture tile
                // matches in refreshState. The slider value is still kept as the size.
                multiFitParams.setEnabled(false);
                multiFitParams.setBackground(null);
                multiFitParams.setName("");
                multiFitParams.setSize(mBlurSeekBar.getProgress());
                mActivity.refreshBackground();
                mBackgroundBlurAdapter.notifyCheckChanged();
            } else {
                // Removes the two fixed tiles to get the index into pictures.
                position -= 2;
                List<String> pictures = mBackgroundBlurAdapter.getPictures();
                final String path = pictures.get(position);
                // Tapping the picture that is already selected does nothing, which avoids a second
                // blur load.
                if (path.equals(multiFitParams.getName())) {
                    return;
                }
                final int progress = mBlurSeekBar.getProgress();
                ImageLoader.loadBitmap(mActivity, new BlurParams(progress / 10f, mActivity.getRsBlur()), path, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        multiFitParams.setEnabled(true);
                        multiFitParams.setBackground(resource);
                        multiFitParams.setName(path);
                        multiFitParams.setSize(progress);
                        mActivity.refreshBackground();
                        mBackgroundBlurAdapter.notifyCheckChanged();
                    }
                });
            }
        }

        /**
         * Tile 0 never shows a check. Tile 1 is checked while blur is off. A picture tile is
         * checked when its path equals the params name, and since it is only compared on tiles 2
         * and up, the null path of the fixed tiles is never used.
         */
        public void refreshState(int position) {
            mProgressIcon.setVisibility(position == 0 ? View.GONE :
                    position == 1 ? (multiFitParams.isEnabled() ? View.GONE : View.VISIBLE)
                            : (imagePath.equals(multiFitParams.getName()) ? View.VISIBLE : View.GONE));

        }

    }

}
