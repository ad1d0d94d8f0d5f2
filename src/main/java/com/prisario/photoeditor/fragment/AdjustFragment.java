/*
 * Shows the activity's current bitmap in a GPU view under a chain of fourteen adjustment filters,
 * lets the user edit one filter at a time, and hands the rendered result back to the activity. The
 * bottom item rows set operationIndex, which indexes gpuImageFilters. Index 0 is the curve filter,
 * edited through the curve view and channel buttons; every other index is edited through the seek
 * bar, whose changes are written into that filter before the view is rendered again. onAttach must
 * run before onBindView, since onBindView reads mActivity. Confirm renders the filtered bitmap on a
 * background thread, then passes it to the activity on the UI thread and closes the fragment.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import filter.ValueFilter;
import filter.BlurTool;
import filter.ContrastTool;
import filter.GpuCurveFilter;
import filter.BrightnessTool;
import filter.TextTool;
import core.app.editor.gpu.filter.HighlightFilter;
import effect.GpuHueFilter;
import filter.ShaderValueFilter;
import filter.SaturationTool;
import core.app.editor.gpu.filter.SepiaFilter;
import filter.StickerTool;
import core.app.editor.gpu.filter.ShadowFilter;
import effect.ColorTempAdjust;
import core.app.editor.gpu.filter.TintFilter;
import effect.VignetteFilter;
import filter.AdjustFilter;
import filter.ImageFilter;
import com.lb.library.thread.ThreadPool;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.view.DoubleOriSeekBar;
import com.prisario.photoeditor.view.GPUImageView;
import com.prisario.photoeditor.view.editor.curve.ChannelType;
import com.prisario.photoeditor.view.editor.curve.ColorAdjustButton;
import com.prisario.photoeditor.view.editor.curve.CurveView;
import com.lb.library.DisplayUtil;

import java.util.ArrayList;

public class AdjustFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * The order of this list fixes the meaning of operationIndex: 0 curve, 1 exposure, 2 contrast,
     * through 13 blur. The index constants in onClick must match this order.
     */
    private ArrayList<ImageFilter> gpuImageFilters;
    private PhotoEditorActivity mActivity;
    /**
     * Filter the GPU view had before the group was installed; it is shown again while a compare
     * button is held. It stays null until the runnable posted in onBindView has run.
     */
    private ImageFilter originalFilter;
    /**
     * Groups every filter in gpuImageFilters, so one render applies all the adjustments together.
     */
    private AdjustFilter gpuImageFilterGroup;
    private GpuCurveFilter gpuImageCurveFilter;
    private GPUImageView mGpuView;
    private CurveView curveView;
    private ImageView curveCompare;
    private LinearLayout layoutColorAdjust;
    private LinearLayout layoutSeekbarAdjust;
    private ColorAdjustButton btnWAdjust;
    private ColorAdjustButton btnRAdjust;
    private ColorAdjustButton btnGAdjust;
    private ColorAdjustButton btnBAdjust;
    private ImageView btnColorReset;
    /**
     * Index into gpuImageFilters of the item being edited; the default 0 selects the curve item.
     */
    private int operationIndex;
    /**
     * Item rows for the current and the previous selection; setSelectedBtn reads child 1 as the
     * icon, child 2 as the label and child 3 as the value text.
     */
    private LinearLayout mCurrentSelectedView, mLastSelectedView;
    /**
     * Value text of the selected row; onProgressChanged rewrites it on every seek bar change.
     */
    private TextView mCurrentValueTxt;
    private DoubleOriSeekBar mAdjustSb;

    /**
     * Passes on the filter's own isLastValueEquals answer. A filter of neither type, which in this
     * list is only the curve filter, always gives true. Callers use the result to hide the value
     * text of the row being left.
     */
    private boolean isLastValueEqualsParameter(ImageFilter filter) {
        if(filter instanceof ValueFilter){
            return ((ValueFilter) filter).isDefault();
        } else if(filter instanceof ShaderValueFilter){
            return ((ShaderValueFilter) filter).isDefault();
        }
        return true;
    }

    /**
     * Colours the selected row and loads its filter into the seek bar, or shows the curve editor
     * instead. It also greys the previous row. operationIndex must already point at the new
     * filter, because the filter is read from it.
     */
    private void setSelectedBtn(LinearLayout selected, LinearLayout last, boolean isDoubleOri) {
        if (selected != null) {
            ImageView img = (AppCompatImageView) selected.getChildAt(1);
            TextView txt = (TextView) selected.getChildAt(2);
            mCurrentValueTxt = (TextView) selected.getChildAt(3);
            int color = getResources().getColor(ColorRes.itemSelected);
            img.setColorFilter(color);
            txt.setTextColor(color);
            mCurrentValueTxt.setTextColor(color);
            // The curve item has no single number to show, so its value text stays hidden.
            mCurrentValueTxt.setVisibility(operationIndex == 0 ? View.INVISIBLE : View.VISIBLE);
            ImageFilter filter = gpuImageFilters.get(operationIndex);
            if(filter instanceof ValueFilter){
                curveView.setVisibility(View.GONE);
                layoutColorAdjust.setVisibility(View.GONE);
                curveCompare.setVisibility(View.GONE);
                layoutSeekbarAdjust.setVisibility(View.VISIBLE);
                ValueFilter adjustableFilter = (ValueFilter) filter;
                int value = adjustableFilter.getValue();
                // A reset value of 50 marks a range centred on 50, so the shown value is shifted.
                // For example, progress 70 shows "20" and progress 50 shows "0". Any other reset
                // value is shown raw.
                boolean doubleOri = adjustableFilter.getMinValue() == 50;
                mAdjustSb.setDoubleOri(doubleOri);
                String valueStr = doubleOri ? (value - 50) + "" : value + "";
                mCurrentValueTxt.setText(valueStr);
                // If the progress changes, onProgressChanged may fire and write the same value
                // back into this filter, since operationIndex already points at it.
                mAdjustSb.setProgress(value);
            } else if(filter instanceof ShaderValueFilter){
                curveView.setVisibility(View.GONE);
                layoutColorAdjust.setVisibility(View.GONE);
                curveCompare.setVisibility(View.GONE);
                layoutSeekbarAdjust.setVisibility(View.VISIBLE);
                ShaderValueFilter parameterFilter = (ShaderValueFilter) filter;
                int value = parameterFilter.getValue();
                boolean doubleOri = parameterFilter.getMinValue() == 50;
                mAdjustSb.setDoubleOri(doubleOri);
                String valueStr = doubleOri ? (value - 50) + "" : value + "";
                mCurrentValueTxt.setText(valueStr);
                mAdjustSb.setProgress(value);
            } else {
                curveView.setVisibility(View.VISIBLE);
                layoutColorAdjust.setVisibility(View.VISIBLE);
                curveCompare.setVisibility(View.VISIBLE);
                layoutSeekbarAdjust.setVisibility(View.GONE);
            }
        }
        if (last != null) {
            ImageView img = (AppCompatImageView) last.getChildAt(1);
            TextView txt = (TextView) last.getChildAt(2);
            TextView value = (TextView) last.getChildAt(3);
            int color = getResources().getColor(ColorRes.itemNormal);
            img.setColorFilter(color);
            txt.setTextColor(color);
            value.setTextColor(color);
            // When the caller found the previous filter's value unchanged, the previous row's
            // value text is hidden.
            value.setVisibility(isDoubleOri ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Wires every listener, builds the filter chain and selects the curve item. The filter group
     * is installed later, through a posted runnable.
     */
    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
        LinearLayout contentView = view.findViewById(IdRes.adjustItemLayout);
        // Centres the item row only when it fits on screen. For example, 14 items at 60 px each
        // take 840 px, which fits a 1080 px screen; a wider row keeps its default gravity.
        if (contentView.getChildCount() * mActivity.getResources().getDimensionPixelSize(DimenRes.adjustItemWidth) < DisplayUtil.getScreenWidth(mActivity)) {
            ((FrameLayout.LayoutParams) contentView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        }
        view.findViewById(IdRes.btnBack).setOnClickListener(this);
        view.findViewById(IdRes.btnConfirm).setOnClickListener(this);

        curveCompare = view.findViewById(IdRes.curveCompare);
        curveCompare.setOnTouchListener(this);
        view.findViewById(IdRes.btnCompare).setOnTouchListener(this);
        view.findViewById(IdRes.btnResetValue).setOnClickListener(this);

        Bitmap bitmap = mActivity.getCurrentBitmap();

        gpuImageCurveFilter = new GpuCurveFilter();
        curveView = view.findViewById(IdRes.curveView);
        curveView.setOnCurveChangeListener(new CurveView.OnCurveChangeListener() {

            @Override
            public void onCurveChanged(float[] curveDataMaster, float[] curveDataRed, float[] curveDataGreen,
                    float[] curveDataBlue) {
                // Copies every even-indexed sample of the incoming curve data into the filter's
                // arrays. For an array length n it reads indices 0, 2, …, 2n−2, so each incoming
                // array needs at least 2n−1 entries.
                float[] cm = gpuImageCurveFilter.getRgbLevels();
                float[] cr = gpuImageCurveFilter.getRedLevels();
                float[] cg = gpuImageCurveFilter.getGreenLevels();
                float[] cb = gpuImageCurveFilter.getBlueLevels();

                for (int i = 0; i < cm.length; i++) {
                    cm[i] = curveDataMaster[2 * i];
                    cr[i] = curveDataRed[2 * i];
                    cg[i] = curveDataGreen[2 * i];
                    cb[i] = curveDataBlue[2 * i];
                }

                // The new curve values take effect only after updateCurves; the render request
                // then redraws with them.
                gpuImageCurveFilter.uploadLevels();
                mGpuView.requestRender();
                // The reset button is enabled and fully opaque only while the curve differs from
                // its default; otherwise it is dimmed to alpha 0.4.
                btnColorReset.setEnabled(!curveView.getCurrentAdjustIsDefault());
                btnColorReset.setAlpha((float)(curveView.getCurrentAdjustIsDefault() ? 0.4 : 1.0));
            }
        });

        mGpuView = view.findViewById(IdRes.gpuImageView);
        // The aspect ratio is width over height; for example, a 1200×800 bitmap gives 1.5.
        mGpuView.setRatio(bitmap.getWidth() * 1.0f / bitmap.getHeight());
        mGpuView.setImage(bitmap);
        gpuImageFilters = new ArrayList<ImageFilter>();
        gpuImageFilters.add(gpuImageCurveFilter);
        gpuImageFilters.add(new BrightnessTool());
        gpuImageFilters.add(new ContrastTool());
        gpuImageFilters.add(new SaturationTool());
        gpuImageFilters.add(new GpuHueFilter());
        gpuImageFilters.add(new StickerTool());
        gpuImageFilters.add(new HighlightFilter());
        gpuImageFilters.add(new ShadowFilter());
        gpuImageFilters.add(new ColorTempAdjust());
        gpuImageFilters.add(new TintFilter());
        gpuImageFilters.add(new VignetteFilter());
        gpuImageFilters.add(new SepiaFilter());
        gpuImageFilters.add(new TextTool(mActivity));
        gpuImageFilters.add(new BlurTool());
        // Posted so that it runs after the view has been set up. The view's existing filter is
        // captured into originalFilter before the group replaces it, and the compare buttons
        // switch between these two.
        mGpuView.post(new Runnable() {
            @Override
            public void run() {
                originalFilter = mGpuView.getFilter();
                gpuImageFilterGroup = new AdjustFilter(gpuImageFilters);
                mGpuView.setFilter(gpuImageFilterGroup);
            }
        });

        layoutColorAdjust = view.findViewById(IdRes.layoutColorAdjust);
        layoutSeekbarAdjust = view.findViewById(IdRes.layoutSeekbarAdjust);
        btnWAdjust = view.findViewById(IdRes.btnWAdjust);
        btnRAdjust = view.findViewById(IdRes.btnRAdjust);
        btnGAdjust = view.findViewById(IdRes.btnGAdjust);
        btnBAdjust = view.findViewById(IdRes.btnBAdjust);
        btnWAdjust.setOnClickListener(this);
        btnRAdjust.setOnClickListener(this);
        btnGAdjust.setOnClickListener(this);
        btnBAdjust.setOnClickListener(this);
        btnColorReset = view.findViewById(IdRes.btnColorReset);
        btnColorReset.setOnClickListener(this);

        LinearLayout lightBtn = view.findViewById(IdRes.itemCurve);
        lightBtn.setOnClickListener(this);
        view.findViewById(IdRes.itemExposure).setOnClickListener(this);
        view.findViewById(IdRes.itemContrast).setOnClickListener(this);
        view.findViewById(IdRes.itemSaturation).setOnClickListener(this);
        view.findViewById(IdRes.itemHue).setOnClickListener(this);
        view.findViewById(IdRes.itemSharpen).setOnClickListener(this);
        view.findViewById(IdRes.itemHighlight).setOnClickListener(this);
        view.findViewById(IdRes.itemShadow).setOnClickListener(this);
        view.findViewById(IdRes.itemTemperature).setOnClickListener(this);
        view.findViewById(IdRes.itemTint).setOnClickListener(this);
        view.findViewById(IdRes.itemVignette).setOnClickListener(this);
        view.findViewById(IdRes.itemSepia).setOnClickListener(this);
        view.findViewById(IdRes.itemGrain).setOnClickListener(this);
        view.findViewById(IdRes.itemBlur).setOnClickListener(this);

        mAdjustSb = view.findViewById(IdRes.adjustSeekBar);
        mAdjustSb.setOnSeekBarChangeListener(this);

        // Starts on the curve item with no previous row. This matches operationIndex's default of
        // 0.
        mCurrentSelectedView = lightBtn;
        mLastSelectedView = null;
        setSelectedBtn(lightBtn, null, true);
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutRes.fragmentAdjust;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must be a PhotoEditorActivity; any other activity makes this cast throw a
        // ClassCastException.
        mActivity = (PhotoEditorActivity) activity;
    }

    /**
     * Item rows change operationIndex and repaint the selection. Channel buttons pick the curve
     * channel. The two reset buttons restore defaults. Back closes the fragment, and confirm
     * exports the rendered image.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This test is separate from the chain below. For the curve id, the chain then reaches its
        // final else, where no branch matches, so nothing more happens.
        if (id == IdRes.itemCurve) {
            if (operationIndex != 0) {
                // isDoubleOri is computed from the filter being left, so it must be read before
                // operationIndex changes.
                boolean isDoubleOri = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
                operationIndex = 0;
                onClickBtn(v, isDoubleOri);
            }
        }
        if (id == IdRes.itemExposure) {
            // Tapping the item that is already selected does nothing. Each branch below follows
            // the same pattern with its own index.
            if (operationIndex == 1) {
                return;
            }
            boolean isDoubleOri = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
            operationIndex = 1;
            onClickBtn(v, isDoubleOri);
        } else if (id == IdRes.itemContrast) {
            if (operationIndex == 2) {
                return;
            }
            boolean isDoubleOri = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
            operationIndex = 2;
            onClickBtn(v, isDoubleOri);
        } else if (id == IdRes.itemSaturation) {
            if (operationIndex == 3) {
                return;
            }
            boolean isDoubleOri = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
            operationIndex = 3;
            onClickBtn(v, isDoubleOri);
        } else if (id == IdRes.itemHue) {
            if (operationIndex == 4) {
                return;
            }
            boolean isDoubleOri = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
            operationIndex = 4;
            onClickBtn(v, isDoubleOri);
        } else if (id == IdRes.itemSharpen) {
            if (operationIndex == 5) {
                return;
            }
            boolean isDoubleOri = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
            operationIndex = 5;
            onClickBtn(v, isDoubleOri);
        } else if (id == IdRes.itemHighlight) {
            if (operationIndex == 6) {
                return;
            }
            boolean isDoubleOri = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
            operationIndex = 6;
            onClickBtn(v, isDoubleOri);
        } else if (id == IdRes.itemShadow) {
            if (operationIndex == 7) {
                return;
            }
            boolean isDoubleOri = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
            operationIndex = 7;
            onClickBtn(v, isDoubleOri);
        } else if (id == IdRes.itemTemperature) {
            if (operationIndex == 8) {
                return;
            }
            boolean isDoubleOri = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
            operationIndex = 8;
            onClickBtn(v, isDoubleOri);
        } else if (id == IdRes.itemTint) {
            if (operationIndex == 9) {
                return;
            }
            boolean isDoubleOri = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
            operationIndex = 9;
            onClickBtn(v, isDoubleOri);
        } else if (id == IdRes.itemVignette) {
            if (operationIndex == 10) {
                return;
            }
            boolean isDoubleOri = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
            operationIndex = 10;
            onClickBtn(v, isDoubleOri);
        } else if (id == IdRes.itemSepia) {
            if (operationIndex == 11) {
                return;
            }
            boolean isDoubleOri = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
            operationIndex = 11;
            onClickBtn(v, isDoubleOri);
        } else if (id == IdRes.itemGrain) {
            if (operationIndex == 12) {
                return;
            }
            boolean isDoubleOri = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
            operationIndex = 12;
            onClickBtn(v, isDoubleOri);
        } else if (id == IdRes.itemBlur) {
            if (operationIndex == 13) {
                return;
            }
            boolean isDoubleOri = isLastValueEqualsParameter(gpuImageFilters.get(operationIndex));
            operationIndex = 13;
            onClickBtn(v, isDoubleOri);
        } else {
            // The four channel buttons act as a radio group: a tap on the checked button returns
            // early, and any other tap checks only that button.
            if (id == IdRes.btnWAdjust) {
                if (btnWAdjust.isChecked()) {
                    return;
                }
                btnWAdjust.setChecked(true);
                btnRAdjust.setChecked(false);
                btnGAdjust.setChecked(false);
                btnBAdjust.setChecked(false);
                // Switches the curve editor to the chosen channel; later curve edits apply to it.
                curveView.setColorAdjustType(ChannelType.RGB);
            } else if (id == IdRes.btnRAdjust) {
                if (btnRAdjust.isChecked()) {
                    return;
                }
                btnWAdjust.setChecked(false);
                btnRAdjust.setChecked(true);
                btnGAdjust.setChecked(false);
                btnBAdjust.setChecked(false);
                curveView.setColorAdjustType(ChannelType.R);
            } else if (id == IdRes.btnGAdjust) {
                if (btnGAdjust.isChecked()) {
                    return;
                }
                btnWAdjust.setChecked(false);
                btnRAdjust.setChecked(false);
                btnGAdjust.setChecked(true);
                btnBAdjust.setChecked(false);
                curveView.setColorAdjustType(ChannelType.G);
            } else if (id == IdRes.btnBAdjust) {
                if (btnBAdjust.isChecked()) {
                    return;
                }
                btnWAdjust.setChecked(false);
                btnRAdjust.setChecked(false);
                btnGAdjust.setChecked(false);
                btnBAdjust.setChecked(true);
                curveView.setColorAdjustType(ChannelType.B);
            } else if (id == IdRes.btnColorReset) {
                // After the reset, the reset button's enabled state and alpha are worked out
                // again, as in the curve listener.
                curveView.reset();
                btnColorReset.setEnabled(!curveView.getCurrentAdjustIsDefault());
                btnColorReset.setAlpha((float)(curveView.getCurrentAdjustIsDefault() ? 0.4 : 1.0));
            } else if(id == IdRes.btnResetValue){
                // Restores the selected filter's reset value. Any filter that is not adjustable is
                // treated as a ShaderValueFilter.
                ImageFilter filter = gpuImageFilters.get(operationIndex);
                int resetValue;
                if(filter instanceof ValueFilter){
                    resetValue = ((ValueFilter) filter).getMinValue();
                }
                else {
                    resetValue = ((ShaderValueFilter) filter).getMinValue();
                }
                // The new progress reaches the filter through onProgressChanged, which applies the
                // value and renders again.
                mAdjustSb.setProgress(resetValue);
            }
            else if (id == IdRes.btnBack) {
                mActivity.onBackPressed();
            } else if (id == IdRes.btnConfirm) {
                // Shows the activity's busy state and hides the editing views while the export
                // runs.
                mActivity.processing(true);
                mGpuView.setVisibility(View.GONE);
                curveView.setVisibility(View.GONE);
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Renders the filtered bitmap off the UI thread. The activity callbacks
                        // are then posted back to the UI thread: the busy state is cleared, the
                        // new bitmap is delivered, and the fragment is closed in that order.
                        final Bitmap currentBmp = mGpuView.getGPUImage().getBitmapWithFilterApplied();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.processing(false);
                                mActivity.onBitmapChanged(currentBmp);
                                mActivity.onBackPressed();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Moves the current row into the last slot and repaints both. The caller must set
     * operationIndex first.
     */
    public void onClickBtn(View view, boolean isDoubleOri) {
        mLastSelectedView = mCurrentSelectedView;
        mCurrentSelectedView = (LinearLayout) view;
        setSelectedBtn(mCurrentSelectedView, mLastSelectedView, isDoubleOri);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Locks on the fragment, so it cannot overlap other code that synchronizes on the same
        // instance.
        synchronized (this) {
            String value;
            ImageFilter currentFilter = gpuImageFilters.get(operationIndex);
            if (currentFilter instanceof ValueFilter) {
                ((ValueFilter) currentFilter).setValue(progress);
                int reset = ((ValueFilter) currentFilter).getMinValue();
                // The shown value uses the same shift as setSelectedBtn. For example, progress 30
                // with reset 50 shows "-20". The value of a ShaderValueFilter is shifted the same way.
                value = reset == 50 ? (progress - 50) + "" : progress + "";
            } else {
                ((ShaderValueFilter) currentFilter).setValue(progress);
                int reset = ((ShaderValueFilter) currentFilter).getMinValue();
                value = reset == 50 ? (progress - 50) + "" : progress + "";
            }
            mCurrentValueTxt.setText(value);
            // Redraws so the new value is visible at once.
            mGpuView.requestRender();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Starts the seek bar's drag animation; onStopTrackingTouch passes false to end it.
        mAdjustSb.animStart(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mAdjustSb.animStart(false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        // While a compare button is held, the original image is shown without the adjustments
        if (id == IdRes.btnCompare || id == IdRes.curveCompare) {
            // A press shows originalFilter, and release, cancel or outside restores the group.
            // Other actions on these buttons return false and are not consumed. Touches on any
            // other view, such as the root, are always consumed, so they do not reach views
            // underneath.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mGpuView.setFilter(originalFilter);
                    v.setPressed(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    mGpuView.setFilter(gpuImageFilterGroup);
                    v.setPressed(false);
                    break;
                default:
                    return false;
            }
        }
        return true;
    }
}
