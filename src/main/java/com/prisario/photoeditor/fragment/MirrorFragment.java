/*
 * Shows a mirror-effect editor over the host activity's current bitmap, with tab pages of 2D and
 * 3D mirrors built from the menu config. Each page holds a horizontal list whose first entry
 * stands for the unmirrored original. Tapping an entry stores it as that page's selection and
 * passes it to setMirrorEntity, which switches between the plain image and the mirror view and,
 * when the entry has one, loads an overlay bitmap on an IO thread. The fields
 * mCurrent2DMirrorEntity, mCurrent3DMirrorEntity and mRequestedMirrorEntity are shared by the
 * pages, list holders and loader, and switching tabs re-applies the newly shown page's stored
 * selection. Save renders the mirror view at export size off the UI thread and hands the result
 * back to the activity, while close or a saved original selection just leaves.
 */
package com.prisario.photoeditor.fragment;

import app.animation.ViewBitmapCapture;
import data.MirrorDataSource;
import app.decoration.SpacingDecoration;
import app.editor.SettingsPrefs;
import app.filter.model.FilterCategory;
import app.model.FilterItem;
import app.model.ViewMode;
import app.resources.DrawableIds;
import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.StringIds;
import photo.glide.transform.RoundTransform;
import task.ThreadPools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.TabPagerAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.mirror.MirrorView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class MirrorFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach by casting the context, so the fragment can only be attached to a
     * PhotoEditorActivity; any other host throws ClassCastException.
     */
    private PhotoEditorActivity mActivity;
    private MirrorView mirrorView;
    private ImageView originView;
    private Bitmap mCurrentBitmap;

    /**
     * Selection remembered per page, so a tab switch can restore what the user last picked on that
     * page.
     */
    private FilterItem mCurrent2DMirrorEntity;
    private FilterItem mCurrent3DMirrorEntity;
    /**
     * Latest entity passed to setMirrorEntity; an overlay load that finishes after a newer request
     * compares against this and is dropped.
     */
    private FilterItem mRequestedMirrorEntity;

    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private List<BasePagerItem> pagerItems;
    private BasePagerItem currentPagerItem;
    private List<String> titles;

    private Mirror2dPage mirror2DPagerItem;
    private Mirror3dPage mirror3DPagerItem;

    @Override
    protected int getViewLayoutId() {
        return ResIdsTable.fragmentMirror;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException if the host is not a PhotoEditorActivity.
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    protected void onBindView(View containView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Consuming every touch keeps taps on empty parts of this panel from reaching views
        // underneath it.
        containView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        containView.findViewById(ResourceIds.close).setOnClickListener(this);
        containView.findViewById(ResourceIds.save).setOnClickListener(this);
        mirrorView = containView.findViewById(ResourceIds.mirrorView);
        originView = containView.findViewById(ResourceIds.originView);
        // The mirror view and the plain original view are both fed the same source bitmap;
        // setMirrorEntity later decides which one is visible.
        mCurrentBitmap = mActivity.getCurrentBitmap();
        mirrorView.initBitmap(mCurrentBitmap);
        originView.setImageBitmap(mCurrentBitmap);
        // Shared check-mark foreground used by every list holder in both pages to mark the
        // selected entry.
        drawable = ContextCompat.getDrawable(mActivity, DrawableIds.checkedForeground);

        pagerItems = new ArrayList<>();
        titles = new ArrayList<>();
        // Category type 0 builds the 2D page and type 1 the 3D page; each page constructor also
        // sets that page's initial current entity as a side effect.
        List<FilterCategory> categorys = EditorLauncher.getConfig().getMenuConfig().getLightItems();
        for (FilterCategory filterCategory : categorys) {
            if (filterCategory.getType() == 0) {
                mirror2DPagerItem = new Mirror2dPage(mActivity);
                pagerItems.add(mirror2DPagerItem);
            } else if (filterCategory.getType() == 1) {
                mirror3DPagerItem = new Mirror3dPage(mActivity);
                pagerItems.add(mirror3DPagerItem);
            }
            titles.add(mActivity.getString(filterCategory.getTitleRes()));
        }

        tabLayout = containView.findViewById(ResourceIds.tabLayout);
        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View view = LayoutInflater.from(mActivity).inflate(ResIdsTable.itemTab, tab.view, false);
                ((TextView) (view.findViewById(ResourceIds.tabTitle))).setText(titles.get(position));
                tab.setCustomView(view);
            }
        });

        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity, DensityUtil.dp2px(mActivity, 60), DensityUtil.dp2px(mActivity, 2)));
        // With a single page the tab strip is hidden, since there is nothing to switch between.
        tabLayout.setVisibility(pagerItems.size() > 1 ? View.VISIBLE : View.GONE);

        viewPager = containView.findViewById(ResourceIds.viewPager);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(mActivity, pagerItems, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        ViewBitmapCapture.apply(tabLayout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tab switches re-apply the stored selection of the new page, so the preview
                // always matches the page on screen.
                currentPagerItem = pagerItems.get(position);
                if (currentPagerItem instanceof Mirror2dPage) {
                    setMirrorEntity(mCurrent2DMirrorEntity);
                } else if (currentPagerItem instanceof Mirror3dPage) {
                    setMirrorEntity(mCurrent3DMirrorEntity);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The first page is current before any page-change callback fires, because selecting the
        // initial page does not trigger onPageSelected.
        currentPagerItem = pagerItems.get(0);
        // Posted to the view's queue so the first selection is applied on a later UI-loop turn,
        // after onBindView has finished building the pages and lists.
        mirrorView.post(new Runnable() {
            @Override
            public void run() {
                if (currentPagerItem instanceof Mirror2dPage) {
                    setMirrorEntity(mCurrent2DMirrorEntity);
                } else if (currentPagerItem instanceof Mirror3dPage) {
                    setMirrorEntity(mCurrent3DMirrorEntity);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == ResourceIds.close) {
            onBackPressed();
        } else if (id == ResourceIds.save) {
            // If the page on screen has its original entry selected (width 0), nothing was
            // changed, so save just closes without rendering.
            if (currentPagerItem instanceof Mirror2dPage && mCurrent2DMirrorEntity.getWidth() == 0) {
                onBackPressed();
            } else if (currentPagerItem instanceof Mirror3dPage && mCurrent3DMirrorEntity.getWidth() == 0) {
                onBackPressed();
            } else {
                // Shows the activity's busy state until the rendered bitmap is delivered on the UI
                // thread below.
                mActivity.processing(true);
                ThreadPools.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        final int maxNum = SettingsPrefs.getInstance().getExportPreviewSize();
                        // Scales map the on-screen view to a square export of maxNum pixels; e.g.
                        // maxNum 1080 with a 540×720 view gives scaleX 2.0 and scaleY 1.5 and a
                        // 1080×1080 result.
                        float scaleX = maxNum / (float) mirrorView.getWidth();
                        float scaleY = maxNum / (float) mirrorView.getHeight();
                        final Bitmap result = mirrorView.createBitmap(scaleX, scaleY, maxNum, maxNum);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The busy state is cleared before the bitmap is handed over and
                                // the fragment closes, all on the UI thread.
                                mActivity.processing(false);
                                mActivity.onBitmapChanged(result);
                                onBackPressed();
                            }
                        });
                    }
                });
            }
        }
    }


    /**
     * Width 0 marks the "original" entry, so the plain bitmap is shown in place of the mirror. A
     * null description means the mirror needs no overlay image. Otherwise the overlay is loaded
     * off the UI thread and applied when it arrives. If a different mirror is picked while a load
     * is still running, the older load is dropped when it finishes.
     */
    public void setMirrorEntity(final FilterItem entity) {
        // Recorded before any branch so a pending overlay load for an earlier entity sees it is no
        // longer wanted.
        mRequestedMirrorEntity = entity;
        if (entity.getWidth() == 0) {
            mirrorView.setVisibility(View.GONE);
            originView.setVisibility(View.VISIBLE);
        } else if (entity.getDescription() == null) {
            mirrorView.setVisibility(View.VISIBLE);
            originView.setVisibility(View.GONE);
            mirrorView.setMirrorEntity(null, entity);
        } else {
            mirrorView.setVisibility(View.VISIBLE);
            originView.setVisibility(View.GONE);
            ThreadPools.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Blocks this IO thread until Glide has decoded the overlay at the
                        // description location; a failed or interrupted load is only printed and
                        // the mirror view keeps its previous overlay.
                        final Bitmap bitmap = Glide.with(mActivity).asBitmap().load(entity.getDescription()).submit().get();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Identity check: only the most recently requested entity may
                                // update the view, so quick successive taps never leave an older
                                // overlay on screen.
                                if (entity == mRequestedMirrorEntity) {
                                    mirrorView.setMirrorEntity(bitmap, entity);
                                }
                            }
                        });
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Every page rebinds just its check marks after any selection change, keeping both lists'
        // highlights in step with the current entities.
        for (BasePagerItem pagerItem : pagerItems) {
            pagerItem.refreshData();
        }
    }

    private Drawable drawable;

    /**
     * Tab page listing the 2D mirrors; its constructor sets mCurrent2DMirrorEntity, so it must be
     * built before any 2D selection is read.
     */
    private class Mirror2dPage extends BasePagerItem {
        private final Mirror2dAdapter adapter;

        public Mirror2dPage(AppCompatActivity activity) {
            super(activity);

            mContentView = activity.getLayoutInflater().inflate(ResIdsTable.pageMirrorList, null);
            // Copied into a new list so inserting the original entry at the front does not change
            // the list returned by the data source.
            List<FilterItem> filterEntities = new ArrayList<>(MirrorDataSource.getInstance().getMirrors(ViewMode.TWO_D));
            // empty entry at the front stands for the unmirrored original
            FilterItem originFilter = new FilterItem();
            originFilter.setKey("");
            filterEntities.add(0, originFilter);
            // Index 1 is the first real mirror, so the page starts with a mirror selected rather
            // than the original; the data source must return at least one 2D mirror or this
            // throws.
            mCurrent2DMirrorEntity = filterEntities.get(1);

            RecyclerView recyclerView = mContentView.findViewById(ResourceIds.recyclerView);
            int space = DensityUtil.dp2px(activity, 4);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new SpacingDecoration(space, true, false, space, space));
            adapter = new Mirror2dAdapter(activity, filterEntities);
            recyclerView.setAdapter(adapter);

        }

        @Override
        public void refreshData() {
            // Uses the check-only payload, so thumbnails are not reloaded when only the selection
            // changed.
            adapter.notifyCheckChanged();
        }
    }

    /**
     * Adapter over the page's list, original entry first; it supports a full bind and a cheaper
     * check-state-only rebind.
     */
    private class Mirror2dAdapter extends RecyclerView.Adapter<Mirror2dHolder> {
        private LayoutInflater inflater;
        private List<FilterItem> items;

        public Mirror2dAdapter(Activity activity, List<FilterItem> effectEntities) {
            items = effectEntities;
            inflater = activity.getLayoutInflater();
        }

        @Override
        public Mirror2dHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Mirror2dHolder(inflater.inflate(ResIdsTable.itemMirror, parent, false));
        }

        @Override
        public void onBindViewHolder(Mirror2dHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public void onBindViewHolder(Mirror2dHolder holder, int position, List<Object> payloads) {
            // No payload means a full rebind through the two-argument overload; any payload, such
            // as the "check" one sent by notifyCheckChanged, only refreshes the check mark.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState();
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        private void notifyCheckChanged() {
            // Marks every row as changed with the "check" payload so RecyclerView rebinds via the
            // payload path instead of rebinding everything.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

    }

    /**
     * Row for one 2D mirror; holds the bound entity so clicks and check refreshes compare it
     * against mCurrent2DMirrorEntity.
     */
    private class Mirror2dHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumb;
        private FrameLayout frame;
        private TextView name;
        private FilterItem mirrorEntity;

        public Mirror2dHolder(View view) {
            super(view);
            thumb = view.findViewById(ResourceIds.thumb);
            frame = view.findViewById(ResourceIds.frame);
            name = view.findViewById(ResourceIds.name);
            view.setOnClickListener(this);
        }

        public void bind(FilterItem item) {
            mirrorEntity = item;
            // Width 0 is the original entry: it gets the fixed original thumbnail and localized
            // name instead of loading its empty key through Glide.
            if (item.getWidth() == 0) {
                thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                thumb.setImageResource(DrawableIds.originThumb);
                name.setText(mActivity.getText(StringIds.original));
            } else {
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Real mirrors load their key as the thumbnail, cropped to fill and rounded by
                // 5dp.
                RequestOptions options = new RequestOptions().transform(new RoundTransform(DensityUtil.dp2px(mActivity, 5)));
                Glide.with(mActivity).load(mirrorEntity.getKey()).apply(options).into(thumb);
                name.setText(mirrorEntity.getTitle());
            }
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // Tapping the already-selected entry does nothing, so the overlay is not reloaded and
            // the lists are not refreshed needlessly.
            if (mCurrent2DMirrorEntity.equals(mirrorEntity)) {
                return;
            }
            mCurrent2DMirrorEntity = mirrorEntity;
            setMirrorEntity(mCurrent2DMirrorEntity);
        }

        public void refreshCheckState() {
            // Selection is decided by equals against the page's current entity, so only the
            // matching row shows the shared check foreground.
            if (mCurrent2DMirrorEntity.equals(mirrorEntity)) {
                frame.setForeground(drawable);
            } else {
                frame.setForeground(null);
            }
        }
    }

    /**
     * 3D counterpart of the 2D page; its constructor sets mCurrent3DMirrorEntity and needs the
     * data source to return at least one 3D mirror.
     */
    private class Mirror3dPage extends BasePagerItem {
        private final Mirror3dAdapter adapter;

        public Mirror3dPage(AppCompatActivity activity) {
            super(activity);

            mContentView = activity.getLayoutInflater().inflate(ResIdsTable.pageMirrorList, null);
            // Copied so the original entry can be inserted at index 0 without altering the data
            // source's list.
            List<FilterItem> filterEntities = new ArrayList<>(MirrorDataSource.getInstance().getMirrors(ViewMode.THREE_D));
            // empty entry at the front stands for the unmirrored original
            FilterItem originFilter = new FilterItem();
            originFilter.setKey("");
            filterEntities.add(0, originFilter);
            // Starts on the first real 3D mirror at index 1, after the original entry.
            mCurrent3DMirrorEntity = filterEntities.get(1);

            RecyclerView recyclerView = mContentView.findViewById(ResourceIds.recyclerView);
            int space = DensityUtil.dp2px(activity, 4);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new SpacingDecoration(space, true, false, space, space));

            adapter = new Mirror3dAdapter(activity, filterEntities);
            recyclerView.setAdapter(adapter);

        }

        @Override
        public void refreshData() {
            // Check-only refresh, leaving the 3D thumbnails as already loaded.
            adapter.notifyCheckChanged();
        }
    }

    /**
     * Same two bind paths as the 2D adapter, over the 3D list.
     */
    private class Mirror3dAdapter extends RecyclerView.Adapter<Mirror3dHolder> {
        private LayoutInflater inflater;
        private List<FilterItem> items;

        public Mirror3dAdapter(Activity activity, List<FilterItem> effectEntities) {
            items = effectEntities;
            inflater = activity.getLayoutInflater();
        }

        @Override
        public Mirror3dHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Mirror3dHolder(inflater.inflate(ResIdsTable.itemMirror, parent, false));
        }

        @Override
        public void onBindViewHolder(Mirror3dHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public void onBindViewHolder(Mirror3dHolder holder, int position, List<Object> payloads) {
            // An empty payload list means a full rebind; the "check" payload only refreshes the
            // selection mark.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState();
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        private void notifyCheckChanged() {
            // Rebinds every row through the payload path so only the check marks change.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

    }

    /**
     * Row for one 3D mirror, compared against mCurrent3DMirrorEntity for clicks and highlighting.
     */
    private class Mirror3dHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumb;
        private FrameLayout frame;
        private TextView name;
        private FilterItem mirrorEntity;

        public Mirror3dHolder(View view) {
            super(view);
            thumb = view.findViewById(ResourceIds.thumb);
            frame = view.findViewById(ResourceIds.frame);
            name = view.findViewById(ResourceIds.name);
            view.setOnClickListener(this);
        }

        public void bind(FilterItem item) {
            mirrorEntity = item;
            // The width-0 original entry shows the fixed thumbnail and localized name; other
            // entries load their key through Glide with 5dp rounded corners.
            if (item.getWidth() == 0) {
                thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                thumb.setImageResource(DrawableIds.originThumb);
                name.setText(mActivity.getText(StringIds.original));
            } else {
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RequestOptions options = new RequestOptions().transform(new RoundTransform(DensityUtil.dp2px(mActivity, 5)));
                Glide.with(mActivity).load(mirrorEntity.getKey()).apply(options).into(thumb);
                name.setText(mirrorEntity.getTitle());
            }
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // Re-tapping the current 3D entry is ignored, avoiding a repeated overlay load and
            // list refresh.
            if (mCurrent3DMirrorEntity.equals(mirrorEntity)) {
                return;
            }
            mCurrent3DMirrorEntity = mirrorEntity;
            setMirrorEntity(mCurrent3DMirrorEntity);
        }

        public void refreshCheckState() {
            // Only the row equal to the current 3D entity gets the shared check foreground; every
            // other row has it cleared, so recycled rows never keep a stale mark.
            if (mCurrent3DMirrorEntity.equals(mirrorEntity)) {
                frame.setForeground(drawable);
            } else {
                frame.setForeground(null);
            }
        }
    }
}
