/*
 * Drives a two-level camera filter picker: a horizontal strip of filter sets and, once a set is
 * opened, a strip of that set's filters with a strength seek bar. The constructor restores the
 * saved set position and filter from FilterManager. setFilterRecyclerView
 * must then bind the views before any other method runs, because the other methods use those
 * views. Taps change mCurrentFilter, push it to the camera view through setFilter and redraw
 * selection borders with UPDATE_BORDER payloads, and onPause writes the choice back. popupFilter
 * slides the panel in and out, and two one-time favorite tips are added to filterParentView and
 * later found again by their tag.
 */
package com.prisario.camerapro.module;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import download.DownloadListener;
import com.prisario.photoeditor.model.download.DownloadManager;
import filter.DownloadableFilter;
import filter.ImageFilter;
import app.filter.group.FilterSet;

import com.google.android.gms.common.util.CollectionUtils;
import com.prisario.camerapro.app.App;
import com.prisario.camerapro.activity.CameraActivity;
import app.filter.FilterManager;
import app.camera.CameraPrefs;
import com.prisario.camerapro.utils.CenterLinearLayoutManager;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.utils.ViewAnimations;
import com.prisario.camerapro.views.NumberSeekBar;
import app.animation.LayoutDirectionUtils;
import app.decoration.FirstItemSpacingDecoration;
import app.decoration.SpacingDecoration;
import com.lb.library.DensityUtils;
import com.lb.library.NetworkUtils;
import com.lb.library.SimpleAnimatorListener;
import com.mirezo.library.ToastUtil;

import java.util.List;
import java.util.Set;

import photo.hd.video.beauty.camera.R;

public abstract class FilterUI {
    /**
     * Used as a notifyItemChanged payload; both adapters treat any non-empty payload list as a
     * request to redraw only the selection border, not to rebind the whole cell.
     */
    private static final int UPDATE_BORDER = 1;
    public CameraActivity mActivity;
    protected View mFilterRootLayout;
    protected TextView tvProgress;
    protected View mSeekBarLayout;
    protected NumberSeekBar mFilterSeekBar;

    protected RecyclerView mFilterRecyclerView;
    protected RecyclerView mFilterSetRecyclerView;

    protected ImageFilter mCurrentFilter;
    /**
     * Acts as the "no filter" choice: clicking set 0 applies it, and FilterSetHolder.onClick
     * compares mCurrentFilter to it by identity to decide whether the seek bar appears.
     */
    protected ImageFilter originalFilter;

    protected FilterSetAdapter mFilterSetAdapter;

    /**
     * filterSetPosition is the set holding the applied filter; it gets the border and is saved on
     * pause. filterSetOpenedPosition is the set whose filters are listed now. They differ while
     * the user only browses, e.g. applied filter in set 3, set 5 opened: 3 and 5 until a filter in
     * set 5 is tapped.
     */
    protected int filterSetPosition;
    protected int filterSetOpenedPosition;
    protected FilterListAdapter filterAdapter;

    private FrameLayout filterParentView;
    /**
     * Written when set position 1 is bound, true only when the favorite set from FilterManager has
     * entries.
     */
    private boolean isVisible;
    /**
     * Two dp in pixels, filled in setFilterRecyclerView and reused for item spacing and the tip
     * arrow offset.
     */
    private int space;
    protected View filterLayout;
    private CenterLinearLayoutManager filterSetCenterLM, filterCenterLM;

    public FilterUI(CameraActivity activity) {
        this.mActivity = activity;
        filterSetPosition = FilterManager.getInstance().getPosition();
        originalFilter = FilterManager.getInstance().getFilterHelper();
        ImageFilter currentFilter = FilterManager.getInstance().getCurrentFilter();
        // FilterManager may have no saved filter; the original filter is then used, so
        // mCurrentFilter is never null after construction if FilterManager returns a non-null
        // original.
        mCurrentFilter = currentFilter == null ? originalFilter : currentFilter;
    }

    /**
     * Called from popupFilter with the new state as soon as the animation starts, not when it
     * finishes.
     */
    public abstract void onFilterViewVisibilityChanged(boolean isVisible);

