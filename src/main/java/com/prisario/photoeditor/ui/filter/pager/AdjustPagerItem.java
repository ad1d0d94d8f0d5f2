/*
 * Drives the adjustment tab of the GPU filter editor: a horizontal list of adjustment items, a
 * shared seek bar, and a tone-curve panel that is inflated the first time it is needed, all
 * editing the filter list owned by GpuFilterFragment. Item 0 of that list is the curve filter, and
 * tapping it opens the curve panel instead of selecting it. Tapping any other item stores it in
 * currentFilterIndex and loads its value into the seek bar, and seek changes are written back
 * through SeekValueUtils. Curve edits copy the CurveView's sampled points into the curve filter's
 * level arrays and upload them, and each change then calls the fragment's refreshFilter to redraw
 * the image.
 */
package com.prisario.photoeditor.ui.filter.pager;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adjust.SeekValueUtils;
import app.editor.EditorConfigs;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.fragment.GpuFilterFragment;
import com.prisario.photoeditor.view.editor.curve.ColorAdjustButton;
import com.prisario.photoeditor.view.editor.curve.ChannelType;
import com.prisario.photoeditor.view.editor.curve.CurveView;
import com.mirezo.library.ScreenUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import effect.ColorTempAdjust;
import filter.GpuCurveFilter;
import effect.GpuHueFilter;

import filter.ImageFilter;

import java.util.List;

public class AdjustPagerItem extends BasePagerItem implements ViewStub.OnInflateListener, View.OnClickListener, OnSeekBarChangeListener {

    private RecyclerView rvAdjust;
    private AdjustAdapter adjustAdapter;
    private CenterLayoutManager adjustLayoutManager;
    /**
     * Index of the adjustment bound to the seek bar. It is -1 until an item is picked and is never
     * set to 0, because item 0 opens the curve panel instead.
     */
    private int currentFilterIndex = -1;
    private LinearLayout layoutSeekBar;
    private TextView tvProgress;
    private FilterSeekBar seekBarAdjust;
    private View layoutFilter;
    /**
     * Stays null until the curve stub is inflated, and showCurveLayout uses that null to choose
     * between inflating the stub and showing the existing panel again.
     */
    private ViewGroup curveViewGroup;
    private ViewStub curveViewStub;
    private CurveView curveView;
    private ColorAdjustButton btnWAdjust, btnRAdjust, btnGAdjust, btnBAdjust;
    private LinearLayout btnCurveDelete, btnColorReset;
    private GpuFilterFragment gpuFilterFragment;
    private List<ImageFilter> gpuImageFilters;
    private GpuCurveFilter gpuImageCurveFilter;

    public AdjustPagerItem(AppCompatActivity context, GpuFilterFragment gpuFilterFragment) {
        super(context);
        this.gpuFilterFragment = gpuFilterFragment;
        gpuImageFilters = gpuFilterFragment.getGpuImageFilters();
        // Relies on the fragment keeping the curve filter at index 0, which matches adapter item 0
        // opening the curve panel.
        gpuImageCurveFilter = (GpuCurveFilter) gpuImageFilters.get(0);
        initView();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsPrimary.adjustPager, null);
        rvAdjust = mContentView.findViewById(ResourceIds.adjustRecycler);

        rvAdjust.setHasFixedSize(true);
        adjustLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        rvAdjust.setLayoutManager(adjustLayoutManager);
        adjustAdapter = new AdjustAdapter();
        rvAdjust.setAdapter(adjustAdapter);

        View appRootView = gpuFilterFragment.getRootView();
        // The seek bar row lives in the fragment's root view, not in this pager's content, and its
        // parts are found by child order: 0 is a reset control, 1 is the seek bar and 2 is the
        // value label.
        layoutSeekBar = appRootView.findViewById(ResourceIds.layoutAdjustSeekBar);

