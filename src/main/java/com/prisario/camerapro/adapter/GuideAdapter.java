/*
 * Drives a three-page onboarding carousel in a RecyclerView. The constructor fills a list of
 * resource triples, onCreateViewHolder picks a page or ad layout by view type, and
 * GuidePageHolder.bind fills the page and hooks a layout listener onto its ad container. When that
 * container's bounds change, onLayoutChanged sets the next button's bottom margin and posts a
 * PageTextOffsetRunnable that places and reveals the description text. Taps on the next button go
 * to the OnGuideNextListener supplied by the host, and binds with payloads only refresh the page
 * indicator.
 */
package com.prisario.camerapro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.adv.extension.ExtensionNativeAdsContainer;
import com.prisario.camerapro.activity.GuideActivity;
import com.prisario.camerapro.view.PagerIndicator;
import com.mirezo.library.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import np.NPFog;

import photo.hd.video.beauty.camera.R;

public class GuideAdapter extends RecyclerView.Adapter {
    private final GuideActivity activity;
    private final LayoutInflater inflater;
    /**
     * Each entry is an int[] of {string, image, background} resource ids, which bind reads at
     * indexes 0, 1 and 2; a null entry selects the ad view type.
     */
    private final ArrayList pageItems = new ArrayList();
    private final OnGuideNextListener listener;

    /**
     * Called when the user taps a page's next button, so the host can advance or finish the guide.
     */
    public interface OnGuideNextListener {
        void onGuideNext();
    }

    public GuideAdapter(GuideActivity activity, OnGuideNextListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.inflater = LayoutInflater.from(activity);
        this.pageItems.add(new int[]{R.string.guide_page_text1, R.drawable.guide_page_image1, R.drawable.guide_page_background1});
        this.pageItems.add(new int[]{R.string.guide_page_text2, R.drawable.guide_page_image2, R.drawable.guide_page_background2});
        this.pageItems.add(new int[]{R.string.guide_page_text3, R.drawable.guide_page_image3, R.drawable.guide_page_background3});
    }

    @Override
    public int getItemCount() {
        return this.pageItems.size();
    }

    /**
     * Type 1 marks a null list slot and gets the ad layout; every non-null resource triple is type
     * 0, a guide page.
     */
    @Override
    public int getItemViewType(int position) {
        return this.pageItems.get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GuidePageHolder) {
            ((GuidePageHolder) holder).bind((int[]) this.pageItems.get(position), position);
        }
    }

    /**
     * With no payloads this defers to the base adapter, which runs the full two-argument bind; any
     * payload only moves the indicator and leaves text and images as they are.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else if (holder instanceof GuidePageHolder) {
            ((GuidePageHolder) holder).updateIndicator(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new FullNativeViewHolder(this.inflater.inflate(R.layout.guide_ads_item, parent, false));
        }
        return new GuidePageHolder(this.inflater.inflate(R.layout.guide_item, parent, false));
    }

    class GuidePageHolder extends RecyclerView.ViewHolder {
        final View textContainer = this.itemView.findViewById(NPFog.d(2128602559));
        final TextView descriptionText = this.itemView.findViewById(NPFog.d(2128602428));
        private final ExtensionNativeAdsContainer adContainer = this.itemView.findViewById(NPFog.d(2128601622));
        final ImageView pageImage;
        private final ImageView backgroundImage = this.itemView.findViewById(NPFog.d(2128602567));
        private final TextView nextButton;
        private final PagerIndicator pageIndicator = this.itemView.findViewById(NPFog.d(2128601681));
        private View.OnLayoutChangeListener layoutListener;


        /**
         * Indicator colors and the click listener are set once per holder here rather than in
         * bind, so recycled holders keep them.
         */
        public GuidePageHolder(View itemView) {
            super(itemView);
            this.pageImage = this.itemView.findViewById(NPFog.d(2128602574));
            this.pageIndicator.setSelectColor(GuideAdapter.this.activity.getColor(NPFog.d(2127619795)));
            this.pageIndicator.setDefaultColor(-7829368);
            this.nextButton = this.itemView.findViewById(NPFog.d(2128601122));
            this.nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GuideAdapter.this.listener.onGuideNext();
                }
            });

        }

        public void bind(int[] items, int position) {
            // The last page gets the start label instead of next: with three items, position 2
            // gives 2 + 1 == 3.
            this.nextButton.setText(position + 1 == GuideAdapter.this.getItemCount() ? R.string.guide_start : R.string.next);
            this.descriptionText.setText(items[0]);
            this.pageImage.setImageResource(items[1]);
            this.backgroundImage.setImageResource(items[2]);
            updateIndicator(position);
            // This pixel size travels through GuidePageLayoutListener and is later subtracted from
            // the text offset in PageTextOffsetRunnable.
            final int margin = GuideAdapter.this.activity.getResources().getDimensionPixelSize(R.dimen.h_dp_98);
            if (this.layoutListener != null) {
                this.adContainer.removeOnLayoutChangeListener(this.layoutListener);
            }
            this.layoutListener = new GuidePageLayoutListener(this, margin);
            this.adContainer.addOnLayoutChangeListener(this.layoutListener);
        }

        // When the ad container's bounds change, move the next button depending on whether an ad is shown
        // and reposition the description text once layout has settled.
        public static void onLayoutChanged(GuidePageHolder holder, int margin, View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Work happens only on a real change of bounds, so repeated layouts with the same
            // frame don't keep posting the text runnable.
            if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.nextButton.getLayoutParams();
                // With an ad container height above zero the button gets the smaller h_dp_18
                // bottom margin, otherwise h_dp_58.
                int adHeight = holder.adContainer.getHeight();
                params.bottomMargin = holder.getOuterAdapter().activity.getResources().getDimensionPixelSize(adHeight > 0 ? R.dimen.h_dp_18 : R.dimen.h_dp_58);
                holder.nextButton.setLayoutParams(params);
                // Posted rather than run inline so the text offset is measured after the button's
                // new margin has been laid out.
                holder.itemView.post(new PageTextOffsetRunnable(holder, margin));
            }
        }

        private GuideAdapter getOuterAdapter() {
            return GuideAdapter.this;
        }

        /**
         * The indicator always shows three dots; positions 0 and 1 map directly, and anything
         * higher, for example position 3, is clamped to the last dot, 2.
         */
        public void updateIndicator(int position) {
            this.pageIndicator.setCount(3);
            if (position == 0 || position == 1) {
                this.pageIndicator.setCurrentPosition(position);
            } else {
                this.pageIndicator.setCurrentPosition(2);
            }
        }
    }

    private class FullNativeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public FullNativeViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(NPFog.d(2128602931)).setOnClickListener(this);
            StatusBarUtils.setViewStatusBarHeight(itemView.findViewById(NPFog.d(2128601126)));
        }

        @Override
        public void onClick(View v) {
            // The click is forwarded only when the list holds at least four entries; with fewer, a
            // tap does nothing.
            if (GuideAdapter.this.pageItems.size() >= 4) {
                GuideAdapter.this.listener.onGuideNext();
            }
        }
    }
}
