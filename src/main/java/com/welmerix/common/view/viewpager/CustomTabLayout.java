/*
 * Shows a horizontal strip of tabs in a RecyclerView, with the tab layout, tab count, per-tab
 * binding and click handling all supplied by a TabLayoutListener. Each holder binds its view
 * through the listener and marks itself selected when its position equals selectPosition.
 * selectTab repaints only the old and new tabs with a payload, then scrolls to the new one, while
 * refresh rebinds every tab. The listener must be set before any tab view is created, because view
 * creation reads the layout id from it without a null check.
 */
package com.welmerix.common.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;

import com.welmerix.common.view.recycler.CenterLayoutManager;

import java.util.List;

public class CustomTabLayout extends FrameLayout {

    private final RecyclerView recyclerView;
    private final CenterLayoutManager centerLayoutManager;
    private final TabAdapter tabAdapter;
    /**
     * Shared by the adapter and holders to decide which tab is selected. It starts at 0.
     */
    private int selectPosition;

    private TabLayoutListener onCustomTabLayoutListener;

    public CustomTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public CustomTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        recyclerView = new RecyclerView(context);
        recyclerView.setHasFixedSize(true);
        centerLayoutManager = new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(centerLayoutManager);
        tabAdapter = new TabAdapter();
        recyclerView.setAdapter(tabAdapter);

        addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void refresh() {
        tabAdapter.notifyDataSetChanged();
        // The scroll is posted so that it runs after the data change has been laid out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(selectPosition);
            }
        });
    }

    public void selectTab(int position) {
        // The old position is notified first so that it loses its selected state, then the new one
        // gains it. Both calls carry a payload, so bindHolderPartial only toggles selection
        // instead of rebinding.
        tabAdapter.notifyItemChanged(selectPosition, "selected");
        selectPosition = position;
        tabAdapter.notifyItemChanged(selectPosition, "selected");

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // A fresh RecyclerView.State is built because none is available outside a layout
                // pass. The post lets the two item updates settle first.
                centerLayoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), selectPosition);
            }
        });
    }

    public void setCustomTabLayoutListener(TabLayoutListener onCustomTabLayoutListener) {
        this.onCustomTabLayoutListener = onCustomTabLayoutListener;
    }

    /**
     * Installs a SpacingDecoration built from the given tab gap and start and end spacing.
     */
    public void setTabSpace(int space, int startSpace, int endSpace) {
        for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
            recyclerView.removeItemDecorationAt(i);
        }
        recyclerView.addItemDecoration(new SpacingDecoration(space, true, false, startSpace, endSpace));
    }

    class TabAdapter extends RecyclerView.Adapter<TabHolder> {

        @Override
        public int getItemCount() {
            // Without a listener the strip reports no items, so no holder is created.
            if (onCustomTabLayoutListener == null) {
                return 0;
            } else {
                return onCustomTabLayoutListener.getTabCount();
            }
        }

        @NonNull
        @Override
        public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params but not attached, because the
            // RecyclerView adds the view itself.
            return new TabHolder(LayoutInflater.from(getContext()).inflate(onCustomTabLayoutListener.getLayoutId(), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TabHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public void onBindViewHolder(@NonNull TabHolder holder, int position, @NonNull List<Object> payloads) {
            bindHolderPartial(holder, position, payloads);
        }

        public void bindHolder(@NonNull TabHolder holder, int position) {
            holder.bind(position);
        }

        public void bindHolderPartial(@NonNull TabHolder holder, int position, @NonNull List<Object> payloads) {
            // An empty payload list means a full rebind. The base implementation forwards it to
            // the two-argument onBindViewHolder, which binds through the listener.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                // Any payload, such as the "selected" marker from selectTab, updates only the
                // selection state.
                holder.refreshSelected(position);
            }
        }
    }

    class TabHolder extends RecyclerView.ViewHolder implements OnClickListener {
        public TabHolder(@NonNull View itemView) {
            super(itemView);
            // The holder handles its own clicks. It reports the adapter position but does not
            // change the selection, so the listener decides whether to call selectTab.
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            if (onCustomTabLayoutListener != null) {
                onCustomTabLayoutListener.bindTab(itemView, position);
            }
            // Selection is reapplied on every full bind because holders are recycled across
            // positions.
            refreshSelected(position);
        }

        @Override
        public void onClick(View v) {
            if (onCustomTabLayoutListener != null) {
                onCustomTabLayoutListener.onTabClick(getAdapterPosition());
            }
        }

        public void refreshSelected(int position) {
            // The selected look comes entirely from the view's selected state, for example through
            // a selector background in the tab layout.
            itemView.setSelected(position == selectPosition);
        }
    }

    public interface TabLayoutListener {
        int getLayoutId();

        int getTabCount();

        void bindTab(View view, int position);

        void onTabClick(int position);
    }
}
