/*
 * Horizontal strip of tabs backed by a RecyclerView whose items are inflated, bound and counted by
 * an attached TabLayoutListener. The inner adapter and holder read the listener and selectPosition
 * from the outer view. selectTab moves the selection by re-notifying the old and new items with a
 * payload so only their selected state is refreshed, then smooth-scrolls through the
 * CenterLayoutManager. refresh rebinds everything and jumps to the selection, and is needed after
 * setting the listener because the adapter reports zero items until one is present.
 */
package com.prisario.photoeditor.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welmerix.common.view.recycler.CenterLayoutManager;

import java.util.List;

public class CustomTabLayout extends FrameLayout {

    private TabLayoutListener onCustomTabLayoutListener;
    private RecyclerView recyclerView;
    private CenterLayoutManager centerLayoutManager;
    /**
     * Defaults to 0, so the first tab is shown as selected until selectTab is called.
     */
    private int selectPosition;
    private TabAdapter tabAdapter;

    interface TabLayoutListener {
        int getItemLayoutId();

        int getTabCount();

        void bindTab(View view, int position);

        void onTabClick(int position);
    }

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // content recycler view
        recyclerView = new RecyclerView(context);
        recyclerView.setHasFixedSize(true);
        // center layout manager
        centerLayoutManager = new CenterLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(centerLayoutManager);
        // tab adapter
        tabAdapter = new TabAdapter();
        recyclerView.setAdapter(tabAdapter);
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void refresh() {
        tabAdapter.notifyDataSetChanged();
        // Posted to the view's message queue so the scroll runs after the current call returns
        // rather than in the middle of the data change.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(selectPosition);
            }
        });
    }

    public void selectTab(int position) {
        // The old position is notified before selectPosition changes so that item rebinds as
        // unselected; passing the same position twice just refreshes one item.
        tabAdapter.notifyItemChanged(selectPosition, "selected");
        this.selectPosition = position;
        tabAdapter.notifyItemChanged(position, "selected");
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                centerLayoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(),
                        selectPosition);
            }
        });
    }

    public void setCustomTabLayoutListener(TabLayoutListener listener) {
        this.onCustomTabLayoutListener = listener;
    }

    class TabAdapter extends RecyclerView.Adapter<TabHolder> {
        @Override
        public int getItemCount() {
            // Zero while no listener is set, which keeps the strip empty.
            return onCustomTabLayoutListener == null ? 0 : onCustomTabLayoutListener.getTabCount();
        }

        @Override
        public void onBindViewHolder(TabHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(TabHolder holder, int position, List<Object> payloads) {
            // A non-empty payload, as sent by selectTab, only toggles the selected state; an empty
            // one falls back to a full bind through bind, which calls bindTab.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshSelected(position);
            }
        }

        @Override
        public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TabHolder(LayoutInflater.from(getContext()).inflate(
                    onCustomTabLayoutListener.getItemLayoutId(), parent, false));
        }
    }

    class TabHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TabHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            if (onCustomTabLayoutListener != null) {
                onCustomTabLayoutListener.bindTab(itemView, position);
            }
            refreshSelected(position);
        }

        @Override
        public void onClick(View v) {
            if (onCustomTabLayoutListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION while the adapter's data is
                // changing, and that value is passed on as is.
                onCustomTabLayoutListener.onTabClick(getAdapterPosition());
            }
        }

        public void refreshSelected(int position) {
            itemView.setSelected(position == selectPosition);
        }
    }
}
