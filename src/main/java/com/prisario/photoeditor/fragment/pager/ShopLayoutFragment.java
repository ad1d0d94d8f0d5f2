/*
 * Shows all collage templates in a four-column grid grouped into sections, with a horizontal strip
 * of 18 group tabs kept in sync with it both ways. Scrolling the grid finds the group of the first
 * visible item, selects the matching tab and centers it. Tapping a tab scrolls the grid so that
 * group's first item sits at the top. currentIndex is the zero-based selected tab, while the
 * adapter numbers groups one higher, hence the -1 and +1 conversions.
 */
package com.prisario.photoeditor.fragment.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;
import app.decoration.UniformSpacingDecoration;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceStrings;

import com.prisario.photoeditor.adapter.ShopLayoutAdapter;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.recycler.CenterLayoutManager;

import java.util.List;

public class ShopLayoutFragment extends BaseFragment {

    private RecyclerView rvLayout;
    private ShopLayoutAdapter shopLayoutAdapter;
    private GridLayoutManager layoutManager;

    private RecyclerView rvIndex;
    private CenterLayoutManager centerLayoutManager;
    private TypeAdapter typeAdapter;
    /**
     * Zero-based selected tab; it starts at 0, so the first tab is selected before any scroll.
     */
    private int currentIndex;

    @Override
    protected int getViewLayoutId() {
        return ResourceIdsPrimary.fragmentShopLayout;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object data) {
        return TemplateHelper.get().getAllTemplates();
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        rvLayout = rootView.findViewById(ResourceIds.rvLayout);
        int spacing = DensityUtil.dp2px(mActivity, 8.0F);
        rvLayout.addItemDecoration(new UniformSpacingDecoration(spacing));
        // Four spans per row; the lookup below returns 4 for group starts, so each group begins on
        // a fresh row.
        layoutManager = new GridLayoutManager(mActivity, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Group headers take the full row
                return shopLayoutAdapter.isGroupStart(position) ? 4 : 1;
            }
        });
        rvLayout.setLayoutManager(layoutManager);
        shopLayoutAdapter = new ShopLayoutAdapter(mActivity);
        rvLayout.setAdapter(shopLayoutAdapter);

        rvIndex = rootView.findViewById(ResourceIds.rvIndex);
        // The index strip is horizontal, so spacing is applied between items across the row.
        rvIndex.addItemDecoration(new SpacingDecoration(spacing, true, false, spacing, spacing));
        centerLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        rvIndex.setLayoutManager(centerLayoutManager);
        typeAdapter = new TypeAdapter();
        rvIndex.setAdapter(typeAdapter);

        rvLayout.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                // The adapter's group numbers start one above the tab index; a first visible item
                // in adapter group 3 selects tab 2.
                int currentIndex = shopLayoutAdapter.getGroupIndex(firstPosition) - 1;
                // Acts only when the group changes, so scrolling within one group does not
                // re-notify or re-scroll the strip.
                if (ShopLayoutFragment.this.currentIndex != currentIndex) {
                    ShopLayoutFragment.this.currentIndex = currentIndex;
                    typeAdapter.notifyCheckChanged();
                    centerLayoutManager.smoothScrollToPosition(rvIndex, new RecyclerView.State(), ShopLayoutFragment.this.currentIndex);
                }
            }
        });
        loadData();
    }

    @Override
    protected void onDataLoaded(Object dataInUiThread, Object dataInBgThread) {
        // The background result is passed on as a raw list without a null check.
        shopLayoutAdapter.setTemplates((List) dataInBgThread);
    }

    class TypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvType;

        public TypeHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(ResourceIds.tvTitle);
            itemView.setOnClickListener(this);
        }

        public void bind(int index) {
            // Labels are one-based: tab 0 is shown with the value "1" in the group-name string.
            tvType.setText(((BaseActivity) mActivity).getString(ResourceStrings.layoutGroupName, String.valueOf(index + 1)));
            refreshCheckState(index);
        }

        @Override
        public void onClick(View v) {
            currentIndex = getAdapterPosition();
            typeAdapter.notifyCheckChanged();
            // Adds one to turn the tab index into the adapter's group number before scrolling the
            // grid.
            scrollItemToTopByGroup(currentIndex + 1);
            centerLayoutManager.smoothScrollToPosition(rvIndex, new RecyclerView.State(), currentIndex);
        }

        public void refreshCheckState(int index) {
            tvType.setSelected(currentIndex == index);
        }
    }

    public class TypeAdapter extends RecyclerView.Adapter<TypeHolder> {

        @Override
        public int getItemCount() {
            // Fixed at 18 tabs whatever number of groups the templates form.
            return 18;
        }

        public void bindType(TypeHolder holder, int position) {
            holder.bind(position);
        }

        /**
         * The "check" payload only toggles the selected state; empty payloads take RecyclerView's
         * default full bind.
         */
        public void bindTypeWithPayloads(TypeHolder holder, int position, List payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
                return;
            }

            holder.refreshCheckState(position);
        }

        @Override
        public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TypeHolder(LayoutInflater.from(mActivity).inflate(ResourceIdsPrimary.itemShopLayoutType, parent, false));
        }

        @Override
        public void onBindViewHolder(TypeHolder holder, int position) {
            bindType(holder, position);
        }

        @Override
        public void onBindViewHolder(TypeHolder holder, int position, List payloads) {
            bindTypeWithPayloads(holder, position, payloads);
        }

        private void notifyCheckChanged() {
            // Notifies all 18 tabs with a payload so only their selection changes and their text
            // is not bound again.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

    /**
     * Puts the group's first position at the top with zero offset, and does nothing when it is
     * already the first visible item.
     */
    public void scrollItemToTopByGroup(int index) {
        int currentPosition = layoutManager.findFirstVisibleItemPosition();
        int position = shopLayoutAdapter.positionOf(index);
        if (currentPosition == position) return;
        layoutManager.scrollToPositionWithOffset(position, 0);
    }
}
