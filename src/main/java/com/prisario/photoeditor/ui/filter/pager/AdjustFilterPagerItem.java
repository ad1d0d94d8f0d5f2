/*
 * Runs the adjustment page of the filter editor: a horizontal list of adjustments backed by the
 * fragment's shared filter list, a seek bar for tuning the selected one and a lazily inflated
 * curve panel. Tapping a list item sets currentFilterIndex and loads that filter's progress into
 * the seek bar; seek bar changes write into the filter, redraw the item's value and ask the
 * fragment to re-render. Item 0 instead opens the curve panel, whose edits are copied into the
 * GpuCurveFilter at list index 0. The seek bar and its reset button live in the fragment's layout, so
 * this page must be built after that layout exists.
 */
package com.prisario.photoeditor.ui.filter.pager;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photo.hd.video.beauty.camera.R;
import app.editor.EditorConfigs;
import filter.GpuCurveFilter;
import filter.ImageFilter;
import filter.ShaderValueFilter;
import filter.ValueFilter;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePageView;
import com.prisario.photoeditor.fragment.GpuFilterFragment;
import com.prisario.photoeditor.view.DoubleOriSeekBar;
import com.prisario.photoeditor.view.editor.curve.ChannelType;
import com.prisario.photoeditor.view.editor.curve.ColorAdjustButton;
import com.prisario.photoeditor.view.editor.curve.CurveView;
import com.lb.library.DisplayUtil;

import java.util.List;

