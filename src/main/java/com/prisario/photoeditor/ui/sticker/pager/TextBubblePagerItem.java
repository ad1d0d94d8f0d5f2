/*
 * Lists text bubble styles in a five-column grid and applies the tapped one to the sticker view's
 * current text sticker. The constructor inflates the page, sets up the grid and starts loading.
 * The overrides below load the configs and then store them and redraw the grid. A tap goes through
 * setOperation, which wraps the change in a StickerOperation pushed to OperationManager when
 * recordEnabled is set. refreshData sends a "check" payload, so each cell updates only its
 * selected marker.
 */
package com.prisario.photoeditor.ui.sticker.pager;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;

import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.TextConfig;
import com.prisario.photoeditor.ui.sticker.TextStickerMenu;
import com.prisario.photoeditor.view.sticker.BubbleDataLoader;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;
import com.mirezo.library.DensityUtil;

import java.util.List;

import history.OperationManager;
import history.StickerOperation;

import app.resources.ColorRes;
import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import app.editor.EditorConfigs;

public class TextBubblePagerItem extends BasePagerItem {
    private BubbleAdapter adapter;
    /**
     * Null until onDataLoaded runs; until then getItemCount returns 0, so the grid is empty.
     */
    private List bubbleConfigs;
    private TextStickerMenu textMenuView;
    private StickerView stickerView;
    private boolean recordEnabled;

    public TextBubblePagerItem(AppCompatActivity activity, TextStickerMenu view, StickerView stickerView, boolean recordEnabled) {
        super(activity);
        textMenuView = view;
        this.stickerView = stickerView;
        this.recordEnabled = recordEnabled;

        initView();
        // While bubbleConfigs is still null, this notifies an empty range and has no effect.
        initData();
    }


    private void initData() {
        adapter.notifyCheckChanged();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsPrimary.text_bubble_pager, null);
        RecyclerView recyclerView = mContentView.findViewById(ResourceIds.bubble_recycler_view);
        // 4dp spacing is converted to pixels for the current screen density.
        int dimension = DensityUtil.dp2px(mActivity, 4.0f);
        recyclerView.addItemDecoration(new SpacingDecoration(dimension, true, true));
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 5));
        adapter = new BubbleAdapter();
        recyclerView.setAdapter(adapter);
        loadData();
    }


    @Override
    public void attachToParent(ViewGroup viewGroup) {
        super.attachToParent(viewGroup);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }


    @Override
    protected Object loadDataInBackgroundThread(Object param) {
        return BubbleDataLoader.loadBubbleConfigs(mActivity);
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        // The list size changes from 0 here, so the whole data set is reported as changed.
        bubbleConfigs = (List<TextConfig>) result;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshData() {
        initData();
    }

    /**
     * The runnable runs in both branches; only the recording branch captures the styles around it.
     */
    public void setOperation(TextSticker sticker, Runnable runnable) {
        if (!recordEnabled) {
            runnable.run();
            stickerView.invalidate();
        } else {
            // Records the sticker state around the change and registers the operation
            StickerOperation operation = new StickerOperation(sticker);
            // The old style must be saved before the runnable and the new style after it, so the
            // operation holds the before and after states.
            operation.saveOldStyle();
            runnable.run();
            stickerView.invalidate();
            operation.saveNewStyle();
            OperationManager.getInstance().push(operation);
        }
    }


    private class BubbleAdapter extends RecyclerView.Adapter {

        public BubbleAdapter() {
            super();
        }

        private void notifyCheckChanged() {
            // The "check" payload sends the cells through bindPayload's refreshCheckState path
            // instead of a full rebind.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return bubbleConfigs == null ? 0 : bubbleConfigs.size();
        }

        public void bindItem(TextBubblePagerItem.BubbleConfigHolder holder, int index) {
            holder.bind(index);
        }

        public void bindPayload(TextBubblePagerItem.BubbleConfigHolder holder, int index, List payloads) {
            // With no payload, RecyclerView's default implementation calls the two-argument
            // onBindViewHolder, which leads to a full bindItem.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, index, payloads);
                return;
            }
            // Any non-empty payload only updates the selected marker and keeps the current color
            // and icon.
            holder.refreshCheckState();
        }

        @Override
        public BubbleConfigHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new BubbleConfigHolder(LayoutInflater.from(mActivity).inflate(ResourceIdsPrimary.item_text_bubble, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
            bindItem((BubbleConfigHolder) holder, index);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int index, List payloads) {
            bindPayload((BubbleConfigHolder) holder, index, payloads);
        }
    }

    private class BubbleConfigHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final GradientDrawable drawable;
        private TextConfig textConfig;
        private ImageView mImageView;

        public BubbleConfigHolder(View view) {
            super(view);
            mImageView = view.findViewById(ResourceIds.bubble_image);
            view.setOnClickListener(this);
            drawable = new GradientDrawable();
            // One drawable per holder, recolored on every bind rather than recreated.
            drawable.setCornerRadius(DensityUtil.dp2px(mActivity, 4.0f));
        }


        /**
         * The parameter is reused: first as the list index, then as the background color.
         */
        public void bind(int ids) {
            textConfig = (TextConfig) bubbleConfigs.get(ids);
            // Background color cycles through four colors by position
            ids = ids % 4;
            // For example, position 6 gives 6 % 4 = 2, so the cell uses the third background
            // color.
            if (ids != 0) {
                if (ids != 1) {
                    if (ids != 2) {
                        if (ids != 3) {
                            ids = Color.WHITE;
                        } else {
                            ids = ContextCompat.getColor(mActivity, ColorRes.bubble_background_fourth);
                        }
                    } else {
                        ids = ContextCompat.getColor(mActivity, ColorRes.bubble_background_third);
                    }
                } else {
                    ids = ContextCompat.getColor(mActivity, ColorRes.bubble_background_second);
                }
            } else {
                ids = ContextCompat.getColor(mActivity, ColorRes.bubble_background_first);
            }

            drawable.setColor(ids);
            itemView.setBackground(drawable);
            // The bubble index selects the preview icon from secondaryIcons.
            mImageView.setImageResource(EditorConfigs.secondaryIcons[textConfig.getBubbleIndex()]);
            refreshCheckState();
        }

        @Override
        public void onClick(View view) {
            // With no text sticker selected, a tap does nothing.
            final TextSticker textSticker = stickerView.getCurrentTextSticker();
            if (textSticker == null) {
                return;
            }
            setOperation(textSticker, new Runnable() {
                @Override
                public void run() {
                    textSticker.applyBubbleConfig(textConfig);
                    stickerView.invalidate();
                }
            });
            // Refreshes the text menu after the style changes so it shows the new state.
            textMenuView.refreshData();
        }

        public void refreshCheckState() {
            TextSticker sticker = stickerView.getCurrentTextSticker();
            // A cell is marked as selected when primaryIcons at its bubble index equals the
            // sticker's bubble id; the cast requires the item layout's root to be a FrameLayout.
            if (sticker == null || EditorConfigs.primaryIcons[textConfig.getBubbleIndex()] != sticker.getBubbleId()) {
                ((FrameLayout) itemView).setForeground(null);
                return;
            }
            ((FrameLayout) itemView).setForeground(ContextCompat.getDrawable(mActivity, ResIdsTable.bubble_selected_foreground));
        }
    }
}
