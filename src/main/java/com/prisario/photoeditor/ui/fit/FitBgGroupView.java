/*
 * Shows a titled strip of one group's background pictures as a second-level panel inside
 * FitTwoLevelView, and previews each tapped picture on fitView at once. attach records fitView's
 * background object, image path and blur progress, so that onBackPressed can put them back when
 * the panel is left without confirming. Confirming copies the current path into the saved path,
 * which turns the later restore into a no-op, and reports openIndex to fitBgView. The check mark
 * follows mCurrentBackgroundIndex, which indexes mFilePaths directly because this strip has no add
 * tile.
 */
package com.prisario.photoeditor.ui.fit;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.IdRes;
import app.resources.LayoutRes;
import listener.BackPressCallback;
import common.app.editor.module.image.BlurTarget;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.editor.fit.FitView;
import app.decoration.SpacingDecoration;
import com.lb.library.DensityUtils;

import java.util.List;

public class FitBgGroupView implements View.OnClickListener, BackPressCallback {
    /**
     * -1 means no picture of this group is selected; indexOf also gives -1 when the current path
     * is not in the group.
     */
    private int mCurrentBackgroundIndex = -1;
    private int openIndex;
    private PhotoEditorActivity mActivity;
    private View mView;
    private List<String> mFilePaths;
    private BackgroundAdapter mAdapter;

    private FitView fitView;
    private FitBackgroundView fitBgView;
    private Object resetBackground;
    private String resetBackgroundPath;
    private int resetBackgroundBlurProgress;

    /**
     * Shows the panel first, then snapshots the current background. A Bitmap background is kept
     * through Bitmap.createBitmap, and its path is looked up in mFilePaths to pre-check the
     * matching tile; a color or other object is stored as it is.
     */
    public void attach(FitTwoLevelView parent) {
        parent.show(this, mView);
        resetBackground = fitView.getBackgroundObj();
        resetBackgroundPath = fitView.getBackgroundImagePath();
        resetBackgroundBlurProgress = fitView.getBackgroundBlurProgress();
        if (resetBackground instanceof Bitmap) {
            resetBackground = Bitmap.createBitmap((Bitmap) resetBackground);
            mCurrentBackgroundIndex = mFilePaths.indexOf(resetBackgroundPath);
        }
    }

    public FitBgGroupView(PhotoEditorActivity mActivity, FitView fitView, FitBackgroundView fitBgView, int openIndex,
                          List<String> filePaths, String title) {
        this.mActivity = mActivity;
        this.fitView = fitView;
        this.fitBgView = fitBgView;
        this.openIndex = openIndex;
        this.mFilePaths = filePaths;
        mView = mActivity.getLayoutInflater().inflate(LayoutRes.layout_fit_bg_group, null);
        // Consuming every touch stops taps on the panel from reaching the views beneath it.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ((TextView) mView.findViewById(IdRes.title_text)).setText(title);
        RecyclerView recyclerView = mView.findViewById(IdRes.group_recycler_view);
        int space = DensityUtils.dp2px(mActivity, 4.0f);
        recyclerView.addItemDecoration(new SpacingDecoration(space, true, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(mAdapter = new BackgroundAdapter());
        View contentLayout = mView.findViewById(IdRes.content_layout);
        contentLayout.setBackgroundColor(0);
        mView.findViewById(IdRes.btn_cancel).setOnClickListener(this);
        mView.findViewById(IdRes.btn_ok).setOnClickListener(this);
    }

    /**
     * Restores the snapshot only when the path has changed. The comparison is by path alone, so
     * reselecting the original picture, or confirming first, leaves fitView as it is.
     */
    @Override
    public void onBackPressed() {
        if (!resetBackgroundPath.equals(fitView.getBackgroundImagePath())) {
            fitView.setBackgroundObj(resetBackground);
            fitView.setBackgroundImagePath(resetBackgroundPath);
            fitView.setBackgroundBlurProgress(resetBackgroundBlurProgress);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.btn_ok) {
            // keep the chosen background so that going back does not restore the old one
            resetBackgroundPath = fitView.getBackgroundImagePath();
            fitBgView.onGroupBackgroundSelected(openIndex);
            mActivity.onBackPressed();
        } else if (id == IdRes.btn_cancel) {
            mActivity.onBackPressed();
        }
    }

    private class BackgroundHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageIcon;
        private AppCompatImageView imageSelect;

        public BackgroundHolder(@NonNull View itemView) {
            super(itemView);
            imageIcon = itemView.findViewById(IdRes.image_icon);
            imageSelect = itemView.findViewById(IdRes.image_select);
            itemView.setOnClickListener(this);
        }

        /**
         * Shows the check mark when this row is the selected index.
         */
        public void bind(int i) {
            ImageLoader.loadImage(mActivity, mFilePaths.get(i), imageIcon);
            imageSelect.setVisibility(mCurrentBackgroundIndex == getAdapterPosition() ? View.VISIBLE : View.GONE);
        }

        /**
         * Clears the old check mark, marks the new row and loads the full picture through Glide
         * into a BlurTarget on fitView. It then records the path with blur progress 125, the same
         * value the color setters use.
         */
        @Override
        public void onClick(View v) {
            if (mCurrentBackgroundIndex >= 0) {
                mAdapter.notifyItemChanged(mCurrentBackgroundIndex);
            }
            mCurrentBackgroundIndex = getAdapterPosition();
            mAdapter.notifyItemChanged(mCurrentBackgroundIndex);
            Glide.with(mActivity).f().g()
                    .load(mFilePaths.get(getAdapterPosition()))
                    .into(new BlurTarget(fitView));
            fitView.setBackgroundImagePath(mFilePaths.get(getAdapterPosition()));
            fitView.setBackgroundBlurProgress(125);
        }
    }

    private class BackgroundAdapter extends RecyclerView.Adapter<BackgroundHolder> {

        @Override
        public int getItemCount() {
            // Rows map one-to-one to mFilePaths.
            return mFilePaths.size();
        }

        @Override
        public void onBindViewHolder(@NonNull BackgroundHolder holder, int position) {
            holder.bind(position);
        }

        @NonNull
        @Override
        public BackgroundHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BackgroundHolder(LayoutInflater.from(mActivity).inflate(LayoutRes.item_fit_bg_group, parent, false));
        }
    }
}
