/*
 * Shows the activity's current bitmap through a GPUImageView whose single AdjustFilter wraps
 * sixteen filters kept in a fixed order, and builds tabbed pages (filter, adjust, glitch) chosen
 * by the open type passed to create. Each page is built with a reference to this fragment, and the
 * public methods at the end let callers reach the filter list, re-render, or swap the two
 * placeholder slots. Holding the compare button shows the image through a plain ImageFilter
 * instead. Save renders the filtered bitmap on an IO thread, then hands it to the activity on the
 * UI thread and leaves.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.TabPagerAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.ui.filter.pager.AdjustPagerItem;
import com.prisario.photoeditor.ui.filter.pager.FilterPagerItem;
import com.prisario.photoeditor.ui.filter.pager.GlitchFilterPager;
import com.prisario.photoeditor.view.GPUImageView;
import com.prisario.photoeditor.view.editor.GestureViewBinder;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;
import com.mirezo.library.DensityUtil;

import androidx.lifecycle.viewmodel.CreationExtras;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import app.resources.StringRes;
import app.filter.model.FilterCategory;

import filter.BlurTool;
import filter.BorderTool;
import filter.BrightnessTool;
import filter.CollageTool;
import effect.ColorTempAdjust;
import filter.ContrastTool;
import filter.FrameTool;
import filter.GpuCurveFilter;
import effect.GpuHueFilter;
import filter.SaturationTool;
import filter.StickerTool;
import filter.TextTool;
import effect.VignetteFilter;
import filter.VignetteTool;

import filter.AdjustFilter;
import filter.ImageFilter;

import task.ThreadPools;

import java.util.ArrayList;
import java.util.List;

public class GpuFilterFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Argument key under which create stores the open type that onBindView reads back.
     */
    private static final String KEY_FILTER_TYPE = "key_filter_type";

    /**
     * Open type from the arguments; the values 100 to 105 decide which pages are built and which
     * page opens first, and any other value builds no page.
     */
    private int openType;
    private PhotoEditorActivity mActivity;
    private Bitmap mCurrentBitmap;
    private GPUImageView gpuImageView;
    /**
     * Filter with no adjustments, set on the view only while the compare button is held.
     */
    private ImageFilter originalFilter;
    private List<ImageFilter> gpuImageFilters;
    /**
     * The filter actually set on the view; it wraps gpuImageFilters, and its slots 14 and 15 are
     * the ones the replace methods overwrite.
     */
    private AdjustFilter gpuImageFilterSet;

    /**
     * Parallel to titles: the page at index i of this list gets the tab title at index i.
     */
    private final List<BasePagerItem> pagerItems = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;

    private FilterPagerItem filterPagerItem;
    private AdjustPagerItem adjustPagerItem;
    private GlitchFilterPager glitchPagerItem;
    /**
     * Page the user is on; onBack and the save button both depend on it, so it is set at startup
     * and again on every page change.
     */
    private BasePagerItem currentPagerItem;

    /**
     * Use this factory rather than the constructor, because onBindView reads the open type from
     * the arguments it stores.
     */
    public static GpuFilterFragment create(int type) {
            GpuFilterFragment fragment = new GpuFilterFragment();
            Bundle args = new Bundle();
            args.putInt(KEY_FILTER_TYPE, type);
            fragment.setArguments(args);
            return fragment;
    }

    @Override
    protected int getViewLayoutId() {
            return ResourceIdsPrimary.fragment_gpu_filter;
    }

    @Override
    public void onAttach(Context context) {
            super.onAttach(context);
            mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public boolean onBack() {
            // While agreeExit is set, returns false so the fragment may close; otherwise the
            // current page may claim the back press, for example to close its own sub-panel, and
            // returns false when there is no current page.
            return agreeExit ? false : (currentPagerItem != null && currentPagerItem.onBackPressed());
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
            // getArguments returns null unless the fragment came from create, so this line depends
            // on that factory.
            openType = getArguments().getInt(KEY_FILTER_TYPE);
            // Consumes every touch on the root so it does not pass through to views underneath the
            // fragment.
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            // The bitmap is read once here; every later render and the saved result come from this
            // bitmap.
            mCurrentBitmap = mActivity.getCurrentBitmap();
            gpuImageView = view.findViewById(ResourceIds.gpu_image_view);
            FrameLayout content = view.findViewById(ResourceIds.gpu_image_container);
            GestureViewBinder.create(content, gpuImageView, true, true, false);
            int color = mActivity.getResources().getColor(ColorRes.editor_background);
            // Each colour channel is scaled from 0–255 to 0–1 for GL, so a red value of 51 becomes
            // 0.2.
            gpuImageView.setBackgroundColor(((float) Color.red(color)) / 255.0f, ((float) Color.green(color)) / 255.0f, ((float) Color.blue(color)) / 255.0f);
            // Width over height, so a 4000 by 3000 bitmap gives a ratio of about 1.333; a bitmap
            // with zero height would make this infinite.
            gpuImageView.setRatio(((float) mCurrentBitmap.getWidth()) * 1.0f / ((float) mCurrentBitmap.getHeight()));
            gpuImageView.setImage(mCurrentBitmap);

            // The order here fixes each filter's index in the set, and code that reaches filters
            // by position depends on it staying the same.
            gpuImageFilters = new ArrayList<>();
            gpuImageFilters.add(new GpuCurveFilter());
            gpuImageFilters.add(new BrightnessTool());
            gpuImageFilters.add(new ContrastTool());
            gpuImageFilters.add(new GpuHueFilter());
            gpuImageFilters.add(new SaturationTool());
            gpuImageFilters.add(new VignetteTool());
            gpuImageFilters.add(new BlurTool());
            gpuImageFilters.add(new ColorTempAdjust());
            gpuImageFilters.add(new VignetteFilter());
            gpuImageFilters.add(new StickerTool());
            gpuImageFilters.add(new TextTool(mActivity));
            gpuImageFilters.add(new FrameTool());
            gpuImageFilters.add(new BorderTool(mActivity));
            gpuImageFilters.add(new CollageTool(mActivity));
            // Placeholders at index 14 (sort) and 15 (glitch), swapped in later
            gpuImageFilters.add(new ImageFilter());
            gpuImageFilters.add(new ImageFilter());
            gpuImageFilterSet = new AdjustFilter(gpuImageFilters);
            gpuImageView.setFilter(gpuImageFilterSet);
            // Built once, so each press of the compare button reuses the same plain filter.
            originalFilter = new ImageFilter();
            view.findViewById(ResourceIds.btn_save).setOnClickListener(this);
            view.findViewById(ResourceIds.btn_close).setOnClickListener(this);
            // A touch listener instead of a click listener, so both the press and the release
            // reach onTouch.
            view.findViewById(ResourceIds.btn_compare).setOnTouchListener(this);
            tabLayout = view.findViewById(ResourceIds.tab_layout);
            viewPager = view.findViewById(ResourceIds.view_pager);
            filterPagerItem = new FilterPagerItem(mActivity, this);
            adjustPagerItem = new AdjustPagerItem(mActivity, this);
            glitchPagerItem = new GlitchFilterPager(mActivity, this);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrollStateChanged(int state) {
                }

                public void onPageSelected(int position) {
                    // Updates the current page first, then hides the seek bar on every other page
                    // and sets it on the selected one: shown for the adjust and glitch pages,
                    // hidden for the filter page.
                    currentPagerItem = (BasePagerItem) pagerItems.get(position);
                    for (BasePagerItem pagerItem : pagerItems) {
                        if (pagerItem != currentPagerItem) {
                            if (pagerItem instanceof FilterPagerItem) {
                                ((FilterPagerItem) pagerItem).showSeekBarLayout(false);
                            } else if (pagerItem instanceof AdjustPagerItem) {
                                ((AdjustPagerItem) pagerItem).showSeekBarLayout(false);
                            } else if (pagerItem instanceof GlitchFilterPager) {
                                ((GlitchFilterPager) pagerItem).showSeekBarLayout(false);
                            }
                        } else if (pagerItem instanceof FilterPagerItem) {
                            ((FilterPagerItem) pagerItem).showSeekBarLayout(false);
                        } else if (pagerItem instanceof AdjustPagerItem) {
                            ((AdjustPagerItem) pagerItem).showSeekBarLayout(true);
                        } else if (pagerItem instanceof GlitchFilterPager) {
                            ((GlitchFilterPager) pagerItem).showSeekBarLayout(true);
                        }
                    }
                }

                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
            });
            // Types 100 to 102 take their pages and order from the menu config: category type 0
            // adds the filter page, 1 the adjust page, 2 the glitch page, and each category adds
            // its title.
            if (openType == 100 || openType == 101 || openType == 102) {
                for (FilterCategory type : (List<FilterCategory>) EditorLauncher.getConfig().getMenuConfig().getAdjustItems()) {
                    if (type.getType() == 0) {
                        pagerItems.add(filterPagerItem);
                    } else if (type.getType() == 1) {
                        pagerItems.add(adjustPagerItem);
                    } else if (type.getType() == 2) {
                        pagerItems.add(glitchPagerItem);
                    }
                    titles.add(mActivity.getString(type.getTitleRes()));
                }
            } else if (openType == 103) {
                pagerItems.add(filterPagerItem);
                titles.add(mActivity.getString(StringRes.filter_title));
            } else if (openType == 104) {
                pagerItems.add(adjustPagerItem);
                titles.add(mActivity.getString(StringRes.adjust_title));
            } else if (openType == 105) {
                pagerItems.add(glitchPagerItem);
                titles.add(mActivity.getString(StringRes.glitch_title));
            }
            tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
                @Override
                public void onConfigureTab(TabLayout.Tab tab, int position) {
                    View customView = LayoutInflater.from(mActivity).inflate(ResourceIdsPrimary.item_filter_tab, tab.view, false);
                    TextView textView = customView.findViewById(ResourceIds.tab_title);
                    textView.setText(titles.get(position));
                    // With only one page the tab acts as a plain heading: white 16 sp text and no
                    // background.
                    if (pagerItems.size() == 1) {
                        textView.setTextColor(Color.WHITE);
                        textView.setTextSize(16.0f);
                        customView.setBackground(null);
                    }
                    tab.setCustomView(customView);
                }
            });
            // A sliding indicator 60 dp wide and 2 dp high appears only when there are several
            // tabs; a single tab gets a fully transparent drawable.
            if (pagerItems.size() > 1) {
                tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity, DensityUtil.dp2px(mActivity, 60.0f), DensityUtil.dp2px(mActivity, 2.0f)));
            } else {
                tabLayout.setSelectedTabIndicator(new ColorDrawable(0));
            }
            viewPager.setAdapter(new TabPagerAdapter(mActivity, pagerItems, titles));
            // Swiping is off, so pages change only through the tabs.
            viewPager.setScrollable(false);
            viewPager.setAnimation(false);
            tabLayout.setupWithViewPager(viewPager);
            // 100 and 103 open on the filter page, 101 and 104 on the adjust page, 102 and 105 on
            // the glitch page; for 100 to 102 the index comes from indexOf because the config
            // decides the order.
            if (openType == 100) {
                currentPagerItem = filterPagerItem;
                viewPager.setCurrentItem(pagerItems.indexOf(filterPagerItem));
            } else if (openType == 101) {
                currentPagerItem = adjustPagerItem;
                viewPager.setCurrentItem(pagerItems.indexOf(adjustPagerItem));
            } else if (openType == 102) {
                currentPagerItem = glitchPagerItem;
                viewPager.setCurrentItem(pagerItems.indexOf(glitchPagerItem));
            } else if (openType == 103) {
                currentPagerItem = filterPagerItem;
                viewPager.setCurrentItem(pagerItems.indexOf(filterPagerItem));
            } else if (openType == 104) {
                currentPagerItem = adjustPagerItem;
                viewPager.setCurrentItem(pagerItems.indexOf(adjustPagerItem));
            } else if (openType == 105) {
                currentPagerItem = glitchPagerItem;
                viewPager.setCurrentItem(pagerItems.indexOf(glitchPagerItem));
            }
    }

    public void onClick(View view) {
        // Close sets agreeExit before going back, so onBack stops deferring to the current page.
        int id = view.getId();
        if (id == ResourceIds.btn_close) {
            agreeExit = true;
            onBackPressed();
        } else if (id == ResourceIds.btn_save) {
            // On the filter page, save skips the page's own back handling; on other pages, if that
            // page claims the back press, nothing is saved this time.
            if (currentPagerItem instanceof FilterPagerItem) {
                agreeExit = true;
            }
            if (!onBack()) {
                mActivity.processing(true);
                // The view stays hidden while the filtered bitmap is produced on a worker thread.
                gpuImageView.setVisibility(View.GONE);
                ThreadPools.getIoExecutor().execute(new Runnable() {
                    public void run() {
                        // Runs on the IO thread and reads the filtered image from the GPUImage
                        // instance.
                        final Bitmap bitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                // Back on the UI thread, the progress state is cleared and the
                                // bitmap passed to the activity before the fragment leaves.
                                mActivity.processing(false);
                                mActivity.onBitmapChanged(bitmap);
                                onBackPressed();
                            }
                        });
                    }
                });
            }
        }
    }

    // Shows the unfiltered image while the compare button is held down
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == ResourceIds.btn_compare) {
            int action = motionEvent.getAction();
            // Action 0 is a press-down; 1, 3 and 4 are up, cancel and outside, and each of them
            // restores the full filter set so the preview cannot stay unfiltered.
            if (action == 0) {
                gpuImageView.setFilter(originalFilter);
                view.setPressed(true);
            } else if (action == 1 || action == 3 || action == 4) {
                gpuImageView.setFilter(gpuImageFilterSet);
                view.setPressed(false);
            } else {
                // Other actions, such as moves, return false and leave the filter as it is.
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * Returns the live list rather than a copy; callers change filters in it and then call
     * refreshFilter to see the result.
     */
    public List<ImageFilter> getGpuImageFilters() {
            return gpuImageFilters;
    }

    public void refreshFilter() {
            // Only asks for a new frame; the filter set on the view stays the same.
            gpuImageView.requestRender();
    }

    public void replaceGlitchFilter(ImageFilter imageFilter) {
            // Slot 15 holds the glitch filter; the set is handed to the view again so the new
            // filter takes effect.
            gpuImageFilterSet.getFilters().set(15, imageFilter);
            gpuImageView.setFilter(gpuImageFilterSet);
    }

    public void replaceSortFilter(ImageFilter imageFilter) {
            // Same as replaceGlitchFilter but for slot 14, the sort filter slot.
            gpuImageFilterSet.getFilters().set(14, imageFilter);
            gpuImageView.setFilter(gpuImageFilterSet);
    }
}
