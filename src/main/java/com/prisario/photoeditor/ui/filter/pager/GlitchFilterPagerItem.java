/*
 * Lists glitch filters as selectable thumbnails, with entry 0 acting as "none". Tapping an entry
 * makes it currentFilter, moves the selection frame through a payload refresh of all items, and
 * for real glitch entries resets the filter to its default progress and loads that into the seek
 * bar and value label. The fragment is then told the new filter, and a subclass decides through
 * showSeekBarLayout how the seek bar area appears.
 */
package com.prisario.photoeditor.ui.filter.pager;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import photo.hd.video.beauty.camera.R;
import effect.ProgressFilter;
import filter.ImageFilter;

import com.prisario.photoeditor.base.BasePageView;
import com.prisario.photoeditor.fragment.GpuFilterFragment;
import com.prisario.camerapro.views.NumberSeekBar;

import java.util.List;

public abstract class GlitchFilterPagerItem extends BasePageView {
    private List<ImageFilter> filters;
    private GpuFilterFragment fragment;
    /**
     * Selection is found by equals against list entries, so currentFilter must be non-null and be
     * one of the list's filters before items bind or are clicked.
     */
    private ImageFilter currentFilter;
    private TextView tvValue;
    private NumberSeekBar seekBar;

    private GlitchAdapter adapter;

    protected GlitchFilterPagerItem() {
        super(null);
    }

    /**
     * One item per entry of filters, including the "none" entry at 0.
     */
    class GlitchAdapter extends RecyclerView.Adapter<GlitchHolder> {
        @Override
        public GlitchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GlitchHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_glitch, parent, false));
        }

        @Override
        public void onBindViewHolder(GlitchHolder holder, int position) {
            holder.onBind(position);
        }

        /**
         * A non-empty payload only moves the selection frame and does not reload the thumbnail or
         * name.
         */
        @Override
        public void onBindViewHolder(GlitchHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.onRefresh(position);
            }
        }

        @Override
        public int getItemCount() {
            return filters.size();
        }

        private void refreshSelection() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

    class GlitchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivGlitchThumb;
        private TextView tvGlitchName;
        private ImageView ivSelectFrame;

        public GlitchHolder(View itemView) {
            super(itemView);
            ivGlitchThumb = itemView.findViewById(R.id.glitch_thumb);
            tvGlitchName = itemView.findViewById(R.id.glitch_name);
            ivSelectFrame = itemView.findViewById(R.id.select_frame);
            itemView.setOnClickListener(this);
        }

        public void onBind(int position) {
            // Position 0 is the entry without a glitch effect
            if (position == 0) {
                ivGlitchThumb.setImageResource(R.drawable.glitch_drawable);
                tvGlitchName.setText(R.string.none);
            } else {
                ImageFilter glitchFilter = filters.get(position);
                ivGlitchThumb.setImageResource(glitchFilter.getThumbRes());
                tvGlitchName.setText(glitchFilter.getName());
            }
            onRefresh(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Tapping the already selected entry returns early, so its progress is not reset to
            // the default.
            if (currentFilter.equals(filters.get(position))) {
                return;
            }
            // currentFilter changes before refreshSelection so the refresh frames the new entry
            // and clears the old one.
            currentFilter = filters.get(position);
            adapter.refreshSelection();
            // Entry 0 is never cast to GlitchFilter; only real glitch entries get their progress,
            // seek bar and label reset to the default, while the fragment is still told about the
            // "none" choice.
            if (position != 0) {
                ((ProgressFilter) currentFilter).setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                seekBar.setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                tvValue.setText(String.valueOf(((ProgressFilter) currentFilter).getDefaultProgress()));
            }
            fragment.replaceGlitchFilter(currentFilter);

            showSeekBarLayout(true);
        }

        /**
         * The selected entry shows its frame: a transparent background with select_normal for
         * "none", a tinted background with white_circle for the others; unselected entries hide it
         * with GONE.
         */
        public void onRefresh(int position) {
            if (currentFilter.equals(filters.get(position))) {
                if (position == 0) {
                    ivSelectFrame.setBackgroundColor(Color.TRANSPARENT);
                    ivSelectFrame.setImageResource(R.drawable.select_normal);
                } else {
                    ivSelectFrame.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.select_frame_color));
                    ivSelectFrame.setImageResource(R.drawable.white_circle);
                }
                ivSelectFrame.setVisibility(View.VISIBLE);
            } else {
                ivSelectFrame.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called after every new selection so the subclass can show or hide the seek bar area.
     */
    public abstract void showSeekBarLayout(boolean visible);
}
