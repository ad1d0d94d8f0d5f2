/*
 * Flattens sections into one RecyclerView position space, where each section gives one boundary
 * row plus its items. Subclasses supply counts, holders and binding. getSectionInfo maps a flat
 * position to {section, item index}, with index -1 marking the boundary row, and getItemViewType
 * turns that into type 1 (boundary) or 2 (item). Results stay cached in sectionCache, so any
 * change to the data or to grouped needs invalidateSections, or stale positions come back. In a
 * GridLayoutManager, boundary rows take the manager's I() spans and items take one.
 */
package com.prisario.gallery.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class SectionedAdapter extends RecyclerView.Adapter {

    /**
     * Maps each flat position to its int[2] section info; key -10 holds the total count in slot 0
     * and cannot clash with a real position, which is never negative.
     */
    private final SparseArray sectionCache = new SparseArray<>();

    /**
     * When true the boundary row follows a section's items; when false it precedes them as a
     * header.
     */
    protected boolean grouped;

    public boolean isHeaderPosition(int position) {
        return getItemViewType(position) == 1;
    }

    public boolean isHeaderViewType(int viewType) {
        return viewType == 1;
    }

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    public abstract void onBindHeader(RecyclerView.ViewHolder holder, int section, List payloads);

    public abstract void onBindItem(RecyclerView.ViewHolder holder, int section, int item, List payloads);

    public abstract RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        int[] info = (int[]) sectionCache.get(-10);
        if (info == null) {
            int sectionCount = getSectionCount();
            int itemCount = 0;
            for (int i = 0; i < sectionCount; i++) {
                itemCount += getSectionItemCount(i);
            }
            info = new int[2];
            // One boundary row per section plus all items, whichever value grouped has.
            info[0] = sectionCount + itemCount;
            sectionCache.put(-10, info);
        }
        return info[0];
    }

    @Override
    public int getItemViewType(int fullPosition) {
        if (getSectionInfo(fullPosition)[1] == -1) {
            return 1;
        }
        return 2;
    }

    protected int[] getSectionInfo(int position) {
        int[] info = (int[]) sectionCache.get(position);
        if (info == null) {
            info = new int[2];
            int sectionCount = getSectionCount();
            // Walk through sections to find which one owns this position
            int offset = 0;
            for (int i = 0; i < sectionCount; i++) {
                if (grouped) {
                    int itemCount = getSectionItemCount(i);
                    int endPos = offset + itemCount;
                    // Grouped example with sections of 3 and 2 items: positions 0-2 are section
                    // 0's items, 3 is its boundary, offset then becomes 4, so 4-5 are section 1's
                    // items and 6 its boundary.
                    if (position == endPos) {
                        // This position is a section end boundary
                        info[0] = i;
                        info[1] = -1;
                        break;
                    }
                    int localIndex = position - offset;
                    if (localIndex < itemCount) {
                        info[0] = i;
                        info[1] = localIndex;
                        break;
                    }
                    offset = endPos + 1; // +1 for the end boundary
                } else {
                    // Ungrouped example with sections of 3 and 2 items: 0 is section 0's header,
                    // 1-3 its items, offset then becomes 4, so 4 is section 1's header and 5-6 its
                    // items.
                    if (position == offset) {
                        // This position is a section start boundary
                        info[0] = i;
                        info[1] = -1;
                        break;
                    }
                    int itemCount = getSectionItemCount(i);
                    int localIndex = position - offset - 1; // -1 for header
                    if (localIndex < itemCount) {
                        info[0] = i;
                        info[1] = localIndex;
                        break;
                    }
                    offset += itemCount + 1; // +1 for header
                }
            }
            sectionCache.put(position, info);
        }
        return info;
    }

    /**
     * Unlike getItemCount this is recounted on every call and leaves out the boundary rows.
     */
    public int getContentCount() {
        int sectionCount = getSectionCount();
        int itemCount = 0;
        for (int i = 0; i < sectionCount; i++) {
            itemCount += getSectionItemCount(i);
        }
        return itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderViewType(viewType)) {
            return createHeaderHolder(parent, viewType);
        }
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeaderPosition(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This overload passes null payloads, so onBindHeader and onBindItem must accept null.
        int[] info = getSectionInfo(position);
        if (isHeaderPosition(position)) {
            onBindHeader(holder, info[0], null);
        } else {
            onBindItem(holder, info[0], info[1], null);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        int[] info = getSectionInfo(position);
        if (isHeaderPosition(position)) {
            onBindHeader(holder, info[0], payloads);
        } else {
            onBindItem(holder, info[0], info[1], payloads);
        }
    }

    public void invalidateSections() {
        // Clears the per-position entries and the cached total before the full rebind.
        sectionCache.clear();
        notifyDataSetChanged();
    }
}
