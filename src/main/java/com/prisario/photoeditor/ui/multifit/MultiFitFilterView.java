/*
 * Builds a two-page editing panel for the multi-fit screen. The filter page lists filter sets, and
 * tapping a set opens its filters. The adjust page has thirteen operation rows that share one seek
 * bar. A picked filter goes into MultiFitParams through setFilterAndIndex, while adjust values are
 * written back into gpuImageFilters and wrapped in a new AdjustFilter for setType; either path
 * then calls refreshBitmap on the activity. Both seek bars report to this object, and the current
 * ViewPager page decides which branch runs. The inner holders share filterSetPosition,
 * filterSetOpenedPosition and mCurrentFilter with the outer class.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import download.DownloadListener;
import com.prisario.photoeditor.model.download.DownloadManager;
import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import listener.BackPressCallback;
import filter.ValueFilter;
import filter.ShaderValueFilter;
import app.filter.model.PhotoListProvider;
import filter.AdjustFilter;
import filter.DownloadableFilter;
import filter.ImageFilter;
import app.filter.group.FilterSet;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.ViewListPagerAdapter;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import app.editor.EditorConfigs;
import com.prisario.photoeditor.utils.ViewAnimations;
import com.prisario.photoeditor.view.DoubleOriSeekBar;
import com.prisario.camerapro.views.NumberSeekBar;
import com.prisario.photoeditor.view.multifit.MultiFitParams;
import app.decoration.FirstItemSpacingDecoration;
import app.decoration.SpacingDecoration;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;
import com.lb.library.DensityUtils;
import com.lb.library.NetworkUtils;
import com.mirezo.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MultiFitFilterView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        BackPressCallback {
    /**
     * Payload passed to notifyItemChanged so that the three-argument onBindViewHolder overrides
     * only refresh the border or highlight instead of rebinding the whole item.
     */
    private static final int UPDATE_BORDER = 1;
    /**
     * seekBarLayout, tvProgress and mFilterSeekBar are found in the activity rather than in this
     * panel's inflated view, so they are expected to exist in the activity layout before this
     * constructor runs.
     */
    private LinearLayout seekBarLayout;
    private NumberSeekBar mFilterSeekBar;
    private TextView tvProgress;
    private View view;
    /**
     * Adjust-operation rows; setSelectedBtn casts their children at indexes 1, 2 and 3 to icon,
     * name and value text, so every adjust row layout must keep that child order.
     */
    private LinearLayout mCurrentSelectedView;
    private LinearLayout mLastSelectedView;
    /**
     * Value label of the currently selected adjust row, assigned in setSelectedBtn; updateText
     * writes into it on every adjust-bar change.
     */
    private TextView mCurrentValueTxt;
    private TextView mAdjustValueTextView;
    private DoubleOriSeekBar mAdjustSb;
    private MultiFitActivity mActivity;
    /**
     * One filter per adjust operation, indexed by operationIndex (0 to 12 in onClick); entries are
     * changed in place by updateText and stored back in onStopTrackingTouch.
     */
    private ArrayList<ImageFilter> gpuImageFilters;
    /**
     * Starts at 0, which matches adjust_operation_0 being marked selected at the end of the
     * constructor.
     */
    private int operationIndex;

    private FilterSetAdapter mFilterSetAdapter;
    private PhotoListProvider gpuFilterFactory;
    private FilterAdapter filterAdapter;
    private RecyclerView mFilterSetRecyclerView;
    private FrameLayout filterLayout;
    private RecyclerView mFilterRecyclerView;
    /**
     * Position in the filter-set list whose filter is currently applied; 0 is the entry that
     * applies originalFilter.
     */
    private int filterSetPosition;
    private MultiFitParams multiFitParams;
    /**
     * Position of the set whose filters were last loaded into filterAdapter; it can differ from
     * filterSetPosition while the user browses a set without picking from it.
     */
    private int filterSetOpenedPosition;
    /**
     * The applied filter; starts as originalFilter and is compared with equals and indexOf against
     * the opened set's list to place the highlight.
     */
    private ImageFilter mCurrentFilter;
    private AdjustFilter gpuImageFilterGroup;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * Filter applied when the first filter-set item is tapped; also the starting value of
     * mCurrentFilter.
     */
    private ImageFilter originalFilter;

    /**
     * Inflates the panel and both pages, wires the tabs, lists, seek bars and click targets, then
     * styles operation 0 as selected.
     */
    public MultiFitFilterView(MultiFitActivity activity, MultiFitParams params) {
        this.mActivity = activity;
        multiFitParams = params;
        view = activity.getLayoutInflater().inflate(LayoutRes.layout_multi_fit_filter, null);
        // Returning true consumes every touch on the panel, so taps on its empty area never reach
        // the views underneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(IdRes.iv_close).setOnClickListener(this);

        tabLayout = view.findViewById(IdRes.tab_layout);
        viewPager = view.findViewById(IdRes.view_pager);
        // Swiping is turned off, so pages change only through the tabs.
        viewPager.setScrollable(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // While page 1 is current, the seek-bar callbacks send every change to the adjust
                // branch, so the filter intensity bar is hidden when the adjust page opens.
                if (position == 1 && seekBarLayout.getVisibility() == View.VISIBLE) {
                    seekBarLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Page order is relied on elsewhere: index 0 is the filter page and index 1 the adjust
        // page, as checked by onPageSelected and the seek-bar callbacks.
        View pageFilterSet = mActivity.getLayoutInflater().inflate(LayoutRes.layout_filter_set_page, null);
        View pageFilterAdjust = mActivity.getLayoutInflater().inflate(LayoutRes.layout_filter_adjust_page, null);
        List<View> viewList = new ArrayList<>();
        viewList.add(pageFilterSet);
        viewList.add(pageFilterAdjust);

        List<String> titles = new ArrayList<>();
        titles.add(mActivity.getString(StringRes.filter_tab_title));
        titles.add(mActivity.getString(StringRes.adjust_tab_title));
        viewPager.setAdapter(new ViewListPagerAdapter(viewList, titles));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity, DensityUtils.dp2px(mActivity, 60f), DensityUtils.dp2px(mActivity, 2f)));

        gpuFilterFactory = EditorLauncher.getConfig().getListProvider();
        mFilterSetRecyclerView = pageFilterSet.findViewById(IdRes.filter_set_recycler_view);
        // 2dp converted to pixels, used as spacing for both horizontal lists.
        int space = DensityUtils.dp2px(mActivity, 2);
        mFilterSetRecyclerView.addItemDecoration(new SpacingDecoration(
                space, true, false, space, space));
        mFilterSetRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        // Starts on set 0 with the original filter, so nothing is applied and set 0 carries the
        // selected border on first bind.
        filterSetPosition = 0;
        originalFilter = gpuFilterFactory.getHelper();
        mCurrentFilter = originalFilter;
        // FilterSetAdapter reads gpuFilterFactory and mActivity in its field initializers, so it
        // must be created after gpuFilterFactory is assigned.
        mFilterSetAdapter = new FilterSetAdapter();
        mFilterSetRecyclerView.setAdapter(mFilterSetAdapter);

        // filterLayout holds the filter list and its back button; ViewAnimations.animateSwitch
        // swaps it with the filter-set list.
        filterLayout = pageFilterSet.findViewById(IdRes.filter_layout);
        mFilterRecyclerView = pageFilterSet.findViewById(IdRes.filter_recycler_view);
        mFilterRecyclerView.addItemDecoration(new FirstItemSpacingDecoration(space, true, false, space, space, DensityUtils.dp2px(mActivity, 56)));
        mFilterRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        // Starts empty, since getItemCount returns 0 while filters is null, until a set other than
        // 0 is tapped.
        filterAdapter = new FilterAdapter();
        mFilterRecyclerView.setAdapter(filterAdapter);
        pageFilterSet.findViewById(IdRes.btn_filter_back).setOnClickListener(this);

        seekBarLayout = mActivity.findViewById(IdRes.seek_bar_layout);
        tvProgress = mActivity.findViewById(IdRes.tv_progress);
        mFilterSeekBar = mActivity.findViewById(IdRes.filter_seek_bar);
        mFilterSeekBar.setOnSeekBarChangeListener(this);

        // The order of this list must match adjust_operation_0 to adjust_operation_12, because
        // operationIndex is both the button number and the list index.
        gpuImageFilters = EditorConfigs.createToolList(mActivity);

        // Kept in a local so it can become the initially selected row below.
        LinearLayout temp = pageFilterAdjust.findViewById(IdRes.adjust_operation_0);
        temp.setOnClickListener(this);
        pageFilterAdjust.findViewById(IdRes.adjust_operation_1).setOnClickListener(this);
        pageFilterAdjust.findViewById(IdRes.adjust_operation_2).setOnClickListener(this);
        pageFilterAdjust.findViewById(IdRes.adjust_operation_3).setOnClickListener(this);
        pageFilterAdjust.findViewById(IdRes.adjust_operation_4).setOnClickListener(this);
        pageFilterAdjust.findViewById(IdRes.adjust_operation_5).setOnClickListener(this);
        pageFilterAdjust.findViewById(IdRes.adjust_operation_6).setOnClickListener(this);
        pageFilterAdjust.findViewById(IdRes.adjust_operation_7).setOnClickListener(this);
        pageFilterAdjust.findViewById(IdRes.adjust_operation_8).setOnClickListener(this);
        pageFilterAdjust.findViewById(IdRes.adjust_operation_9).setOnClickListener(this);
        pageFilterAdjust.findViewById(IdRes.adjust_operation_10).setOnClickListener(this);
        pageFilterAdjust.findViewById(IdRes.adjust_operation_11).setOnClickListener(this);
        pageFilterAdjust.findViewById(IdRes.adjust_operation_12).setOnClickListener(this);
        pageFilterAdjust.findViewById(IdRes.btn_adjust_reset).setOnClickListener(this);
        mAdjustValueTextView = pageFilterAdjust.findViewById(IdRes.adjust_value_text);
        mAdjustSb = pageFilterAdjust.findViewById(IdRes.adjust_seek_bar);
        mAdjustSb.setOnSeekBarChangeListener(this);

        mCurrentSelectedView = temp;
        mLastSelectedView = null;
        // With no previous row only the current row is styled, so the true flag has no effect
        // here.
        setSelectedBtn(mCurrentSelectedView, mLastSelectedView, true);
    }

    /**
     * A filter of neither ValueFilter nor ShaderValueFilter counts as default, so its value
     * label is hidden once it is deselected.
     */
    private boolean isLastValueEqualsParameter(ImageFilter temp) {
        boolean isLastValueEqualsParameter = true;
        if (temp instanceof ValueFilter) {
            isLastValueEqualsParameter = ((ValueFilter) temp).isDefault();
        } else if (temp instanceof ShaderValueFilter) {
            isLastValueEqualsParameter = ((ShaderValueFilter) temp).isDefault();
        }
        return isLastValueEqualsParameter;
    }

    /**
     * Styles the current row with the selected color and loads its filter's progress into the
     * adjust bar, then dims the previous row. It reads gpuImageFilters at operationIndex, so
     * operationIndex must already point at the newly chosen operation.
     */
    private void setSelectedBtn(LinearLayout linearCurrentView, LinearLayout linearLayout, boolean isLastValueEqualsParameter) {
        if (linearCurrentView != null) {
            AppCompatImageView icon = (AppCompatImageView) linearCurrentView.getChildAt(1);
            TextView name = (TextView) linearCurrentView.getChildAt(2);
            mCurrentValueTxt = (TextView) linearCurrentView.getChildAt(3);
            int selectColor = ContextCompat.getColor(mActivity, ColorRes.color_selected);
            icon.setColorFilter(selectColor);
            name.setTextColor(selectColor);
            mCurrentValueTxt.setTextColor(selectColor);
            mCurrentValueTxt.setVisibility(View.VISIBLE);
            ImageFilter temp = gpuImageFilters.get(operationIndex);
            if (temp instanceof ValueFilter) {
                ValueFilter temp2 = (ValueFilter) temp;
                int progress = temp2.getValue();
                // A default progress of 50 means a centered two-sided bar whose label is offset by
                // 50: progress 70 shows "20" and progress 30 shows "-20". Any other default shows
                // the raw progress.
                boolean isDoubleOri = temp2.getMinValue() == 50;
                mAdjustSb.setDoubleOri(isDoubleOri);
                String value = isDoubleOri ? (progress - 50 + "") : (progress + "");
                mCurrentValueTxt.setText(value);
                mAdjustSb.setProgress(progress);
            } else if (temp instanceof ShaderValueFilter) {
                ShaderValueFilter temp2 = (ShaderValueFilter) temp;
                int progress = temp2.getValue();
                boolean isDoubleOri = temp2.getMinValue() == 50;
                mAdjustSb.setDoubleOri(isDoubleOri);
                String value = isDoubleOri ? (progress - 50 + "") : (progress + "");
                mCurrentValueTxt.setText(value);
                mAdjustSb.setProgress(progress);
            }
        }

        if (linearLayout != null) {
            AppCompatImageView icon = (AppCompatImageView) linearLayout.getChildAt(1);
            TextView name = (TextView) linearLayout.getChildAt(2);
            TextView progress = (TextView) linearLayout.getChildAt(3);
            int normalColor = ContextCompat.getColor(mActivity, ColorRes.color_adjust_normal);
            icon.setColorFilter(normalColor);
            name.setTextColor(normalColor);
            progress.setTextColor(normalColor);
            // The previous row keeps its value label visible only when its filter was changed from
            // its default. INVISIBLE rather than GONE keeps the label's space, so the row does not
            // change size.
            progress.setVisibility(isLastValueEqualsParameter ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Passes this handler and the panel's root view, together with childView, to
     * MultiFitTwoLevelView.show.
     */
    public void attach(MultiFitTwoLevelView twoLevelView, View childView) {
        twoLevelView.show(this, view, childView);
    }

    /**
     * Only closes the filter list: when it is showing, the panel animates back to the set list and
     * hides the intensity bar. Otherwise nothing happens, and closing the whole panel goes through
     * iv_close and the activity.
     */
    @Override
    public void onBackPressed() {
        if (filterLayout.getVisibility() == View.VISIBLE) {
            ViewAnimations.animateSwitch(mFilterSetRecyclerView, filterLayout);
            seekBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.iv_close) {
            // The close icon delegates to the activity's own back handling.
            mActivity.onBackPressed();
        } else if (id == IdRes.btn_filter_back) {
            onBackPressed();
        } else if (id == IdRes.btn_adjust_reset) {
            ImageFilter temp = gpuImageFilters.get(operationIndex);
            int progress = temp instanceof ValueFilter ? ((ValueFilter) temp).getMinValue() : ((ShaderValueFilter) temp).getMinValue();
            mAdjustSb.setProgress(progress);
            onStopTrackingTouch(mAdjustSb);
        } else {
            // For each operation button, tapping the row that is already selected is ignored.
            // Otherwise the outgoing filter's default state is read before operationIndex changes,
            // because afterwards the index points at the new filter.
            boolean isLastValueEqualsParameter;
            if (id == IdRes.adjust_operation_0) {
                if (operationIndex == 0) {
                    return;
                }
                isLastValueEqualsParameter = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
                operationIndex = 0;
            } else if (id == IdRes.adjust_operation_1) {
                if (operationIndex == 1) {
                    return;
                }
                isLastValueEqualsParameter = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
                operationIndex = 1;
            } else if (id == IdRes.adjust_operation_2) {
                if (operationIndex == 2) {
                    return;
                }
                isLastValueEqualsParameter = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
                operationIndex = 2;
            } else if (id == IdRes.adjust_operation_3) {
                if (operationIndex == 3) {
                    return;
                }
                isLastValueEqualsParameter = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
                operationIndex = 3;
            } else if (id == IdRes.adjust_operation_4) {
                if (operationIndex == 4) {
                    return;
                }
                isLastValueEqualsParameter = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
                operationIndex = 4;
            } else if (id == IdRes.adjust_operation_5) {
                if (operationIndex == 5) {
                    return;
                }
                isLastValueEqualsParameter = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
                operationIndex = 5;
            } else if (id == IdRes.adjust_operation_6) {
                if (operationIndex == 6) {
                    return;
                }
                isLastValueEqualsParameter = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
                operationIndex = 6;
            } else if (id == IdRes.adjust_operation_7) {
                if (operationIndex == 7) {
                    return;
                }
                isLastValueEqualsParameter = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
                operationIndex = 7;
            } else if (id == IdRes.adjust_operation_8) {
                if (operationIndex == 8) {
                    return;
                }
                isLastValueEqualsParameter = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
                operationIndex = 8;
            } else if (id == IdRes.adjust_operation_9) {
                if (operationIndex == 9) {
                    return;
                }
                isLastValueEqualsParameter = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
                operationIndex = 9;
            } else if (id == IdRes.adjust_operation_10) {
                if (operationIndex == 10) {
                    return;
                }
                isLastValueEqualsParameter = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
                operationIndex = 10;
            } else if (id == IdRes.adjust_operation_11) {
                if (operationIndex == 11) {
                    return;
                }
                isLastValueEqualsParameter = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
                operationIndex = 11;
            } else if (id == IdRes.adjust_operation_12) {
                if (operationIndex == 12) {
                    return;
                }
                isLastValueEqualsParameter = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
                operationIndex = 12;
            } else {
                // Ids that match no operation are ignored, so onClickBtn never receives an
                // unexpected view.
                return;
            }
            onClickBtn(v, isLastValueEqualsParameter);
        }
    }

    /**
     * Moves the current row into the last slot and styles both. The caller must update
     * operationIndex first, because setSelectedBtn reads the filter at that index.
     */
    public void onClickBtn(View v, boolean isLastValueEqualsParameter) {
        mLastSelectedView = mCurrentSelectedView;
        mCurrentSelectedView = (LinearLayout) v;
        setSelectedBtn(mCurrentSelectedView, mLastSelectedView, isLastValueEqualsParameter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (viewPager.getCurrentItem() == 0) {
            tvProgress.setText(String.valueOf(progress));
            mCurrentFilter.setIntensity(progress);
        } else {
            updateText(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (viewPager.getCurrentItem() == 0) {
            // animStart(true) here and animStart(false) on release bracket a drag on the intensity
            // bar.
            mFilterSeekBar.animStart(true);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (viewPager.getCurrentItem() == 0) {
            // On release the filter page commits the filter and its set position. The adjust page
            // puts the filter back at operationIndex and wraps the whole list in a new
            // AdjustFilter, so every operation's current value is applied together.
            multiFitParams.setFilterAndIndex(mCurrentFilter, filterSetPosition);
            mActivity.refreshBitmap();
            mFilterSeekBar.animStart(false);
        } else {
            ImageFilter temp = updateText(seekBar.getProgress());
            gpuImageFilters.set(operationIndex, temp);
            multiFitParams.setType(new AdjustFilter(gpuImageFilters));
            mActivity.refreshBitmap();
        }
    }

    /**
     * Stores progress in the selected adjust filter and mirrors the label into both the row and
     * the large value text, then returns the filter for the caller to store. An ValueFilter
     * whose default is 50 shows an offset value, so 75 gives "25". A ShaderValueFilter follows the
     * same rule.
     */
    public ImageFilter updateText(int progress) {
        ImageFilter temp = gpuImageFilters.get(operationIndex);
        String value;
        if (temp instanceof ValueFilter) {
            ((ValueFilter) temp).setValue(progress);
            value = ((ValueFilter) temp).getMinValue() == 50 ? (progress - 50 + "") : progress + "";
        } else {
            ((ShaderValueFilter) temp).setValue(progress);
            value = ((ShaderValueFilter) temp).getMinValue() == 50 ? (progress - 50 + "") : progress + "";
        }
        mCurrentValueTxt.setText(value);
        mAdjustValueTextView.setText(value);
        return temp;
    }

    /**
     * Row for one filter set. Position 0 applies originalFilter immediately; any other position
     * only opens that set's filter list.
     */
    private class FilterSetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mFilterSetThumb;
        private TextView mFilterSetName;

        public FilterSetHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            mFilterSetThumb = v.findViewById(IdRes.filter_set_thumb);
            mFilterSetName = v.findViewById(IdRes.filter_set_name);
        }

        /**
         * Binds thumbnail, name, the name's background color from the set, and the selected
         * border.
         */
        public void bind(int position) {
            FilterSet filterSet = mFilterSetAdapter.filterSets.get(position);
            mFilterSetThumb.setImageResource(filterSet.getThumbRes());
            mFilterSetName.setText(filterSet.getName());
            mFilterSetName.setBackgroundColor(filterSet.getColor());
            setUpBorder(position);
        }

        @Override
        public void onClick(View v) {
            // Tapping set 0 while it is already applied does nothing. Otherwise both the old and
            // the new set items get the UPDATE_BORDER payload, so only their borders are redrawn.
            if (getAdapterPosition() == 0) {
                if (filterSetPosition == 0) {
                    return;
                }
                // The old position is notified before the field is overwritten so its index is not
                // lost. Both rebinds run later and read filterSetPosition as 0, so the old item
                // loses its border and item 0 gains it.
                mFilterSetAdapter.notifyItemChanged(filterSetPosition, UPDATE_BORDER);
                filterSetPosition = 0;
                mFilterSetAdapter.notifyItemChanged(filterSetPosition, UPDATE_BORDER);
                mCurrentFilter = originalFilter;
                multiFitParams.setFilterAndIndex(mCurrentFilter, filterSetPosition);
                mActivity.refreshBitmap();
            } else {
                // Opening another set does not change the applied filter. It loads that set's
                // filters, scrolls back to the start, records the opened set and shows the filter
                // list, and a filter is applied only when one is tapped.
                filterAdapter.setFilters(gpuFilterFactory.getPhotosByBucket(getAdapterPosition()));
                mFilterRecyclerView.scrollToPosition(0);
                filterSetOpenedPosition = getAdapterPosition();
                ViewAnimations.animateSwitch(mFilterSetRecyclerView, filterLayout);
            }
        }

        /**
         * All items share one border drawable and a null foreground removes it. The cast requires
         * the item layout's root to be a FrameLayout.
         */
        public void setUpBorder(int position) {
            ((FrameLayout) itemView).setForeground(filterSetPosition == position ? mFilterSetAdapter.selectedBorder : null);
        }

    }

    private class FilterSetAdapter extends RecyclerView.Adapter<FilterSetHolder> {
        /**
         * Field initializers run when the adapter is constructed, which is why the constructor of
         * the outer class creates it only after gpuFilterFactory exists.
         */
        private final List<FilterSet> filterSets = gpuFilterFactory.getAllPhotos();
        private final Drawable selectedBorder = ContextCompat.getDrawable(mActivity, DrawableRes.filter_set_selected_border);

        @Override
        public int getItemCount() {
            return filterSets.size();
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
        public FilterSetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterSetHolder(LayoutInflater.from(mActivity).inflate(LayoutRes.item_filter_set, parent, false));
        }
    }

    /**
     * Row for one filter of the opened set. It also listens for downloads so a downloadable
     * filter's progress view can follow its file.
     */
    private class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private ImageView mFilterThumb;
        private TextView mFilterName;
        private DownloadProgressView mProgressView;
        private ImageView frame;
        /**
         * URL bound to this row, or null for a filter that cannot be downloaded. Callbacks compare
         * against it because a recycled holder may still be registered for a URL from an earlier
         * bind.
         */
        private String downloadUrl;

        FilterHolder(View view) {
            super(view);
            mFilterThumb = view.findViewById(IdRes.filter_thumb);
            frame = view.findViewById(IdRes.filter_frame);
            mFilterName = view.findViewById(IdRes.filter_name);
            mProgressView = view.findViewById(IdRes.download_progress_view);
            view.setOnClickListener(this);
        }

        /**
         * The frame and selected text color show only when this row holds mCurrentFilter and the
         * opened set is also the applied set. This keeps an equal filter in another set's list
         * from being highlighted.
         */
        private void setUpBorder(int position) {
            if (filterAdapter.filters.indexOf(mCurrentFilter) == position && filterSetPosition == filterSetOpenedPosition) {
                frame.setVisibility(View.VISIBLE);
                mFilterName.setTextColor(ContextCompat.getColor(mActivity, ColorRes.color_selected));
            } else {
                frame.setVisibility(View.GONE);
                mFilterName.setTextColor(ContextCompat.getColor(mActivity, ColorRes.color_filter_name_normal));
            }
        }

        public void bind(int position) {
            // The selection frame takes the opened set's color, the same color as that set's name
            // background.
            frame.setBackgroundColor(mFilterSetAdapter.filterSets.get(filterSetOpenedPosition).getColor());
            setUpBorder(position);
            ImageFilter filter = filterAdapter.filters.get(position);
            int state;
            if (filter instanceof DownloadableFilter) {
                downloadUrl = ((DownloadableFilter) filter).getDownloadUrl();
                // State comes from DownloadHelper and the holder registers with DownloadManager
                // for callbacks. Filters that cannot be downloaded get state 3, the same state a
                // successful download end sets.
                state = DownloadHelper.getDownloadState(downloadUrl);
                if (downloadUrl != null) {
                    DownloadManager.addListener(downloadUrl, this);
                }
            } else {
                downloadUrl = null;
                state = 3;
            }
            mProgressView.setState(state);
            int resId = filter.getThumbRes();
            mFilterThumb.setImageResource(resId);
            // The display name is looked up by the thumbnail resource id rather than stored on the
            // filter.
            mFilterName.setText(gpuFilterFactory.getBucketCount(resId));
        }

        @Override
        public void onClick(View v) {
            ImageFilter filter = filterAdapter.filters.get(getAdapterPosition());
            // Tapping the already applied filter only reopens the intensity bar, without resetting
            // its intensity.
            if (mCurrentFilter.equals(filter) && filterSetPosition == filterSetOpenedPosition) {
                seekBarLayout.setVisibility(View.VISIBLE);
                return;
            }
            if (filter instanceof DownloadableFilter) {
                DownloadableFilter downloadFilter = (DownloadableFilter) filter;
                int state = DownloadHelper.getDownloadState(downloadFilter.getDownloadUrl());
                // For a downloadable filter, states 1 and 2 ignore the tap. State 0 needs a
                // network connection, sets the view to 1 and starts the download without applying
                // the filter, so the user has to tap again once it finishes. Any other state falls
                // through and applies the filter.
                if (state == 2 || state == 1) {
                    return;
                } else if (state == 0) {
                    if (!NetworkUtils.isConnected(mActivity)) {
                        // The 500 is passed to ToastUtil.show together with the no-network
                        // message.
                        ToastUtil.show(mActivity, StringRes.no_network, 500);
                        return;
                    }
                    mProgressView.setState(1);
                    DownloadHelper.downloadFile(downloadFilter.getDownloadUrl(), this);
                    return;
                }
            }
            // Picking from a set other than the applied one moves the set border: the previously
            // applied set and the opened set are both notified with the payload.
            if (filterSetPosition != filterSetOpenedPosition) {
                int temp = filterSetPosition;
                filterSetPosition = filterSetOpenedPosition;
                mFilterSetAdapter.notifyItemChanged(temp, UPDATE_BORDER);
                mFilterSetAdapter.notifyItemChanged(filterSetPosition, UPDATE_BORDER);
            }
            // Clears the highlight of the previous filter, found by its index in the currently
            // loaded list, before mCurrentFilter is replaced.
            filterAdapter.notifyItemChanged(filterAdapter.filters.indexOf(mCurrentFilter), UPDATE_BORDER);
            mCurrentFilter = filter;
            // A newly picked filter always starts at intensity 100, and the bar and label below
            // are synced to that value.
            mCurrentFilter.setIntensity(100);
            // Params are updated before refreshBitmap so the redraw uses the new filter.
            multiFitParams.setFilterAndIndex(mCurrentFilter, filterSetPosition);

            seekBarLayout.setVisibility(View.VISIBLE);
            mFilterSeekBar.setProgress(mCurrentFilter.getIntensity());
            tvProgress.setText(String.valueOf(mCurrentFilter.getIntensity()));

            filterAdapter.notifyItemChanged(getAdapterPosition(), UPDATE_BORDER);
            mActivity.refreshBitmap();
        }

        @Override
        public void onDownloadStart(String url) {
            if (downloadUrl != null && downloadUrl.equals(url)) {
                mProgressView.setState(2);
                mProgressView.setProgress(0);
            }
        }

        @Override
        public void onDownloadProgress(String url, long downloaded, long total) {
            if (downloadUrl != null && downloadUrl.equals(url)) {
                mProgressView.setState(2);
                // The fraction is downloaded over total, so 512 of 2048 bytes gives 0.25.
                mProgressView.setProgress((float) downloaded / total);
            }
        }

        @Override
        public void onDownloadEnd(String url, int errorCode) {
            if (downloadUrl != null && downloadUrl.equals(url)) {
                // errorCode 2 sets state 0 and shows DownloadHelper's update dialog. Otherwise
                // errorCode 0 sets state 3 and any other code sets state 0.
                if (errorCode == 2) {
                    mProgressView.setState(0);
                    DownloadHelper.showUpdateDialog(mActivity);
                } else {
                    mProgressView.setState(errorCode == 0 ? 3 : 0);
                }
            }
        }
    }

    /**
     * Adapter over the opened set's filters; the list is null until a set is first opened and
     * counts as empty until then.
     */
    private class FilterAdapter extends RecyclerView.Adapter<FilterHolder> {
        private List<ImageFilter> filters;

        @Override
        public int getItemCount() {
            return filters == null ? 0 : filters.size();
        }

        @Override
        public void onBindViewHolder(FilterHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(FilterHolder holder, int position, List<Object> payloads) {
            // Same payload handling as FilterSetAdapter: an empty payload means a full bind, and
            // any payload only refreshes the highlight.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.setUpBorder(position);
            }
        }

        @Override
        public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterHolder(LayoutInflater.from(mActivity).inflate(LayoutRes.item_filter, parent, false));
        }

        /**
         * Keeps the given list by reference and rebinds every row. The old list's highlight and
         * download state are then re-read from the new filters.
         */
        public void setFilters(List<ImageFilter> filters) {
            this.filters = filters;
            notifyDataSetChanged();
        }
    }

}
