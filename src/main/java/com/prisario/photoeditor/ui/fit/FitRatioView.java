/*
 * Builds a panel of aspect-ratio buttons for the fit editor and highlights whichever one was
 * chosen last. Each button is a LinearLayout row whose first child is the icon and whose second is
 * the label; setupImageBtn fills both and routes the click to onClick. onClick maps the row's id
 * to a width/height ratio for setFitViewRatio, then updateBtn moves the highlight. The
 * first row is highlighted at construction, but no ratio is applied until a row is clicked.
 */
package com.prisario.photoeditor.ui.fit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.fragment.FitFragment;
import com.lb.library.DisplayUtil;

public class FitRatioView implements View.OnClickListener {

    private PhotoEditorActivity mActivity;
    private View mLayoutRatio;
    private FitFragment fitFragment;

    /**
     * This is the highlighted row, or null before the first updateBtn call; updateBtn reads it to
     * recolor the previous row.
     */
    private ViewGroup mSelectedView;

    public FitRatioView(final PhotoEditorActivity activity, FitFragment fitFragment) {
        mActivity = activity;
        this.fitFragment = fitFragment;
        mLayoutRatio = mActivity.getLayoutInflater().inflate(LayoutRes.fit_ratio, null);

        // 隐藏custom布局
        mLayoutRatio.findViewById(IdRes.ratio_custom_layout).setVisibility(View.GONE);

        // The same pattern repeats for every row: find it by id, then give it an icon and a label.
        // The label is a literal string everywhere except the full-screen row.
        LinearLayout candyConverImage = mLayoutRatio.findViewById(IdRes.candy_cover_ratio);
        setupImageBtn(candyConverImage, DrawableRes.ic_ratio_3_4, "3:4");

        LinearLayout zoom = mLayoutRatio.findViewById(IdRes.zoom_ratio);
        setupImageBtn(zoom, DrawableRes.ic_ratio_4_3, "4:3");

        LinearLayout movie = mLayoutRatio.findViewById(IdRes.movie_ratio);
        setupImageBtn(movie, DrawableRes.ic_ratio_5_4, "5:4");

        LinearLayout ig1 = mLayoutRatio.findViewById(IdRes.ig_1_ratio);
        setupImageBtn(ig1, DrawableRes.ic_ratio_ig_1_1, "IG 1:1");

        LinearLayout ig45 = mLayoutRatio.findViewById(IdRes.ig_45_ratio);
        setupImageBtn(ig45, DrawableRes.ic_ratio_ig_4_5, "IG 4:5");

        LinearLayout iStory = mLayoutRatio.findViewById(IdRes.i_story_ratio);
        setupImageBtn(iStory, DrawableRes.ic_ratio_ins_story, "Ins Story");

        LinearLayout ik56 = mLayoutRatio.findViewById(IdRes.ik_56_ratio);
        setupImageBtn(ik56, DrawableRes.ic_ratio_movie, "Movie");

        LinearLayout all = mLayoutRatio.findViewById(IdRes.all_ratio);
        setupImageBtn(all, DrawableRes.ic_ratio_1_2, "1:2");

        LinearLayout none = mLayoutRatio.findViewById(IdRes.original_ratio);
        setupImageBtn(none, DrawableRes.ic_ratio_2_3, "2:3");

        LinearLayout square = mLayoutRatio.findViewById(IdRes.square_ratio);
        setupImageBtn(square, DrawableRes.ic_ratio_3_2, "3:2");

        LinearLayout three2Two = mLayoutRatio.findViewById(IdRes.three_to_two_ratio);
        setupImageBtn(three2Two, DrawableRes.ic_ratio_9_16, "9:16");

        LinearLayout two2Three = mLayoutRatio.findViewById(IdRes.two_to_three_ratio);
        setupImageBtn(two2Three, DrawableRes.ic_ratio_16_9, "16:9");

        LinearLayout yt = mLayoutRatio.findViewById(IdRes.yt_ratio);
        setupImageBtn(yt, DrawableRes.ic_ratio_yt, "Post");

        LinearLayout fbCover = mLayoutRatio.findViewById(IdRes.fb_cover_ratio);
        setupImageBtn(fbCover, DrawableRes.ic_ratio_fb_cover, "Cover");

        LinearLayout fbPost = mLayoutRatio.findViewById(IdRes.fb_post_ratio);
        setupImageBtn(fbPost, DrawableRes.ic_ratio_fb_post, "Post");

        LinearLayout a4 = mLayoutRatio.findViewById(IdRes.a4_ratio);
        setupImageBtn(a4, DrawableRes.ic_ratio_a4, "A4");

        LinearLayout a5 = mLayoutRatio.findViewById(IdRes.a5_ratio);
        setupImageBtn(a5, DrawableRes.ic_ratio_a5, "A5");

        LinearLayout fullScreen = mLayoutRatio.findViewById(IdRes.full_screen_ratio);
        setupImageBtn(fullScreen, DrawableRes.ic_ratio_full_screen, StringRes.full_screen);

        LinearLayout fbAdsCover = mLayoutRatio.findViewById(IdRes.fb_ads_cover_ratio);
        setupImageBtn(fbAdsCover, DrawableRes.ic_ratio_fb_ads_cover, "Cover");

        LinearLayout ins_post = mLayoutRatio.findViewById(IdRes.web_post_ratio);
        setupImageBtn(ins_post, DrawableRes.ic_ratio_web_post, "Post");

        LinearLayout ins_profile = mLayoutRatio.findViewById(IdRes.web_profile_ratio);
        setupImageBtn(ins_profile, DrawableRes.ic_ratio_web_profile, "Header");

        // Passing null as the previous row only paints this row with the selected color; no ratio
        // is sent to fitFragment.
        ViewGroup initSelectedView = candyConverImage;
        updateBtn(null, initSelectedView);
    }


