/*
 * A RecyclerView that toggles a caller-supplied empty view against itself. It does this whenever
 * its adapter is set, the empty view is set, or the adapter reports a full change, an insertion or
 * a removal. After each such report, subclasses get the onAdapterDataChanged hook.
 */
package com.prisario.photoeditor.view.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends RecyclerView {

	/**
	 * Item range changes and moves are not overridden, so they neither toggle the views nor call
	 * the hook.
	 */
	private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {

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

	private View mEmptyView;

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
		// Does nothing until both an empty view and an adapter exist; then exactly one of the two
		// views is visible.
		if (mEmptyView != null && getAdapter() != null) {
			final boolean emptyViewVisible = getAdapter().getItemCount() == 0;
			mEmptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
			setVisibility(emptyViewVisible ? GONE : VISIBLE);
		}
	}

	protected void onAdapterDataChanged() {

	}

	@Override
	public void setAdapter(RecyclerView.Adapter adapter) {
		final RecyclerView.Adapter oldAdapter = getAdapter();
		// The old adapter is unregistered before the swap, so its later changes stop toggling this
		// view.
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
		checkIfEmpty();
	}
}
