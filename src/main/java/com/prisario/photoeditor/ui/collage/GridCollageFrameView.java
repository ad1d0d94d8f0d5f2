/*
 * Shows a bottom panel for choosing a collage frame. It has two tabs, simple and dazzle, and each
 * tab holds a horizontal list of frame thumbnails. Tapping a thumbnail applies that frame to the
 * collage view at once; a frame whose file is absent first starts a download and is applied on a
 * later tap. The outer class keeps the shared selection in currentFrameEntity, which both adapters
 * read to draw the outline. It also keeps a snapshot in lastFrameEntity, taken on show and on
 * confirm, which back restores, so only confirm keeps a previewed choice.
 */
package com.prisario.photoeditor.ui.collage;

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
import photo.hd.video.beauty.camera.R;
import app.editor.function.GridCollageFunctionBar;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.GridCollageActivity;
import com.prisario.photoeditor.adapter.ViewListPagerAdapter;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.collage.widget.JigsawModelLayout;
import com.prisario.photoeditor.view.editor.frame.data.FrameDrawableFactory;
import com.prisario.photoeditor.view.editor.frame.entity.FrameEntity;
import com.prisario.photoeditor.view.editor.frame.entity.FrameType;
import app.decoration.SpacingDecoration;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;
import com.lb.library.DensityUtils;
import com.lb.library.NetworkUtils;
import com.mirezo.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GridCollageFrameView extends GridCollageFunctionBar implements View.OnClickListener {

    private JigsawModelLayout mCollageView;
    private View mView;

    /**
     * Both lists come from FrameDrawableFactory and are held by reference by their adapters, which
     * show a leading no-frame item ahead of the entries.
     */
    private List<FrameEntity> simpleFrameEntityList;
    private List<FrameEntity> dazzleFrameEntityList;

    private FrameAdapter simpleFrameAdapter;
    private FrameAdapter dazzleFrameAdapter;

    /**
     * Frame highlighted in both lists; null means the no-frame item. Comparisons use reference
     * identity, not equals.
     */
    private FrameEntity currentFrameEntity;
    /**
     * Frame the collage had when the panel was last shown or confirmed; back restores it.
     */
    private FrameEntity lastFrameEntity;
    /**
     * One outline drawable shared by every cell and set as the selected cell's foreground.
     */
    private Drawable drawable;

    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;

    public GridCollageFrameView(GridCollageActivity activity, JigsawModelLayout collageView) {
        super(activity);
        mCollageView = collageView;
        mView = mActivity.getLayoutInflater().inflate(R.layout.layout_edit_frame_view, null);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consume touches so they don't reach the views below
                return true;
            }
        });
        tabLayout = mView.findViewById(R.id.layout_edit_frame_tab_layout);
        viewPager = mView.findViewById(R.id.layout_edit_frame_view_pager);
        mView.findViewById(R.id.layout_edit_frame_back).setOnClickListener(this);
        mView.findViewById(R.id.layout_edit_frame_ok).setOnClickListener(this);

        simpleFrameEntityList = FrameDrawableFactory.getInstance(mActivity).getFrameList(FrameType.SIMPLE);
        dazzleFrameEntityList = FrameDrawableFactory.getInstance(mActivity).getFrameList(FrameType.DAZZLE);

        drawable = ContextCompat.getDrawable(mActivity, R.drawable.editor_frame_selected_drawable);
        // The 4dp value is passed several times to SpacingDecoration for both lists.
        int space = DensityUtils.dp2px(mActivity, (float) 4);
        RecyclerView recyclerViewSimple = new RecyclerView(mActivity);
        recyclerViewSimple.setHasFixedSize(true);
        recyclerViewSimple.setLayoutManager(
                new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewSimple.addItemDecoration(new SpacingDecoration(space, true, false, space, space));
        simpleFrameAdapter = new FrameAdapter(FrameType.SIMPLE, simpleFrameEntityList);
        recyclerViewSimple.setAdapter(simpleFrameAdapter);

        RecyclerView recyclerViewDazzle = new RecyclerView(mActivity);
        recyclerViewDazzle.setHasFixedSize(true);
        recyclerViewDazzle.setLayoutManager(
                new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewDazzle.addItemDecoration(new SpacingDecoration(space, true, false, space, space));
        dazzleFrameAdapter = new FrameAdapter(FrameType.DAZZLE, dazzleFrameEntityList);
        recyclerViewDazzle.setAdapter(dazzleFrameAdapter);

        // Page order must match the title order below: index 0 simple, index 1 dazzle.
        List<View> viewList = new ArrayList<>();
        viewList.add(recyclerViewSimple);
        viewList.add(recyclerViewDazzle);
        List<String> strings = new ArrayList<>();
        strings.add(mActivity.getString(R.string.edit_sticker_subtitle_normal));
        strings.add(mActivity.getString(R.string.edit_sticker_subtitle_dazzle));

        viewPager.setAdapter(new ViewListPagerAdapter(viewList, strings));
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity,
            DensityUtils.dp2px(mActivity, 60.0F), DensityUtils.dp2px(mActivity, 2.0F)));
    }

    @Override
    public boolean onBackPressed() {
        // Reverts only when the collage holds a different frame object than the snapshot, then
        // repaints both lists through the payload path.
        if (lastFrameEntity != mCollageView.getFrameEntity()) {
            mCollageView.setFrameEntity(lastFrameEntity);
            currentFrameEntity = lastFrameEntity;
            simpleFrameAdapter.notifyCheckChanged();
            dazzleFrameAdapter.notifyCheckChanged();
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Confirm makes the collage's current frame the new snapshot before hiding, so a later
        // back has nothing to revert. Every other view routed here, which is only the back button,
        // reverts through onBackPressed.
        if (v.getId() == R.id.layout_edit_frame_ok) {
            lastFrameEntity = mCollageView.getFrameEntity();
            hide();
        } else {
            onBackPressed();
        }
    }

    public void show(boolean remove) {
        super.show();
        // With remove true the panel view is added to the function container; otherwise it is only
        // raised above its siblings there.
        if (remove) {
            mFunctionViewGroup.addView(mView);
        } else {
            mFunctionViewGroup.bringChildToFront(mView);
        }
        // Snapshot taken on every show, so back returns to the frame in use when the panel opened.
        lastFrameEntity = mCollageView.getFrameEntity();
    }

    /**
     * One thumbnail cell that also listens for its own frame's download. It acts only on events
     * whose key equals its frame's download URL, because a recycled holder can be rebound to
     * another frame while a download is still running.
     */
    private class FrameHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, DownloadListener {
        private ImageView mFrameThumb;
        private FrameLayout rootView;
        private DownloadProgressView downloadProgressView;
        private FrameEntity frameEntity;

        public FrameHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.layout_edit_frame_root_view);
            mFrameThumb = itemView.findViewById(R.id.edit_frame_item_thumb);
            downloadProgressView = itemView.findViewById(R.id.edit_frame_item_download_process);
            itemView.setOnClickListener(this);
        }

        public void bind(FrameEntity frameEntity) {
            this.frameEntity = frameEntity;
            if (frameEntity == null) {
                // A null entity is the no-frame item: an icon inset by 13dp on the panel
                // background color, instead of a loaded thumbnail.
                int padding = DensityUtils.dp2px(mActivity, 13.0F);
                mFrameThumb.setPadding(padding, padding, padding, padding);
                mFrameThumb.setBackgroundColor(mActivity.getResources().getColor(R.color.bg_main_second));
                mFrameThumb.setImageResource(R.drawable.collage_none_frame_selected);
            } else {
                mFrameThumb.setPadding(0, 0, 0, 0);
                mFrameThumb.setBackgroundColor(Color.TRANSPARENT);

                // The adapter position is stored under the thumb's own id, and ImageLoader gets
                // that same id and position.
                mFrameThumb.setTag(R.id.edit_frame_item_thumb, getAdapterPosition());
                ImageLoader.loadImage(mActivity,
                    this.frameEntity.getThumbPath(),
                    R.drawable.editor_bg_common_place, mFrameThumb, R.id.edit_frame_item_thumb,
                    getAdapterPosition());
            }
            // Runs last so the outline and download badge match the entity just bound.
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            FrameEntity currentEntity = currentFrameEntity;
            // Entities of type 1 skip the file check and are selectable at once; others depend on
            // DownloadHelper's status for their URL and save path.
            if (frameEntity != null && frameEntity.getType() != 1) {
                int state = DownloadHelper.getFileStatus(frameEntity.getDownloadUrl(),
                    frameEntity.getSavePath());
                // Status 1 or 2 ignores the tap. Status 0 starts a download if the network is up
                // and leaves selection for a later tap. Any other status falls through to
                // selection.
                if (state == 2 || state == 1) {
                    return;
                }
                if (state == 0) {
                    if (!NetworkUtils.isConnected(mActivity)) {
                        ToastUtil.showToast(mActivity, R.string.network_unavailable, 500);
                        return;
                    }
                    // The progress view is set to 1 before the request, so the cell changes before
                    // onDownloadStart arrives.
                    downloadProgressView.setState(1);
                    DownloadHelper
                        .downloadFileWithKey(frameEntity.getDownloadUrl(), frameEntity.getSavePath(), true, this);
                    return;
                }
            }
            // Tapping the already selected item does nothing. Otherwise the new choice is
            // highlighted in both lists and sent to the collage view as a live preview.
            if (currentEntity != frameEntity) {
                currentFrameEntity = frameEntity;
                simpleFrameAdapter.notifyCheckChanged();
                dazzleFrameAdapter.notifyCheckChanged();
                mCollageView.setFrameEntity(currentFrameEntity);
            }
        }

        @Override
        public void onDownloadEnd(String key, int state) {
            if (frameEntity == null || frameEntity.getDownloadUrl() == null || !frameEntity
                .getDownloadUrl().equals(key)) {
                return;
            }
            // End status 2 resets the view and shows DownloadHelper's update dialog. Status 0 sets
            // the view to 3, the same value refreshCheckState hides it for. Any other status
            // resets it to 0.
            if (state == 2) {
                downloadProgressView.setState(0);
                DownloadHelper.showUpdateDialog(mActivity);
            } else {
                if (state == 0) {
                    downloadProgressView.setState(3);
                } else {
                    downloadProgressView.setState(0);
                }
            }
        }

        @Override
        public void onDownloadProgress(String key, long soFarBytes, long totalBytes) {
            if (frameEntity == null || frameEntity.getDownloadUrl() == null || !frameEntity
                .getDownloadUrl().equals(key)) {
                return;
            }
            downloadProgressView.setState(2);
            // Fraction of bytes received; for example, 512 of 2048 bytes gives 0.25.
            downloadProgressView.setProgress((float) soFarBytes / (float) totalBytes);
        }

        @Override
        public void onDownloadStart(String key) {
            if (frameEntity == null || frameEntity.getDownloadUrl() == null || !frameEntity
                .getDownloadUrl().equals(key)) {
                return;
            }
            downloadProgressView.setState(2);
            downloadProgressView.setProgress(0);
        }

        /**
         * Also called alone through the "check" payload, so it reads only frameEntity and
         * currentFrameEntity and never reloads the thumbnail.
         */
        public void refreshCheckState() {
            if (frameEntity != null && frameEntity.getType() != 1) {
                int state = DownloadHelper.getFileStatus(frameEntity.getDownloadUrl(),
                    frameEntity.getSavePath());
                // The progress view mirrors the stored file status and is hidden only when that
                // status is 3.
                downloadProgressView.setState(state);
                DownloadManager.addListener(frameEntity.getDownloadUrl(), this);
                downloadProgressView
                    .setVisibility(state == 3 ? View.GONE : View.VISIBLE);
            } else {
                downloadProgressView.setVisibility(View.GONE);
            }
            // Reference comparison, so a null entity matches a null selection and outlines the
            // no-frame item.
            rootView.setForeground(currentFrameEntity == frameEntity ? drawable : null);
        }
    }

    /**
     * Adapter for one tab: position 0 binds null and position p binds frameEntities.get(p - 1).
     */
    private class FrameAdapter extends RecyclerView.Adapter<FrameHolder> {
        private FrameType frameType;
        private List<FrameEntity> frameEntities;

        public FrameAdapter(FrameType frameType, List<FrameEntity> frameEntities) {
            this.frameType = frameType;
            this.frameEntities = frameEntities;
        }

        /**
         * Rebinds every row with a payload, so onBindViewHolder takes the refresh-only branch
         * instead of reloading images.
         */
        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        // Position 0 is the "no frame" item
        @Override
        public int getItemCount() {
            // The simple tab counts size + 1 - 3, so 10 entries give 8 rows: the no-frame item and
            // entries 0 to 6, and the last three are never bound. The dazzle tab shows every entry
            // plus the no-frame item. A null list yields just the no-frame item.
            if (frameType == FrameType.SIMPLE) {
                return frameEntities != null ? frameEntities.size() + 1 - 3 : 1;
            } else {
                return frameEntities != null ? frameEntities.size() + 1 : 1;
            }
        }

        @Override
        public void onBindViewHolder(FrameHolder holder, int position) {
            holder.bind(position == 0 ? null : frameEntities.get(position - 1));
        }

        @Override
        public void onBindViewHolder(FrameHolder holder, int position,
            List<Object> payloads) {
            // An empty payload list means a full rebind through bind; any payload, such as
            // "check", only refreshes the highlight and download state.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState();
            }
        }

        @Override
        public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FrameHolder(
                LayoutInflater.from(mActivity)
                    .inflate(R.layout.layout_item_frame_image, parent, false));
        }
    }
}
