/*
 * Swaps a RecyclerView with a separate empty view: whenever the adapter is set or reports a
 * change, checkIfEmpty shows the empty view for zero items and hides the list, or the reverse.
 * Subclasses get onAdapterDataChanged after each such update.
 */
package com.welmerix.common.view.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends RecyclerView {
    private View mEmptyView;
    /**
     * Only full changes, inserts and removals are observed; item updates and moves leave
     * visibility as it is.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
            onAdapterDataChanged();
        }
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
            onAdapterDataChanged();
        }
        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
            onAdapterDataChanged();
        }
    };
    public EmptyRecyclerView(Context context) {
        super(context);
    }
    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    private void checkIfEmpty() {
        // Does nothing until both an empty view and an adapter exist.
        if (mEmptyView != null && getAdapter() != null) {
            boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            mEmptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }
    protected void onAdapterDataChanged() {
    }
    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        // Unregistering first keeps a replaced adapter from toggling this view's visibility later.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        // Applies immediately so an empty view set after the adapter is shown right away.
        checkIfEmpty();
    }
}
