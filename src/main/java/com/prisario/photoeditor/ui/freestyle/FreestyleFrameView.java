/*
 * Builds the frame-picker panel for the free-style editor and keeps the picked frame in step with
 * the FreeStyleView. Two horizontal lists, one per frame type, sit on tab pages and share one
 * selection, currentFrameEntity, so changing it in either list refreshes both. Tapping a tile
 * either starts a download for a frame that is not yet stored or applies the frame straight away.
 * When the panel opens, show records the view's frame in lastFrameEntity. The confirm button keeps
 * the new choice, while close or back restores that recorded frame before the panel hides.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.download.DownloadListener;
import app.resources.Colors;
import app.resources.Drawables;
import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.FreeStyleActivity;
import com.prisario.photoeditor.adapter.ViewListPagerAdapter;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.editor.frame.data.FrameDrawableFactory;
import com.prisario.photoeditor.view.editor.frame.model.FrameEntity;
import com.prisario.photoeditor.view.editor.frame.model.FrameType;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import app.decoration.SpacingDecoration;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;
import com.lb.library.DensityUtils;
import com.lb.library.NetworkUtils;
import com.mirezo.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FreestyleFrameView extends FunctionView implements View.OnClickListener {

    private View mView;
    private FreeStyleView mFreeStyleView;
    /**
     * Both lists come from FrameDrawableFactory once, at construction, and the adapters hold these
     * same lists, so the tiles never change while the panel lives.
     */
    private List<FrameEntity> simpleFrameEntities;
    private List<FrameEntity> dazzleFrameEntities;
    /**
     * Highlighted tile, compared by identity; null stands for the "no frame" tile.
     */
    private FrameEntity currentFrameEntity;
    /**
     * Frame to restore on close or back. It is set when the panel opens and again when the user
     * confirms.
     */
    private FrameEntity lastFrameEntity;
    /**
     * Shared foreground that marks the selected tile; every holder reuses this one instance.
     */
    private Drawable drawable;
    private FrameAdapter simpleFrameAdapter;
    private FrameAdapter dazzleFrameAdapter;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;

    public FreestyleFrameView(FreeStyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.mFreeStyleView = freeStyleView;
        this.mView = mActivity.getLayoutInflater().inflate(Layouts.view_frame_list, null);
        // Consuming every touch keeps taps on the panel's empty areas from reaching views
        // underneath it.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tabLayout = (TabLayout) mView.findViewById(Ids.sticker_tablayout);
        viewPager = (NoScrollViewPager) mView.findViewById(Ids.sticker_viewpager);
        mView.findViewById(Ids.todo_close).setOnClickListener(this);
        mView.findViewById(Ids.collage_important).setOnClickListener(this);

        simpleFrameEntities = FrameDrawableFactory.getInstance(mActivity).getFrameEntities(FrameType.SIMPLE);
        dazzleFrameEntities = FrameDrawableFactory.getInstance(mActivity).getFrameEntities(FrameType.DAZZLE);
        drawable = ContextCompat.getDrawable(mActivity, Drawables.frame_store_selected);
        int space = DensityUtils.dp2px(mActivity, 4.0F);
        RecyclerView simpleRecycler = new RecyclerView(mActivity);
        simpleRecycler.setHasFixedSize(true);
        simpleRecycler.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        simpleRecycler.addItemDecoration(new SpacingDecoration(space, true, false, space, space));
        simpleRecycler.setAdapter(simpleFrameAdapter = new FrameAdapter(FrameType.SIMPLE, simpleFrameEntities));

        RecyclerView dazzlingRecycler = new RecyclerView(mActivity);
        dazzlingRecycler.setHasFixedSize(true);
        dazzlingRecycler.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        dazzlingRecycler.addItemDecoration(new SpacingDecoration(space, true, false, space, space));
        dazzlingRecycler.setAdapter(dazzleFrameAdapter = new FrameAdapter(FrameType.DAZZLE, dazzleFrameEntities));

        // Page order must match the title order below, since ViewListPagerAdapter receives them as
        // parallel lists.
        List<View> viewArray = new ArrayList<>();
        viewArray.add(simpleRecycler);
        viewArray.add(dazzlingRecycler);

        List<String> titles = new ArrayList<>();
        titles.add(mActivity.getString(Strings.frame_title_simple));
        titles.add(mActivity.getString(Strings.frame_title_dazzle));

        viewPager.setAdapter(new ViewListPagerAdapter(viewArray, titles));
        // Swiping is disabled, so pages change only through the tabs that setupWithViewPager
        // links.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity, DensityUtils.dp2px(mActivity, 60f), DensityUtils.dp2px(mActivity, 2.0f)));
    }

    /**
     * Wraps one frame list and puts the "no frame" tile in front of it.
     */
    private class FrameAdapter extends RecyclerView.Adapter<FrameHolder> {

        private List<FrameEntity> frameEntities;
        private FrameType frameStyle;

        public FrameAdapter(FrameType frameStyle, List<FrameEntity> frameEntities) {
            this.frameStyle = frameStyle;
            this.frameEntities = frameEntities;
        }

        @Override
        public int getItemCount() {
            // SIMPLE shows every entity except the last three, plus the leading tile; with 10
            // entities this gives 10 - 3 + 1 = 8 items. DAZZLE shows all of them plus one. A null
            // list still yields the single "no frame" tile.
            if (frameStyle == FrameType.SIMPLE) {
                return frameEntities != null ? frameEntities.size() - 3 + 1 : 1;
            } else {
                return frameEntities != null ? frameEntities.size() + 1 : 1;
            }
        }

        /**
         * Because the "no frame" tile takes position 0, adapter position p shows entity p - 1.
         */
        @Override
        public void onBindViewHolder(FrameHolder holder, int position) {
            // position 0 is the "no frame" entry
            holder.bind(position == 0 ? null : frameEntities.get(position - 1));
        }

        @Override
        public void onBindViewHolder(FrameHolder holder, int position, List<Object> payloads) {
            // A non-empty payload, such as "check" from notifyCheckChanged, only redraws the
            // highlight and download badge, so the thumbnail is not loaded again.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState();
            }
        }

        @Override
        public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FrameHolder(LayoutInflater.from(mActivity).inflate(Layouts.view_gallery_frame_item, parent, false));
        }

        /**
         * Both adapters are refreshed after any selection change, so the tile picked in one tab
         * clears the highlight left in the other tab.
         */
        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

    /**
     * One tile. It also listens for the download of its own frame, matched by download URL.
     */
    private class FrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private ImageView mFrameThumb;
        private DownloadProgressView downloadProgressView;
        private FrameEntity frameEntity;
        private FrameLayout rootView;

        public FrameHolder(View view) {
            super(view);
            rootView = (FrameLayout) view.findViewById(Ids.frame_root);
            mFrameThumb = (ImageView) view.findViewById(Ids.store_item_img);
            downloadProgressView = (DownloadProgressView) view.findViewById(Ids.download_progress_view);
            view.setOnClickListener(this);
        }

        /**
         * A null entity draws the padded "no frame" icon on the divider colour; an entity resets
         * padding and background before loading its thumbnail. Both paths end in
         * refreshCheckState.
         */
        public void bind(FrameEntity frameEntity) {
            this.frameEntity = frameEntity;
            if (frameEntity == null) {
                int padding = DensityUtils.dp2px(mActivity, 13.0F);
                mFrameThumb.setPadding(padding, padding, padding, padding);
                mFrameThumb.setBackgroundColor(mActivity.getResources().getColor(Colors.main_panel_divide));
                mFrameThumb.setImageResource(Drawables.no_frame);
            } else {
                mFrameThumb.setPadding(0, 0, 0, 0);
                mFrameThumb.setBackgroundColor(Color.TRANSPARENT);
                // The tile's adapter position is stored under this tag key, and ImageLoader gets
                // the same key and position.
                mFrameThumb.setTag(Ids.store_item_img, getAdapterPosition());
                ImageLoader.loadImage(mActivity, this.frameEntity.getThumbUrl(), Drawables.model_select_default, mFrameThumb, Ids.store_item_img, getAdapterPosition());
            }
            refreshCheckState();
        }

        /**
         * Entities with source type 1, and the "no frame" tile, never show the download badge. For
         * the others, DownloadHelper reports the state that is shown, and the badge hides only
         * when the state is 3.
         */
        public void refreshCheckState() {
            int state;
            if (this.frameEntity != null && frameEntity.getSourceType() != 1) {
                state = DownloadHelper.getFileStatus(frameEntity.getDownloadUrl(), frameEntity.getSavePath());
                downloadProgressView.setState(state);
                DownloadManager.addListener(frameEntity.getDownloadUrl(), this);
                // state 3: already downloaded
                downloadProgressView.setVisibility((state == 3) ? View.GONE : View.VISIBLE);
            } else {
                downloadProgressView.setVisibility(View.GONE);
            }

            // Identity comparison: when nothing is selected (null), the "no frame" tile is the one
            // highlighted.
            if (currentFrameEntity == frameEntity) {
                rootView.setForeground(drawable);
            } else {
                rootView.setForeground(null);
            }
        }

        @Override
        public void onClick(View v) {
            // Only entities whose source type is not 1 go through the download check; "no frame"
            // and type-1 entities go straight to selection.
            if (this.frameEntity != null && frameEntity.getSourceType() != 1) {
                int state = DownloadHelper.getFileStatus(frameEntity.getDownloadUrl(), frameEntity.getSavePath());
                // States 1 and 2 make the tap do nothing. State 0 starts a download and does not
                // select the frame. Any other state falls through to selection.
                if (state == 2 || state == 1) {
                    return;
                }
                if (state == 0) {
                    if (!NetworkUtils.isConnected(mActivity)) {
                        ToastUtil.show(mActivity, Strings.download_no_network, 500);
                        return;
                    }
                    // The badge moves to state 1 at once, before the download reports its start,
                    // and this holder is registered as the listener.
                    downloadProgressView.setState(1);
                    DownloadHelper.downloadFileWithKey(frameEntity.getDownloadUrl(), frameEntity.getSavePath(), true, this);
                    return;
                }
            }
            // Tapping the tile that is already selected does nothing. Otherwise the shared
            // selection changes, both lists redraw, and the frame is applied to the FreeStyleView
            // right away, before any confirm.
            if (currentFrameEntity != frameEntity) {
                currentFrameEntity = frameEntity;
                simpleFrameAdapter.notifyCheckChanged();
                dazzleFrameAdapter.notifyCheckChanged();
                mFreeStyleView.setFrameEntity(currentFrameEntity);
            }
        }

        @Override
        public void onDownloadStart(String name) {
            // The callback's name is compared with this entity's download URL. A recycled holder
            // now bound to another frame, or to "no frame", ignores progress that is not its own.
            if (frameEntity != null && frameEntity.getDownloadUrl() != null && frameEntity.getDownloadUrl().equals(name)) {
                downloadProgressView.setState(2);
                downloadProgressView.setProgress(0);
            }
        }

        @Override
        public void onDownloadProgress(String name, long downloadSize, long totalSize) {
            if (frameEntity != null && frameEntity.getDownloadUrl() != null && frameEntity.getDownloadUrl().equals(name)) {
                downloadProgressView.setState(2);
                // Progress is a fraction, for example 512 of 2048 bytes gives 0.25.
                downloadProgressView.setProgress(downloadSize / (float) totalSize);
            }
        }

        @Override
        public void onDownloadEnd(String name, int state) {
            if (this.frameEntity != null && frameEntity.getDownloadUrl() != null && frameEntity.getDownloadUrl().equals(name)) {
                // An end state of 2 resets the badge to 0 and shows DownloadHelper's update
                // dialog. An end state of 0 sets the badge to 3, the downloaded state, and any
                // other value resets it to 0. The frame is not selected automatically.
                if (state == 2) {
                    downloadProgressView.setState(0);
                    DownloadHelper.showUpdateDialog(mActivity);
                } else {
                    downloadProgressView.setState(state == 0 ? 3 : 0);
                }
            }
        }
    }

    /**
     * The confirm button makes the current frame the new restore point before hiding. Every other
     * registered click, the close button, goes through onBackPressed and reverts.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == Ids.collage_important) {
            lastFrameEntity = mFreeStyleView.getFrameEntity();
            hide();
        } else {
            onBackPressed();
        }
    }

    /**
     * Restores the frame recorded when the panel opened, or at the last confirm, and moves the
     * highlight to it. super then hides the panel if it is visible and reports whether back was
     * consumed.
     */
    @Override
    public boolean onBackPressed() {
        if (lastFrameEntity != mFreeStyleView.getFrameEntity()) {
            mFreeStyleView.setFrameEntity(lastFrameEntity);
            currentFrameEntity = lastFrameEntity;
            simpleFrameAdapter.notifyCheckChanged();
            dazzleFrameAdapter.notifyCheckChanged();
        }
        return super.onBackPressed();
    }

    /**
     * isAdd attaches the layout to the shared function container the first time; later calls only
     * bring it to the front. The frame in use when the panel opens becomes the restore point.
     */
    public void show(boolean isAdd) {
        super.show();
        if (isAdd) {
            mFunctionViewGroup.addView(mView);
        } else {
            mFunctionViewGroup.bringChildToFront(mView);
        }
        lastFrameEntity = mFreeStyleView.getFrameEntity();
    }
}
