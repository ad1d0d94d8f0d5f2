/*
 * Lets the user apply one of six effect filters to the activity's current bitmap and limit it to
 * an area chosen in BlurView, then save the result back to the activity. Filters render off the UI
 * thread on one shared GPUImage, and the rendered bitmap is handed to BlurView, which combines it
 * with the original according to the area type, manual brush path, eraser mode and undo/redo
 * stack. Two tabs (area and effect) drive BlurView and the current filter, while the intensity
 * slider changes the filter and re-renders when it is released. mCurrentFilter and the
 * mRenderRequest counter are shared by the slider, the effect list, reset and the render
 * callbacks. onAttach must run before onBindView, because every listener uses mActivity.
 */
package com.prisario.photoeditor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.TabPagerAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.view.editor.blur.BlurView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.navigation.OnNavigationClickListener;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import render.GPUImage;

import java.util.ArrayList;
import java.util.List;

import effect.ColorEffectFilter;
import effect.ContrastEffectFilter;
import effect.EffectFilter;
import effect.NoiseEffectFilter;
import effect.SepiaEffectFilter;
import effect.SharpenEffectFilter;
import effect.VignetteEffectFilter;

import app.decoration.SpacingDecoration;
import com.prisario.photoeditor.utils.ImageLoader;
import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;
import task.ThreadPools;

