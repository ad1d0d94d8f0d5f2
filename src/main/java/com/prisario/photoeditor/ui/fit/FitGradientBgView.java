/*
 * Offers a horizontal strip of gradient drawables from MosaicResources.gradients as
 * backgrounds for the FitView. attach shows the panel through FitTwoLevelView and snapshots the
 * current background object, image path and blur progress. It also finds which gradient, if any,
 * is in use, so that item can carry the selected mark. Tapping an item clears the image path, sets
 * the blur progress and applies the gradient at once. onBackPressed restores the snapshot if the
 * background object has changed since attach.
 */
package com.prisario.photoeditor.ui.fit;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;

import listener.BackPressCallback;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.utils.MosaicResources;
import com.prisario.photoeditor.view.editor.fit.FitView;
import app.decoration.SpacingDecoration;
import com.lb.library.DensityUtils;

public class FitGradientBgView implements View.OnClickListener, BackPressCallback {

    private FitView fitView;
    private FitBackgroundView fitBgView;
    private PhotoEditorActivity mActivity;
    private View mView;
    private GradientAdapter mAdapter;
    /**
     * Together with resetBackgroundPath and resetBackgroundBlurProgress, this holds the state
     * captured in attach, which onBackPressed puts back.
     */
    private Object resetBackground;
    private int mCurrentBackgroundIndex = -1; // 当前选择的背景，这个背景是渐变图，-1表示没有
    private String resetBackgroundPath;
    private int resetBackgroundBlurProgress;

    public FitGradientBgView(PhotoEditorActivity activity, FitView fitView, FitBackgroundView fitBgView) {
        this.mActivity = activity;
        this.fitView = fitView;
        this.fitBgView = fitBgView;
        mView = mActivity.getLayoutInflater().inflate(LayoutRes.fit_bg_gradient, null);
        // 阻止向下层传递事件
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mView.findViewById(IdRes.main_view).setBackgroundColor(Color.TRANSPARENT);

        mView.findViewById(IdRes.btn_confirm).setOnClickListener(this);
        mView.findViewById(IdRes.btn_cancle).setOnClickListener(this);
        RecyclerView resources_recycler = (RecyclerView) mView.findViewById(IdRes.resources_recycler);
        int spaceSize = DensityUtils.dp2px(activity, 4);
        resources_recycler.addItemDecoration(new SpacingDecoration(spaceSize, true, false));
        resources_recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new GradientAdapter();
        resources_recycler.setAdapter(mAdapter);
    }

    public void attach(FitTwoLevelView fitTwoLevelView) {
        fitTwoLevelView.show(this, mView);

        // 记录上一次的背景状态
        resetBackground = fitView.getBackgroundObj();
        resetBackgroundPath = fitView.getBackgroundImagePath();
        resetBackgroundBlurProgress = fitView.getBackgroundBlurProgress();

        // Only a Drawable background can be one of the gradients. If nothing matches,
        // mCurrentBackgroundIndex stays -1, and if several entries match, the last
        // one wins.
        mCurrentBackgroundIndex = -1;
        if (resetBackground instanceof Drawable) {
            for (int i = 0; i < MosaicResources.gradients.length; i++) {
                Drawable gradientDrawable = mActivity.getResources().getDrawable(
                        MosaicResources.gradients[i]
                );
                // Each resource is loaded again and compared by ConstantState, since a new
                // Drawable instance would never be equal by reference to the one FitView holds.
                if (gradientDrawable.getCurrent().getConstantState().equals(
                        ((Drawable) resetBackground).getConstantState()
                )) {
                    mCurrentBackgroundIndex = i;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // The comparison is by reference, so any call to setBackgroundObj with a different object
        // since attach triggers restoring all three saved values.
        if (resetBackground != fitView.getBackgroundObj()) {
            fitView.setBackgroundObj(resetBackground);
            fitView.setBackgroundImagePath(resetBackgroundPath);
            fitView.setBackgroundBlurProgress(resetBackgroundBlurProgress);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.btn_confirm) {
            // Confirm makes the saved background equal to the current one, so the onBackPressed
            // reached through the activity finds nothing to restore; the FitView is handed to
            // fitBgView.reset() instead.
            resetBackground = fitView.getBackgroundObj();
            fitBgView.reset();
        } else if (id != IdRes.btn_cancle) {
            return;
        }
        // Both confirm and cancel leave the panel through the activity's back handling; any other
        // id returns early.
        mActivity.onBackPressed();
    }

    class GradientAdapter extends RecyclerView.Adapter<GradientHolder> {

        @Override
        public int getItemCount() {
            // The strip always shows one item per entry of gradientResIds, in that order, so a
            // list position equals an array index.
            return MosaicResources.gradients.length;
        }

        @Override
        public void onBindViewHolder(GradientHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public GradientHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GradientHolder(mActivity.getLayoutInflater().inflate(LayoutRes.fit_gradient_item, parent, false));
        }

    }

    class GradientHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;

        public GradientHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            imageView.setBackgroundResource(MosaicResources.gradients[position]);

            // The selected mark is decided by getAdapterPosition rather than the bound position
            // argument; the two agree once the holder is attached.
            if (mCurrentBackgroundIndex == getAdapterPosition()) {
                imageView.setImageResource(DrawableRes.ic_item_selected);
            } else {
                imageView.setImageDrawable(null);
            }
        }

        @Override
        public void onClick(View v) {
            // The old item is rebound to drop its mark and the new one to gain it; -1 means
            // nothing was marked, so nothing needs rebinding.
            if (mCurrentBackgroundIndex >= 0) {
                mAdapter.notifyItemChanged(mCurrentBackgroundIndex);
            }
            mCurrentBackgroundIndex = getAdapterPosition();
            mAdapter.notifyItemChanged(mCurrentBackgroundIndex);

            // 选择后顺势取消和高斯模糊的效果，一定要这些设回原来的状态
            fitView.setBackgroundImagePath("");
            fitView.setBackgroundBlurProgress(125);

            // A fresh Drawable for the tapped gradient is applied after the path and blur are set.
            fitView.setBackground(mActivity.getResources().getDrawable(MosaicResources.gradients[getAdapterPosition()]));
        }
    }
}
