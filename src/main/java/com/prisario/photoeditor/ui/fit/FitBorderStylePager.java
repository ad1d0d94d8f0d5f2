/*
 * Lists border styles for the fit view: item 0 removes the border, and the other items are entries
 * from LayoutConfigLoader that may need downloading and unzipping first. A tap on an entry checks
 * its download state. If the entry is not downloaded, the tap starts the download; the holder,
 * registered as listener, unzips the files asynchronously when the download ends and then applies
 * the border. Applying a border decodes a border bitmap and a mask from the entry's unzipped
 * directory, composes them with the activity's current bitmap, and sets the result on the fit
 * view. Tapping the entry that is already selected opens a FitFrameEditView instead.
 * selectedEntity is shared by all holders, and refreshChecks rebinds only the check and download
 * state.
 */
package com.prisario.photoeditor.ui.fit;

import app.animation.FontFileUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.NetworkUtil;
import com.mirezo.library.ToastUtil;
import com.mirezo.library.TaskDispatcher;

import app.decoration.SpacingDecoration;
import com.prisario.photoeditor.utils.ImageLoader;
import app.layout.LayoutConfigLoader;
import app.animation.BitmapUtils;
import app.animation.FileUtils;
import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.ResourceStrings;
import app.resources.ResourceIdsPrimary;
import download.DownloadListener;
import photo.editor.model.ItemInfo;

import java.io.File;
import java.util.List;

public class FitBorderStylePager extends BasePagerItem {
    private PhotoEditorActivity activity;
    private FitFragment fitFragment;
    private FitView fitView;
    private RecyclerView recyclerView;
    private StyleAdapter adapter;
    /**
     * A raw list; each element is cast to ItemInfo when bound.
     */
    private List borderEntities;
    /**
     * Null both at start and after the "none" item is chosen. Item 0 also has a null entity, so it
     * shows as checked until something else is chosen.
     */
    private ItemInfo selectedEntity;
    /**
     * Created on the first repeat tap of a selected entry and reused after that.
     */
    private FitFrameEditView frameEditView;
    private FitThreeLevelView threeLevelView;

    public FitBorderStylePager(PhotoEditorActivity activity, FitFragment fitFragment, FitView fitView, FitThreeLevelView threeLevelView) {
        super(activity);
        this.activity = activity;
        this.fitFragment = fitFragment;
        this.fitView = fitView;
        this.threeLevelView = threeLevelView;
        initView();
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    public void initView() {
        mContentView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.layout_fit_border_style, null);
        recyclerView = mContentView.findViewById(ResourceIds.rv_border_style);
        int padding = DensityUtil.dpToPx(activity, 16);
        borderEntities = LayoutConfigLoader.getInstance().getLayouts();
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacingDecoration(padding / 4, true, false, padding, padding));
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new StyleAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void refreshData() {
    }

    public ItemInfo getSelectedEntity() {
        return selectedEntity;
    }

    private class StyleAdapter extends RecyclerView.Adapter {

        private void refreshChecks() {
            // The "check" payload routes every row through refreshCheckState, so thumbnails are
            // not reloaded.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            // First item is the "no border" entry
            return borderEntities.size() + 1;
        }

