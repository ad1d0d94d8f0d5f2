/*
 * Shows a row of aspect-ratio buttons and resizes the collage to the ratio tapped. Nine ratios are
 * wired up and every other option in the layout is hidden. A tap turns the button's id into a
 * width/height value. That value is fitted inside the collage space area, and the activity is
 * asked to redraw the model area at the new size. The tapped button is then coloured as selected
 * and the one before it greyed out.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.resources.Colors;
import app.resources.Drawables;
import app.resources.Ids;
import app.resources.Layouts;

import com.prisario.photoeditor.activity.FreestyleActivity;

/**
 * Shadows the base class's mActivity with a field of its own, set from the same argument.
 */
public class RatioView extends FunctionView implements View.OnClickListener {

    private View mRatioLayout;
    private FreestyleActivity mActivity;
    /**
     * The button now shown as selected. It starts as the 1x1 button, although construction applies
     * no ratio.
     */
    private ViewGroup mSelectedView;
    private View mCollageParent;
    private View mCollageSpace;

    public RatioView(FreestyleActivity activity) {
        super(activity);
        this.mActivity = activity;
        this.mCollageSpace = mActivity.findViewById(Ids.collage_space);
        this.mCollageParent = mActivity.findViewById(Ids.collage_view_parent);
        this.mRatioLayout = mActivity.getLayoutInflater().inflate(Layouts.view_ratio_list, null);
        // Each option is a LinearLayout whose first child is the icon and second child the label;
        // setupBtn and updateBtn rely on that order.
        LinearLayout oneTone = mRatioLayout.findViewById(Ids.one_tone_ratio);
        setupBtn(oneTone, Drawables.ratio_1_1, "1x1");
        setupBtn((LinearLayout) mRatioLayout.findViewById(Ids.two_three_ratio), Drawables.ratio_3_2, "3x2");
        setupBtn((LinearLayout) mRatioLayout.findViewById(Ids.three_two_ratio), Drawables.ratio_2_3, "2x3");
        setupBtn((LinearLayout) mRatioLayout.findViewById(Ids.three_four_ratio), Drawables.ratio_3_4, "3x4");
        setupBtn((LinearLayout) mRatioLayout.findViewById(Ids.four_three_ratio), Drawables.ratio_4_3, "4x3");
        setupBtn((LinearLayout) mRatioLayout.findViewById(Ids.nine_sixteen_ratio), Drawables.ratio_9_16, "9x16");
        setupBtn((LinearLayout) mRatioLayout.findViewById(Ids.sixteen_nine_ratio), Drawables.ratio_16_9, "16x9");
        setupBtn((LinearLayout) mRatioLayout.findViewById(Ids.five_four_ratio), Drawables.ratio_5_4, "5x4");
        setupBtn((LinearLayout) mRatioLayout.findViewById(Ids.four_five_ratio), Drawables.ratio_4_5, "4x5");

        // Only the nine ratios set up above stay visible; the free option and the other ratios in
        // the shared layout are hidden.
        mRatioLayout.findViewById(Ids.free_ratio).setVisibility(View.GONE);
        mRatioLayout.findViewById(Ids.ll_ratio_2_1).setVisibility(View.GONE);
        mRatioLayout.findViewById(Ids.ll_ratio_1_2).setVisibility(View.GONE);
        mRatioLayout.findViewById(Ids.ll_ratio_3_1).setVisibility(View.GONE);
        mRatioLayout.findViewById(Ids.ll_ratio_1_3).setVisibility(View.GONE);
        mRatioLayout.findViewById(Ids.ll_ratio_4_3_2).setVisibility(View.GONE);
        mRatioLayout.findViewById(Ids.ll_ratio_4_3).setVisibility(View.GONE);
        mRatioLayout.findViewById(Ids.ll_ratio_16_10).setVisibility(View.GONE);
        mRatioLayout.findViewById(Ids.ll_ratio_10_16).setVisibility(View.GONE);
        mRatioLayout.findViewById(Ids.ll_ratio_18_9).setVisibility(View.GONE);
        mRatioLayout.findViewById(Ids.ll_ratio_9_18).setVisibility(View.GONE);
        mRatioLayout.findViewById(Ids.ll_ratio_18_5_9).setVisibility(View.GONE);
        mRatioLayout.findViewById(Ids.ll_ratio_5_9_18).setVisibility(View.GONE);

        updateBtn(null, oneTone);
        mRatioLayout.findViewById(Ids.btn_close).setOnClickListener(this);
    }