public class BlurFragment extends BaseFragment
        implements View.OnClickListener, View.OnTouchListener, BlurView.StackChangedListener {

    /**
     * Holds the source bitmap set in onBindView; background render tasks lock on this object so
     * that one task's setFilter and getBitmapWithFilterApplied are never interleaved with
     * another's.
     */
    private GPUImage gpuImage;
    private Bitmap mCurrentBitmap;
    private List<EffectFilter> effectFilters;
    private EffectFilter mCurrentFilter;
    /**
     * Raised on the UI thread by each setBlurEffectFilter call and captured by its task; for
     * example, if requests 3 and 4 overlap and 3 finishes second, the counter already reads 4, so
     * result 3 is dropped and the processing state lasts until result 4 is shown.
     */
    private int mRenderRequest;

    private View layoutMenu, layoutManual;
    private Group groupManualTitle;
    private CustomSeekBar blurSeekBar, sizeSeekBar;
    private TextView tvBlurSize, tvPathSize;
    private ImageView btnUndo, btnRedo;
    private NavigationLayout navigationLayoutManual;
    private PhotoEditorActivity mActivity;
    /**
     * Tab labels, index-aligned with pagerItems: 0 is the area page and 1 is the effect page.
     */
    private List<String> titles;
    private List<BasePagerItem> pagerItems;
    private BlurView blurView;

    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;

    @Override
    protected int getViewLayoutId() {
        return ResourceIdsPrimary.fragment_blur;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a PhotoEditorActivity.
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onBindView(View view, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        // Consume touches so they do not reach the views beneath this fragment
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                return true;
            }
        });
        // Read once here; GPUImage and BlurView are both given this same source bitmap.
        mCurrentBitmap = mActivity.getCurrentBitmap();

        // List order sets the adapter positions in the effect list, and index 0 is the filter
        // rendered first at the end of onBindView.
        effectFilters = new ArrayList<>();
        effectFilters.add(new ColorEffectFilter(mActivity, ResIdsTable.effect_color));
        effectFilters.add(new SepiaEffectFilter(mActivity, ResIdsTable.effect_sepia));
        effectFilters.add(new ContrastEffectFilter(mActivity, ResIdsTable.effect_contrast));
        effectFilters.add(new VignetteEffectFilter(mActivity, ResIdsTable.effect_vignette));
        effectFilters.add(new SharpenEffectFilter(mActivity, ResIdsTable.effect_sharpen));
        effectFilters.add(new NoiseEffectFilter(mActivity, ResIdsTable.effect_noise));

        gpuImage = new GPUImage(mActivity);
        gpuImage.setImage(mCurrentBitmap);

        view.findViewById(ResourceIds.btn_cancel).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_save).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_select_area).setOnClickListener(this);
        // Uses a touch listener instead of a click listener so the original can be shown for as
        // long as the button is held.
        view.findViewById(ResourceIds.btn_compare).setOnTouchListener(this);

        blurView = view.findViewById(ResourceIds.blur_view);
        // BlurView reports undo/redo counts through onStackChanged, which enables or dims the two
        // buttons.
        blurView.setOnManualStackChangedListener(this);
        blurView.setOriginalBitmap(mCurrentBitmap);

        layoutMenu = view.findViewById(ResourceIds.layout_menu);
        view.findViewById(ResourceIds.btn_reset).setOnClickListener(this);
        blurSeekBar = view.findViewById(ResourceIds.blur_seek_bar);
        tvBlurSize = view.findViewById(ResourceIds.tv_blur_size);
        blurSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar customSeekBar, int progress, boolean fromUser) {
                // Only user drags change the intensity; programmatic setProgress calls still
                // update the label. Nothing renders here, so a drag causes one render when it
                // ends, not one per step.
                if (fromUser) {
                    mCurrentFilter.setIntensity(progress);
                }
                tvBlurSize.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar customSeekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar customSeekBar) {
                setBlurEffectFilter(mCurrentFilter);
            }
        });

        // EffectPager's adapter reads effectFilters, so the list must be filled before the pagers
        // are created.
        AreaPager areaPager = new AreaPager(mActivity);
        EffectPager effectPager = new EffectPager(mActivity);
        pagerItems = new ArrayList<>();
        pagerItems.add(areaPager);
        pagerItems.add(effectPager);

        titles = new ArrayList<>();
        titles.add(mActivity.getString(ResourceIds2.blur_area));
        titles.add(mActivity.getString(ResourceIds2.blur_effect));
        tabLayout = view.findViewById(ResourceIds.tab_layout);
        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View tabView = LayoutInflater.from(mActivity).inflate(ResourceIdsPrimary.item_tab_title, tab.view, false);
                TextView tvText = tabView.findViewById(ResourceIds.tv_tab_title);
                tvText.setText(titles.get(position));
                tab.setCustomView(tabView);
            }
        });
        viewPager = view.findViewById(ResourceIds.view_pager);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(mActivity, pagerItems, titles);
        viewPager.setAdapter(pagerAdapter);
        // Swiping between pages is turned off, so only the tabs switch pages.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);

        groupManualTitle = view.findViewById(ResourceIds.group_manual_title);
        btnUndo = view.findViewById(ResourceIds.btn_undo);
        btnUndo.setOnClickListener(this);
        // Undo and redo start dimmed and disabled until onStackChanged reports a non-zero count.
        btnUndo.setAlpha(0.4f);
        btnUndo.setEnabled(false);
        btnRedo = view.findViewById(ResourceIds.btn_redo);
        btnRedo.setOnClickListener(this);
        btnRedo.setAlpha(0.4f);
        btnRedo.setEnabled(false);

        layoutManual = view.findViewById(ResourceIds.layout_manual);
        sizeSeekBar = view.findViewById(ResourceIds.size_seek_bar);
        tvPathSize = view.findViewById(ResourceIds.tv_path_size);
        sizeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar customSeekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // As with the intensity slider, only user changes reach BlurView; the label
                    // always follows.
                    blurView.setManualPathSize(progress);
                }
                tvPathSize.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar customSeekBar) {
                blurView.showGuide();
            }

            @Override
            public void onStopTrackingTouch(SeekBar customSeekBar) {
                blurView.hideGuide();
            }
        });

        navigationLayoutManual = view.findViewById(ResourceIds.navigation_layout_manual);
        navigationLayoutManual.setOnNavigationClickListener(new OnNavigationClickListener() {
            @Override
            public void onNavigationClick(int n) {
                // Index 1 turns on eraser mode and any other index turns it off; btn_select_area
                // reads the same index to stay in step.
                navigationLayoutManual.selectItem(n);
                blurView.setManualEraser(n == 1);
            }
        });
        view.findViewById(ResourceIds.btn_manual_done).setOnClickListener(this);
        // The first render also sets mCurrentFilter, which the slider listener, reset and the
        // effect list's check marks rely on being non-null.
        setBlurEffectFilter(effectFilters.get(0));
    }

    /**
     * Renders the filter off the UI thread and posts the result to BlurView. The UI is marked as
     * processing until it arrives. Overlapping calls each run to completion, and only the most
     * recently requested one sets the bitmap shown.
     */
    private void setBlurEffectFilter(EffectFilter effectFilter) {
        mCurrentFilter = effectFilter;
        // Captured so that the task renders the filter passed to this call even if mCurrentFilter
        // changes before the task runs.
        final EffectFilter filter = effectFilter;
        // Incremented on the UI thread before the task is queued, so the newest call always holds
        // the highest number.
        final int request = ++mRenderRequest;
        mActivity.processing(true);
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Uses the filter passed to this call, rendering one task at a time on the
                // shared renderer.
                final Bitmap bitmap;
                synchronized (gpuImage) {
                    gpuImage.setFilter(filter);
                    bitmap = gpuImage.getBitmapWithFilterApplied();
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (request != mRenderRequest) {
                            return;
                        }
                        blurView.setBlurBitmap(bitmap);
                        // Only the latest request clears the processing state, so it stays on
                        // while a newer render is still pending.
                        mActivity.processing(false);
                    }
                });
            }
        });
    }

    @Override
    public boolean onBack() {
        // When the manual panel is open, back only restores the menu and returns true to consume
        // the event; false lets the caller close the fragment.
        if (layoutManual.getVisibility() == View.VISIBLE) {
            layoutMenu.setVisibility(View.VISIBLE);
            groupManualTitle.setVisibility(View.GONE);
            layoutManual.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.btn_cancel) {
            onBackPressed();
        } else if (id == ResourceIds.btn_save) {
            // onBack doubles as a check here, so a first save press with the manual panel open
            // only closes the panel, and a second press saves.
            if (!onBack()) {
                mActivity.processing(true);
                blurView.setAlpha(0);
                ThreadPools.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The save bitmap is built on the IO pool; the activity receives it on the
                        // UI thread, then the fragment closes.
                        final Bitmap saveBitmap = blurView.createSaveBitmap();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.processing(false);
                                mActivity.onBitmapChanged(saveBitmap);
                                onBackPressed();
                            }
                        });
                    }
                });
            }
        } else if (id == ResourceIds.btn_select_area) {
            // Toggles area selection, then reapplies eraser mode from the manual navigation's
            // selected index so BlurView matches the panel.
            boolean selected = view.isSelected();
            view.setSelected(!selected);
            blurView.setBlurSelectArea(!selected);
            blurView.setManualEraser(navigationLayoutManual.getSelectedIndex() == 1);
        } else if (id == ResourceIds.btn_reset) {
            // Resets the slider to 50, the intensity every effect starts with, then re-renders with it.
            int progress = 50;
            // setProgress reports fromUser as false, so the listener only updates the label; the
            // intensity is set explicitly on the next line.
            blurSeekBar.setProgress(progress);
            mCurrentFilter.setIntensity(progress);
            setBlurEffectFilter(mCurrentFilter);
        } else if (id == ResourceIds.btn_undo) {
            // Undo and redo change BlurView's stack, which calls back into onStackChanged.
            blurView.manualUndo();
        } else if (id == ResourceIds.btn_redo) {
            blurView.manualRedo();
        } else if (id == ResourceIds.btn_manual_done) {
            onBackPressed();
        }
    }

    @Override
    public void onStackChanged(int undoCount, int redoCount) {
        // A zero count dims a button to 0.4 and disables it; for example, undo 2 and redo 0 leave
        // undo fully visible and redo dimmed.
        btnUndo.setAlpha(undoCount > 0 ? 1f : 0.4f);
        btnUndo.setEnabled(undoCount > 0);
        btnRedo.setAlpha(redoCount > 0 ? 1f : 0.4f);
        btnRedo.setEnabled(redoCount > 0);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns true for the compare button so it gets the rest of the gesture; other views
        // return false.
        if (view.getId() == ResourceIds.btn_compare) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The original is shown while the button is down, and up, cancel or outside
                    // events switch back to the edited image.
                    blurView.setShowOriginal(true);
                    view.setPressed(true);
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    blurView.setShowOriginal(false);
                    view.setPressed(false);
                    break;

            }
            return true;
        }
        return false;
    }

    /**
     * Area page: its navigation index picks BlurView's area type, and the manual type also opens
     * the manual panel that onBack closes.
     */
    private class AreaPager extends BasePagerItem {

        public AreaPager(AppCompatActivity mActivity) {
            super(mActivity);
            mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsPrimary.layout_blur_area, null);
            final NavigationLayout navigationLayout = mContentView.findViewById(ResourceIds.navigation_layout_area);
            navigationLayout.setOnNavigationClickListener(new OnNavigationClickListener() {
                @Override
                public void onNavigationClick(int n) {
                    navigationLayout.selectItem(n);
                    // Indexes 0 and 1 pass straight through as area types; any other index is
                    // treated as manual type 2.
                    if (n == 0) {
                        blurView.setAreaType(0);
                    } else if (n == 1) {
                        blurView.setAreaType(1);
                    } else {
                        // Manual area: switch to the manual editing panel
                        blurView.setAreaType(2);
                        layoutMenu.setVisibility(View.GONE);
                        groupManualTitle.setVisibility(View.VISIBLE);
                        layoutManual.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Effect page: a horizontal list with one thumbnail per entry of effectFilters, where the item
     * matching mCurrentFilter gets a border.
     */
    private class EffectPager extends BasePagerItem {
        private RecyclerView recyclerView;
        private EffectAdapter adapter;

        @SuppressLint("WrongConstant")
        public EffectPager(final AppCompatActivity mActivity) {
            super(mActivity);
            mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsPrimary.layout_blur_effect, null);
            // The 8 dp gap is converted to pixels for the item decoration.
            int space = DensityUtil.dp2px(mActivity, 8f);
            recyclerView = mContentView.findViewById(ResourceIds.recycler_view);
            recyclerView.addItemDecoration(new SpacingDecoration(space, true, false, space, space));
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
            adapter = new EffectAdapter();
            recyclerView.setAdapter(adapter);
        }

        class EffectAdapter extends RecyclerView.Adapter<EffectHolder> {

            @Override
            public int getItemCount() {
                return effectFilters.size();
            }

            // Rebinds only the selection state of every item
            public void refreshChecks() {
                notifyItemRangeChanged(0, getItemCount(), "check");
            }

            @Override
            public void onBindViewHolder(EffectHolder holder, int position) {
                holder.bind(position);
            }

            @Override
            public void onBindViewHolder(EffectHolder holder, int position, List<Object> payloads) {
                // A non-empty payload, such as the "check" from refreshChecks, only redraws the
                // border and skips reloading the thumbnail; an empty payload does a full bind.
                if (payloads.isEmpty()) {
                    super.onBindViewHolder(holder, position, payloads);
                } else {
                    holder.refreshCheck();
                }
            }

            @Override
            public EffectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new EffectHolder(LayoutInflater.from(mActivity).
                        inflate(ResourceIdsPrimary.item_blur_effect, parent, false));
            }
        }

        class EffectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private ImageView ivEffect;
            /**
             * Set by bind and compared with mCurrentFilter by refreshCheck.
             */
            private EffectFilter filter;

            public EffectHolder(@NonNull View itemView) {
                super(itemView);
                ivEffect = itemView.findViewById(ResourceIds.iv_effect);
                itemView.setOnClickListener(this);
            }

            public void bind(int position) {
                filter = effectFilters.get(position);
                ImageLoader.loadImage(mActivity, filter.getThumbPath(), ivEffect, 8);
                refreshCheck();
            }

            @Override
            public void onClick(View v) {
                // The newly chosen filter takes the slider's current value, so the intensity
                // carries over between effects; it is then rendered and every item's border is
                // refreshed.
                int position = getAdapterPosition();
                mCurrentFilter = effectFilters.get(position);
                mCurrentFilter.setIntensity(blurSeekBar.getProgress());
                setBlurEffectFilter(mCurrentFilter);
                adapter.refreshChecks();
            }

            public void refreshCheck() {
                // The selection border is a FrameLayout foreground, so the item root must be a
                // FrameLayout.
                if (filter.equals(mCurrentFilter)) {
                    ((FrameLayout) itemView).setForeground(ContextCompat.getDrawable(mActivity, ResIdsTable.effect_selected_border));
                } else {
                    ((FrameLayout) itemView).setForeground(null);
                }
            }
        }
    }
}
