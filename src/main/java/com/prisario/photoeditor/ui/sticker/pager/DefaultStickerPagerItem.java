/*
 * Lists the built-in stickers in a seven-column grid, read from the sticker/default_sticker.json
 * asset. When a recent list is stored in ConfigManager, a Recent section comes first. Entries with
 * type 0 are title rows that span the full width, and the rest are sticker cells. Tapping a cell
 * loads its image into the StickerView. saveRecentlySticker then moves that path to the front of
 * the stored recent list, and the whole list is rebuilt so the Recent section updates.
 */
package com.prisario.photoeditor.ui.sticker.pager;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.IdRes;
import app.resources.LayoutRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePageView;
import com.prisario.photoeditor.entity.DefaultSticker;
import com.prisario.photoeditor.utils.ActivityUtils;
import com.prisario.photoeditor.utils.ConfigManager;
import app.editor.CategoryNameLocalizer;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.sticker.DrawableSticker;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.mirezo.library.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 默认贴纸
 */
public class DefaultStickerPagerItem extends BasePageView {

    private RecyclerView recyclerView;
    private DefaultStickerAdapter adapter;
    private StickerView stickerView;

    public DefaultStickerPagerItem(BaseActivity activity, StickerView stickerView) {
        super(activity);
        this.stickerView = stickerView;
        initView();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(LayoutRes.layout_default_sticker_pager, null);
        recyclerView = mContentView.findViewById(IdRes.default_sticker_recycler);
        final GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 7);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Title rows take all the grid's spans, while sticker cells take one column
                // each.
                return adapter.getItemViewType(position) == 0 ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DefaultStickerAdapter();
        recyclerView.setAdapter(adapter);
        // Builds the list once at creation; it is rebuilt only after a sticker is saved to
        // recents.
        adapter.setStickers(getStickers());
    }

    @Override
    public View getContentView() {
        return super.getContentView();
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    /**
     * Builds the display list in order: a Recent title, the recent stickers, then the asset
     * stickers. A stored value of "0" means there is no recent list, so the Recent section is left
     * out entirely.
     */
    public List<DefaultSticker> getStickers() {
        List<DefaultSticker> list = new ArrayList<>();
        Type type = new TypeToken<ArrayList<DefaultSticker>>() {
        }.getType();
        String json = ConfigManager.getInstance().getRecentStickers();
        if (!json.equals("0")) {
            List<DefaultSticker> recentStickers = new Gson().fromJson(json, type);
            DefaultSticker recentSticker = new DefaultSticker();
            recentSticker.setType(0);
            recentSticker.setTitle("Recent");
            // The title goes in at index 0 so it sits above the recent entries it labels.
            recentStickers.add(0, recentSticker);
            list.addAll(recentStickers);
        }
        try {
            // If the asset can't be read, the error is printed and the list keeps only the Recent
            // part, which may be empty.
            InputStream inputStream = mActivity.getResources().getAssets().open("sticker/default_sticker.json");
            String defaultStickerJson = IOUtil.readStream(inputStream);
            list.addAll(new Gson().fromJson(defaultStickerJson, type));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }


    private class DefaultStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<DefaultSticker> stickers;

        @Override
        public int getItemCount() {
            return stickers == null ? 0 : stickers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 marks a title row; every other type is drawn as a sticker cell.
            if (stickers.get(position).getType() == 0) {
                return 0;
            }
            return 1;
        }

        public void setStickers(List<DefaultSticker> stickers) {
            this.stickers = stickers;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                ((DefaultTitleHolder) holder).bind(stickers.get(position).getTitle());
            } else {
                ((DefaultStickerHolder) holder).bind(stickers.get(position).getPath());
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new DefaultTitleHolder(LayoutInflater.from(mActivity).inflate(LayoutRes.item_default_sticker_title, parent, false));
            }
            return new DefaultStickerHolder(LayoutInflater.from(mActivity).inflate(LayoutRes.item_default_sticker, parent, false));
        }
    }

    private class DefaultTitleHolder extends RecyclerView.ViewHolder {
        public DefaultTitleHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Titles are shown through CategoryNameLocalizer.localizeCategoryName rather than as stored.
         */
        public void bind(String title) {
            ((TextView) itemView).setText(CategoryNameLocalizer.localizeCategoryName(mActivity, title));
        }
    }

    private class DefaultStickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatImageView stickerThumb;
        private String path;

        public DefaultStickerHolder(@NonNull View itemView) {
            super(itemView);
            stickerThumb = itemView.findViewById(IdRes.sticker_thumb);
            itemView.setOnClickListener(this);
        }

        public void bind(String path) {
            // The path is kept so onClick can load the same image the cell shows.
            this.path = path;
            ImageLoader.loadImage(mActivity, path, stickerThumb);
        }

        @Override
        public void onClick(View v) {
            // Adding stops once seven stickers are already on the view, and a tip is shown
            // instead.
            if (stickerView.getStickerCount() >= 7) {
                ActivityUtils.showStickerLimitTip(mActivity);
                return;
            }
            // Glide loads the full image by its path, asynchronously.
            RequestBuilder<Drawable> loadLogo = Glide.with(mActivity).asDrawable().load(path).dontAnimate()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            loadLogo.into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    stickerView.addSticker(new DrawableSticker(resource));
                    // The path is recorded as recent only after the drawable arrives and the
                    // sticker has been added.
                    saveRecentlySticker(path);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }

        /**
         * Reads the stored recent list, moves path to its front and keeps at most seven entries.
         * It then saves the list back as JSON and rebuilds the adapter list.
         */
        public void saveRecentlySticker(String path) {
            List<DefaultSticker> stickers = new ArrayList<>();
            Type type = new TypeToken<ArrayList<DefaultSticker>>() {
            }.getType();
            String json = ConfigManager.getInstance().getRecentStickers();
            if (!json.equals("0")) {
                stickers.addAll(new Gson().fromJson(json, type));
            }
            DefaultSticker recentlyDefaultSticker = new DefaultSticker();
            // Type 1 makes the entry a sticker cell when getStickers reads it back.
            recentlyDefaultSticker.setType(1);
            recentlyDefaultSticker.setPath(path);

            // Finding an earlier copy relies on DefaultSticker.equals matching the stored entry; a
            // match is removed so the path appears only once.
            int index = stickers.lastIndexOf(recentlyDefaultSticker);
            if (index >= 0) {
                stickers.remove(index);
            }
            stickers.add(0, recentlyDefaultSticker);
            // Caps the list at seven: with seven stored and a new path not among them, the eighth
            // entry, the oldest, is dropped.
            if (stickers.size() > 7) {
                stickers.remove(7);
            }
            ConfigManager.getInstance().setRecentStickers(new Gson().toJson(stickers));
            // Rebuilds the whole list so the Recent section shows the new order at once.
            adapter.setStickers(getStickers());
        }
    }
}