public class AdjustFilterPagerItem extends BasePageView implements ViewStub.OnInflateListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private RecyclerView rvAdjust;
    private LinearLayout layoutSeekBar;
    private ViewStub curveViewStub;
    private TextView tvProgress;
    private DoubleOriSeekBar seekBarAdjust;
    private AdjustAdapter adjustAdapter;
    private ViewGroup curveViewGroup;
    private CurveView curveView;
    private GpuCurveFilter gpuImageCurveFilter;
    private int currentFilterIndex;
    private List<ImageFilter> gpuImageFilters;
    private ColorAdjustButton btnWAdjust;
    private ColorAdjustButton btnRAdjust;
    private ColorAdjustButton btnGAdjust;
    private ColorAdjustButton btnBAdjust;
    private ImageView btnColorReset;
    private GpuFilterFragment gpuFilterFragment;

    public AdjustFilterPagerItem(BaseActivity activity, GpuFilterFragment fragment) {
        super(activity);
        // -1 means nothing is selected yet: onProgressChanged ignores changes and
        // showSeekBarLayout keeps the bar hidden until an item above 0 is tapped.
        currentFilterIndex = -1;
        this.gpuFilterFragment = fragment;
        gpuImageFilters = fragment.getGpuImageFilters();
        // Index 0 of the shared list must be a GpuCurveFilter, matching list position 0, which opens
        // the curve editor instead of the seek bar.
        gpuImageCurveFilter = (GpuCurveFilter) gpuImageFilters.get(0);
        initView();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.adjust_filter, null);
        rvAdjust = mContentView.findViewById(R.id.filter_recycler_view);
        rvAdjust.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        llm.setOrientation(RecyclerView.HORIZONTAL);
        rvAdjust.setLayoutManager(llm);
        adjustAdapter = new AdjustAdapter();
        rvAdjust.setAdapter(adjustAdapter);

        // These views belong to the fragment's layout, not to mContentView, so the same seek bar
        // is retargeted to whichever filter is selected.
        layoutSeekBar = (LinearLayout) gpuFilterFragment.getRootView().findViewById(R.id.layout_filter_seekbar);
        tvProgress = (TextView) gpuFilterFragment.getRootView().findViewById(R.id.seekbar_progress);
        gpuFilterFragment.getRootView().findViewById(R.id.seekbar_reset_button).setOnClickListener(this);
        seekBarAdjust = (DoubleOriSeekBar) gpuFilterFragment.getRootView().findViewById(R.id.seekbar_adjust);
        seekBarAdjust.setOnSeekBarChangeListener(this);

        // The curve panel is only inflated the first time it is opened; onInflate then fills
        // curveViewGroup and the curve controls.
        curveViewStub = (ViewStub) gpuFilterFragment.getRootView().findViewById(R.id.layout_curve_view);
        curveViewStub.setOnInflateListener(this);
    }

    /**
     * Filters of neither type count as unchanged, so their list value stays hidden unless they are
     * selected.
     */
    private boolean isValueEqualsDefaultParameter(ImageFilter filter) {
        boolean nothingChange = true;
        boolean isAdjustableFilter = filter instanceof ValueFilter;
        if (isAdjustableFilter) {
            nothingChange = ((ValueFilter) filter).isDefault();
        } else {
            boolean isParameterFilter = filter instanceof ShaderValueFilter;
            if (isParameterFilter) {
                nothingChange = ((ShaderValueFilter) filter).isDefault();
            }
        }
        return nothingChange;
    }

    /**
     * Before the first inflate curveViewGroup is null, so hiding does nothing; inflating the stub
     * runs onInflate, which stores curveViewGroup so later calls only toggle visibility. The seek
     * bar is always shown as the opposite of the panel.
     */
    private void showCurveLayout(boolean visible) {
        if (visible) {
            if (curveViewGroup == null) {
                curveViewStub.inflate();
            } else {
                curveViewGroup.setVisibility(View.VISIBLE);
            }
        } else {
            if (curveViewGroup != null) {
                curveViewGroup.setVisibility(View.GONE);
            }
        }

        showSeekBarLayout(!visible);
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open curve panel and consumes the press; otherwise it is left to
        // the caller.
        if (curveViewGroup != null && curveViewGroup.isShown()) {
            showCurveLayout(false);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int defaultValue;
        if (id == R.id.seekbar_reset_button) {
            // Reset only moves the seek bar to the filter's default; the filter itself is updated
            // when the bar reports the change in onProgressChanged.
            ImageFilter filter = gpuImageFilters.get(currentFilterIndex);
            boolean isAdjustableFilter = filter instanceof ValueFilter;
            if (isAdjustableFilter) {
                defaultValue = ((ValueFilter) filter).getMinValue();
            } else {
                defaultValue = ((ShaderValueFilter) filter).getMinValue();
            }
            seekBarAdjust.setProgress(defaultValue);
        } else if (id == R.id.btn_color_w) {
            // The four channel buttons act as a radio group: clicking the checked one does
            // nothing, otherwise only the clicked one stays checked and the curve view switches
            // channel.
            if (btnWAdjust.isChecked()) {
                return;
            }
            btnWAdjust.setChecked(true);
            btnRAdjust.setChecked(false);
            btnGAdjust.setChecked(false);
            btnBAdjust.setChecked(false);
            curveView.setColorAdjustType(ChannelType.RGB);
        } else if (id == R.id.btn_color_r) {
            if (btnRAdjust.isChecked()) {
                return;
            }
            btnWAdjust.setChecked(false);
            btnRAdjust.setChecked(true);
            btnGAdjust.setChecked(false);
            btnBAdjust.setChecked(false);
            curveView.setColorAdjustType(ChannelType.R);
        } else if (id == R.id.btn_color_g) {
            if (btnGAdjust.isChecked()) {
                return;
            }
            btnWAdjust.setChecked(false);
            btnRAdjust.setChecked(false);
            btnGAdjust.setChecked(true);
            btnBAdjust.setChecked(false);
            curveView.setColorAdjustType(ChannelType.G);
        } else if (id == R.id.btn_color_b) {
            if (btnBAdjust.isChecked()) {
                return;
            }
            btnWAdjust.setChecked(false);
            btnRAdjust.setChecked(false);
            btnGAdjust.setChecked(false);
            btnBAdjust.setChecked(true);
            curveView.setColorAdjustType(ChannelType.B);
        } else if (id == R.id.btn_color_reset) {
            // After a reset the button is disabled and dimmed to 0.4 alpha whenever the current
            // channel is back at its default curve.
            curveView.reset();
            btnColorReset.setEnabled(!curveView.getCurrentAdjustIsDefault());
            btnColorReset.setAlpha(curveView.getCurrentAdjustIsDefault() ? 0.4f : 1.0f);
        }
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        curveViewGroup = ((ViewGroup) inflated);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) curveViewGroup.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        // The panel fills the width and three quarters of the screen height, e.g. 1920 px tall
        // gives 1440 px.
        layoutParams.height = (int) (DisplayUtil.getScreenHeight(mActivity) / 4.0f * 3.0f);
        curveViewGroup.setLayoutParams(layoutParams);
        // Consume touches so they do not reach the views below the curve panel
        inflated.findViewById(R.id.rl_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        btnWAdjust = inflated.findViewById(R.id.btn_color_w);
        btnRAdjust = inflated.findViewById(R.id.btn_color_r);
        btnGAdjust = inflated.findViewById(R.id.btn_color_g);
        btnBAdjust = inflated.findViewById(R.id.btn_color_b);
        btnWAdjust.setOnClickListener(this);
        btnRAdjust.setOnClickListener(this);
        btnGAdjust.setOnClickListener(this);
        btnBAdjust.setOnClickListener(this);
        btnColorReset = inflated.findViewById(R.id.btn_color_reset);
        btnColorReset.setOnClickListener(this);
        curveView = inflated.findViewById(R.id.curve_view);
        curveView.setOnCurveChangeListener(new CurveView.OnCurveChangeListener() {
            @Override
            public void onCurveChanged(float[] rgbValues, float[] redValues, float[] greenValues, float[] blueValues) {
                // The filter's arrays are written in place and then applied with uploadLevels, so
                // no new arrays are handed over.
                float[] gpuRgbValues = gpuImageCurveFilter.getRgbLevels();
                float[] gpuRedValues = gpuImageCurveFilter.getRedLevels();
                float[] gpuGreenValues = gpuImageCurveFilter.getGreenLevels();
                float[] gpuBlueValues = gpuImageCurveFilter.getBlueLevels();

                // Copy every second point of the curve view into the filter
                for (int i = 0; i < gpuRgbValues.length; i++) {
                    gpuRgbValues[i] = rgbValues[i * 2];
                    gpuRedValues[i] = redValues[i * 2];
                    gpuGreenValues[i] = greenValues[i * 2];
                    gpuBlueValues[i] = blueValues[i * 2];
                }
                gpuImageCurveFilter.uploadLevels();
                // The fragment re-renders the preview with the updated curves; the reset button
                // state then follows the same rule as after a reset click.
                gpuFilterFragment.refreshFilter();

                btnColorReset.setEnabled(!curveView.getCurrentAdjustIsDefault());
                btnColorReset.setAlpha(curveView.getCurrentAdjustIsDefault() ? 0.4f : 1.0f);
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress reported before any item is selected has no filter to go to.
        if (currentFilterIndex < 0) {
            return;
        }
        synchronized (this) {
            ImageFilter filter = gpuImageFilters.get(currentFilterIndex);
            boolean isAdjustableFilter = filter instanceof ValueFilter;
            boolean nothingChange = true;
            if (isAdjustableFilter) {
                ((ValueFilter) filter).setValue(progress);
                // A default of 50 marks a filter centred on 50, shown relative to it: progress 75
                // reads "25" and 20 reads "-30"; other filters show the raw progress.
                nothingChange = ((ValueFilter) filter).getMinValue() == 50;
            } else {
                ((ShaderValueFilter) filter).setValue(progress);
                nothingChange = ((ShaderValueFilter) filter).getMinValue() == 50;
            }
            // Filters centred at 50 show the value relative to the centre
            tvProgress.setText(nothingChange ? String.valueOf(progress - 50) : String.valueOf(progress));
            // Rebinding the selected item without a payload redraws its value label with the new
            // progress.
            adjustAdapter.notifyItemChanged(currentFilterIndex);
            gpuFilterFragment.refreshFilter();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * One list item per adjustment; the position indexes the icon and name arrays and
     * gpuImageFilters alike, so all three must stay in the same order.
     */
    class AdjustHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivAdjustThumb;
        private TextView tvAdjustName;
        private TextView tvAdjustValue;

        public AdjustHolder(View itemView) {
            super(itemView);
            ivAdjustThumb = itemView.findViewById(R.id.adjust_thumb);
            tvAdjustName = itemView.findViewById(R.id.adjust_name);
            tvAdjustValue = itemView.findViewById(R.id.adjust_value);
            itemView.setOnClickListener(this);
        }

        private void onBind(int position) {
            ivAdjustThumb.setImageResource((Integer) adjustAdapter.iconIds.get(position));
            tvAdjustName.setText((Integer) adjustAdapter.nameIds.get(position));
            onRefresh(position);
        }

        /**
         * Colours the item as selected or normal, then shows the value only for the selected item
         * or one moved off its default. INVISIBLE keeps the label's space so items do not change
         * size.
         */
        private void onRefresh(int position) {
            if (currentFilterIndex == position) {
                ivAdjustThumb.setColorFilter(adjustAdapter.selectedColor);
                tvAdjustName.setTextColor(adjustAdapter.selectedColor);
                tvAdjustValue.setTextColor(adjustAdapter.selectedColor);
            } else {
                ivAdjustThumb.setColorFilter(adjustAdapter.normalColor);
                tvAdjustName.setTextColor(adjustAdapter.normalColor);
                tvAdjustValue.setTextColor(adjustAdapter.normalColor);
            }

            ImageFilter filter = gpuImageFilters.get(position);
            boolean nothingChange = isValueEqualsDefaultParameter(filter);
            tvAdjustValue.setVisibility(currentFilterIndex == position || !nothingChange ? View.VISIBLE : View.INVISIBLE);
            // Hidden labels keep their old text, as it is not read while invisible.
            if (currentFilterIndex != position && nothingChange) {
                return;
            }
            int value;
            if (filter instanceof ValueFilter) {
                value = ((ValueFilter) filter).getValue();
                nothingChange = ((ValueFilter) filter).getMinValue() == 50;
                tvAdjustValue.setText(nothingChange ? String.valueOf(value - 50) : String.valueOf(value));
            } else if (filter instanceof ShaderValueFilter) {
                value = ((ShaderValueFilter) filter).getValue();
                nothingChange = ((ShaderValueFilter) filter).getMinValue() == 50;
                tvAdjustValue.setText(nothingChange ? String.valueOf(value - 50) : String.valueOf(value));
            }
        }

        @Override
        public void onClick(View v) {
            // Position 0 never becomes currentFilterIndex, so the seek bar stays hidden while the
            // curve panel is open.
            int position = getAdapterPosition();
            // The first item opens the curve editor
            if (position == 0) {
                showCurveLayout(true);
            } else {
                // The index must change before refreshSelection so every item compares itself
                // against the new selection.
                currentFilterIndex = position;
                adjustAdapter.refreshSelection();
                int value;
                boolean nothingChange;
                ImageFilter filter = gpuImageFilters.get(position);
                if (filter instanceof ValueFilter) {
                    value = ((ValueFilter) filter).getValue();
                    nothingChange = ((ValueFilter) filter).getMinValue() == 50;
                    // This holder is the tapped item, so its label is updated at once without
                    // waiting for the rebind.
                    tvAdjustValue.setText(nothingChange ? String.valueOf(value - 50) : String.valueOf(value));
                } else if (filter instanceof ShaderValueFilter) {
                    value = ((ShaderValueFilter) filter).getValue();
                    nothingChange = ((ShaderValueFilter) filter).getMinValue() == 50;
                    tvAdjustValue.setText(nothingChange ? String.valueOf(value - 50) : String.valueOf(value));
                } else {
                    showSeekBarLayout(true);
                    return;
                }
                // Centred filters switch the bar to its two-sided mode before the progress is
                // loaded; setting the progress reports back through onProgressChanged, which
                // refreshes the label and preview.
                seekBarAdjust.setDoubleOri(nothingChange);
                seekBarAdjust.setProgress(value);
                showSeekBarLayout(true);
            }
        }
    }

    /**
     * Item count comes from the icon array, so the name array and filter list must be at least as
     * long.
     */
    class AdjustAdapter extends RecyclerView.Adapter<AdjustHolder> {
        private List iconIds;
        private List nameIds;
        private int normalColor;
        private int selectedColor;

        public AdjustAdapter() {
            iconIds = EditorConfigs.getOptionIconIds(true);
            nameIds = EditorConfigs.getMenuIconIds(true);
            selectedColor = ContextCompat.getColor(mActivity, R.color.main_color);
            normalColor = ContextCompat.getColor(mActivity, R.color.item_judge_text_color);
        }

        @Override
        public AdjustHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AdjustHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_adjust, parent, false));
        }

        @Override
        public void onBindViewHolder(AdjustHolder holder, int position) {
            holder.onBind(position);
        }

        @Override
        public void onBindViewHolder(AdjustHolder holder, int position, List<Object> payloads) {
            // A non-empty payload, such as "check", only recolours and refreshes the value,
            // skipping the icon and name reload.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.onRefresh(position);
            }
        }

        @Override
        public int getItemCount() {
            return iconIds.size();
        }

        private void refreshSelection() {
            // Every item is refreshed with the "check" payload because the previously selected one
            // must lose its highlight too.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

    public void showSeekBarLayout(boolean visible) {
        // The bar shows only when asked and a seek-bar item (index above 0) is selected; index 0
        // or -1 keeps it INVISIBLE, preserving its layout space.
        layoutSeekBar.setVisibility(visible && currentFilterIndex > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