    /**
     * Returns true only when the panel was showing and its hide animation was started, so a caller
     * can treat the event as handled.
     */
    public boolean closeFilterPopup() {
        if (isFilterRecyclerViewVisible()) {
            popupFilter();
            return true;
        }
        return false;
    }


    /**
     * Posted 5000 ms after tip 1 is added; the tip view is not kept in a field, so it is looked up
     * by tag, and nothing happens if it is already gone.
     */
    private Runnable dismissTip1Callback = new Runnable() {
        @Override
        public void run() {
            View tipsView = filterParentView.findViewWithTag(R.string.add_filter_to_favorite_tip1);
            if (tipsView != null) {
                filterParentView.removeView(tipsView);
            }
        }
    };


    private Runnable dismissTip2Callback = new Runnable() {
        @Override
        public void run() {
            View tipsView = filterParentView.findViewWithTag(R.string.add_filter_to_favorite_tip2);
            if (tipsView != null) {
                filterParentView.removeView(tipsView);
            }
        }
    };


    /**
     * Removes whichever tips are present and cancels their pending dismiss callbacks so those do
     * not fire later.
     */
    public void dismissTips() {
        View tipsView1 = filterParentView.findViewWithTag(R.string.add_filter_to_favorite_tip1);
        View tipsView2 = filterParentView.findViewWithTag(R.string.add_filter_to_favorite_tip2);
        if (tipsView1 != null) {
            filterParentView.removeCallbacks(dismissTip1Callback);
            filterParentView.removeView(tipsView1);
        }
        if (tipsView2 != null) {
            filterParentView.removeCallbacks(dismissTip2Callback);
            filterParentView.removeView(tipsView2);
        }
    }

    public ImageFilter getCurrentFilter() {
        return mCurrentFilter;
    }

    /**
     * Returns the panel root layout, not a RecyclerView.
     */
    public View getFilterRecycler() {
        return mFilterRootLayout;
    }

    public View getSeekBarLayout() {
        return mSeekBarLayout;
    }

    /**
     * Item spacing in pixels, set by setFilterRecyclerView.
     */
    int getSpace() {
        return space;
    }

