/*
 * Drives the template editor's bottom panel for filtering photos, with one page of preset filters
 * grouped into sets and one page of slider-based adjustments. Tapping a set opens its filter list,
 * and tapping a filter applies it at full intensity and reveals the intensity bar. Releasing
 * either slider pushes the result to TemplateViewGroup. Every apply step checks getCurrentPhoto():
 * when it is null the choice goes to all photos and is also kept in the allSet fields, otherwise
 * it goes to that photo only. show() loads currentFilter, the set position and the adjustment list
 * from that same scope, so it must run before the user interacts.
 */
package com.prisario.photoeditor.ui.template;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import download.DownloadListener;
import com.prisario.photoeditor.model.download.DownloadManager;
import photo.hd.video.beauty.camera.R;
import filter.ValueFilter;
import filter.ShaderValueFilter;
import filter.AdjustFilter;
import filter.DownloadableFilter;
import filter.ImageFilter;
import app.filter.group.FilterSet;
import app.filter.model.PhotoListProvider;
import com.prisario.photoeditor.manager.EditorLauncher;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.ViewListPagerAdapter;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import app.editor.EditorConfigs;
import com.prisario.photoeditor.utils.ViewAnimations;
import com.prisario.photoeditor.view.DoubleOriSeekBar;
import com.prisario.camerapro.views.NumberSeekBar;
import app.decoration.FirstItemSpacingDecoration;
import app.decoration.SpacingDecoration;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;
import com.lb.library.DensityUtils;
import com.lb.library.NetworkUtils;
import com.mirezo.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single click listener for both pages and as the change listener for both the
 * intensity bar and the adjustment bar. Progress changes are told apart by the SeekBar argument,
 * while the touch callbacks tell the two bars apart by the ViewPager's current page.
 */
