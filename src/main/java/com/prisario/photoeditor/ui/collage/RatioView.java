/*
 * Builds the aspect-ratio picker panel for the collage screen and resizes the collage area
 * when a ratio row is tapped. Each row is a LinearLayout whose first child is an icon and whose
 * second is a label. setupImageBtn fills those children and routes every click to onClick, which
 * maps the view id to a width/height ratio. setCollageViewRatio fits that ratio inside the collage
 * space and passes the pixel size to the activity's setCollageViewSize. updateBtn then moves the
 * accent highlight from the old row to the tapped one. attach only adds the panel to a FrameLayout
 * and bringToFront only raises it; neither recomputes anything.
 */
package com.prisario.photoeditor.ui.collage;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import photo.hd.video.beauty.camera.R;
import com.prisario.photoeditor.activity.CollageActivity;
import com.lb.library.DisplayUtil;

public class RatioView implements View.OnClickListener{
    private CollageActivity mActivity;
    private View mRatioLayout;
    /**
     * Row currently highlighted; updateBtn greys it out on the next click before highlighting the
     * new row.
     */
    private ViewGroup mSelectedView;
    /**
     * Area available for the collage; its width and height bound every size computed in
     * setCollageViewRatio.
     */
    private View mCollageSpace;
    /**
     * Current collage container; its width/height ratio is compared with the requested one to skip
     * a redraw that would change nothing.
     */
    private View mCollageParent;

    public RatioView(CollageActivity activity) {
        mActivity = activity;
        mCollageSpace = mActivity.findViewById(R.id.collage_space);
        mCollageParent = mActivity.findViewById(R.id.collage_parent_view);
        mRatioLayout = mActivity.getLayoutInflater().inflate(R.layout.layout_view_select_ratio, null);
        // The inflated layout's list view is hidden; this panel uses only the fixed button rows.
        mRatioLayout.findViewById(R.id.recyclerView).setVisibility(View.GONE);
        LinearLayout ratioLL1 = mRatioLayout.findViewById(R.id.ll_ratio_1_1);
        setupImageBtn(ratioLL1, R.drawable.vector_select_ration_1_1, "3:4");
        setupImageBtn(mRatioLayout.findViewById(R.id.ll_ratio_4_3), R.drawable.vector_select_ration_4_3, "4:3");
        setupImageBtn(mRatioLayout.findViewById(R.id.ll_ratio_5_4), R.drawable.vector_select_ration_5_4, "5:4");
        setupImageBtn(mRatioLayout.findViewById(R.id.ll_ratio_ig), R.drawable.vector_select_ration_ig, "IG 1:1");
        setupImageBtn(mRatioLayout.findViewById(R.id.ll_ratio_ig_48), R.drawable.vector_select_ration_ig_48, "IG 4:5");
        setupImageBtn(mRatioLayout.findViewById(R.id.ll_ratio_ig_story), R.drawable.vector_select_ration_ig_story, "Ins Story");
        setupImageBtn(mRatioLayout.findViewById(R.id.ll_ratio_movie), R.drawable.vector_select_ration_movie, "Movie");
        setupImageBtn(mRatioLayout.findViewById(R.id.ll_ratio_1_2), R.drawable.vector_select_ration_1_2, "1:2");
        setupImageBtn(mRatioLayout.findViewById(R.id.ll_ratio_2_3), R.drawable.vector_select_ration_2_3, "2:3");
        setupImageBtn(mRatioLayout.findViewById(R.id.ll_ratio_3_2), R.drawable.vector_select_ration_3_2, "3:2");
        setupImageBtn(mRatioLayout.findViewById(R.id.ll_ratio_9_16), R.drawable.vector_select_ration_9_16, "9:16");
        setupImageBtn(mRatioLayout.findViewById(R.id.ll_ratio_16_9), R.drawable.vector_select_ration_16_9, "16:9");
        setupImageBtn(mRatioLayout.findViewById(R.id.ll_ratio_3), R.drawable.vector_select_ration_post_small, "Post");
        setupImageBtn(mRatioLayout.findViewById(R.id.ll_ratio_facebook), R.drawable.vector_select_ration_facebook, "Cover");
        setupImageBtn(mRatioLayout.findViewById(R.id.ll_ratio_facebook_2), R.drawable.vector_select_ration_facebook_2, "Post");
        setupImageBtn(mRatioLayout.findViewById(R.id.ll_ratio_a4), R.drawable.vector_select_ration_a4, "A4");
        setupImageBtn(mRatioLayout.findViewById(R.id.ll_ratio_a5), R.drawable.vector_select_ration_a5, "A5");
        setupImageBtn(mRatioLayout.findViewById(R.id.ll_ratio_full), R.drawable.vector_select_ration_full, R.string.ratio_full);
        setupImageBtn(mRatioLayout.findViewById(R.id.ll_ratio_facebook_3), R.drawable.vector_select_ration_facebook_3, "Cover");
        setupImageBtn(mRatioLayout.findViewById(R.id.ll_ratio_facebook_4), R.drawable.vector_select_ration_facebook_4, "Post");
        setupImageBtn(mRatioLayout.findViewById(R.id.ll_ratio_twitter), R.drawable.vector_select_ration_twitter, "Header");
        // The row with id ll_ratio_1_1 starts highlighted without any redraw, with null as the
        // previous row since nothing was selected yet.
        updateBtn(null, ratioLL1);
    }