    /**
     * popupFilter sets the root VISIBLE at the start of the show animation but GONE only at the
     * end of the hide animation, so this reads true for the whole hide animation.
     */
    public boolean isFilterRecyclerViewVisible() {
        return mFilterRootLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Steps back from a filter list to the set strip and returns true; returns false when the set
     * strip is already showing.
     */
    public boolean onCloseFilter() {

        if (filterLayout.getVisibility() == View.VISIBLE) {
            ViewAnimations.animateSwitch(mFilterSetRecyclerView, filterLayout);
            mSeekBarLayout.setVisibility(View.INVISIBLE);
            dismissTips();
            // Tip 2 appears only while its flag is still set, after tip 1 has already been shown
            // and when at least one favorite exists; the strip is scrolled to position 0 so the
            // items there sit under the tip.
            if (CameraPrefs.getInstance().isNeedShowFavoriteTips()) {
                Set<String> set = FilterManager.getInstance().getFavoriteNames();
                if (!CameraPrefs.getInstance().isNeedShowFilterAddToFavorite() && !CollectionUtils.isEmpty(set)) {
                    // Distance from the panel top to the screen bottom, so the tip sits just above
                    // the panel, e.g. screenHeight 2000 and getY 1600 give 400.
                    showTip2((int) (App.displayHeight - mFilterRootLayout.getY()));
                    filterSetCenterLM.scrollToCenter(0);
                }
            }
            return true;
        }
        return false;

    }

    /**
     * Persists the applied filter and its set so the constructor can restore them.
     */
    public void onPause() {
        FilterManager.getInstance().setCurrentFilter(mCurrentFilter);
        FilterManager.getInstance().setPosition(filterSetPosition);
    }

    /**
     * Toggles the panel with a 200 ms slide and fade; the direction depends on whether the root is
     * visible right now.
     */
    public void popupFilter() {
        boolean visible = isFilterRecyclerViewVisible();
        AnimatorSet animatorSet;
        SimpleAnimatorListener animatorListener;
        if (visible) {
            // Starts at the negative of the panel's current distance from the screen bottom and
            // ends at translation 0 while fading out.
            ObjectAnimator moveY = ObjectAnimator.ofFloat(mFilterRootLayout, "translationY",
                new float[]{-(App.displayHeight - mFilterRootLayout.getY()), 0});
            ObjectAnimator alpha = ObjectAnimator.ofFloat(mFilterRootLayout, "alpha", new float[]{1, 0});
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(200);
            animatorSet.playTogether(moveY, alpha);
            animatorListener = new SimpleAnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                    // A cancelled hide still ends GONE, so the panel is never left visible but
                    // transparent.
                    mFilterRootLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mFilterRootLayout.setVisibility(View.GONE);
                    // Returns to the set strip if a filter list was open, so the next show starts
                    // from the sets.
                    if (filterLayout.getVisibility() == View.VISIBLE) {
                        ViewAnimations.animateSwitch(mFilterSetRecyclerView, filterLayout);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (mSeekBarLayout.getVisibility() == View.VISIBLE) {
                        mSeekBarLayout.setVisibility(View.INVISIBLE);
                    }
                    // Tips and the seek bar disappear as soon as hiding starts, not after the
                    // slide.
                    dismissTips();
                }
            };
        } else {
            // Slide distance is the switch-module height plus 76 dp, e.g. 300 px plus 228 px at
            // density 3 gives translation 0 to -528.
            int switchModuleHeight = mActivity.getSwitchModuleHeight() + DensityUtils.dp2px(mActivity, 76.0f);
            ObjectAnimator moveUp = ObjectAnimator.ofFloat(mFilterRootLayout, "translationY", new float[]{0, -switchModuleHeight});
            ObjectAnimator alpha = ObjectAnimator.ofFloat(mFilterRootLayout, "alpha", new float[]{0, 1});
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(200);
            animatorSet.playTogether(moveUp, alpha);

            animatorListener = new SimpleAnimatorListener() {
                // Decided at animation start and read at animation end, once the panel has reached
                // its final position.
                boolean showTip = false;

                @Override
                public void onAnimationStart(Animator animator) {
                    mFilterRootLayout.setVisibility(View.VISIBLE);
                    if (CameraPrefs.getInstance().isNeedShowFavoriteTips()) {
                        Set<String> set = FilterManager.getInstance().getFavoriteNames();
                        // Uses the same tip 2 rule as onCloseFilter; when the tip 2 flag is
                        // already cleared, showTip keeps its false default.
                        if (CameraPrefs.getInstance().isNeedShowFilterAddToFavorite() || CollectionUtils.isEmpty(set)) {
                            showTip = false;
                        } else {
                            showTip = true;
                        }
                    }
                    // Centres the first set when tip 2 will show, otherwise the set holding the
                    // applied filter.
                    filterSetCenterLM.scrollToCenter(showTip ? 0 : filterSetPosition);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSeekBarLayout.getLayoutParams();
                    // Measured after the slide, since getY now includes the final translation;
                    // this keeps the seek bar just above the panel.
                    params.bottomMargin = (int) (App.displayHeight - mFilterRootLayout.getY());
                    mSeekBarLayout.setLayoutParams(params);
                    if (showTip) {
                        showTip2(params.bottomMargin);
                    }

                }
            };

        }
        animatorSet.addListener(animatorListener);
        animatorSet.start();
        // Reports the target state right away, while the animation is still running.
        onFilterViewVisibilityChanged(!visible);
    }

    public abstract void setFilterIcon(int filterSetPosition);

    /**
     * Applies the filter to the mode's camera view.
     */
    protected abstract void setFilter(ImageFilter filter);