public class TemplateFilterView extends BaseFunctionView
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Adjustment list used when no single photo is selected; show() puts it back into
     * currentFilters, so all-photo adjustments persist while the panel is closed and reopened.
     */
    private ArrayList<ImageFilter> allSetFilters;
    private FilterSetAdapter filterSetAdapter;
    private RecyclerView filterSetRecyclerView;
    private FilterAdapter filterAdapter;
    private FrameLayout filterLayout;
    private RecyclerView filterRecyclerView;
    private View view;
    private TemplateActivity mActivity;
    private NumberSeekBar filterSeekBar;
    private TextView tvProgress;
    private TemplateViewGroup mTemplateViewGroup;
    private LinearLayout seekBarLayout;
    private NoScrollViewPager viewPager;
    private DoubleOriSeekBar adjustSeekbar;
    private TextView adjustValueTextView;
    private TextView currentValueTxt;

    /**
     * Filter returned by createOriginalFilter; picking set 0, or a photo that has no filter, falls
     * back to it.
     */
    private ImageFilter originalFilter;
    /**
     * Filter last applied to all photos, which show() restores into currentFilter when no photo is
     * selected.
     */
    private ImageFilter allSetFilter;
    /**
     * Filter whose intensity the intensity bar edits, and which the row highlight compares by
     * equals against the items of the open list.
     */
    private ImageFilter currentFilter;
    /**
     * Set position that belongs with allSetFilter; it starts at 0 by field default.
     */
    private int allFilterSetPosition;
    /**
     * Index of the set whose filter is applied in the current scope; only that set's row gets the
     * highlight drawable.
     */
    private int currentFilterSetPosition;
    /**
     * Index of the set whose filters are listed now, which can differ from
     * currentFilterSetPosition while browsing; a filter row is highlighted only when the two
     * match.
     */
    private int currentFilterSetOpenedPosition;

    private TabLayout tabLayout;
    private PhotoListProvider gpuFilterFactory;

    private LinearLayout imageButtonLayouts;
    /**
     * Adjustment filters in the order of the button rows: index i of this list belongs to child i
     * of imageButtonLayouts, and currentOperationIndex selects one of them.
     */
    private ArrayList<ImageFilter> currentFilters;
    /**
     * Index of the selected adjustment, 0 to 12 as set by onClick; it must always match the row
     * held in currentSelectedView.
     */
    private int currentOperationIndex;
    /**
     * Row drawn in the highlight color; it is null until the first initAdjustParameter, which then
     * picks row 0.
     */
    private LinearLayout currentSelectedView;
    private LinearLayout lastSelectedView;
    /**
     * Payload passed with notifyItemRangeChanged so the adapters only redraw borders instead of
     * rebinding thumbnails and names.
     */
    private static final int UPDATE_BORDER = 1;

    /**
     * Builds both pages once. The intensity bar, its label and its container are looked up on the
     * activity rather than on the inflated panel, so they live outside this view's own layout.
     */
    public TemplateFilterView(TemplateActivity activity, TemplateViewGroup templateViewGroup) {
        super(activity, activity.findViewById(R.id.template_function_layout),
                DensityUtils.dp2px(activity, 152));
        mActivity = activity;
        mTemplateViewGroup = templateViewGroup;
        // Inflated without a parent and then added to the function container supplied through the
        // superclass.
        view = mActivity.getLayoutInflater().inflate(R.layout.fragment_template_filter, null);
        mFunctionView.addView(view);
        view.findViewById(R.id.title_tool_bar_back).setOnClickListener(this);
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);
        // Swiping is turned off, so pages change only through the tabs.
        viewPager.setScrollable(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The intensity bar belongs to page 0, so it is hidden on entering the adjust
                // page. It does not come back on returning to page 0 until a filter is tapped
                // again.
                if (position == 1) {
                    if (seekBarLayout.getVisibility() == View.VISIBLE) {
                        seekBarLayout.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Page order matters: index 0 is the filter page and index 1 the adjust page, and the seek
        // bar listeners branch on getCurrentItem() using those indexes.
        View filter = mActivity.getLayoutInflater().inflate(R.layout.item_template_filter, null);
        View adjust = mActivity.getLayoutInflater().inflate(R.layout.item_gpu_image_main, null);
        List<View> viewArrayList = new ArrayList<>();
        viewArrayList.add(filter);
        viewArrayList.add(adjust);
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add(mActivity.getString(R.string.template_filter));
        tabTitles.add(mActivity.getString(R.string.filter_adjust));
        viewPager.setAdapter(new ViewListPagerAdapter(viewArrayList, tabTitles));

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity, DensityUtils.dp2px(mActivity, 60), DensityUtils.dp2px(mActivity, 2)));


        gpuFilterFactory = EditorLauncher.getConfig().getListProvider();

        filterSetRecyclerView = filter.findViewById(R.id.filter_set_recycler_view);
        int space = DensityUtils.dp2px(mActivity, 2);
        filterSetRecyclerView.addItemDecoration(new SpacingDecoration(space, true, false, space, space));
        filterSetRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        currentFilterSetPosition = 0;
        // No set starts out applied, and the original filter doubles as the first all-photo
        // filter.
        originalFilter = gpuFilterFactory.getHelper();
        allSetFilter = originalFilter;
        // The set adapter reads its sets from gpuFilterFactory in its constructor, so the factory
        // has to be created before this line.
        filterSetAdapter = new FilterSetAdapter();
        filterSetRecyclerView.setAdapter(filterSetAdapter);

        filterLayout = filter.findViewById(R.id.filter_layout);
        filterRecyclerView = filter.findViewById(R.id.filter_recycler_view);
        filterRecyclerView.addItemDecoration(
                new FirstItemSpacingDecoration(space, true, false, space, space, DensityUtils.dp2px(mActivity, 56)));
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new FilterAdapter();
        filterRecyclerView.setAdapter(filterAdapter);
        filter.findViewById(R.id.btn_filter_back).setOnClickListener(this);

        //风格调整
        seekBarLayout = mActivity.findViewById(R.id.seek_bar_layout);
        tvProgress = mActivity.findViewById(R.id.tv_progress);
        filterSeekBar = mActivity.findViewById(R.id.filter_seekBar);
        filterSeekBar.setOnSeekBarChangeListener(this);
        // Default adjustment list for all photos. currentFilters points to the same list object,
        // so edits made while no photo is chosen land in allSetFilters.
        allSetFilters = EditorConfigs.createToolList(mActivity);
        currentFilters = allSetFilters;
        //常规调整
        imageButtonLayouts = adjust.findViewById(R.id.gpu_image_edit_buttons);
        ((LinearLayout) adjust.findViewById(R.id.adjust_layout)).setOnClickListener(this);
        ((LinearLayout) adjust.findViewById(R.id.s_skin_layout)).setOnClickListener(this);
        ((LinearLayout) adjust.findViewById(R.id.huesaturation_layout)).setOnClickListener(this);
        ((LinearLayout) adjust.findViewById(R.id.contrast_layout)).setOnClickListener(this);
        ((LinearLayout) adjust.findViewById(R.id.saturation_layout)).setOnClickListener(this);
        ((LinearLayout) adjust.findViewById(R.id.balance_layout)).setOnClickListener(this);
        ((LinearLayout) adjust.findViewById(R.id.temperature_layout)).setOnClickListener(this);
        ((LinearLayout) adjust.findViewById(R.id.highlight_layout)).setOnClickListener(this);
        ((LinearLayout) adjust.findViewById(R.id.gamma_layout)).setOnClickListener(this);
        ((LinearLayout) adjust.findViewById(R.id.exposure_layout)).setOnClickListener(this);
        ((LinearLayout) adjust.findViewById(R.id.sharpen_layout)).setOnClickListener(this);
        ((LinearLayout) adjust.findViewById(R.id.brightness_layout)).setOnClickListener(this);
        ((LinearLayout) adjust.findViewById(R.id.filterlayout)).setOnClickListener(this);
        adjust.findViewById(R.id.adjust_reset).setOnClickListener(this);

        adjustValueTextView = adjust.findViewById(R.id.adjust_value_text);
        adjustSeekbar = adjust.findViewById(R.id.adjust_seekbar);
        adjustSeekbar.setOnSeekBarChangeListener(this);

    }

    /**
     * Redraws every adjustment row from currentFilters in white, then highlights the selected row.
     * Each row's children 1, 2 and 3 are the icon, the name and the value text. When a filter's
     * default value is 50, the value is shown relative to it, so a stored 70 appears as 20 and a
     * stored 30 as -20. A value equal to the default is made invisible. Passing null as the last
     * selection means no other row is repainted.
     */
    private void initAdjustParameter() {
        int count = imageButtonLayouts.getChildCount();
        for (int i = 0; i < count; i++) {
            LinearLayout linearLayout = (LinearLayout) imageButtonLayouts.getChildAt(i);
            AppCompatImageView imageButton = (AppCompatImageView) linearLayout.getChildAt(1);
            TextView pram = (TextView) linearLayout.getChildAt(2);
            TextView value = (TextView) linearLayout.getChildAt(3);

            int c = mActivity.getResources().getColor(R.color.text_white);
            imageButton.setColorFilter(c);
            pram.setTextColor(c);
            value.setTextColor(c);

            // Assumes currentFilters holds at least as many items as there are rows, because row i
            // reads filter i.
            ImageFilter filter = currentFilters.get(i);
            int vl = 0;
            boolean doubleOri = false;
            if (filter instanceof ValueFilter) {
                ValueFilter adjustable = (ValueFilter) filter;
                vl = adjustable.getValue();
                doubleOri = adjustable.getMinValue() == 50;
                if (doubleOri) {
                    value.setText("" + (vl - 50));
                } else {
                    value.setText("" + (vl));
                }
            } else if (filter instanceof ShaderValueFilter) {
                ShaderValueFilter parameter = (ShaderValueFilter) filter;
                vl = parameter.getValue();
                doubleOri = parameter.getMinValue() == 50;
                if (doubleOri) {
                    value.setText("" + (vl - 50));
                } else {
                    value.setText("" + (vl));
                }
            }

            value.setVisibility(isLastValueEqualsParameter(filter) ? View.INVISIBLE : View.VISIBLE);

        }

        // The earlier selection survives between show() calls, so reopening the panel returns to
        // the same adjustment.
        if (currentSelectedView == null) {
            currentSelectedView = (LinearLayout) imageButtonLayouts.getChildAt(0);
            currentOperationIndex = 0;
        }
        lastSelectedView = null;
        setSelectedBtn(currentSelectedView, lastSelectedView, false);

    }

    /**
     * Reports whether the filter sits at its default value. Filters of neither type count as
     * default, so their value text stays hidden.
     */
    private boolean isLastValueEqualsParameter(ImageFilter filter) {
        if (filter instanceof ValueFilter) {
            ValueFilter adjustable = (ValueFilter) filter;
            return adjustable.isDefault();
        }
        if (filter instanceof ShaderValueFilter) {
            ShaderValueFilter p = (ShaderValueFilter) filter;
            return p.isDefault();
        }
        return true;
    }

    /**
     * Paints linearLayout in the highlight color and loads the filter at currentOperationIndex
     * into the adjustment bar, so currentOperationIndex must already point at the row passed in.
     * The selected row's value text is always shown, even at its default. The previous row goes
     * back to white, and its value is hidden when lastValueEqualsParameter is true, which callers
     * compute from that row's filter before changing the index.
     */
    private void setSelectedBtn(LinearLayout linearLayout, LinearLayout lastSelected, boolean lastValueEqualsParameter) {
        if (linearLayout != null) {
            AppCompatImageView imageButton = (AppCompatImageView) linearLayout.getChildAt(1);
            TextView pram = (TextView) linearLayout.getChildAt(2);
            TextView value = (TextView) linearLayout.getChildAt(3);
            // Remembered so that updateText can rewrite this row's value while the bar moves.
            currentValueTxt = value;
            int c = ContextCompat.getColor(mActivity, R.color.text_hightline);
            imageButton.setColorFilter(c);
            pram.setTextColor(c);
            value.setTextColor(c);
            value.setVisibility(View.VISIBLE);
            //设置seekbar
            int currentValue = 0;
            ImageFilter currentOperationFilter = currentFilters.get(currentOperationIndex);
            if (currentOperationFilter instanceof ValueFilter) {
                ValueFilter adjustable = (ValueFilter) currentOperationFilter;
                currentValue = adjustable.getValue();
                boolean doubleOri = adjustable.getMinValue() == 50;
                // A default of 50 switches the bar to its two-sided mode; the bar still receives
                // the raw value, and only the label is shifted by 50.
                adjustSeekbar.setDoubleOri(doubleOri);
                String text;
                if (doubleOri) {
                    text = "" + (currentValue - 50);
                } else {
                    text = "" + (currentValue);
                }
                currentValueTxt.setText(text);
                adjustSeekbar.setProgress(currentValue);

            } else if (currentOperationFilter instanceof ShaderValueFilter) {
                ShaderValueFilter parameter = (ShaderValueFilter) currentOperationFilter;
                currentValue = parameter.getValue();
                boolean doubleOri = parameter.getMinValue() == 50;
                adjustSeekbar.setDoubleOri(doubleOri);
                String text;
                if (doubleOri) {
                    text = "" + (currentValue - 50);
                } else {
                    text = "" + (currentValue);
                }
                currentValueTxt.setText(text);
                adjustSeekbar.setProgress(currentValue);
            }

        }
        if (lastSelected != null) {
            AppCompatImageView imageButton = (AppCompatImageView) lastSelected.getChildAt(1);
            TextView pram = (TextView) lastSelected.getChildAt(2);
            TextView value = (TextView) lastSelected.getChildAt(3);
            int c = ContextCompat.getColor(mActivity, R.color.text_white);
            imageButton.setColorFilter(c);
            pram.setTextColor(c);
            value.setTextColor(c);
            value.setVisibility(lastValueEqualsParameter ? View.INVISIBLE : View.VISIBLE);

        }

    }

    /**
     * Brings back the activity's action bar, which show() hid.
     */
    @Override
    public void hide() {
        super.hide();
        mActivity.showActionBar();
    }

    /**
     * When a set's filter list is open, switches back to the set list and hides the intensity bar.
     * The press is consumed only on page 0; on the adjust page the same cleanup runs, but the
     * press still goes to the superclass.
     */
    @Override
    public boolean onBackPressed() {
        if (filterLayout.getVisibility() == View.VISIBLE) {
            ViewAnimations.animateSwitch(filterSetRecyclerView, filterLayout);
            seekBarLayout.setVisibility(View.GONE);
            if (viewPager.getCurrentItem() == 0)
                return true;
        }
        return super.onBackPressed();
    }

    /**
     * Each adjustment row id maps to a fixed index from 0 to 12, which must match the row's
     * position in imageButtonLayouts and in currentFilters. Tapping the row that is already
     * selected does nothing. Otherwise the default state of the filter being left is read before
     * the index changes, because setSelectedBtn uses it to decide whether the old row's value
     * stays visible.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_tool_bar_back) {
            mActivity.onBackPressed();
        } else if (id == R.id.btn_filter_back) {
            // Uses this panel's own back handling, which closes an open filter list.
            onBackPressed();

        } else if (id == R.id.adjust_reset) {
            // Reset moves the bar to the filter's default and then runs the release handler, so
            // the value reaches the photos as if the user had dragged there. Any filter that is
            // not an ValueFilter is treated as a ShaderValueFilter here.
            ImageFilter currentOperationFilter = currentFilters.get(currentOperationIndex);
            int currentValue = 0;
            if (currentOperationFilter instanceof ValueFilter) {
                ValueFilter adjustable = (ValueFilter) currentOperationFilter;
                currentValue = adjustable.getMinValue();
            } else {
                ShaderValueFilter parameter = (ShaderValueFilter) currentOperationFilter;
                currentValue = parameter.getMinValue();
            }

            adjustSeekbar.setProgress(currentValue);
            onStopTrackingTouch(adjustSeekbar);
        } else if (id == R.id.adjust_layout) {
            if (currentOperationIndex == 0)
                return;
            // The filter at the old index is checked here, before the index moves.
            boolean isLastDoubleOri = isLastValueEqualsParameter(currentFilters.get(currentOperationIndex));
            currentOperationIndex = 0;
            onClickBtn(v, isLastDoubleOri);
        } else if (id == R.id.s_skin_layout) {
            if (currentOperationIndex == 1)
                return;
            boolean isLastDoubleOri = isLastValueEqualsParameter(currentFilters.get(currentOperationIndex));
            currentOperationIndex = 1;
            onClickBtn(v, isLastDoubleOri);
        } else if (id == R.id.huesaturation_layout) {
            if (currentOperationIndex == 2)
                return;
            boolean isLastDoubleOri = isLastValueEqualsParameter(currentFilters.get(currentOperationIndex));
            currentOperationIndex = 2;
            onClickBtn(v, isLastDoubleOri);
        } else if (id == R.id.contrast_layout) {
            if (currentOperationIndex == 3)
                return;
            boolean isLastDoubleOri = isLastValueEqualsParameter(currentFilters.get(currentOperationIndex));
            currentOperationIndex = 3;
            onClickBtn(v, isLastDoubleOri);
        } else if (id == R.id.saturation_layout) {
            if (currentOperationIndex == 4)
                return;
            boolean isLastDoubleOri = isLastValueEqualsParameter(currentFilters.get(currentOperationIndex));
            currentOperationIndex = 4;
            onClickBtn(v, isLastDoubleOri);
        } else if (id == R.id.balance_layout) {
            if (currentOperationIndex == 5)
                return;
            boolean isLastDoubleOri = isLastValueEqualsParameter(currentFilters.get(currentOperationIndex));
            currentOperationIndex = 5;
            onClickBtn(v, isLastDoubleOri);
        } else if (id == R.id.temperature_layout) {
            if (currentOperationIndex == 6)
                return;
            boolean isLastDoubleOri = isLastValueEqualsParameter(currentFilters.get(currentOperationIndex));
            currentOperationIndex = 6;
            onClickBtn(v, isLastDoubleOri);
        } else if (id == R.id.highlight_layout) {
            if (currentOperationIndex == 7)
                return;
            boolean isLastDoubleOri = isLastValueEqualsParameter(currentFilters.get(currentOperationIndex));
            currentOperationIndex = 7;
            onClickBtn(v, isLastDoubleOri);
        } else if (id == R.id.gamma_layout) {
            if (currentOperationIndex == 8)
                return;
            boolean isLastDoubleOri = isLastValueEqualsParameter(currentFilters.get(currentOperationIndex));
            currentOperationIndex = 8;
            onClickBtn(v, isLastDoubleOri);
        } else if (id == R.id.exposure_layout) {
            if (currentOperationIndex == 9)
                return;
            boolean isLastDoubleOri = isLastValueEqualsParameter(currentFilters.get(currentOperationIndex));
            currentOperationIndex = 9;
            onClickBtn(v, isLastDoubleOri);
        } else if (id == R.id.sharpen_layout) {
            if (currentOperationIndex == 10)
                return;
            boolean isLastDoubleOri = isLastValueEqualsParameter(currentFilters.get(currentOperationIndex));
            currentOperationIndex = 10;
            onClickBtn(v, isLastDoubleOri);
        } else if (id == R.id.brightness_layout) {
            if (currentOperationIndex == 11)
                return;
            boolean isLastDoubleOri = isLastValueEqualsParameter(currentFilters.get(currentOperationIndex));
            currentOperationIndex = 11;
            onClickBtn(v, isLastDoubleOri);
        } else if (id == R.id.filterlayout) {
            if (currentOperationIndex == 12)
                return;
            boolean isLastDoubleOri = isLastValueEqualsParameter(currentFilters.get(currentOperationIndex));
            currentOperationIndex = 12;
            onClickBtn(v, isLastDoubleOri);
        }

    }

    /**
     * Shifts the current row into lastSelectedView and repaints both rows; currentOperationIndex
     * must be updated before this call.
     */
    public void onClickBtn(View layout, boolean lastDoubleOri) {
        lastSelectedView = currentSelectedView;
        currentSelectedView = (LinearLayout) layout;
        setSelectedBtn(currentSelectedView, lastSelectedView, lastDoubleOri);

    }

    /**
     * For the intensity bar the intensity of currentFilter and its label change at once, but the
     * photos are updated only when the touch ends. For the adjustment bar, updateText writes the
     * value into the selected adjustment filter and into both labels.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar != adjustSeekbar) {
            tvProgress.setText(String.valueOf(progress));
            currentFilter.setIntensity(progress);
        } else {
            updateText(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Only the intensity bar animates; the adjustment bar has no start effect.
        if (viewPager.getCurrentItem() == 0) {
            filterSeekBar.animStart(true);
        }
    }

    /**
     * Applies the result to all photos or to the selected photo. For a filter, the set position is
     * passed along with true. For adjustments, a new AdjustFilter wrapping the whole
     * currentFilters list is built on every release and passed with position 0 and false, so all
     * adjustments are sent together rather than only the one that moved.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (viewPager.getCurrentItem() == 0) {
            if (mTemplateViewGroup.getCurrentPhoto() == null)
                mTemplateViewGroup.setAllFilter(currentFilter, currentFilterSetPosition, true);
            else
                mTemplateViewGroup.setSingleFilter(currentFilter, currentFilterSetPosition, true);
            filterSeekBar.animStart(false);
        } else {
            ImageFilter currentOperationFilter = updateText(seekBar.getProgress());
            // updateText returns the same object it changed, so this set puts that object back at
            // its own index.
            currentFilters.set(currentOperationIndex, currentOperationFilter);


            if (mTemplateViewGroup.getCurrentPhoto() == null)
                mTemplateViewGroup.setAllFilter(new AdjustFilter(currentFilters), 0, false);
            else
                mTemplateViewGroup.setSingleFilter(new AdjustFilter(currentFilters), 0, false);
        }
    }

    /**
     * Loads the state of the current scope before the panel appears. With no photo selected, it
     * takes the all-photo filter, set and adjustment list. Otherwise it takes the photo's own
     * values, falling back to originalFilter and a fresh default adjustment list when the photo
     * has none. super.show() and hiding the action bar happen only when isAllHide() is true;
     * otherwise only the contents are refreshed.
     */
    @Override
    public void show() {
        TemplatePhoto currentPhoto = mTemplateViewGroup.getCurrentPhoto();
        if (currentPhoto == null) {
            currentFilter = allSetFilter;
            currentFilterSetPosition = allFilterSetPosition;
            currentFilters = allSetFilters;
        } else {
            ImageFilter f = currentPhoto.getFilter();
            currentFilter = f == null ? originalFilter : f;
            currentFilterSetPosition = currentPhoto.getFilterSetPosition();
            AdjustFilter adjustFilter = (AdjustFilter) currentPhoto.getAdjustFilter();
            // A photo's adjust filter is cast to AdjustFilter and its filter list to ArrayList.
            currentFilters = adjustFilter == null ? EditorConfigs.createToolList(mActivity) : (ArrayList<ImageFilter>) adjustFilter.getFilters();
        }
        // The bar and its label take the loaded filter's intensity, even though the bar stays
        // hidden until a filter is tapped.
        filterSeekBar.setProgress(currentFilter.getIntensity());
        tvProgress.setText(String.valueOf(currentFilter.getIntensity()));
        seekBarLayout.setVisibility(View.GONE);
        // Both lists repaint their borders, because the applied filter and set can differ between
        // scopes.
        filterSetAdapter.refreshBorders();
        filterAdapter.refreshBorders();
        initAdjustParameter();
        if (isAllHide()) {
            super.show();
            mActivity.hideActionBar();
        }
    }

    /**
     * Lists the filter sets from the factory; FilterSetHolder treats position 0 as the
     * reset-to-original entry.
     */
    private class FilterSetAdapter extends RecyclerView.Adapter<FilterSetHolder> {
        private final List<FilterSet> filterSets;
        private final Drawable highlightDrawable;

        FilterSetAdapter() {
            filterSets = gpuFilterFactory.getAllPhotos();
            highlightDrawable = ContextCompat.getDrawable(mActivity, R.drawable.filteritem_bg);
        }

        private void refreshBorders() {
            // Covers every item, and the payload routes each one to setUpBorder through the
            // three-argument onBindViewHolder.
            notifyItemRangeChanged(0, getItemCount(), Integer.valueOf(UPDATE_BORDER));
        }

        @NonNull
        @Override
        public FilterSetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FilterSetHolder(
                    LayoutInflater.from(mActivity).inflate(R.layout.item_filter_set, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FilterSetHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(@NonNull FilterSetHolder holder, int position,
                @NonNull List<Object> payloads) {
            // An empty payload list means a full bind, which the superclass routes to the
            // two-argument onBindViewHolder and so to bind().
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
    }

    private class FilterSetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mFilterSetThumb;
        private TextView mFilterSetName;

        public FilterSetHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mFilterSetThumb = itemView.findViewById(R.id.item_filter_set_thumb);
            mFilterSetName = itemView.findViewById(R.id.item_filter_set_name);
        }

        public void bind(int position) {
            FilterSet filterSet = filterSetAdapter.filterSets.get(position);
            mFilterSetThumb.setImageResource(filterSet.getThumbRes());
            mFilterSetName.setText(filterSet.getName());
            mFilterSetName.setBackgroundColor(filterSet.getColor());
            setUpBorder(position);
        }

        /**
         * Item 0 applies originalFilter to the current scope and returns without opening a list;
         * it does nothing when set 0 is already applied. Any other item only opens that set's
         * filters and records it as the opened set. Nothing is applied until a filter in that list
         * is tapped.
         */
        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == 0) {
                if (currentFilterSetPosition == 0)
                    return;

                if (mTemplateViewGroup.getCurrentPhoto() == null) {
                    // In all-photo mode the global fields are reset too, so show() later restores
                    // the original filter.
                    currentFilter = allSetFilter = originalFilter;
                    currentFilterSetPosition = allFilterSetPosition = 0;
                    mTemplateViewGroup.setAllFilter(currentFilter, currentFilterSetPosition, true);
                } else {
                    currentFilter = originalFilter;
                    currentFilterSetPosition = 0;
                    mTemplateViewGroup.setSingleFilter(currentFilter, currentFilterSetPosition, true);
                }

                filterSetAdapter.refreshBorders();
                return;
            }
            filterAdapter.setFilters(gpuFilterFactory.getPhotosByBucket(getAdapterPosition()));
            filterRecyclerView.scrollToPosition(0);
            currentFilterSetOpenedPosition = getAdapterPosition();
            ViewAnimations.animateSwitch(filterSetRecyclerView, filterLayout);
        }

        /**
         * Highlights the set that is applied, not the one that is open.
         */
        public void setUpBorder(int position) {
            ((FrameLayout) itemView).setForeground(currentFilterSetPosition == position
                    ? filterSetAdapter.highlightDrawable
                    : null);
        }
    }

    /**
     * Shows the filters of the opened set; it has no items until setFilters is first called from a
     * set tap.
     */
    private class FilterAdapter extends RecyclerView.Adapter<FilterHolder> {

        private List<ImageFilter> filters;

        public FilterAdapter() {

        }

        private void refreshBorders() {
            notifyItemRangeChanged(0, getItemCount(), Integer.valueOf(UPDATE_BORDER));
        }

        public void setFilters(List<ImageFilter> filters) {
            this.filters = filters;
            // A full refresh is used because the whole list object is replaced.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FilterHolder(
                    LayoutInflater.from(mActivity).inflate(R.layout.item_filter, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(@NonNull FilterHolder holder, int position,
                @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.setUpBorder(position);
            }
        }

        @Override
        public int getItemCount() {
            return filters == null ? 0 : filters.size();
        }
    }

    /**
     * Each holder also listens for downloads. downloadUrl is what lets a holder ignore events for
     * a URL it no longer shows after being rebound to another position.
     */
    private class FilterHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, DownloadListener {

        private ImageView mFilterThumb;
        private ImageView frame;
        private TextView mFilterName;
        private DownloadProgressView mProgressView;
        private String downloadUrl;

        FilterHolder(@NonNull View view) {
            super(view);
            mFilterThumb = view.findViewById(R.id.item_filter_thumb_iv);
            frame = view.findViewById(R.id.frame);
            mFilterName = view.findViewById(R.id.item_filter_name_tv);
            mProgressView = view.findViewById(R.id.item_filter_progress_view);
            view.setOnClickListener(this);
        }

        /**
         * indexOf uses equals, so the row matching currentFilter is found by equality. When
         * currentFilter is not in the list, indexOf gives -1 and no row is highlighted. Requiring
         * the opened set to equal the applied set keeps every row unlit while the user browses
         * some other set.
         */
        private void setUpBorder(int position) {
            if (filterAdapter.filters.indexOf(currentFilter) == position
                    && currentFilterSetPosition == currentFilterSetOpenedPosition) {
                frame.setVisibility(View.VISIBLE);
                mFilterName.setTextColor(ContextCompat.getColor(mActivity, R.color.text_hightline));
            } else {
                frame.setVisibility(View.GONE);
                mFilterName.setTextColor(ContextCompat.getColor(mActivity, R.color.text_gray));
            }
        }

        /**
         * The frame color comes from the opened set, which is correct because the list only ever
         * shows that set's filters. Downloadable filters take their state from DownloadHelper and
         * register this holder as a listener. Other filters get state 3, the same state a
         * successful download ends in.
         */
        public void bind(int position) {
            frame.setBackgroundColor(
                    filterSetAdapter.filterSets.get(currentFilterSetOpenedPosition).getColor());
            setUpBorder(position);
            ImageFilter filter = filterAdapter.filters.get(position);
            int state;
            if (filter instanceof DownloadableFilter) {
                DownloadableFilter f = (DownloadableFilter) filter;
                String url = downloadUrl = f.getDownloadUrl();
                state = DownloadHelper.getDownloadState(url);
                if (downloadUrl != null) DownloadManager.addListener(downloadUrl, this);
            } else {
                state = 3;
                downloadUrl = null;
            }
            mProgressView.setState(state);
            int thumb = filter.getThumbRes();
            mFilterThumb.setImageResource(thumb);
            mFilterName.setText(gpuFilterFactory.getBucketCount(thumb));
        }

        /**
         * Tapping the filter already applied from this set only reveals the intensity bar. For a
         * downloadable filter, states 1 and 2 ignore the tap, and state 0 starts a download when
         * the network is connected, without applying anything, so the user must tap again once it
         * ends. Otherwise the opened set becomes the applied set and the filter is applied at
         * intensity 100.
         */
        @Override
        public void onClick(View v) {
            ImageFilter filter = filterAdapter.filters.get(getAdapterPosition());
            if (currentFilter.equals(filter)
                    && currentFilterSetPosition == currentFilterSetOpenedPosition) {
                seekBarLayout.setVisibility(View.VISIBLE);
                return;
            }
            if (filter instanceof DownloadableFilter) {
                DownloadableFilter f = (DownloadableFilter) filter;
                int state = DownloadHelper.getDownloadState(f.getDownloadUrl());
                if (state == 2 || state == 1) {
                    return;
                }
                if (state == 0) {
                    if (!NetworkUtils.isConnected(mActivity)) {
                        ToastUtil.show(mActivity, R.string.net_error, 500);
                        return;
                    }
                    // Shows state 1 at once; onDownloadStart later moves it to 2.
                    mProgressView.setState(1);
                    DownloadHelper.downloadFile(f.getDownloadUrl(), this);
                    return;
                }
            }
            // Set borders change only when the applied set itself changes.
            if (currentFilterSetPosition != currentFilterSetOpenedPosition) {
                currentFilterSetPosition = currentFilterSetOpenedPosition;
                filterSetAdapter.refreshBorders();
            }

            if (mTemplateViewGroup.getCurrentPhoto() == null) {
                allFilterSetPosition = currentFilterSetPosition;
                currentFilter = allSetFilter = filter;
                // The filter object from the factory list is changed in place, so its intensity
                // goes back to 100 every time it is picked.
                currentFilter.setIntensity(100);
                mTemplateViewGroup.setAllFilter(currentFilter, currentFilterSetPosition, true);
            } else {
                currentFilter = filter;
                currentFilter.setIntensity(100);
                mTemplateViewGroup.setSingleFilter(currentFilter, currentFilterSetPosition, true);
            }

            seekBarLayout.setVisibility(View.VISIBLE);
            filterSeekBar.setProgress(currentFilter.getIntensity());
            tvProgress.setText(String.valueOf(currentFilter.getIntensity()));
            filterAdapter.refreshBorders();
        }

        @Override
        public void onDownloadStart(String url) {
            if (downloadUrl != null && downloadUrl.equals(url)) {
                mProgressView.setState(2);
                mProgressView.setProgress(0);
            }
        }

        /**
         * Progress is the fraction of the total, for example 512 of 2048 gives 0.25.
         */
        @Override
        public void onDownloadProgress(String url, long current, long total) {
            if (downloadUrl != null && downloadUrl.equals(url)) {
                mProgressView.setState(2);
                mProgressView.setProgress(current / (float) total);
            }
        }

        /**
         * Result 2 puts the view back to state 0 and shows the update dialog. Result 0 sets state
         * 3, from which a tap applies the filter. Any other result returns to state 0, so the next
         * tap retries the download.
         */
        @Override
        public void onDownloadEnd(String url, int result) {
            if (downloadUrl != null && downloadUrl.equals(url)) {
                if (result == 2) {
                    mProgressView.setState(0);
                    DownloadHelper.showUpdateDialog(mActivity);
                } else {
                    mProgressView.setState(result == 0 ? 3 : 0);
                }
            }

        }
    }

    /**
     * Writes progress into the selected adjustment filter and shows it in both the row's value
     * text and the bar's label, then returns the filter for onStopTrackingTouch. For a
     * filter whose default is 50 the label is shifted, so progress 80 reads 30. Any filter that
     * is not an ValueFilter is
     * cast to ShaderValueFilter. currentValueTxt must already have been set by setSelectedBtn.
     */
    public ImageFilter updateText(int progress) {
        ImageFilter currentOperationFilter = currentFilters.get(currentOperationIndex);
        String text;
        if (currentOperationFilter instanceof ValueFilter) {
            ValueFilter adjustable = (ValueFilter) currentOperationFilter;
            adjustable.setValue(progress);
            boolean doubleOri = adjustable.getMinValue() == 50;
            if (doubleOri) {
                text = "" + (progress - 50);

            } else {
                text = "" + (progress);
            }
        } else {
            ShaderValueFilter parameter = (ShaderValueFilter) currentOperationFilter;
            parameter.setValue(progress);
            boolean doubleOri = parameter.getMinValue() == 50;
            if (doubleOri) {
                text = "" + (progress - 50);
            } else {
                text = "" + (progress);
            }
        }

        currentValueTxt.setText(text);
        adjustValueTextView.setText(text);
        return currentOperationFilter;
    }
}
