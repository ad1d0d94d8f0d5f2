/*
 * Builds the built-in sticker page. refresh loads the local sticker list from StickerUtils into a
 * seven-column grid, in which entries with a title become full-width heading rows and entries
 * without one become tappable thumbnails. The span lookup and the adapter both rely on the same
 * getItemViewType, so headings always take the whole row. Tapping a thumbnail dispatches its path
 * on MainThreadDispatcher with index 1.
 */
package com.prisario.photoeditor.ui.sticker.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.MainThreadDispatcher;
import app.editor.CategoryNameLocalizer;
import com.prisario.photoeditor.utils.ImageLoader;
import app.model2.IndexedText;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.entity.DefaultSticker;
import com.prisario.photoeditor.view.sticker.StickerUtils;

import java.util.List;

public class DefaultStickerViewHolder extends BaseViewHolder {
    private DefaultStickerAdapter adapter;
    private RecyclerView stickerRecycler;

    private class DefaultStickerAdapter extends RecyclerView.Adapter {
        private List stickers;

        private DefaultStickerAdapter() {
        }

        @Override
        public int getItemCount() {
            return this.stickers == null ? 0 : this.stickers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A null or empty title marks a sticker tile (type 1); any other title makes a heading
            // (type 0).
            return TextUtils.isEmpty(((DefaultSticker) this.stickers.get(position)).getTitle()) ? 1 : 0;
        }

        public void setStickers(List list) {
            this.stickers = list;
            // The whole grid is redrawn, since the list is replaced wholesale on each refresh.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Headings bind only the title and tiles bind only the path, so each DefaultSticker
            // supplies just the field its row uses.
            if (getItemViewType(position) == 0) {
                ((TitleStickerHolder) holder).bind(((DefaultSticker) this.stickers.get(position)).getTitle());
            } else {
                ((DefaultStickerHolder) holder).bind(((DefaultSticker) this.stickers.get(position)).getPath());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if (viewType == 0) {
                return DefaultStickerViewHolder.this.new TitleStickerHolder(LayoutInflater.from(DefaultStickerViewHolder.this.mActivity).inflate(ResourceIdsPrimary.item_sticker_title, viewGroup, false));
            }
            return DefaultStickerViewHolder.this.new DefaultStickerHolder(LayoutInflater.from(DefaultStickerViewHolder.this.mActivity).inflate(ResourceIdsPrimary.item_default_sticker, viewGroup, false));
        }
    }

    private class DefaultStickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Kept from bind so the click dispatches the path of the thumbnail currently shown.
         */
        private String path;
        private AppCompatImageView stickerThumb;

        public DefaultStickerHolder(View view) {
            super(view);
            this.stickerThumb = view.findViewById(ResourceIds.sticker_thumb);
            view.setOnClickListener(this);
        }

        public void bind(String path) {
            this.path = path;
            ImageLoader.loadImage(DefaultStickerViewHolder.this.mActivity, path, this.stickerThumb);
        }

        @Override
        public void onClick(View view) {
            // Index 1 here, while the custom sticker page uses 0 for its files.
            MainThreadDispatcher.getInstance().dispatch(new IndexedText(1, this.path));
        }
    }

    private class TitleStickerHolder extends RecyclerView.ViewHolder {
        public TitleStickerHolder(View view) {
            super(view);
        }

        /**
         * The item view itself is cast to TextView, so the title layout's root must be a TextView.
         * The stored title passes through CategoryNameLocalizer before display.
         */
        public void bind(String title) {
            ((TextView) this.itemView).setText(CategoryNameLocalizer.localizeCategoryName(DefaultStickerViewHolder.this.mActivity, title));
        }
    }

    public DefaultStickerViewHolder(View view, AppCompatActivity appCompatActivity) {
        super(view, appCompatActivity);
        this.stickerRecycler = view.findViewById(ResourceIds.default_sticker_recycler);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this.mActivity, 7);
        // Title rows span the full width of the grid.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (DefaultStickerViewHolder.this.adapter.getItemViewType(position) == 0) {
                    return gridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        this.stickerRecycler.setLayoutManager(gridLayoutManager);
        this.adapter = new DefaultStickerAdapter();
        this.stickerRecycler.setAdapter(this.adapter);
    }

    @Override
    public void bind(int position, Object obj) {
        // The page ignores its object and position and always reloads the full local list.
        refresh(position);
    }

    @Override
    public void refresh(int position) {
        this.adapter.setStickers(StickerUtils.getLocalStickers(this.mActivity));
    }
}
