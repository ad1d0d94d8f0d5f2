/*
 * Shows the user's own sticker images, stored as files in the CustomSticker cache directory, in a
 * four-column grid whose first cell is always an add button. Tapping a sticker loads its file and
 * adds it to the shared StickerView. A long press toggles delete buttons on every sticker cell,
 * and deleting removes the file and rescans the folder. While attached, the page is registered
 * with MainThreadDispatcher, so an InstanceFactory event triggers the same rescan.
 */
package com.prisario.photoeditor.ui.sticker.pager;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.IdRes;
import app.resources.LayoutRes;
import app.model2.InstanceFactory;
import app.dispatch.MainThreadDispatcher;
import org.greenrobot.eventbus.Subscribe;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePageView;
import com.prisario.photoeditor.utils.ActivityNavigator;
import com.prisario.photoeditor.utils.ActivityUtils;
import app.editor.StoragePaths;
import app.animation.FileUtils;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.VisibleFrameLayout;
import com.prisario.photoeditor.view.recycler.CanScrollGridLayoutManager;
import com.prisario.photoeditor.view.sticker.DrawableSticker;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.mirezo.library.FileUtil;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 自定义贴纸
 */
public class CustomStickerPagerItem extends BasePageView {

    private RecyclerView recyclerView;
    private CanScrollGridLayoutManager layoutManager;
    private CustomStickerAdapter adapter;
    private View emptyView;
    private StickerView stickerView;
    /**
     * One flag shared by every sticker cell; each holder reads it when bound, so changing it needs
     * a rebind.
     */
    private boolean showDeleteButtons;

    public CustomStickerPagerItem(BaseActivity activity, StickerView stickerView) {
        super(activity);
        this.stickerView = stickerView;
        initView();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(LayoutRes.layout_custom_sticker_pager, null);
        recyclerView = mContentView.findViewById(IdRes.custom_sticker_recycler);
        emptyView = mContentView.findViewById(IdRes.custom_sticker_empty);
        emptyView.setOnClickListener(v -> ActivityNavigator.pickImage(mActivity, 37));
        recyclerView.setHasFixedSize(true);
        layoutManager = new CanScrollGridLayoutManager(mActivity, 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CustomStickerAdapter();
        recyclerView.setAdapter(adapter);
        // Fills the grid before the page is first shown; setFiles also decides whether the empty
        // view or the grid is visible.
        refreshData();
        ((VisibleFrameLayout) mContentView).setVisibilityChangedListener(visibility -> {
            // Leaving the screen turns delete mode off and rebinds cells from position 1 on with
            // the DELETE_BTN payload, which only updates the button; with five files the range is
            // positions 1 to 5.
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                showDeleteButtons = false;
                adapter.notifyItemRangeChanged(1, adapter.getItemCount() - 1, "DELETE_BTN");
            }
        });
        showDeleteButtons = false;
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        // Registering on attach and unregistering on detach mean events arrive only while the page
        // is in the pager.
        MainThreadDispatcher.getInstance().register(this);
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        MainThreadDispatcher.getInstance().unregister(this);
        super.detachFromParent();
    }

    @Subscribe
    public void onCustomSticker(InstanceFactory factory) {
        // Any InstanceFactory event reloads from disk; the event's contents are not read.
        refreshData();
    }


    @Override
    public void refreshData() {
        File file = new File(StoragePaths.joinRootPath("CustomSticker"));
        // A missing folder counts as no stickers: the item count drops to 1 and the empty view
        // shows.
        if (!file.exists()) {
            adapter.setFiles(null);
        } else {
            List<File> files = FileUtils.listFiles(file, false);
            // Orders newest first by file name read as a number, so names 100 and 250 order as
            // 250, 100. Every file name must parse as a long, or parseLong throws.
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return Long.parseLong(o1.getName()) > Long.parseLong(o2.getName()) ? -1 : 1;
                }
            });
            adapter.setFiles(files);
        }
    }

    private class CustomStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<File> files;

        @Override
        public int getItemCount() {
            // The extra item is the add cell at position 0, so file i sits at position i + 1.
            return files != null ? files.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        public void setFiles(List<File> files) {
            this.files = files;
            notifyDataSetChanged();
            // More than one item means at least one file exists beyond the add cell.
            if (getItemCount() > 1) {
                emptyView.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                ((CustomAddHolder) holder).bind(position);
            } else {
                ((CustomStickerHolder) holder).bind(position);
            }

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            // Without payloads the base class routes to the full bind. With DELETE_BTN only the
            // button's visibility changes, the thumbnail is left alone, and the add cell is
            // skipped.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                if (getItemViewType(position) != 0) {
                    ((CustomStickerHolder) holder).showDeleteBtn();
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (getItemViewType(viewType) == 0) {
                return new CustomAddHolder(LayoutInflater.from(mActivity).inflate(LayoutRes.item_custom_sticker_add, parent, false));
            }
            return new CustomStickerHolder(LayoutInflater.from(mActivity).inflate(LayoutRes.item_custom_sticker, parent, false));
        }
    }

    private class CustomAddHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CustomAddHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(int pos) {

        }

        @Override
        public void onClick(View v) {
            ActivityNavigator.pickImage(mActivity, 37);
        }
    }

    private class CustomStickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private AppCompatImageView stickerItemThumb;
        private final View stickerDeleteBtn;

        public CustomStickerHolder(@NonNull View itemView) {
            super(itemView);
            // 删除按钮
            stickerDeleteBtn = itemView.findViewById(IdRes.sticker_delete);
            stickerDeleteBtn.setOnClickListener(this);
            // 贴纸
            stickerItemThumb = itemView.findViewById(IdRes.sticker_thumb);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Applies the current delete flag, then loads the thumbnail of files[pos - 1], since
         * position 0 is the add cell.
         */
        public void bind(int pos) {
            showDeleteBtn();
            ImageLoader.loadImage(mActivity, adapter.files.get(pos - 1).getPath(), stickerItemThumb);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (v.getId() == IdRes.sticker_delete) {
                // Deletes the file under this cell, then rescans the folder so positions and the
                // empty state are rebuilt.
                FileUtil.delete(adapter.files.get(getAdapterPosition() - 1));
                refreshData();
            } else {
                // Once the StickerView already holds seven stickers, a tip is shown and nothing is
                // added.
                if (stickerView.getStickerCount() >= 7) {
                    ActivityUtils.showStickerLimitTip(mActivity);
                    return;
                }
                // Glide decodes the file asynchronously, and the sticker is added only in the
                // callback, once the drawable is ready.
                Glide.with(mActivity).asDrawable().load(adapter.files.get(getAdapterPosition() - 1)).dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        stickerView.addSticker(new DrawableSticker(resource));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Flips delete mode for all cells at once and rebinds them with the payload. Returning
            // true consumes the press, so onClick does not also fire.
            showDeleteButtons = !showDeleteButtons;
            adapter.notifyItemRangeChanged(1, adapter.getItemCount() - 1, "DELETE_BTN");
            return true;
        }

        public void showDeleteBtn() {
            // INVISIBLE rather than GONE keeps the button's space, so cells keep their size when
            // the mode toggles.
            stickerDeleteBtn.setVisibility(showDeleteButtons ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
