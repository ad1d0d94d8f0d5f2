/*
 * Supplies one page per sticker group for the decorate screen: setStickers stores the list and
 * redraws, and each position's item is handed to a DecorateStickerViewHolder, which also receives
 * the fragment so it can open the shop details screen. Every position uses the same
 * download-sticker layout.
 */
package com.prisario.photoeditor.ui.sticker.adapter;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.fragment.DecorateFragment;
import com.prisario.photoeditor.ui.sticker.holder.DecorateStickerViewHolder;

import java.util.List;

import app.resources.ResourceIdsPrimary;

public class DecorateStickerAdapter extends BaseRecyclerAdapter {

    private List stickers;
    private DecorateFragment fragment;

    public DecorateStickerAdapter(AppCompatActivity appCompatActivity, DecorateFragment decorateFragment) {
        super(appCompatActivity);
        this.fragment = decorateFragment;
    }

    @Override
    public int getItemCount() {
        // A null list, before setStickers is first called, shows zero pages.
        return this.stickers == null ? 0 : this.stickers.size();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return ResourceIdsPrimary.layout_download_sticker;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        // The holder casts each bound item to ResourceBean.GroupBean, so the list given to
        // setStickers must hold those.
        return new DecorateStickerViewHolder(view, this.activity, this.fragment);
    }

    public void bindItem(BaseViewHolder baseStickerHolder, int position) {
        baseStickerHolder.bind(position,  this.stickers.get(position));
    }

    public void setStickers(List list) {
        this.stickers = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }
}
