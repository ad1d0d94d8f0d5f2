/*
 * Flattens sections into RecyclerView positions, with one header row per section plus that
 * section's items. Positions are routed to header or item creation and binding in the subclass.
 * getSectionPosition turns a position into a section and an in-section index, where -1 means the
 * header. Both that method and getItemCount store results in one SparseArray, so the subclass's
 * counts are read once until clearCache empties it. View type 1 is a header and 2 an item; in a
 * GridLayoutManager, headers fill the whole row.
 */
package com.prisario.gallery.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class SectionAdapter extends RecyclerView.Adapter {
    /**
     * Holds each position's {section, index} array plus the total count under key -10; positions
     * are never negative, so the keys cannot collide.
     */
    private final SparseArray positionCache = new SparseArray();
    /**
     * Chooses the layout in getSectionPosition: when true each section's header follows its items,
     * when false it comes first.
     */
    protected boolean headersVisible;

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup, int viewType);

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType);

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section, List payloads);

    @Override
    public int getItemCount() {
        // key -10 caches the total count: one header per section plus all items
        int[] cached = (int[]) this.positionCache.get(-10);
        if (cached == null) {
            int sectionCount = getSectionCount();
            int itemCount = 0;
            for (int section = 0; section < sectionCount; section++) {
                itemCount += getSectionItemCount(section);
            }
            cached = new int[2];
            // Sections of 2 and 3 items give 2 headers plus 5 items, so 7 rows.
            cached[0] = sectionCount + itemCount;
            this.positionCache.put(-10, cached);
        }
        return cached[0];
    }

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int index, List payloads);

    @Override
    public int getItemViewType(int position) {
        // An index of -1 means a header (type 1); any other index is an item (type 2).
        return getSectionPosition(position)[1] == -1 ? 1 : 2;
    }

    /**
     * Maps an adapter position to {section, index in section}; an index of -1 marks the section header.
     */
    protected int[] getSectionPosition(int position) {
        int[] cached = (int[]) this.positionCache.get(position);
        if (cached != null) {
            // The cached array itself is returned and shared, so callers must not modify it.
            return cached;
        }
        int[] result = new int[2];
        int sectionCount = getSectionCount();
        int offset = 0;
        int section = 0;
        while (true) {
            if (section >= sectionCount) {
                break;
            } else if (headersVisible) {
                int sectionItemCount = getSectionItemCount(section);
                int sectionEnd = offset + sectionItemCount;
                // Header-last mode with sections of 2 and 3 items: positions 0 and 1 are items of
                // section 0, 2 is its header, 3 to 5 are items of section 1, and 6 is its header.
                if (position == sectionEnd) {
                    result[0] = section;
                    result[1] = -1;
                    break;
                } else if (position - offset < sectionItemCount) {
                    result[0] = section;
                    result[1] = position - offset;
                    break;
                } else {
                    // Skips past this section's items and its trailing header.
                    offset = sectionEnd + 1;
                    section++;
                }
            } else if (position == offset) {
                result[0] = section;
                result[1] = -1;
                break;
            } else {
                int itemCount = getSectionItemCount(section);
                // The extra 1 steps over the header sitting at offset.
                if ((position - offset) - 1 < itemCount) {
                    result[0] = section;
                    result[1] = (position - offset) - 1;
                    break;
                }
                offset = offset + itemCount + 1;
                section++;
            }
        }
        // A position past the last row leaves the array at {0, 0}, and that result is cached too.
        this.positionCache.put(position, result);
        return result;
    }

    public void clearCache() {
        // Must run after section counts or headersVisible change, or stale mappings and counts are
        // served; the notify makes RecyclerView query them again.
        this.positionCache.clear();
        notifyDataSetChanged();
    }

    public int getDataItemCount() {
        // Counts items only, without headers, and recomputes each call instead of using the cache.
        int sectionCount = getSectionCount();
        int itemCount = 0;
        for (int section = 0; section < sectionCount; section++) {
            itemCount += getSectionItemCount(section);
        }
        return itemCount;
    }

    public boolean isHeaderPosition(int position) {
        return getItemViewType(position) == 1;
    }

    public boolean isHeaderViewType(int viewType) {
        return viewType == 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isHeaderPosition(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int adapterPosition) {
        // Headers get only their section; items get both section and index.
        int[] position = getSectionPosition(adapterPosition);
        if (isHeaderPosition(adapterPosition)) {
            onBindHeaderViewHolder(holder, position[0], null);
        } else {
            onBindItemViewHolder(holder, position[0], position[1], null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return isHeaderViewType(viewType) ? onCreateHeaderViewHolder(viewGroup, viewType) : onCreateItemViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int adapterPosition, List payloads) {
        // Same routing as the plain bind, with payloads passed through to the subclass.
        int[] position = getSectionPosition(adapterPosition);
        if (isHeaderPosition(adapterPosition)) {
            onBindHeaderViewHolder(holder, position[0], payloads);
        } else {
            onBindItemViewHolder(holder, position[0], position[1], payloads);
        }
    }
}