    /**
     * 设置拼图的宽高比
     *
     * @param ratio 宽/高
     */
    private void setCollageViewRatio(float ratio) {
        // The ratio is fitted inside collage space, and the request is skipped when it exactly
        // equals the collage parent's current ratio.
        float currentRatio = mCollageSpace.getWidth() / (float) mCollageSpace.getHeight();
        if (ratio == mCollageParent.getWidth() / (float) mCollageParent.getHeight()) {
            return;
        }

        int width, height;
        // A ratio wider than the space fills its width, otherwise its height, rounding the other
        // side to the nearest pixel. For a 1080x1440 space (0.75), 16/9 gives width 1080 and
        // height 1080 / 1.778 + 0.5 = 608. A 9/16 tap gives height 1440 and width 1440 × 0.5625 =
        // 810.
        if (ratio > currentRatio) {
            width = mCollageSpace.getWidth();
            height = (int) ((mCollageSpace.getWidth() / ratio) + 0.5f);
        } else {
            height = mCollageSpace.getHeight();
            width = (int) ((mCollageSpace.getHeight() * ratio) + 0.5f);
        }

        // 画新拼图区域
        mActivity.setCollageViewSize(width, height, false);
    }

    /**
     * The drawable and label are set from the arguments, so the text shown can differ from the
     * view id's name.
     */
    private void setupBtn(LinearLayout content, int resId, String text) {
        ((AppCompatImageView) content.getChildAt(0)).setImageResource(resId);
        ((TextView) content.getChildAt(1)).setText(text);
        content.setOnClickListener(this);
    }

    /**
     * Greys out the previous button, paints the new one in the green text colour, and records it.
     * Either argument may be null.
     */
    private void updateBtn(ViewGroup lastView, ViewGroup currentView) {
        if (lastView != null) {
            ((AppCompatImageView) lastView.getChildAt(0)).setColorFilter(0xFF8E8E8E);
            ((TextView) lastView.getChildAt(1)).setTextColor(0xFF8E8E8E);
        }
        if (currentView != null) {
            int color = mActivity.getResources().getColor(Colors.text_green_different);
            ((AppCompatImageView) currentView.getChildAt(0)).setColorFilter(color);
            ((TextView) currentView.getChildAt(1)).setTextColor(color);
        }
        mSelectedView = currentView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Ids.btn_close) {
            mActivity.onBackPressed();
            return;
        }

        // Ratios are width/height, so the button labelled "3x2" yields 1.5 and "2x3" yields 2/3.
        float ratio;
        int id = v.getId();
        if (id == Ids.one_tone_ratio) {
            ratio = 1f;
        } else if (id == Ids.two_three_ratio) {
            ratio = 1.5f;
        } else if (id == Ids.three_two_ratio) {
            ratio = 2f / 3;
        } else if (id == Ids.three_four_ratio) {
            ratio = 0.75f;
        } else if (id == Ids.four_three_ratio) {
            ratio = 4 / 3f;
        } else if (id == Ids.nine_sixteen_ratio) {
            ratio = 9 / 16f;
        } else if (id == Ids.sixteen_nine_ratio) {
            ratio = 16 / 9f;
        } else if (id == Ids.five_four_ratio) {
            ratio = 1.25f;
        } else if (id == Ids.four_five_ratio) {
            ratio = 0.8f;
        } else {
            // Any other clicked view only moves the highlight, and it is cast to ViewGroup here.
            updateBtn(mSelectedView, (ViewGroup) v);
            return;
        }
        setCollageViewRatio(ratio);
        updateBtn(mSelectedView, (ViewGroup) v);
    }

    /**
     * isAdd attaches the layout to the function container the first time; later calls bring it to
     * the front.
     */
    public void show(boolean isAdd) {
        super.show();
        if (isAdd) {
            mFunctionViewGroup.addView(mRatioLayout);
        } else {
            mFunctionViewGroup.bringChildToFront(mRatioLayout);
        }
    }
}
