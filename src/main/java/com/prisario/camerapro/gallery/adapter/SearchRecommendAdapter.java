/*
 * Lists search history entries as text rows and passes a tapped entry to the listener.
 * setItemsEnabled dims every row to 0.2 alpha and makes taps ignored until it is enabled again.
 * Both setters reload the whole list.
 */
package com.prisario.camerapro.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.adapter.HeaderAdapter;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.SearchKeyword;

import java.util.List;

import photo.hd.video.beauty.camera.R;

public class SearchRecommendAdapter extends HeaderAdapter {

    private final BaseGalleryActivity activity;
    private final OnRecommendClickListener listener;
    /**
     * Held by reference; null shows no rows.
     */
    private List<SearchKeyword> historyItems;
    private boolean enabledState = true;

    public SearchRecommendAdapter(BaseGalleryActivity activity, OnRecommendClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }


    @Override
    protected int getContentCount() {
        return historyItems == null ? 0 : historyItems.size();
    }

    @Override
    public void onBindContent(HeaderAdapter.HeaderHolder a, int position, List payloads) {
        ItemHolder holder = (ItemHolder) a;
        SearchKeyword entity = historyItems.get(position);
        holder.mTextView.setText(entity.getKeyword());
        // Alpha is reapplied on every bind, so the full reload in setItemsEnabled reaches every
        // visible row.
        holder.itemView.setAlpha(enabledState ? 1.0f : 0.2f);
    }

    @Override
    public HeaderAdapter.HeaderHolder onCreateContentHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.item_search_history, parent, false);
        return new ItemHolder(view);
    }


    public void setHistoryItems(List<SearchKeyword> items) {
        this.historyItems = items;
        notifyDataSetChanged();
    }

    public void setItemsEnabled(boolean enable) {
        enabledState = enable;
        notifyDataSetChanged();
    }

    class ItemHolder extends HeaderAdapter.HeaderHolder implements View.OnClickListener {
        TextView mTextView;

        ItemHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.history_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while disabled or when there is no listener. The entry is looked up
            // by the row's current adapter position at the moment of the tap.
            if (enabledState && listener != null) {
                listener.onRecommendClick(historyItems.get(getAdapterPosition()));
            }
        }
    }


    /**
     * Receives the history entry of the tapped row.
     */
    public interface OnRecommendClickListener {
        void onRecommendClick(SearchKeyword entity);
    }
}