    /**
     * The int overload passes textId to TextView.setText(int), which resolves it as a string
     * resource; only the full-screen row uses it.
     */
    private void setupImageBtn(LinearLayout layout, int iconId, int textId) {
        AppCompatImageView iconView = layout.findViewById(IdRes.ratio_icon);
        iconView.setImageResource(iconId);
        TextView textView = layout.findViewById(IdRes.ratio_text);
        textView.setText(textId);
        layout.setOnClickListener(this);
    }


    /**
     * This matches the int overload except that the label is set verbatim from ratioText.
     */
    private void setupImageBtn(LinearLayout layout, int iconId, String ratioText) {
        AppCompatImageView iconView = layout.findViewById(IdRes.ratio_icon);
        iconView.setImageResource(iconId);
        TextView textView = layout.findViewById(IdRes.ratio_text);
        textView.setText(ratioText);
        layout.setOnClickListener(this);
    }

    /**
     * Both rows must keep the icon at child 0 and the text at child 1, or the casts fail.
     */
    private void updateBtn(ViewGroup previousView, ViewGroup clickedView) {
        if (previousView != null) {
            AppCompatImageView previousIcon = (AppCompatImageView) previousView.getChildAt(0);
            // The previous row's icon tint and text color are set to this fixed literal.
            previousIcon.setColorFilter(-7434610);
            TextView previousText = (TextView) previousView.getChildAt(1);
            previousText.setTextColor(-7434610);
        }
        // Clicking the highlighted row again passes the same view twice. The first block resets it
        // and this block then recolors it, so it stays highlighted.
        if (clickedView != null) {
            int colorSelected = mActivity.getResources().getColor(ColorRes.theme_color);

            AppCompatImageView currentIcon = (AppCompatImageView) clickedView.getChildAt(0);
            currentIcon.setColorFilter(colorSelected);
            TextView currentText = (TextView) clickedView.getChildAt(1);
            currentText.setTextColor(colorSelected);
        }

        // This stores the row even when it is null, so a later call would skip the reset step.
        mSelectedView = clickedView;
    }

    /**
     * The panel is added once; bringToFront only reorders a child that is already present, so
     * attach must have run first.
     */
    public void attach(FrameLayout parent) {
        parent.addView(mLayoutRatio);
    }

    public void bringToFront(FrameLayout parent) {
        parent.bringChildToFront(mLayoutRatio);
    }

    @Override
    public void onClick(View v) {
        // Only the rows given this listener in setupImageBtn reach here, so v is always one of
        // those LinearLayouts. Fixed ratios such as 3f / 4 or the literal constants are passed as
        // given; an id with no branch sends no ratio but still moves the highlight.
        int id = v.getId();
        if (id == IdRes.candy_cover_ratio) {
            setFitViewRatio(3f / 4);
        } else if (id == IdRes.zoom_ratio) {
            setFitViewRatio(4f / 3);
        } else if (id == IdRes.movie_ratio) {
            setFitViewRatio(5f / 4);
        } else if (id == IdRes.ig_1_ratio) {
            setFitViewRatio(1f);
        } else if (id == IdRes.ig_45_ratio) {
            setFitViewRatio(4f / 5);
        } else if (id == IdRes.i_story_ratio) {
            setFitViewRatio(0.56296295f);
        } else if (id == IdRes.ik_56_ratio) {
            setFitViewRatio(2.3529413f);
        } else if (id == IdRes.all_ratio) {
            setFitViewRatio(1f / 2);
        } else if (id == IdRes.original_ratio) {
            setFitViewRatio(2f / 3);
        } else if (id == IdRes.square_ratio) {
            setFitViewRatio(3f / 2);
        } else if (id == IdRes.three_to_two_ratio) {
            setFitViewRatio(9f / 16);
        } else if (id == IdRes.two_to_three_ratio) {
            setFitViewRatio(16f / 9);
        } else if (id == IdRes.yt_ratio) {
            setFitViewRatio(4f / 3);
        } else if (id == IdRes.fb_cover_ratio) {
            setFitViewRatio(2.6470587f);
        } else if (id == IdRes.fb_post_ratio) {
            setFitViewRatio(4f / 6);
        } else if (id == IdRes.a4_ratio) {
            setFitViewRatio(0.7070707f);
        } else if (id == IdRes.a5_ratio) {
            setFitViewRatio(0.7047619f);
        } else if (id == IdRes.full_screen_ratio) {
            // This ratio is worked out at click time from the screen size the utility reports: a
            // 1080x2340 screen gives 1080 / 2340 ≈ 0.4615.
            setFitViewRatio((float) DisplayUtil.getScreenWidth(mActivity, true) / DisplayUtil.getScreenHeight(mActivity, true));
        } else if (id == IdRes.fb_ads_cover_ratio) {
            setFitViewRatio(1.7763158f);
        } else if (id == IdRes.web_post_ratio) {
            setFitViewRatio(2f);
        } else if (id == IdRes.web_profile_ratio) {
            setFitViewRatio(3f);
        }
        // The highlight moves only after the ratio is sent, and the old row is taken from
        // mSelectedView before updateBtn replaces it.
        updateBtn(mSelectedView, (ViewGroup) v);
    }

    /**
     * Sends the ratio to FitFragment as an entry of that width over a height of 1; it matches no
     * row of the ratio list.
     */
    private void setFitViewRatio(float ratio) {
        fitFragment.setRatio(new RatioEntity(-1, null, 0, ratio, 1f));
    }

}
