/*
 * Builds the sheet lazily and keeps it open while the user edits the activity's photo list. The
 * first show inflates the sheet into the activity's content root, pinned to the bottom edge. show
 * and hide flip mShowing at once, animate translationY between the sheet's height and 0, and tell
 * the listener right away. The adapter reads mPhotos directly, adding one extra last row for the
 * add tile. Removals change the shared list in place and sync the activity's adapter and count.
 * release detaches the view, so the next show builds it again.
 */
package com.prisario.photoeditor.ui.picsew;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.PicsewActivity;
import com.prisario.photoeditor.entity.PicSewPhoto;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.lb.library.SimpleAnimatorListener;

import java.util.ArrayList;

import photo.hd.video.beauty.camera.R;

/**
 * The picsew screen's photo sheet, opened from the title: it slides up over the bottom of the
 * screen with a thumbnail of each photo, where a photo can be removed, and an add tile that picks
 * one more photo (request 25, which the activity appends and answers with refresh()).
 */
public class BottomSheet implements View.OnClickListener {

    /** Request code of the photo picker; the activity's onActivityResult appends its result. */
    public static final int REQUEST_ADD_PHOTO = 25;

    /**
     * Both calls come right after an animation starts, not when it ends.
     */
    public interface OnSheetStateListener {
        void onShow();

        void onHide();
    }

    private final PicsewActivity mActivity;
    private final OnSheetStateListener mListener;
    private View mSheetView;
    private TextView mTitle;
    private SheetAdapter mAdapter;
    private ArrayList<PicSewPhoto> mPhotos;
    /**
     * The state that was asked for; it changes before the animation runs.
     */
    private boolean mShowing;

    public BottomSheet(PicsewActivity activity, OnSheetStateListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
    }

    private void initView() {
        // The content root is a FrameLayout, so the bottom gravity pins the sheet over the bottom
        // of the screen.
        FrameLayout root = mActivity.findViewById(android.R.id.content);
        mSheetView = LayoutInflater.from(mActivity).inflate(R.layout.picsew_bottom_sheet, root, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = android.view.Gravity.BOTTOM;
        root.addView(mSheetView, params);
        mSheetView.setVisibility(View.GONE);
        mTitle = mSheetView.findViewById(R.id.picsew_sheet_title);
        // The title is the only view wired to onClick, so tapping it hides the sheet.
        mTitle.setOnClickListener(this);
        RecyclerView recyclerView = mSheetView.findViewById(R.id.picsew_sheet_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        mAdapter = new SheetAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Shows the given list, the activity's own, so removals here reach the picsew list.
     */
    public void show(ArrayList<PicSewPhoto> photos) {
        if (mSheetView == null) {
            initView();
        }
        mPhotos = photos;
        refresh();
        // Already open: the new list is bound, but there is no second slide-in or onShow.
        if (mShowing) {
            return;
        }
        mShowing = true;
        mSheetView.setVisibility(View.VISIBLE);
        // Posted so that the view is laid out first. Before layout getHeight returns 0, and the
        // sheet would not start below the screen.
        mSheetView.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator.ofFloat(mSheetView, View.TRANSLATION_Y, mSheetView.getHeight(), 0f).start();
            }
        });
        mListener.onShow();
    }

    public void hide() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(mSheetView, View.TRANSLATION_Y, 0f, mSheetView.getHeight());
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A show called during the slide-out sets mShowing again, so the view stays
                // visible.
                if (!mShowing) {
                    mSheetView.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
        mListener.onHide();
    }

    /**
     * Rebinds the thumbnails and the count after the photo list changed.
     */
    public void refresh() {
        if (mSheetView == null || mPhotos == null) {
            return;
        }
        mTitle.setText(mActivity.getString(R.string.picture_count, mPhotos.size()));
        mAdapter.notifyDataSetChanged();
    }

    public void release() {
        if (mSheetView != null) {
            ((ViewGroup) mSheetView.getParent()).removeView(mSheetView);
            mSheetView = null;
        }
        mPhotos = null;
        // Cleared without an animation or onHide.
        mShowing = false;
    }

    @Override
    public void onClick(View v) {
        hide();
    }

    private void removePhoto(int position) {
        // The last photo stays: the screen always joins at least one.
        if (mPhotos.size() <= 1 || position < 0 || position >= mPhotos.size()) {
            return;
        }
        mPhotos.remove(position);
        // The selection is cleared because the positions after the removed photo move down by one.
        mActivity.mPicSewAdapter.setSelectedPosition(-1);
        mActivity.mPicSewAdapter.setPhotos(mPhotos);
        mActivity.notifyPictureAmountChanged(mPhotos.size());
        mActivity.setNeedPopSaveDialog(false);
        refresh();
    }

    private void addPhoto() {
        // One photo per pick; the sheet shows it only once the activity appends it and calls
        // refresh.
        PhotoSelectActivity.openActivity(mActivity, REQUEST_ADD_PHOTO, new PhotoSelectCallback(),
                new PhotoSelectParams().setMaxCount(1));
    }

    private class SheetAdapter extends RecyclerView.Adapter<SheetHolder> {

        @Override
        public SheetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SheetHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_picsew_sheet, parent, false));
        }

        @Override
        public void onBindViewHolder(SheetHolder holder, int position) {
            holder.bind(position);
        }

        /** The photos, then the add tile. */
        @Override
        public int getItemCount() {
            // Photos plus one add tile, for example 3 photos give 4 rows. A null list gives 0
            // rows, with no add tile either.
            return mPhotos == null ? 0 : mPhotos.size() + 1;
        }
    }

    private class SheetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView thumb;
        private final ImageView delete;

        SheetHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.picsew_sheet_thumb);
            delete = itemView.findViewById(R.id.picsew_sheet_delete);
            thumb.setOnClickListener(this);
            delete.setOnClickListener(this);
        }

        void bind(int position) {
            if (position == mPhotos.size()) {
                // Clearing cancels a thumbnail load still running for a recycled holder, so an old
                // photo cannot replace the add icon.
                Glide.with(mActivity).clear(thumb);
                thumb.setImageResource(R.drawable.ic_stitch_add);
                delete.setVisibility(View.GONE);
            } else {
                Glide.with(mActivity).load(mPhotos.get(position).getRealPath()).centerCrop().into(thumb);
                // The delete mark is hidden when only one photo is left, matching the guard in
                // removePhoto.
                delete.setVisibility(mPhotos.size() > 1 ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // A tap on a photo's own thumbnail does nothing; only its delete mark removes it.
            if (position == mPhotos.size()) {
                addPhoto();
            } else if (v == delete) {
                removePhoto(position);
            }
        }
    }
}
