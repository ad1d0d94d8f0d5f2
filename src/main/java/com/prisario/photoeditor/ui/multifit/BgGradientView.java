/*
 * Runs the gradient background panel of the multi-fit editor, listing the drawables in
 * MosaicResources.gradients. attach shows the layout, takes a snapshot of the shared
 * MultiFitParams and, when the background is a Drawable, finds which gradient it is. Tapping a
 * gradient writes a new drawable into the params and redraws. Cancel and back restore the
 * snapshot. Save refreshes the snapshot and reports the opening index to BackgroundView.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import listener.BackPressCallback;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.utils.MosaicResources;
import com.prisario.photoeditor.view.multifit.MultiFitParams;
import app.decoration.SpacingDecoration;
import com.lb.library.DensityUtils;

public class BgGradientView implements View.OnClickListener, BackPressCallback {
    private MultiFitActivity mActivity;
    private GradientAdapter mAdapter;
    private final View mView;
    private BackgroundView mBackgroundView;

    /**
     * Index of the outlined gradient, -1 when none has been matched or tapped.
     */
    private int mCurrentBackgroundIndex = -1;
    private MultiFitParams multiFitParams;

    private boolean resetSameBg;
    private Object resetBackground;
    private String resetBackgroundPath;
    private int resetBackgroundBlurProgress;
    private int openIndex;

    public BgGradientView(MultiFitActivity context, MultiFitParams multiFitParams, BackgroundView backgroundView,int openindex) {
        mActivity = context;
        this.multiFitParams = multiFitParams;
        mBackgroundView = backgroundView;
        openIndex = openindex;
        mView = context.getLayoutInflater().inflate(LayoutRes.layout_background_gradient, null);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; // 不传递事件
            }
        });
        mView.findViewById(IdRes.cancel).setOnClickListener(this);
        mView.findViewById(IdRes.save).setOnClickListener(this);
        RecyclerView recyclerView = mView.findViewById(IdRes.gradient_recycler_view);
        int padding = DensityUtils.dp2px(context, 4);
        recyclerView.addItemDecoration(new SpacingDecoration(padding, true, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        mAdapter = new GradientAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    public void attach(MultiFitTwoLevelView twoLevelView, View bottomMenu) {
        twoLevelView.show(this, mView, bottomMenu);
        resetSameBg = multiFitParams.isEnabled();
        resetBackground = multiFitParams.getBackground();
        resetBackgroundPath = multiFitParams.getName(); // 图片模糊啊背景path
        resetBackgroundBlurProgress = multiFitParams.getSize();

        // Matching works on the drawable's shared ConstantState, because each tap loads a new
        // Drawable instance from resources.
        if (resetBackground instanceof Drawable) {// drawable 则为渐变
            for (int i = 0; i < MosaicResources.gradients.length; i++) {
                // getCurrent is taken before comparing, so a container drawable is compared by the
                // child it is showing.
                Drawable drawable = mActivity.getResources().getDrawable(MosaicResources.gradients[i]).getCurrent();
                // 比较 ConstantState 判断是否同一个渐变
                if (drawable.getConstantState().equals(((Drawable) resetBackground).getConstantState())) {
                    mCurrentBackgroundIndex = i;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Restores only when the enabled flag or the background reference has changed since attach
        // or the last save.
        if (resetSameBg != multiFitParams.isEnabled()
                || resetBackground != multiFitParams.getBackground()) {
            multiFitParams.setEnabled(resetSameBg);
            multiFitParams.setBackground(resetBackground);
            multiFitParams.setName(resetBackgroundPath);
            multiFitParams.setSize(resetBackgroundBlurProgress);
            mActivity.refreshBackground();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.cancel) {
            mActivity.onBackPressed();
        } else if (id == IdRes.save) {
            // Updates the two values onBackPressed compares, so its restore is skipped.
            resetSameBg = multiFitParams.isEnabled();
            resetBackground = multiFitParams.getBackground();
            mBackgroundView.setCurrentSelectIndex(openIndex);
            mActivity.onBackPressed();
        }
    }

    class GradientAdapter extends RecyclerView.Adapter<GradientHolder> {

        @NonNull
        @Override
        public GradientHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GradientHolder(mActivity.getLayoutInflater().inflate(LayoutRes.item_background_gradient, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GradientHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return MosaicResources.gradients.length;
        }

    }

    class GradientHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;

        public GradientHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // The gradient is the item's background. The red outline is set as the image on top,
            // so the two layers can change separately.
            imageView.setBackgroundResource(MosaicResources.gradients[position]);
            if (mCurrentBackgroundIndex == getAdapterPosition()) {
                imageView.setImageResource(DrawableRes.shape_red_stroke);
            } else {
                imageView.setImageDrawable(null);
            }

        }

        @Override
        public void onClick(View v) {
            // Rebinds only the old and new items, not the whole list, to move the outline.
            if (mCurrentBackgroundIndex >= 0) {
                mAdapter.notifyItemChanged(mCurrentBackgroundIndex);
            }
            mCurrentBackgroundIndex = getAdapterPosition();
            mAdapter.notifyItemChanged(mCurrentBackgroundIndex);

            multiFitParams.setEnabled(true);
            multiFitParams.setName("");
            multiFitParams.setSize(125);
            // Each tap loads a new Drawable from resources, so the background reference differs
            // from the snapshot even when the same gradient is tapped again.
            multiFitParams.setBackground(mActivity.getResources().getDrawable(MosaicResources.gradients[getAdapterPosition()]));
            mActivity.refreshBackground();
        }
    }

}
