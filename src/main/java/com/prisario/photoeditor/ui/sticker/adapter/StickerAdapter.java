/*
 * Supplies the pages of the sticker panel and chooses each page's kind only by its position.
 * Position 0 is the custom sticker page, position 1 the built-in stickers, and every later
 * position a downloadable page. getItemViewType, getItemLayoutId and createViewHolder must agree
 * on those three values so that each holder gets its matching layout.
 */
package com.prisario.photoeditor.ui.sticker.adapter;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.ui.sticker.holder.CustomStickerViewHolder;
import com.prisario.photoeditor.ui.sticker.holder.DefaultStickerViewHolder;
import com.prisario.photoeditor.ui.sticker.holder.DownloadStickerViewHolder;

import java.util.List;

import app.resources.ResourceIdsPrimary;

public class StickerAdapter extends BaseRecyclerAdapter {
    private List stickers;

    public StickerAdapter(AppCompatActivity appCompatActivity) {
        super(appCompatActivity);
    }

    @Override
    public int getItemCount() {
        // No list yet means no pages.
        return this.stickers == null ? 0 : this.stickers.size();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // The view type matches the values returned by getItemViewType below.
        if (viewType == 0) {
            return ResourceIdsPrimary.layout_custom_sticker;
        }
        if (viewType == 1) {
            return ResourceIdsPrimary.layout_default_sticker;
        }
        return ResourceIdsPrimary.layout_download_sticker;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        if (viewType == 0) {
            return new CustomStickerViewHolder(view, this.activity);
        }
        if (viewType == 1) {
            return new DefaultStickerViewHolder(view, this.activity);
        }
        return new DownloadStickerViewHolder(view, this.activity);
    }

    public void bindItem(BaseViewHolder baseStickerHolder, int position) {
        // CustomStickerViewHolder and DefaultStickerViewHolder ignore this object and reload their
        // own content, so the first two list entries only need to exist to keep the count and
        // positions right.
        baseStickerHolder.bind(position, this.stickers.get(position));
    }

    public void setStickers(List list) {
        this.stickers = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a list of five entries yields types 0, 1, 2, 2, 2.
        if (position == 0) {
            return 0;
        }
        if (position == 1) {
            return 1;
        }
        return 2;
    }
}