    /**
     * Must be called before the other public methods; it first applies the restored filter to the
     * activity, then wires every view.
     */
    public void setFilterRecyclerView(View filterRecyclerView) {
        setFilter(mCurrentFilter);
        tvProgress = filterRecyclerView.findViewById(R.id.tv_progress);
        mSeekBarLayout = filterRecyclerView.findViewById(R.id.seekBar_layout);
        mFilterSeekBar = filterRecyclerView.findViewById(R.id.filter_seek_bar);
        mFilterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvProgress.setText(String.valueOf(progress));
                // Strength is stored on the filter object itself, so each filter keeps its own
                // value when the user switches between them.
                mCurrentFilter.setIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mFilterSeekBar.animStart(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mFilterSeekBar.animStart(false);
            }
        });

        filterParentView = filterRecyclerView.findViewById(R.id.filter_parent_view);

        mFilterRootLayout = filterRecyclerView.findViewById(R.id.recycler_view_root);
        filterLayout = filterRecyclerView.findViewById(R.id.filter_layout);

        mFilterSetRecyclerView = filterRecyclerView.findViewById(R.id.filter_set_recyclerview);
        space = DensityUtils.dp2px(mActivity, 2);
        SpacingDecoration decor = new SpacingDecoration(space, true, false, space, space);
        // Decorations are added only when none exist, so repeated calls on the same views do not
        // stack spacing.
        if (mFilterSetRecyclerView.getItemDecorationCount() == 0) {
            mFilterSetRecyclerView.addItemDecoration(decor);
        }

        // Each call creates new layout managers and adapters, which replace those from any earlier
        // call.
        filterSetCenterLM = new CenterLinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);

        mFilterSetRecyclerView.setLayoutManager(filterSetCenterLM);
        mFilterSetAdapter = new FilterSetAdapter();

        mFilterSetRecyclerView.setAdapter(mFilterSetAdapter);

        mFilterRecyclerView = filterRecyclerView.findViewById(R.id.filter_recyclerview);
        if (mFilterRecyclerView.getItemDecorationCount() == 0) {
            mFilterRecyclerView.addItemDecoration(new FirstItemSpacingDecoration(space, true, false, space, space, DensityUtils.dp2px(mActivity, 56)));
        }

        filterCenterLM = new CenterLinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        mFilterRecyclerView.setLayoutManager(filterCenterLM);
        filterAdapter = new FilterListAdapter();
        mFilterRecyclerView.setAdapter(filterAdapter);
        // Lets the subclass show the icon for the restored set.
        setFilterIcon(filterSetPosition);
    }

    /**
     * Clears the tip 2 flag first so this tip shows only once, adds it at the given bottom margin
     * and schedules its removal after 5000 ms.
     */
    public void showTip2(int bottom) {
        CameraPrefs.getInstance().setNeedShowFavoriteTips(false);
        View tipsView = LayoutInflater.from(mActivity).inflate(R.layout.filter_tips2_layout, null);
        tipsView.setTag(R.string.add_filter_to_favorite_tip2);
        TextView textView = tipsView.findViewById(R.id.tips2_text_view);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        params.bottomMargin = bottom;

        Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.dialog_fillet_bg);
        // LightingColorFilter multiplies each pixel by the first colour and adds the second,
        // tinting the rounded background.
        drawable.setColorFilter(new LightingColorFilter(0xFFFFC219, 0x00000001));
        textView.setBackground(drawable);

        View triangleView = tipsView.findViewById(R.id.tips2_triangle_view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) triangleView.getLayoutParams();
        // Shifts the arrow right by two spacings plus 75.6 dp so it points at an item near the
        // start of the strip.
        layoutParams.leftMargin = space * 2 + DensityUtils.dp2px(mActivity, 72.0f + 3.6f);
        triangleView.setLayoutParams(layoutParams);
        filterParentView.addView(tipsView, params);
        filterParentView.postDelayed(dismissTip2Callback, 5000);
    }

    /**
     * Reloads the set list from FilterManager; the filter list only rebinds the list it already
     * holds.
     */
    public void updateFilterList() {
        mFilterSetAdapter.update();
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * One filter cell; it also listens for downloads of its bound filter's URL, and downloadUrl is
     * replaced on every bind so callbacks for another URL are ignored.
     */
    private class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener, View.OnLongClickListener {
        private ImageView mFilterThumb;
        private ImageView frame;
        private TextView mFilterName;
        private DownloadProgressView mProgressView;
        private String downloadUrl;
        private View mFavoriteStar;

        FilterHolder(View itemView) {
            super(itemView);
            mFilterThumb = itemView.findViewById(R.id.filter_thumb);
            frame = itemView.findViewById(R.id.frame);
            mFilterName = itemView.findViewById(R.id.filter_name);
            mProgressView = itemView.findViewById(R.id.download_progress);
            mFavoriteStar = itemView.findViewById(R.id.favorite_star);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }

        /**
         * Shows the frame only at the index of mCurrentFilter in the listed filters; indexOf uses
         * equals and gives -1 when the applied filter is in another set, so no frame is shown.
         */
        private void setUpBorder(int position) {

            if (filterAdapter.filters.indexOf(mCurrentFilter) == position) {
                frame.setVisibility(View.VISIBLE);
            } else {
                frame.setVisibility(View.GONE);
            }
        }

        public void bind(int position) {
            // The frame takes the colour of the set that is currently open.
            frame.setBackgroundColor(mFilterSetAdapter.filterSets.get(filterSetOpenedPosition).getColor());
            setUpBorder(position);
            ImageFilter filter = filterAdapter.filters.get(position);
            int currState;
            if (filter instanceof DownloadableFilter) {
                downloadUrl = ((DownloadableFilter) filter).getDownloadUrl();
                // Filters without a download URL skip listener registration but still get a state
                // from DownloadHelper.
                currState = DownloadHelper.getDownloadState(downloadUrl);
                if (downloadUrl != null) {
                    DownloadManager.addListener(downloadUrl, this);
                }
            } else {
                // built-in filters are always ready to use
                currState = 3;
                downloadUrl = null;
            }
            mProgressView.setState(currState);
            int resId = filter.getThumbRes();
            mFilterThumb.setImageResource(resId);
            FilterManager factory = FilterManager.getInstance();
            // The name is looked up by thumbnail resource; 0 means none, and a label is built from
            // the set name and the 1-based position, e.g. set "Film", position 4 gives "Film-05".
            int nameRes = factory.getFilterNameRes(resId);
            if (nameRes == 0) {
                mFilterName.setText(mFilterSetAdapter.filterSets.get(filterSetOpenedPosition).getName() + "-" + String.format("%02d", (position + 1)));
            } else {
                mFilterName.setText(nameRes);
            }

            // The star follows FilterManager's favorite list, keyed by filter name.
            mFavoriteStar.setVisibility(factory.hasNameSuffix(filter.getName()) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            ImageFilter filter = filterAdapter.filters.get(getAdapterPosition());
            // Tapping the filter already applied does nothing, so the seek bar is not reopened.
            if (mCurrentFilter.equals(filter)) {
                return;
            }
            if (filter instanceof DownloadableFilter) {
                DownloadableFilter downloadFilter = (DownloadableFilter) filter;
                // Downloadable filters in states 1 or 2 ignore the tap; state 0 starts a download;
                // any other state falls through and is applied.
                int currState = DownloadHelper.getDownloadState(downloadFilter.getDownloadUrl());
                // a download is already pending or running
                if (currState == 2 || currState == 1) {
                    return;
                }
                // not downloaded yet: start the download instead of applying the filter
                if (currState == 0) {
                    if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                        ToastUtil.showToast(mActivity, R.string.p_network_request_exception, Toast.LENGTH_SHORT);
                        return;
                    }
                    // Shows state 1 at once, before any callback from the download arrives.
                    mProgressView.setState(1);
                    DownloadHelper.downloadFile(downloadFilter.getDownloadUrl(), this);
                    return;
                }
            }
            // The old cell is notified before mCurrentFilter changes; the border redraw compares
            // against mCurrentFilter when it runs.
            filterAdapter.notifyItemChanged(filterAdapter.filters.indexOf(mCurrentFilter), UPDATE_BORDER);
            mCurrentFilter = filter;
            mSeekBarLayout.setVisibility(View.VISIBLE);
            // setProgress fires the seek bar listener, which updates the label and writes the same
            // value back to the filter.
            mFilterSeekBar.setProgress(mCurrentFilter.getIntensity());

            setFilter(mCurrentFilter);
            filterAdapter.notifyItemChanged(getAdapterPosition(), UPDATE_BORDER);
            // Picking a filter from a browsed set moves the set border to that set.
            if (filterSetPosition != filterSetOpenedPosition) {
                int lastSetPosition = filterSetPosition;
                filterSetPosition = filterSetOpenedPosition;
                mFilterSetAdapter.notifyItemChanged(lastSetPosition, UPDATE_BORDER);
                mFilterSetAdapter.notifyItemChanged(filterSetPosition, UPDATE_BORDER);
            }
            setFilterIcon(filterSetPosition);


        }

        @Override
        public void onDownloadEnd(String url, int downloadResult) {
            // Result 2 resets the cell to state 0 and opens DownloadHelper's update dialog; result
            // 0 marks it 3, and any other result resets it to 0.
            if (downloadUrl != null && downloadUrl.equals(url)) {
                if (downloadResult == 2) {
                    mProgressView.setState(0);
                    DownloadHelper.showUpdateDialog(mActivity);
                    return;
                }
                mProgressView.setState(downloadResult == 0 ? 3 : 0);
            }
        }

        @Override
        public void onDownloadProgress(String url, long downloaded, long total) {
            if (downloadUrl != null && downloadUrl.equals(url)) {
                mProgressView.setState(2);
                // Fraction of bytes received, e.g. 250 of 1000 gives 0.25.
                mProgressView.setProgress((float) downloaded / (float) total);
            }
        }

        @Override
        public void onDownloadStart(String url) {
            if (downloadUrl != null && downloadUrl.equals(url)) {
                mProgressView.setState(2);
                mProgressView.setProgress(0);
            }
        }

        /**
         * Only a cell in state 3 reacts; the star's current visibility decides the toggle, so a
         * visible star removes the favorite and a hidden one adds it.
         */
        @Override
        public boolean onLongClick(View v) {
            // only filters that are ready to use can be added to favorites
            if (mProgressView.getState() == 3) {
                ImageFilter filter = filterAdapter.filters.get(getAdapterPosition());
                FilterManager.getInstance().updateFavorite(filter.getName(), mFavoriteStar.getVisibility() != View.VISIBLE);

                // Position 1 is the set whose strip cell FilterSetHolder.bind hides when the
                // favorite list is empty; there a long press also removes the cell from the list
                // shown.
                if (filterSetOpenedPosition == 1) {
                    if (getAdapterPosition() == 0) {
                        itemView.setAlpha(0);
                    }
                    if (filter.equals(mCurrentFilter)) {
                        int lastSetPosition = filterSetPosition;
                        // The applied filter has left this list, so the set border moves to the
                        // set FilterManager reports for it.
                        filterSetPosition = FilterManager.getInstance().getFilterCategory(mCurrentFilter);
                        mFilterSetAdapter.notifyItemChanged(lastSetPosition, UPDATE_BORDER);
                        mFilterSetAdapter.notifyItemChanged(filterSetPosition, UPDATE_BORDER);
                    }
                    // Edits the adapter's list directly; the list is held by reference from
                    // setFilters.
                    filterAdapter.filters.remove(getAdapterPosition());
                    filterAdapter.notifyItemRemoved(getAdapterPosition());
                    // Once the last cell is removed, the view returns to the set strip.
                    if (filterAdapter.filters.size() == 0) {
                        onCloseFilter();
                    }
                } else {
                    filterAdapter.notifyItemChanged(getAdapterPosition());
                }
                // Rebinds every set cell so set 1 shows or collapses according to the new
                // favorites.
                mFilterSetAdapter.notifyDataSetChanged();
                return true;
            }
            return false;
        }
    }

    /**
     * One set cell; tapping it applies the original filter (position 0) or opens that set's filter
     * list.
     */
    class FilterSetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mFilterSetThumb;
        private TextView mFilterSetName;

        public FilterSetHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mFilterSetThumb = itemView.findViewById(R.id.filter_set_thumb);
            mFilterSetName = itemView.findViewById(R.id.filter_set_name);
        }

        public void bind(int position) {
            FilterSet filterSet = mFilterSetAdapter.filterSets.get(position);
            mFilterSetThumb.setImageResource(filterSet.getThumbRes());
            mFilterSetName.setText(filterSet.getTitle());
            mFilterSetName.setBackgroundColor(filterSet.getColor());
            setUpBorder(position);
            // Set 1 is collapsed when no favorites exist.
            if (position == 1) {
                Set<String> favoriteNames = FilterManager.getInstance().getFavoriteNames();
                isVisible = favoriteNames != null && favoriteNames.size() > 0;
                setVisibility(isVisible);
            } else {
                setVisibility(true);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == 0) {
                // Clicking position 0 while it is already applied changes nothing.
                if (filterSetPosition == 0) {
                    return;
                }
                mCurrentFilter = originalFilter;
                mSeekBarLayout.setVisibility(View.INVISIBLE);
                mFilterSeekBar.setProgress(mCurrentFilter.getIntensity());
                setFilter(originalFilter);
                // The old set is notified before filterSetPosition changes and the new one after,
                // so both borders are redrawn.
                mFilterSetAdapter.notifyItemChanged(filterSetPosition, UPDATE_BORDER);
                filterSetPosition = 0;
                mFilterSetAdapter.notifyItemChanged(0, UPDATE_BORDER);
                setFilterIcon(filterSetPosition);
            } else {
                // The seek bar only shows when a real filter is applied.
                if (mCurrentFilter != originalFilter) {
                    mSeekBarLayout.setVisibility(View.VISIBLE);
                }
                filterSetOpenedPosition = getAdapterPosition();
                // The catalog creates its filters on first use and lists them once they exist.
                if (FilterManager.getInstance().isLoaded()) {
                    fillFilters();
                } else {
                    FilterManager.getInstance().loadFilters(mActivity, new FillFiltersTask(this));
                }
                ViewAnimations.animateSwitch(mFilterSetRecyclerView, filterLayout);
                // Tip 1 is shown once, the first time any set other than 0 is opened.
                if (CameraPrefs.getInstance().isNeedShowFilterAddToFavorite()) {
                    CameraPrefs.getInstance().setNeedShowFilterAddToFavorite(false);
                    TextView textView = new TextView(mActivity);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER;
                    int left = DensityUtils.dp2px(mActivity, 12);
                    // Sits 12 dp above the panel top, e.g. panel 400 px from the bottom and 36 px
                    // of margin give 436.
                    params.bottomMargin = (int) (App.displayHeight - mFilterRootLayout.getY()) + left;
                    params.rightMargin = params.leftMargin = left;
                    textView.setPadding(left * 2, left, left * 2, left);
                    textView.setText(R.string.add_filter_to_favorite_tip1);
                    Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.dialog_fillet_bg);
                    drawable.setColorFilter(new LightingColorFilter(0xFFFFC219, 0x00000001));
                    textView.setBackground(drawable);
                    textView.setTextSize(12);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(Color.WHITE);
                    textView.setTag(R.string.add_filter_to_favorite_tip1);
                    textView.setShadowLayer(1, 1, 1, 0x4D000000);
                    filterParentView.addView(textView, params);
                    filterParentView.postDelayed(dismissTip1Callback, 5000);
                }
            }
        }

        /**
         * Lists the filters of the opened set and centres the applied one.
         */
        void fillFilters() {
            filterAdapter.setFilters(FilterManager.getInstance().getFiltersByCategory(filterSetOpenedPosition));
            // indexOf gives -1 when the applied filter is not in this set; the posted scroll
            // clamps that to 0 and runs after the strip switch.
            final int index = filterAdapter.filters.indexOf(mCurrentFilter);
            mFilterRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    filterCenterLM.scrollToCenter(Math.max(index, 0));
                }
            });
        }

        /**
         * Only the cell at filterSetPosition gets the shared border drawable as its foreground.
         */
        public void setUpBorder(int position) {
            ((FrameLayout) itemView).setForeground(filterSetPosition == position ?
                mFilterSetAdapter.border : null);
        }

        /**
         * Hidden cells also get zero width, so they take no space in the strip; shown cells get 56
         * dp.
         */
        public void setVisibility(boolean visibility) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (visibility) {
                itemView.setVisibility(View.VISIBLE);
                params.width = DensityUtils.dp2px(mActivity, 56);
            } else {
                itemView.setVisibility(View.GONE);
                params.width = 0;
            }
            itemView.setLayoutParams(params);
        }
    }

    /**
     * Lists the filters of the opened set.
     */
    private class FilterListAdapter extends RecyclerView.Adapter<FilterHolder> {

        private List<ImageFilter> filters;


        @Override
        public FilterHolder onCreateViewHolder(ViewGroup context, int viewType) {
            return new FilterHolder(LayoutInflater.from(mActivity).inflate(R.layout.camera_filter_item, context, false));
        }

        @Override
        public void onBindViewHolder(FilterHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(FilterHolder holder, int position, List<Object> payloads) {
            // An empty payload list means a full rebind; otherwise only the border is redrawn.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.setUpBorder(position);
            }
        }

        @Override
        public int getItemCount() {
            // Zero until setFilters is first called.
            return filters == null ? 0 : filters.size();
        }

        public void setFilters(List<ImageFilter> filters) {
            this.filters = filters;
            // update filter data and refresh view
            notifyDataSetChanged();

        }

    }

    /**
     * Lists the filter sets from FilterManager; the order gives position 0 the original-filter role
     * and position 1 the favorites role.
     */
    private class FilterSetAdapter extends RecyclerView.Adapter<FilterSetHolder> {
        private List<FilterSet> filterSets;
        /**
         * A single border drawable is shared and set as the foreground of the selected cell.
         */
        private Drawable border;

        FilterSetAdapter() {
            filterSets = FilterManager.getInstance().getFilterSets();
            border = ContextCompat.getDrawable(mActivity, R.drawable.selector_border);
        }

        @Override
        public FilterSetHolder onCreateViewHolder(ViewGroup context, int viewType) {
            return new FilterSetHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_photo_edit_filter_set, context, false));
        }

        @Override
        public void onBindViewHolder(FilterSetHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(FilterSetHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.setUpBorder(position);
            }
        }

        @Override
        public int getItemCount() {
            return filterSets.size();
        }

        /**
         * Fetches the set list again from FilterManager and rebinds every cell.
         */
        public void update() {
            filterSets = FilterManager.getInstance().getFilterSets();
            notifyDataSetChanged();
        }
    }

    /*
     * Bridges the filter seek bar to the FilterUI it was built with: each progress change is shown as
     * text and pushed to the current filter, and touch start and stop switch the bar's animation on
     * and off.
     */
    static class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        final FilterUI filterUi;

        SeekBarListener(FilterUI ui) {
            this.filterUi = ui;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.filterUi.tvProgress.setText(String.valueOf(progress));
            this.filterUi.mCurrentFilter.setIntensity(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            this.filterUi.mFilterSeekBar.animStart(true);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            this.filterUi.mFilterSeekBar.animStart(false);
        }
    }

    /*
     * Adds a fixed leading gap before the first item of a RecyclerView on top of the base decoration's
     * offsets. The gap goes on the right in right-to-left layouts and on the left otherwise.
     */
    static class LeadingItemDecoration extends SpacingDecoration {
        final FilterUI filterUi;
        final int leadingSpace;

        LeadingItemDecoration(FilterUI ui, int space) {
            // The base spacing is FilterUI's item spacing, as for its filter strip.
            super(ui.getSpace(), true, false, ui.getSpace(), ui.getSpace());
            this.filterUi = ui;
            this.leadingSpace = space;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(rect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                // The first item gets extra space on its leading side.
                if (LayoutDirectionUtils.isRtl()) {
                    rect.right += this.leadingSpace;
                } else {
                    rect.left += this.leadingSpace;
                }
            }
        }
    }
}
