/*
 * Lists recommended search keywords as tappable rows and passes a tapped keyword to the listener
 * given at construction. setRecommends swaps the list and rebinds every row. setEnabledState dims
 * every row to 0.2 alpha and blocks taps while disabled.
 */
package com.prisario.gallery.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.SearchKeyword;

import java.util.List;

import photo.hd.video.beauty.camera.R;

public class SearchRecommendAdapter extends HeaderAdapter {
    private final BaseGalleryActivity activity;
    private final SearchRecommendAdapter.RecommendClickListener listener;
    /**
     * Kept by reference from setRecommends; a null list counts as zero rows.
     */
    private List recommends;
    private boolean enabled = true;

    public interface RecommendClickListener {
        void onRecommendClick(SearchKeyword keyword);
    }

    public SearchRecommendAdapter(BaseGalleryActivity baseActivity, SearchRecommendAdapter.RecommendClickListener recommendClickListener) {
        this.activity = baseActivity;
        this.listener = recommendClickListener;
    }

    @Override
    protected int getContentCount() {
        return this.recommends == null ? 0 : this.recommends.size();
    }

    @Override
    public void onBindContent(HeaderHolder headerHolder, int position, List payloads) {
        ItemHolder itemHolder = (ItemHolder) headerHolder;
        itemHolder.mTextView.setText(((SearchKeyword) this.recommends.get(position)).getKeyword());
        // Alpha is set on every bind, so a rebind is what applies a change of enabled state.
        itemHolder.itemView.setAlpha(this.enabled ? 1.0f : 0.2f);
    }

    @Override
    public HeaderHolder onCreateContentHolder(ViewGroup viewGroup, int viewType) {
        return new ItemHolder(this.activity.getLayoutInflater().inflate(R.layout.item_search_history, viewGroup, false));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setRecommends(List list) {
        this.recommends = list;
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows so the new alpha shows at once.
     */
    public void setEnabledState(boolean state) {
        this.enabled = state;
        notifyDataSetChanged();
    }

    class ItemHolder extends HeaderHolder implements View.OnClickListener {
        TextView mTextView;

        ItemHolder(View view) {
            super(view);
            this.mTextView = view.findViewById(R.id.history_text);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // While disabled, the callback is blocked as well as the row being dimmed; a null
            // listener is allowed and simply receives nothing.
            int position = getAdapterPosition();
            if (SearchRecommendAdapter.this.enabled && SearchRecommendAdapter.this.listener != null && position >= 0) {
                // getAdapterPosition can be -1 while the adapter is updating, so such clicks are
                // ignored.
                SearchRecommendAdapter.this.listener.onRecommendClick((SearchKeyword) SearchRecommendAdapter.this.recommends.get(position));
            }
        }
    }
}