        @Override
        public void onBindViewHolder(@NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
            bindHolder((StyleHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(@NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
            bindHolderWithPayload((StyleHolder) holder, position, payloads);
        }

        public void bindHolder(@NonNull StyleHolder holder, int position) {
            holder.bind(position);
        }

        public void bindHolderWithPayload(@NonNull StyleHolder layoutHolder, int position, @NonNull List payloads) {
            if (payloads.isEmpty()) {
                // With no payload, the base RecyclerView.Adapter method falls through to the
                // two-argument onBindViewHolder, which does a full bind.
                super.onBindViewHolder(layoutHolder, position, payloads);
            } else {
                layoutHolder.refreshCheckState(position);
            }
        }

        @Override
        public StyleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StyleHolder(LayoutInflater.from(activity).inflate(ResourceIdsPrimary.item_border_style, parent, false));
        }
    }

    private class StyleHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private ImageView frameThumb;
        private ImageView ivSelect;
        private DownloadProgressView downloadProgressView;
        private ItemInfo borderEntity;

        public StyleHolder(View itemView) {
            super(itemView);
            frameThumb = itemView.findViewById(ResourceIds.frame_thumb);
            ivSelect = itemView.findViewById(ResourceIds.iv_select);
            downloadProgressView = itemView.findViewById(ResourceIds.download_progress_view);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            if (position == 0) {
                borderEntity = null;
                frameThumb.setBackgroundResource(ResIdsTable.bg_item_none);
                frameThumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // A recycled row may have held an entry's thumbnail, so the loader is cleared
                // before the static "none" icon is set.
                ImageLoader.clear(activity, frameThumb);
                frameThumb.setImageResource(ResIdsTable.ic_item_none);
                ivSelect.setBackgroundResource(ResIdsTable.bg_select_none);
                ivSelect.setImageDrawable(null);
            } else {
                // Subtracting 1 skips the "none" slot; for example, position 3 binds
                // borderEntities[2].
                borderEntity = (ItemInfo) borderEntities.get(position - 1);
                frameThumb.setBackground(null);
                frameThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The thumbnail is loaded from the entity's getMimeType() value.
                ImageLoader.loadImage(activity, borderEntity.getMimeType(), frameThumb);
                ivSelect.setBackgroundResource(ResIdsTable.bg_select);
                ivSelect.setImageResource(ResIdsTable.ic_select);
            }
            refreshCheckState(position);
        }

        @Override
        public void onClick(View view) {
            // Reads the holder's current adapter position at click time. For item 0, borderEntity
            // is null, so the selection is cleared and the plain current bitmap is restored.
            if (getAdapterPosition() == 0) {
                selectedEntity = borderEntity;
                fitView.setOriginalBitmap(activity.getCurrentBitmap(), true);
            } else {
                // States 1 and 2 ignore the tap. State 0 needs a network, marks the view with
                // state 1, starts the download with this holder as listener, and returns;
                // selection then happens after the unzip in onDownloadEnd. Any other state falls
                // through.
                int state = DownloadManager.getDownloadState(borderEntity.getPath(), borderEntity.getFolderName());
                if (state == 2 || state == 1) {
                    return;
                }
                if (state == 0) {
                    if (!NetworkUtil.isNetworkAvailable(activity)) {
                        ToastUtil.showToast(activity, ResourceStrings.network_unavailable, 500);
                        return;
                    }
                    downloadProgressView.setState(1);
                    DownloadManager.download(borderEntity.getPath(), borderEntity.getFolderName(), true, this);
                    return;
                }
                // A downloaded entry that has not been unzipped yet ignores the tap.
                if (!FontFileUtils.isUnzipped(borderEntity.getFolderName(), borderEntity.getDateText())) {
                    return;
                }
                // A second tap on the selected entry opens the frame editor on the three-level
                // view rather than composing the border again.
                if (selectedEntity == borderEntity) {
                    if (frameEditView == null)
                        frameEditView = new FitFrameEditView(activity, fitView);
                    frameEditView.attach(threeLevelView);
                    frameEditView.setFrameEntity(borderEntity);
                    return;
                }
                selectedEntity = borderEntity;
                Bitmap bitmap = activity.getCurrentBitmap();
                // The border image comes from getThumbPath and the mask from getDisplayName, both
                // under the getDateText directory.
                Bitmap border = BitmapFactory.decodeFile(selectedEntity.getDateText() + File.separator + selectedEntity.getThumbPath());
                Bitmap mask = BitmapFactory.decodeFile(selectedEntity.getDateText() + File.separator + selectedEntity.getDisplayName());
                fitView.setOriginalBitmap(BitmapUtils.composeMasked(bitmap, border, mask), true);
            }
            // Reached only after item 0 or a new composition; every early return above skips the
            // check refresh.
            adapter.refreshChecks();
        }

        @Override
        public void onDownloadStart(String path) {
            // Rows are recycled and rebound, so callbacks are filtered by path; updates for an
            // entry this row no longer shows are ignored.
            if (borderEntity != null && borderEntity.getPath() != null && borderEntity.getPath().equals(path)) {
                downloadProgressView.setState(2);
                downloadProgressView.setProgress(0);
            }
        }

        @Override
        public void onDownloadProgress(String path, long downloadedBytes, long totalBytes) {
            if (borderEntity != null && borderEntity.getPath() != null && borderEntity.getPath().equals(path)) {
                downloadProgressView.setState(2);
                // The fraction is downloadedBytes / totalBytes; for example, 512 of 2048 bytes
                // gives 0.25.
                downloadProgressView.setProgress((float) downloadedBytes / totalBytes);
            }
        }

        @Override
        public void onDownloadEnd(String path, int state) {
            if (borderEntity != null && borderEntity.getPath() != null && borderEntity.getPath().equals(path)) {
                // State 2 resets the view to 0 and calls DownloadManager.handleDownloadError.
                // State 0 marks the view with state 3 and unzips. Any other state resets the view
                // to 0.
                if (state == 2) {
                    downloadProgressView.setState(0);
                    DownloadManager.handleDownloadError(activity);
                } else if (state == 0) {
                    downloadProgressView.setState(3);
                    // The entity is captured in a final local so that a later rebind of this
                    // holder cannot change which entry gets applied after the unzip.
                    final ItemInfo entity = borderEntity;
                    FontFileUtils.unzipAsync(entity.getFolderName(), entity.getDateText(), new FontFileUtils.UnzipCallback() {
                        @Override
                        public void onUnzipped() {
                            // The border is applied only if isVisible(1) holds and the entry now
                            // reports state 3. The bitmap work and refresh are posted through
                            // TaskDispatcher rather than run inside the unzip callback.
                            if (isVisible(1) && DownloadManager.getDownloadState(path, entity.getFolderName()) == 3) {
                                TaskDispatcher.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        selectedEntity = entity;
                                        Bitmap bitmap = activity.getCurrentBitmap();
                                        // This repeats the composition done in onClick for a tap
                                        // on an unzipped entry.
                                        Bitmap border = BitmapFactory.decodeFile(selectedEntity.getDateText() + File.separator + selectedEntity.getThumbPath());
                                        Bitmap mask = BitmapFactory.decodeFile(selectedEntity.getDateText() + File.separator + selectedEntity.getDisplayName());
                                        fitView.setOriginalBitmap(BitmapUtils.composeMasked(bitmap, border, mask), true);
                                        adapter.refreshChecks();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    downloadProgressView.setState(0);
                }
            }
        }

        public void refreshCheckState(int position) {
            if (position == 0) {
                downloadProgressView.setVisibility(View.GONE);
            } else {
                // Every rebind registers this holder as a listener for its entry's path again, so
                // a recycled row follows the entry it now shows.
                int state = DownloadManager.getDownloadState(borderEntity.getPath(), borderEntity.getFolderName());
                downloadProgressView.setState(state);
                DownloadManager.addListener(borderEntity.getPath(), this);
                if (state == 3) {
                    downloadProgressView.setVisibility(View.GONE);
                    // If state 3 is reported but the unzip directory is missing, the files are
                    // unzipped synchronously during this bind.
                    if (!FileUtils.pathExists(borderEntity.getDateText()))
                        FontFileUtils.unzip(borderEntity.getFolderName(), borderEntity.getDateText());
                } else {
                    downloadProgressView.setVisibility(View.VISIBLE);
                }
            }
            // Compares by reference; the check icon follows the exact ItemInfo object stored in
            // selectedEntity, and for item 0 both sides are null.
            if (selectedEntity == borderEntity) {
                ivSelect.setVisibility(View.VISIBLE);
            } else {
                ivSelect.setVisibility(View.GONE);
            }
        }
    }
}
