/*
 * Lets the user try the pictures of one background group on the photos and then keep or drop the
 * result. attach must run before any tap or back press, because it saves the current enabled flag,
 * background, name and size into the reset fields and finds the checked row. A tap on a row goes
 * through select, which moves the check mark and loads the picture with Glide. Only the load for
 * the newest tap writes into the shared MultiFitParams and redraws through the activity.
 * onBackPressed later compares the params with the saved values and restores them, unless OK saved
 * the current values first.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lb.library.DensityUtils;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.view.multifit.MultiFitParams;

import java.util.List;

import app.decoration.SpacingDecoration;
import listener.BackPressCallback;
import photo.hd.video.beauty.camera.R;

/**
 * One background group of the multi-fit screen as a second-level panel: a titled strip of the
 * group's pictures, each previewed on the photos when tapped. attach keeps the background that was
 * set, and leaving without confirming puts it back; confirming selects the group's row in the
 * background strip.
 */
public class BgGroupView implements View.OnClickListener, BackPressCallback {
    private final MultiFitActivity mActivity;
    private final MultiFitParams multiFitParams;
    private final BackgroundView mBackgroundView;
    private final int openIndex;
    private final List<String> mFilePaths;
    private final View mView;
    private final BackgroundAdapter mAdapter;
    /**
     * Position of the checked picture in mFilePaths, or -1 for none. The Glide callback also
     * compares against it to tell whether its load is still the newest tap.
     */
    private int mCurrentIndex = -1;

    /**
     * Values saved by attach. onBackPressed writes them back; OK overwrites the enabled flag and
     * background so that nothing differs afterwards.
     */
    private boolean resetEnabled;
    private Object resetBackground;
    private String resetBackgroundPath;
    private int resetBackgroundBlurProgress;
    /**
     * Set by OK; from then on, back no longer clears mCurrentIndex.
     */
    private boolean confirmed;

    public BgGroupView(MultiFitActivity activity, MultiFitParams multiFitParams, BackgroundView backgroundView, int openIndex,
                       List<String> filePaths, String title) {
        this.mActivity = activity;
        this.multiFitParams = multiFitParams;
        this.mBackgroundView = backgroundView;
        this.openIndex = openIndex;
        this.mFilePaths = filePaths;
        mView = activity.getLayoutInflater().inflate(R.layout.layout_fit_bg_group, null);
        // Returning true consumes touches on empty parts of the panel, so they never reach the
        // views beneath it.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ((TextView) mView.findViewById(R.id.title_text)).setText(title);
        RecyclerView recyclerView = mView.findViewById(R.id.group_recycler_view);
        recyclerView.addItemDecoration(new SpacingDecoration(DensityUtils.dp2px(activity, 4.0f), true, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(mAdapter = new BackgroundAdapter());
        mView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        mView.findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    /**
     * Shows the panel and keeps the current background; a picture of this group that is set
     * already shows its check mark.
     */
    public void attach(MultiFitTwoLevelView twoLevelView, View bottomMenu) {
        twoLevelView.show(this, mView, bottomMenu);
        resetEnabled = multiFitParams.isEnabled();
        resetBackground = multiFitParams.getBackground();
        resetBackgroundPath = multiFitParams.getName();
        resetBackgroundBlurProgress = multiFitParams.getSize();
        // indexOf compares paths with equals. A background from another group or without a name
        // gives -1, so no row shows a check mark.
        mCurrentIndex = mFilePaths == null ? -1 : mFilePaths.indexOf(resetBackgroundPath);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // A picture still loading when the panel closes without OK is not applied afterwards.
        if (!confirmed) {
            mCurrentIndex = -1;
        }
        // Only the enabled flag and the identity of the background object are compared. Any
        // picture loaded here is a new Bitmap, so it always differs from the saved one, and the
        // name and size are restored together with it.
        if (resetEnabled != multiFitParams.isEnabled() || resetBackground != multiFitParams.getBackground()) {
            multiFitParams.setEnabled(resetEnabled);
            multiFitParams.setBackground(resetBackground);
            multiFitParams.setName(resetBackgroundPath);
            multiFitParams.setSize(resetBackgroundBlurProgress);
            mActivity.refreshBackground();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            // What is set now is kept, so leaving the panel restores nothing.
            resetEnabled = multiFitParams.isEnabled();
            resetBackground = multiFitParams.getBackground();
            confirmed = true;
            // Marks this group's row in the background strip as the selected one.
            mBackgroundView.setCurrentSelectIndex(openIndex);
            // OK and cancel both close through the activity's back press; OK only differs in
            // saving the current values first.
            mActivity.onBackPressed();
        } else if (id == R.id.btn_cancel) {
            mActivity.onBackPressed();
        }
    }

    /**
     * Both the old and the new row are rebound so that just one shows the check mark. For example,
     * with row 2 checked, a tap on row 5 rebinds rows 2 and 5; tapping row 5 again rebinds it and
     * loads the picture again.
     */
    private void select(final int position) {
        final int old = mCurrentIndex;
        mCurrentIndex = position;
        if (old >= 0) {
            mAdapter.notifyItemChanged(old);
        }
        mAdapter.notifyItemChanged(position);
        final String path = mFilePaths.get(position);
        Glide.with(mActivity).asBitmap().load(path).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // A later tap wins over a picture that finishes loading after it.
                if (mCurrentIndex != position) {
                    return;
                }
                multiFitParams.setEnabled(true);
                multiFitParams.setBackground(resource);
                multiFitParams.setName(path);
                // Each picture picked here sets the size to the fixed 125, replacing what attach
                // saved.
                multiFitParams.setSize(125);
                mActivity.refreshBackground();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private class BackgroundHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imageIcon;
        private final View imageSelect;

        BackgroundHolder(@NonNull View itemView) {
            super(itemView);
            imageIcon = itemView.findViewById(R.id.image_icon);
            imageSelect = itemView.findViewById(R.id.image_select);
            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            Glide.with(mActivity).load(mFilePaths.get(position)).into(imageIcon);
            imageSelect.setVisibility(mCurrentIndex == position ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION while the holder is being removed or an update is pending; such taps are
            // ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                select(position);
            }
        }
    }

    private class BackgroundAdapter extends RecyclerView.Adapter<BackgroundHolder> {
        @Override
        public int getItemCount() {
            // A null path list gives an empty strip.
            return mFilePaths == null ? 0 : mFilePaths.size();
        }

        @Override
        public void onBindViewHolder(@NonNull BackgroundHolder holder, int position) {
            holder.bind(position);
        }

        @NonNull
        @Override
        public BackgroundHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BackgroundHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_fit_bg_group, parent, false));
        }
    }
}
