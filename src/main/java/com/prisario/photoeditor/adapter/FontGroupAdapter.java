/*
 * Shows a vertical list of font groups, and each row holds its own nested RecyclerView with that
 * group's fonts. setGroups stores the caller's list and redraws every row. onCreateViewHolder
 * builds a holder once per inflated row and sets up the inner list's spacing, layout manager and
 * ShopTextItemAdapter there. onBindViewHolder only hands the group's fonts to that inner adapter,
 * so a recycled row keeps its inner list.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntityGroup;
import com.mirezo.library.CollectionUtil;
import com.mirezo.library.DensityUtil;

import java.util.List;

public class FontGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list whose elements are cast to FontEntityGroup when read, so an element of any other
     * type fails with ClassCastException in getGroup or onBindViewHolder.
     */
    private List fontGroups;
    private final BaseActivity activity;
    private final LayoutInflater inflater;

    public FontGroupAdapter(BaseActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(fontGroups);
    }

    public FontEntityGroup getGroup(int index) {
        return (FontEntityGroup) fontGroups.get(index);
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later edits to that list show
     * only after another notify call.
     */
    public void setGroups(List groups) {
        this.fontGroups = groups;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        ((FontGroupViewHolder) holder).bind((FontEntityGroup) fontGroups.get(index));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontGroupViewHolder(activity, inflater.inflate(ResourceIdsPrimary.fontGroupItem, parent, false));
    }

    private static class FontGroupViewHolder extends RecyclerView.ViewHolder {
        private final BaseActivity activity;
        private final RecyclerView fontList;
        private final ShopTextItemAdapter fontAdapter;

        public FontGroupViewHolder(BaseActivity activity, View view) {
            super(view);
            this.activity = activity;
            // 4 dp is converted to pixels once per holder and used for every spacing argument of
            // the decoration.
            int spacing = DensityUtil.dpToPx(activity, 4.0f);
            this.fontList = view.findViewById(ResourceIds.fontRecyclerView);
            this.fontList.addItemDecoration(new SpacingDecoration(spacing, false, true, spacing, spacing));
            this.fontList.setLayoutManager(new LinearLayoutManager(activity));
            this.fontAdapter = new ShopTextItemAdapter(activity);
            this.fontList.setAdapter(this.fontAdapter);
        }

        public void bind(FontEntityGroup group) {
            // Only the font list changes on rebind; the decoration, layout manager and adapter set
            // up in the constructor stay with the row.
            this.fontAdapter.setFonts(group.getFonts());
        }
    }
}
