/*
 * Shows one background group's images in a horizontal list inside an overlay panel and previews
 * the tapped image as the editor background. attach opens the panel and snapshots the editor's
 * current background object, image path and blur progress. A thumbnail tap loads the image through
 * Glide into a BlurTarget built on the FreeStyleView, then sets the path and a blur progress of
 * 125 on that view. Back press puts the snapshot back when the path has changed. Done first adopts
 * the current path as the snapshot, so that comparison finds no change, and then tells the
 * FreestyleBgView to select this group.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photo.hd.video.beauty.camera.R;
import listener.BackPressCallback;
import core.app.editor.module.target.BlurTarget;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisario.photoeditor.activity.FreeStyleActivity;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import app.decoration.SpacingDecoration;
import com.lb.library.DensityUtils;

import java.util.List;

public class FreestyleBgGroupView implements View.OnClickListener, BackPressCallback {

    private BackgroundAdapter mAdapter;
    private FreeStyleActivity mActivity;
    private FreeStyleView mFreeStyleView;
    private View mView;
    private FreestyleBgView mFreestyleBgView;
    /**
     * Position of this group in the pager's folder list; it is handed to selectImage when Done is
     * pressed.
     */
    private int openIndex;
    private List<String> mFilePaths;
    /**
     * Adapter position of the checked thumbnail; -1 means none is checked, and each click moves
     * the mark to the tapped item.
     */
    private int mCurrentBackgroundIndex = -1;
    /**
     * Snapshot taken in attach, restored by onBackPressed and moved forward by Done.
     */
    private Object resetBackground;
    private int resetBackgroundBlurProgress;
    private String resetBackgroundPath;

    public FreestyleBgGroupView(FreeStyleActivity activity, FreeStyleView freeStyleView, FreestyleBgView freestyleBgView, int openIndex, List<String> paths, String groupName) {
        this.mActivity = activity;
        this.mFreeStyleView = freeStyleView;
        this.mFreestyleBgView = freestyleBgView;
        this.openIndex = openIndex;
        this.mFilePaths = paths;
        // Inflated with no parent; the OverlayPanel attaches it in attach.
        this.mView = activity.getLayoutInflater().inflate(R.layout.layout_freesty_bg_group, null);
        // consume touches so they don't reach the views below the panel
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ((TextView) mView.findViewById(R.id.item_group_name)).setText(groupName);
        RecyclerView recycler = mView.findViewById(R.id.recycler);
        int value = DensityUtils.dp2px(mActivity, 4.0f);
        SpacingDecoration item = new SpacingDecoration(value, true, false);
        recycler.addItemDecoration(item);
        recycler.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new BackgroundAdapter();
        recycler.setAdapter(mAdapter);
        mView.findViewById(R.id.close).setOnClickListener(this);
        mView.findViewById(R.id.done).setOnClickListener(this);
    }

    public void attach(OverlayPanel Panel) {
        Panel.open(this, mView);
        // The snapshot must be read before any thumbnail tap changes the view's background.
        resetBackground = mFreeStyleView.getBackgroundObj();
        resetBackgroundPath = mFreeStyleView.getBackgroundImagePath();
        resetBackgroundBlurProgress =  mFreeStyleView.getBackgroundBlurProgress();
        if (resetBackground instanceof Bitmap) {
            // Only a Bitmap background marks a thumbnail; indexOf returns -1 when the current path
            // is not in this group, so no check mark is shown.
            resetBackground = Bitmap.createBitmap((Bitmap) resetBackground);
            this.mCurrentBackgroundIndex = mFilePaths.indexOf(resetBackgroundPath);
        }
    }

    // restores the background that was shown when the panel was opened
    @Override
    public void onBackPressed() {
        // Restoring is keyed on the path alone: if the same image was re-tapped, nothing is reset
        // even though the blur progress was set again.
        if (!resetBackgroundPath.equals(mFreeStyleView.getBackgroundImagePath())) {
            mFreeStyleView.setBackgroundObj(resetBackground);
            mFreeStyleView.setBackgroundImagePath(resetBackgroundPath);
            mFreeStyleView.setBackgroundBlurProgress(resetBackgroundBlurProgress);

        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.close) {
            // only closes the panel
        } else if (viewId == R.id.done) {
            // Updating the snapshot path before leaving makes the next onBackPressed see an
            // unchanged path and keep the chosen image.
            resetBackgroundPath = mFreeStyleView.getBackgroundImagePath();
            mFreestyleBgView.selectImage(openIndex);      
        } else {
            return;
        }
        // Both buttons leave through the activity's back handling rather than closing the panel
        // directly.
        mActivity.onBackPressed();
    }

    private class BackgroundHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageIcon;
        private AppCompatImageView imageSelect;

        public BackgroundHolder(View itemView) {
            super(itemView);
            imageIcon = itemView.findViewById(R.id.image);
            imageSelect = itemView.findViewById(R.id.check);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            ImageLoader.loadImage(mActivity, mFilePaths
                    .get(position), imageIcon);

            // Compared against getAdapterPosition, the same value onClick stores, so the mark
            // follows the holder's current position.
            imageSelect.setVisibility(mCurrentBackgroundIndex == getAdapterPosition() ? View.VISIBLE : View.GONE);

        }

        @Override
        public void onClick(View v) {
            // Redraws the previously checked item so its mark disappears; on the first tap the
            // index is -1 and this is skipped.
            if (mCurrentBackgroundIndex >= 0) {
                mAdapter.notifyItemChanged(mCurrentBackgroundIndex);
            }
            mCurrentBackgroundIndex = getAdapterPosition();
            mAdapter.notifyItemChanged(mCurrentBackgroundIndex);
            ((RequestBuilder) Glide.with(mActivity)
                    .f()
                    .g())
                    .load(mFilePaths.get(getAdapterPosition()))
                    .into(new BlurTarget(mFreeStyleView));
            // The path and blur progress are set as soon as the load has started; the bitmap
            // itself reaches the view later through the target.
            mFreeStyleView.setBackgroundImagePath(mFilePaths.get(getAdapterPosition()));
            mFreeStyleView.setBackgroundBlurProgress(125);

        }

    }

    private class BackgroundAdapter extends RecyclerView.Adapter<BackgroundHolder> {

        @Override
        public BackgroundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BackgroundHolder(LayoutInflater.from(mActivity)
                    .inflate(R.layout.layout_background_item, parent, false));
        }

        @Override
        public void onBindViewHolder(BackgroundHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // One thumbnail per path in the group's list.
            return mFilePaths.size();
        }
    }

}
