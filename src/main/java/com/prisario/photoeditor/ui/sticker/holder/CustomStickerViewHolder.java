/*
 * Builds the page of user-made stickers: a four-column grid whose first tile is an add button,
 * followed by files read from the CustomSticker folder under the storage root, largest name first.
 * refresh re-reads the folder and hands the files to the inner adapter, which switches between the
 * grid and a standalone add button depending on whether any file exists. A long press flips a
 * shared deleteMode flag and redraws the sticker tiles with a payload, so only their delete
 * buttons change. Tapping a delete button removes the file and refreshes, and tapping a tile
 * dispatches the file path on MainThreadDispatcher.
 */
package com.prisario.photoeditor.ui.sticker.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.FileUtils;
import app.dispatch.MainThreadDispatcher;
import com.prisario.photoeditor.utils.ImageLoader;
import app.editor.StoragePaths;
import app.model2.IndexedText;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.VisibleFrameLayout;
import com.mirezo.library.FileUtil;
import com.prisario.photoeditor.view.recycler.CanScrollGridLayoutManager;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CustomStickerViewHolder extends BaseViewHolder {
    
    private CustomStickerListAdapter adapter;
    private View addButton;
    private CanScrollGridLayoutManager layoutManager;
    private RecyclerView stickerRecycler;
    /**
     * Shared by all sticker tiles; it is flipped by a long press on any tile and cleared when the
     * page is hidden.
     */
    private boolean deleteMode;

    private class CustomAddHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CustomAddHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Opens the photo picker limited to one image, the same request the standalone add
            // button makes.
            PhotoSelectActivity.openActivity(CustomStickerViewHolder.this.mActivity, 81, new PhotoSelectCallback(), new PhotoSelectParams().setMaxCount(1).setMode(6));
        }

        public void bind(int position) {
        }
    }

    private class CustomStickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final View stickerDeleteBtn;
        private final AppCompatImageView stickerItemThumb;

        public CustomStickerHolder(View view) {
            super(view);
            this.stickerDeleteBtn = view.findViewById(ResourceIds.sticker_delete);
            this.stickerDeleteBtn.setOnClickListener(this);
            this.stickerItemThumb = view.findViewById(ResourceIds.sticker_thumb);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        public void bind(int position) {
            // Applies the current deleteMode here too, so tiles that are rebound after a toggle
            // show the right state.
            showDeleteBtn();
            // Position 0 is the add tile, so each position shows the file one before it.
            ImageLoader.loadImage(CustomStickerViewHolder.this.mActivity, ((File) CustomStickerViewHolder.this.adapter.files.get(position - 1)).getPath(), this.stickerItemThumb);
        }

        @Override
        public void onClick(View view) {
            // A tile that is being removed or is not yet laid out has no adapter position and must
            // not index the file list.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            int id = view.getId();
            // Both the delete button and the whole tile use this listener, so the view id tells
            // which one was tapped.
            File file = (File) CustomStickerViewHolder.this.adapter.files.get(getAdapterPosition() - 1);
            if (id == ResourceIds.sticker_delete) {
                FileUtil.deleteRecursively(file);
                // Re-reads the folder so the removed file's tile goes away, and if it was the last
                // file the grid is replaced by the standalone add button.
                CustomStickerViewHolder.this.refresh(0);
                return;
            }
            MainThreadDispatcher.getInstance().dispatch(new IndexedText(0, file.getPath()));
        }

        @Override
        public boolean onLongClick(View view) {
            CustomStickerViewHolder.this.deleteMode = !CustomStickerViewHolder.this.deleteMode;
            // The range starts at 1 to skip the add tile and covers every sticker tile. The
            // payload sends the bind through the payload path, which only updates the delete
            // button instead of reloading the image. With three files the count is 4, so positions
            // 1 to 3 are redrawn.
            CustomStickerViewHolder.this.adapter.notifyItemRangeChanged(1, CustomStickerViewHolder.this.adapter.getItemCount() - 1, "DELETE_BTN");
            // Returning true consumes the long press so no ordinary click follows.
            return true;
        }

        public void showDeleteBtn() {
            // Invisible keeps the layout size fixed.
            this.stickerDeleteBtn.setVisibility(CustomStickerViewHolder.this.deleteMode ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public CustomStickerViewHolder(View view, AppCompatActivity appCompatActivity) {
        super(view, appCompatActivity);
        this.stickerRecycler = view.findViewById(ResourceIds.custom_sticker_recycler);
        this.addButton = view.findViewById(ResourceIds.custom_sticker_add);
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoSelectActivity.openActivity(CustomStickerViewHolder.this.mActivity, 81, new PhotoSelectCallback(), new PhotoSelectParams().setMaxCount(1).setMode(6));
            }
        });
        this.stickerRecycler.setHasFixedSize(true);
        this.layoutManager = new CanScrollGridLayoutManager(this.mActivity, 4);
        this.stickerRecycler.setLayoutManager(this.layoutManager);
        this.adapter = new CustomStickerListAdapter();
        this.stickerRecycler.setAdapter(this.adapter);
        ((VisibleFrameLayout) view).setVisibilityChangedListener(new VisibleFrameLayout.VisibilityChangedListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                // Leaving delete mode whenever the page is hidden keeps delete buttons from showing
                // on the next visit.
                if (visibility == View.GONE || visibility == View.INVISIBLE) {
                    CustomStickerViewHolder.this.deleteMode = false;
                    CustomStickerViewHolder.this.adapter.notifyItemRangeChanged(1, CustomStickerViewHolder.this.adapter.getItemCount() - 1, "DELETE_BTN");
                }
            }
        });
        this.deleteMode = false;
    }

    @Override
    public void bind(int position, Object obj) {
        refresh(position);
    }

    @Override
    public void refresh(int position) {
        // When the folder does not exist, null leaves only the add tile, so the standalone add
        // button is shown.
        File file = new File(StoragePaths.joinRootPath("CustomSticker"));
        if (!file.exists()) {
            this.adapter.setFiles(null);
            return;
        }
        List listFiles = FileUtils.listFiles(file, false);
        Collections.sort(listFiles, new Comparator<File>() {
            @Override
            public int compare(File file, File file2) {
                // Each file name is parsed as a long, so every file in the folder must be named by
                // a number. The larger number sorts first; for example, names 9 and 5 give the
                // order 9, 5.
                return Long.parseLong(file.getName()) > Long.parseLong(file2.getName()) ? -1 : 1;
            }
        });
        this.adapter.setFiles(listFiles);
    }

    // Position 0 is the add item; sticker files start at position 1.
    private class CustomStickerListAdapter extends RecyclerView.Adapter {
        /**
         * Null until the first refresh, and set to null again whenever the folder is missing.
         */
        private List files;

        private CustomStickerListAdapter() {
        }

        @Override
        public int getItemCount() {
            // The add tile always counts, so even an empty page has one item.
            if (this.files == null) {
                return 1;
            }
            return this.files.size() + 1;
        }

        public void setFiles(List<File> list) {
            this.files = list;
            notifyDataSetChanged();
            // More than one item means at least one file exists, so the grid is shown and the
            // standalone add button is hidden but keeps its place in the layout. With no files the
            // reverse happens.
            if (getItemCount() > 1) {
                CustomStickerViewHolder.this.addButton.setVisibility(View.INVISIBLE);
                CustomStickerViewHolder.this.stickerRecycler.setVisibility(View.VISIBLE);
                return;
            }
            CustomStickerViewHolder.this.addButton.setVisibility(View.VISIBLE);
            CustomStickerViewHolder.this.stickerRecycler.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            // In this class, payloads come only from the delete-mode notifications, so a bind with
            // payloads refreshes just the delete button. Without payloads the full bind runs.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else if (getItemViewType(position) != 0) {
                ((CustomStickerHolder) holder).showDeleteBtn();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The view type is passed where a position is expected. Since getItemViewType maps 0
            // to 0 and 1 to 1, the result equals the view type itself.
            if (getItemViewType(viewType) == 0) {
                return CustomStickerViewHolder.this.new CustomAddHolder(LayoutInflater.from(CustomStickerViewHolder.this.mActivity).inflate(ResourceIdsPrimary.item_custom_sticker_add, viewGroup, false));
            }
            return CustomStickerViewHolder.this.new CustomStickerHolder(LayoutInflater.from(CustomStickerViewHolder.this.mActivity).inflate(ResourceIdsPrimary.item_sticker, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                ((CustomAddHolder) holder).bind(position);
            } else {
                ((CustomStickerHolder) holder).bind(position);
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            return 1;
        }
    }
}