    // Fits the requested width/height ratio inside the available collage space
    private void setCollageViewRatio(float ratio) {
        float content = (float) mCollageSpace.getWidth() / mCollageSpace.getHeight();
        float newScale;
        // Only an exact float match with the container's current ratio skips the redraw; any tiny
        // difference still triggers one.
        if (ratio == (float) mCollageParent.getWidth() / mCollageParent.getHeight()) {
            return;
        } else if (ratio > content) {
            newScale = (float) mCollageSpace.getWidth() / ratio;
            mActivity.setCollageViewSize(mCollageSpace.getWidth(), (int) (newScale + 0.5f), false);
        } else {
            newScale = (float) mCollageSpace.getHeight() * ratio;
            mActivity.setCollageViewSize((int) (newScale + 0.5f), mCollageSpace.getHeight(), false);
        }
    }

    /**
     * Overload taking a string resource for the label; the other takes literal text. Both register
     * this class as the row's click listener, which is what makes the row reach onClick.
     */
    private void setupImageBtn(LinearLayout ratioLL, int res, int resId) {
        AppCompatImageView ratioImg = ratioLL.findViewById(R.id.first_iv);
        ratioImg.setImageResource(res);
        TextView ratioText = ratioLL.findViewById(R.id.second_tv);
        ratioText.setText(resId);
        ratioLL.setOnClickListener(this);
    }

    private void setupImageBtn(LinearLayout ratioLL, int res, String text) {
        AppCompatImageView ratioImg = ratioLL.findViewById(R.id.first_iv);
        ratioImg.setImageResource(res);
        TextView ratioText = ratioLL.findViewById(R.id.second_tv);
        ratioText.setText(text);
        ratioLL.setOnClickListener(this);
    }

    /**
     * Relies on each row having the icon at child 0 and the label at child 1; the casts fail if
     * that order changes. The previous row goes back to opaque grey (142,142,142) and the new row
     * gets the accent colour. Either argument may be null, and that side is skipped.
     */
    private void updateBtn(ViewGroup lastView, ViewGroup newView) {
        if (lastView != null) {
            AppCompatImageView firstView = (AppCompatImageView) lastView.getChildAt(0);
            firstView.setColorFilter(Color.argb(255, 142, 142, 142));
            TextView secondTv = (TextView) lastView.getChildAt(1);
            secondTv.setTextColor(Color.argb(255, 142, 142, 142));
        }
        if (newView != null) {
            int color = mActivity.getResources().getColor(R.color.accent_wide);
            AppCompatImageView firstView = (AppCompatImageView) newView.getChildAt(0);
            firstView.setColorFilter(color);
            TextView secondTv = (TextView) newView.getChildAt(1);
            secondTv.setTextColor(color);
        }
        mSelectedView = newView;
    }

    public void attach(FrameLayout layout) {
        layout.addView(mRatioLayout);
    }

    public void bringToFront(FrameLayout layout) {
        layout.bringChildToFront(mRatioLayout);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_ratio_4_3) {
            float ratio = 4.0f / 3.0f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ll_ratio_5_4) {
            float ratio = 5.0f / 4.0f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ll_ratio_ig) {
            float ratio = 1.0f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ll_ratio_ig_48) {
            float ratio = 4.0f / 5.0f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ll_ratio_ig_story) {
            // This row and the movie and facebook_3 rows use literal decimal ratios instead of a
            // fraction.
            float ratio = 0.56296295f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ll_ratio_movie) {
            float ratio = 2.3529413f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ll_ratio_1_2) {
            float ratio = 1.0f / 2.0f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ll_ratio_2_3) {
            float ratio = 2.0f / 3.0f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ll_ratio_3_2) {
            float ratio = 3.0f / 2.0f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ll_ratio_9_16) {
            float ratio = 9.0f / 16.0f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ll_ratio_16_9) {
            float ratio = 16.0f / 9.0f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ll_ratio_3) {
            float ratio = 4.0f / 3.0f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ll_ratio_facebook) {
            float ratio = 180.0f / 68.0f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ll_ratio_facebook_2) {
            float ratio = 2.0f / 3.0f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ll_ratio_a4) {
            float ratio = 7.0f / 9.8999996f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ll_ratio_a5) {
            float ratio = 7.4f / 10.5f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ll_ratio_full) {
            // The full option uses the screen's width over height from DisplayUtil, so its ratio
            // depends on the device.
            float ratio = (float) DisplayUtil.getScreenWidth(mActivity, true) / DisplayUtil.getScreenHeight(mActivity, true);
            setCollageViewRatio(ratio);
        } else if (id == R.id.ll_ratio_facebook_3) {
            float ratio = 1.7763158f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ll_ratio_facebook_4) {
            float ratio = 2.0f / 1.0f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ll_ratio_twitter) {
            float ratio = 3.0f / 1.0f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ll_ratio_1_1) {
            float ratio = 3.0f / 4.0f;
            setCollageViewRatio(ratio);
        }
        // Runs for every click, even one whose id no branch handles. The cast to ViewGroup holds
        // because only the LinearLayout rows passed to setupImageBtn have this listener.
        updateBtn(mSelectedView, (ViewGroup) v);
    }
}