        layoutSeekBar.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageFilter imageFilter = gpuImageFilters.get(currentFilterIndex);
                // Restores the selected filter's primary value, and calls setProgress only when
                // the bar's current progress differs from it.
                if (seekBarAdjust.getProgress() != SeekValueUtils.getPrimaryValue(imageFilter)) {
                    seekBarAdjust.setProgress(SeekValueUtils.getPrimaryValue(imageFilter));
                }
            }
        });

        tvProgress = (TextView) layoutSeekBar.getChildAt(2);
        seekBarAdjust = (FilterSeekBar) layoutSeekBar.getChildAt(1);
        seekBarAdjust.setOnSeekBarChangeListener(this);

        layoutFilter = appRootView.findViewById(ResourceIds.layoutFilter);

        curveViewStub = appRootView.findViewById(ResourceIds.curveViewStub);
        // Registered here, before any inflate, so that onInflate wires up the panel when
        // showCurveLayout first inflates the stub.
        curveViewStub.setOnInflateListener(this);

    }

    /**
     * Swaps the filter area and the curve panel. The panel is inflated on its first show and only
     * toggled afterwards, since a ViewStub can be inflated just once.
     */
    private void showCurveLayout(boolean isShow) {
        if (isShow) {
            layoutFilter.setVisibility(View.GONE);
            if (curveViewGroup == null) {
                curveViewStub.inflate();
            } else {
                curveViewGroup.setVisibility(View.VISIBLE);
            }
        } else {
            layoutFilter.setVisibility(View.VISIBLE);
            if (curveViewGroup != null) {
                curveViewGroup.setVisibility(View.GONE);
            }
        }


        // The seek bar is hidden while the curve panel is open. When the panel closes, the bar
        // comes back only if a non-curve adjustment is selected.
        showSeekBarLayout(!isShow);
    }

    /**
     * Back first closes an open curve panel and consumes the press; otherwise it returns false so
     * the caller handles it.
     */
    @Override
    public boolean onBackPressed() {
        if (curveViewGroup != null && curveViewGroup.isShown()) {
            showCurveLayout(false);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The four channel buttons act as a radio group. Clicking an unchecked one checks it alone
        // and switches the curve to that channel, while clicking the already checked one does
        // nothing.
        if (vId == ResourceIds.btnWAdjust) {
            if (!btnWAdjust.isChecked()) {
                btnWAdjust.setChecked(true);
                btnRAdjust.setChecked(false);
                btnGAdjust.setChecked(false);
                btnBAdjust.setChecked(false);
                this.curveView.setColorAdjustType(ChannelType.RGB);
            }
        } else if (vId == ResourceIds.btnRAdjust) {
            if (!btnRAdjust.isChecked()) {
                btnWAdjust.setChecked(false);
                btnRAdjust.setChecked(true);
                btnGAdjust.setChecked(false);
                btnBAdjust.setChecked(false);
                this.curveView.setColorAdjustType(ChannelType.R);
            }
        } else if (vId == ResourceIds.btnGAdjust) {
            if (!btnGAdjust.isChecked()) {
                btnWAdjust.setChecked(false);
                btnRAdjust.setChecked(false);
                btnGAdjust.setChecked(true);
                btnBAdjust.setChecked(false);
                this.curveView.setColorAdjustType(ChannelType.G);
            }
        } else if (vId == ResourceIds.btnBAdjust) {
            if (!btnBAdjust.isChecked()) {
                btnWAdjust.setChecked(false);
                btnRAdjust.setChecked(false);
                btnGAdjust.setChecked(false);
                btnBAdjust.setChecked(true);
                this.curveView.setColorAdjustType(ChannelType.B);
            }
        } else if (vId == ResourceIds.btnCurveDelete) {
            this.curveView.removeCurrentAdjustDot();
        } else if (vId == ResourceIds.btnColorReset) {
            // After a reset the delete and reset buttons are re-evaluated. Each is enabled at full
            // alpha when usable, otherwise it is disabled and drawn at 0.4 alpha.
            curveView.reset();
            btnCurveDelete.setEnabled(curveView.canMoveCurrentAdjustDot());
            btnCurveDelete.setAlpha(curveView.canMoveCurrentAdjustDot() ? 1.0f : 0.4f);

            btnColorReset.setEnabled(!curveView.getCurrentAdjustIsDefault());
            btnColorReset.setAlpha(!curveView.getCurrentAdjustIsDefault() ? 1.0f : 0.4f);
        }
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        curveViewGroup = (ViewGroup) inflated;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) curveViewGroup.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Panel height is three quarters of the screen width; for example, a 1080 px wide screen
        // gives (int)(270.0 * 3) = 810 px.
        layoutParams.height = (int) (ScreenUtils.getScreenWidth(mActivity) / 4.0f * 3);
        curveViewGroup.setLayoutParams(layoutParams);

        // consume touches so they do not reach the views below the curve panel
        inflated.findViewById(ResourceIds.curveTouchLayer).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        btnWAdjust = inflated.findViewById(ResourceIds.btnWAdjust);
        btnRAdjust = inflated.findViewById(ResourceIds.btnRAdjust);
        btnGAdjust = inflated.findViewById(ResourceIds.btnGAdjust);
        btnBAdjust = inflated.findViewById(ResourceIds.btnBAdjust);

        btnWAdjust.setOnClickListener(this);
        btnRAdjust.setOnClickListener(this);
        btnGAdjust.setOnClickListener(this);
        btnBAdjust.setOnClickListener(this);

        btnCurveDelete = inflated.findViewById(ResourceIds.btnCurveDelete);
        btnCurveDelete.setOnClickListener(this);

        btnColorReset = inflated.findViewById(ResourceIds.btnColorReset);
        btnColorReset.setOnClickListener(this);

        curveView = inflated.findViewById(ResourceIds.curveView);
        curveView.setOnCurveChangeListener(new CurveView.OnCurveChangeListener() {
            @Override
            public void onCurveChanged(float[] pointsX, float[] pointsY, float[] pointsU, float[] pointsV) {

                float[] rgbCurve = gpuImageCurveFilter.getRgbLevels();
                float[] redCurve = gpuImageCurveFilter.getRedLevels();
                float[] greenCurve = gpuImageCurveFilter.getGreenLevels();
                float[] blueCurve = gpuImageCurveFilter.getBlueLevels();

                // Takes every second sample from each point array, so each array must hold at
                // least 2n-1 values for n levels; with 256 levels, indices 0, 2, ... 510 are read.
                // The arrays returned by the getters are filled, then uploadLevels is called
                // before the fragment redraws.
                for (int i = 0; i < rgbCurve.length; i++) {
                    rgbCurve[i] = pointsX[i * 2];
                    redCurve[i] = pointsY[i * 2];
                    greenCurve[i] = pointsU[i * 2];
                    blueCurve[i] = pointsV[i * 2];
                }

                gpuImageCurveFilter.uploadLevels();

                gpuFilterFragment.refreshFilter();

                // The delete and reset buttons follow every curve change with the same enable and
                // alpha rule as after a reset.
                btnCurveDelete.setEnabled(curveView.canMoveCurrentAdjustDot());
                btnCurveDelete.setAlpha(curveView.canMoveCurrentAdjustDot() ? 1.0f : 0.4f);

                btnColorReset.setEnabled(!curveView.getCurrentAdjustIsDefault());
                btnColorReset.setAlpha(!curveView.getCurrentAdjustIsDefault() ? 1.0f : 0.4f);
            }
        });

        // Gives the delete and reset buttons their initial state for the freshly inflated curve.
        btnCurveDelete.setEnabled(curveView.canMoveCurrentAdjustDot());
        btnCurveDelete.setAlpha(curveView.canMoveCurrentAdjustDot() ? 1.0f : 0.4f);

        btnColorReset.setEnabled(!curveView.getCurrentAdjustIsDefault());
        btnColorReset.setAlpha(!curveView.getCurrentAdjustIsDefault() ? 1.0f : 0.4f);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores changes until an adjustment has been selected, since index -1 has no filter.
        if (currentFilterIndex < 0) {
            return;
        }

        // Writing the value, refreshing the item and redrawing happen together while holding this
        // object's monitor.
        synchronized (this) {
            ImageFilter filter = gpuImageFilters.get(currentFilterIndex);
            SeekValueUtils.setValue(filter, progress);
            // Passes no payload, so the item gets a full rebind and its value label shows the new
            // value.
            adjustAdapter.notifyItemChanged(currentFilterIndex);

            boolean showSign = SeekValueUtils.isCenterValue(filter);
            tvProgress.setText(SeekValueUtils.formatValue(progress, showSign));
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
     * Uses INVISIBLE rather than GONE so the row keeps its space. The row shows only when asked
     * and a filter other than the curve at index 0 is selected.
     */
    public void showSeekBarLayout(boolean isShow) {
        if (isShow && currentFilterIndex > 0) {
            layoutSeekBar.setVisibility(View.VISIBLE);
        } else {
            layoutSeekBar.setVisibility(View.INVISIBLE);
        }
    }

    class AdjustAdapter extends RecyclerView.Adapter<AdjustHolder> {
        /**
         * Icon and name resource lists are read by position. The item count comes from thumbIds
         * alone, so nameIds needs at least as many entries.
         */
        private List thumbIds = EditorConfigs.getOptionIconIds(true);
        private List nameIds = EditorConfigs.getMenuIconIds(true);
        private int selectedColor = ContextCompat.getColor(mActivity, ColorRes.colorSelected);
        private int normalColor = ContextCompat.getColor(mActivity, ColorRes.colorNormal);

        /**
         * The "check" payload makes onBindViewHolder call onRefresh, so only tints and values are
         * redrawn, not icons and names.
         */
        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return thumbIds.size();
        }

        @Override
        public void onBindViewHolder(AdjustHolder holder, int position) {
            holder.onBind(position);
        }

        @Override
        public void onBindViewHolder(@NonNull AdjustHolder holder, int position, @NonNull List<Object> payloads) {
            // Empty payloads fall through to the two-argument overload, which performs a full
            // onBind.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.onRefresh(position);
            }
        }

        @Override
        public AdjustHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AdjustHolder(LayoutInflater.from(mActivity).inflate(ResourceIdsPrimary.itemAdjust, parent, false));
        }


    }


    class AdjustHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivAdjustThumb;
        private TextView tvAdjustName, tvAdjustValue;

        AdjustHolder(View itemView) {
            super(itemView);
            ivAdjustThumb = itemView.findViewById(ResourceIds.ivAdjustThumb);
            tvAdjustName = itemView.findViewById(ResourceIds.tvAdjustName);
            tvAdjustValue = itemView.findViewById(ResourceIds.tvAdjustValue);
            itemView.setOnClickListener(this);
        }

        private void onBind(int position) {

            ivAdjustThumb.setImageResource((Integer) adjustAdapter.thumbIds.get(position));
            tvAdjustName.setText((Integer) adjustAdapter.nameIds.get(position));
            onRefresh(position);
        }

        private void onRefresh(int position) {

            // Tints the icon and both labels with the selected color for currentFilterIndex and
            // with the normal color for every other item.
            if (currentFilterIndex == position) {
                ivAdjustThumb.setColorFilter(adjustAdapter.selectedColor, PorterDuff.Mode.SRC_IN);
                tvAdjustName.setTextColor(adjustAdapter.selectedColor);
                tvAdjustValue.setTextColor(adjustAdapter.selectedColor);
            } else {
                ivAdjustThumb.setColorFilter(adjustAdapter.normalColor, PorterDuff.Mode.SRC_IN);
                tvAdjustName.setTextColor(adjustAdapter.normalColor);
                tvAdjustValue.setTextColor(adjustAdapter.normalColor);
            }

            ImageFilter imageFilter = gpuImageFilters.get(position);
            boolean isInvisible = SeekValueUtils.isVisible(imageFilter);

            // The value label is hidden only for an unselected item whose filter makes
            // SeekValueUtils.isVisible return true. Otherwise it shows the secondary value, with a
            // sign for centered filters.
            boolean transparent = currentFilterIndex != position && isInvisible;
            tvAdjustValue.setVisibility(transparent ? View.INVISIBLE : View.VISIBLE);
            if (!transparent) {
                int value = SeekValueUtils.getSecondaryValue(imageFilter);
                boolean showSign = SeekValueUtils.isCenterValue(imageFilter);
                tvAdjustValue.setText(SeekValueUtils.formatValue(value, showSign));
            }
        }


        @Override
        public void onClick(View v) {

            int position = getAdapterPosition();
            // Item 0 opens the curve panel and leaves the current selection and seek bar
            // untouched.
            if (position == 0) {
                showCurveLayout(true);
            } else {
                currentFilterIndex = position;
                // Restyles every item through the payload path, so the previously selected item
                // loses its highlight.
                adjustAdapter.notifyCheckChanged();

                ImageFilter imageFilter = gpuImageFilters.get(position);
                int value = SeekValueUtils.getSecondaryValue(imageFilter);
                boolean showSign = SeekValueUtils.isCenterValue(imageFilter);
                tvAdjustValue.setText(SeekValueUtils.formatValue(value, showSign));

                // Centered filters get a two-sided bar, and the bar is then set to the filter's
                // secondary value.
                seekBarAdjust.setDoubleOri(showSign);
                seekBarAdjust.setProgress(value);

                // Hue and color temperature filters use a gradient track taken from the bar itself
                // (type 1); all other filters use type 0.
                if (imageFilter instanceof GpuHueFilter) {
                    int[] colors = seekBarAdjust.getHueColors();
                    seekBarAdjust.setGradientColor(colors);
                    seekBarAdjust.setType(1);
                } else if (imageFilter instanceof ColorTempAdjust) {
                    int[] colors = seekBarAdjust.getColorTemperatureColors();
                    seekBarAdjust.setGradientColor(colors);
                    seekBarAdjust.setType(1);
                } else {
                    seekBarAdjust.setType(0);
                }

                showSeekBarLayout(true);

                // The scroll is posted to the view's queue so it runs after this click handler
                // returns, moving the chosen item through CenterLayoutManager.
                rvAdjust.post(new Runnable() {
                    @Override
                    public void run() {
                        adjustLayoutManager.smoothScrollToPosition(rvAdjust, new RecyclerView.State(), currentFilterIndex);
                    }
                });
            }
        }
    }

}
