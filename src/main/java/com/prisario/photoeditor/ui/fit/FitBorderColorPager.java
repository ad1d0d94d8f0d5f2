/*
 * Lets the user choose the fit border's color from three sources: a palette list supplied by the
 * fragment, a fixed list from ColorManager, and an external color picker. Which source is active
 * is stored on the fit view as two flags, picker and palette, alongside the border color. Each
 * list's getSelectedColor reads those flags, so a color shows as selected in at most one place.
 * After every change, the same refresh runs: the "none" tile and the picker tile are redrawn, both
 * adapters are notified, and the width slider is shown or hidden. The slider lives in the
 * fragment's root view and edits the fit view's border width progress.
 */
package com.prisario.photoeditor.ui.fit;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.view.ColorButton;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import app.gradient.ColorEntity;
import app.gradient.ColorManager;
import app.decoration.SpacingDecoration;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import java.util.List;

public class FitBorderColorPager extends BasePagerItem implements View.OnClickListener, OnSeekBarChangeListener {
    private PhotoEditorActivity mActivity;
    private FitFragment fitFragment;
    private FitView fitView;

    private ColorAdapter paletteColorAdapter;
    private RecyclerView rvPaletteColor;
    private List<ColorEntity> paletteColors;
    private ColorAdapter colorAdapter;
    private RecyclerView rvColor;

    private FrameLayout layoutColorNull;
    private FrameLayout layoutColorPicker;
    private ColorButton colorNullButton, colorPickerButton;
    private CustomSeekBar seekBarBorder;
    private LinearLayout seekBarLayout;
    /**
     * One outline drawable, 2dp stroke with 4dp corners, is shared as the foreground of the none
     * and picker tiles. The two refresh methods test opposite picker states, so at most one tile
     * carries it at a time.
     */
    private GradientDrawable selectDrawable;

    private FitBorderView fitBorderView;

    public FitBorderColorPager(PhotoEditorActivity activity, FitFragment fitFragment, FitView fitView, FitBorderView fitBorderView) {
        super(activity);
        mActivity = activity;
        this.fitFragment = fitFragment;
        this.fitView = fitView;
        this.fitBorderView = fitBorderView;
        selectDrawable = new GradientDrawable();
        int space = DensityUtil.dpToPx(activity, 4);
        selectDrawable.setStroke(DensityUtil.dpToPx(activity, 2), ContextCompat.getColor(mActivity, ColorRes.select_color));
        selectDrawable.setCornerRadius(space);
        initView();
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    public void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsPrimary.layout_fit_border_color, null);
        layoutColorNull = mContentView.findViewById(ResourceIds.layout_color_null);
        layoutColorPicker = mContentView.findViewById(ResourceIds.layout_color_picker);
        layoutColorNull.setOnClickListener(this);
        layoutColorPicker.setOnClickListener(this);
        colorNullButton = mContentView.findViewById(ResourceIds.color_null_button);
        colorNullButton.setStyle(0);
        colorPickerButton = mContentView.findViewById(ResourceIds.color_picker_button);
        colorPickerButton.setStyle(1);
        rvPaletteColor = mContentView.findViewById(ResourceIds.rv_palette_color);
        rvColor = mContentView.findViewById(ResourceIds.rv_color);

        // These views come from the fragment's root view, not from this page's content, so the
        // fragment's view must already exist when this page is built.
        seekBarLayout = fitFragment.getRootView().findViewById(ResourceIds.seek_bar_layout);
        seekBarBorder = fitFragment.getRootView().findViewById(ResourceIds.seek_bar_border);
        seekBarBorder.setOnSeekBarChangeListener(this);
        // Starts the slider at the fit view's current width. onProgressChanged ignores changes
        // that do not come from the user, so this call does not write the value back.
        seekBarBorder.setProgress(fitView.getBorderWidthProgress());

        paletteColors = fitFragment.getPaletteColors();
        rvPaletteColor.setNestedScrollingEnabled(false);
        rvPaletteColor.setFocusableInTouchMode(false);
        rvPaletteColor.setHasFixedSize(true);
        rvPaletteColor.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        paletteColorAdapter = new ColorAdapter(mActivity, paletteColors, new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, int color) {
                fitView.setBorderColor(color);
                // A palette pick sets the palette flag and clears the picker flag; the fixed list
                // then reports 0 and the picker tile loses its outline.
                fitView.setPickerBorderColor(false);
                fitView.setPaletteBorderColor(true);
                // The fragment is told the picker session has ended whenever a list color is
                // chosen, whether or not a picker was open.
                fitFragment.onColorPickerEnd();
                showSeekbar(true);
                refreshColorNull();
                refreshColorPicker();
                paletteColorAdapter.notifyCheckChanged();
                colorAdapter.notifyCheckChanged();
            }

            @Override
            public int getSelectedColor() {
                // Reports the border color only while the palette is the active source, and 0
                // otherwise.
                return fitView.isPaletteBorderColor() ? fitView.getBorderColor() : 0;
            }
        });
        rvPaletteColor.setAdapter(paletteColorAdapter);

        int space = DensityUtil.dpToPx(mActivity, 8);
        rvColor.setNestedScrollingEnabled(false);
        rvColor.setFocusableInTouchMode(false);
        rvColor.setHasFixedSize(true);
        rvColor.addItemDecoration(new SpacingDecoration(0, true, false, space, space * 2));
        rvColor.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorAdapter(mActivity, ColorManager.getInstance(mActivity).getColorConfigs(), new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, int color) {
                fitView.setBorderColor(color);
                fitView.setPickerBorderColor(false);
                // Clearing both flags marks the fixed list as the source. For example, if red is
                // chosen here, the palette list gets 0 even if it also contains red, so only this
                // list matches it.
                fitView.setPaletteBorderColor(false);
                fitFragment.onColorPickerEnd();
                showSeekbar(true);
                refreshColorNull();
                refreshColorPicker();
                paletteColorAdapter.notifyCheckChanged();
                colorAdapter.notifyCheckChanged();
            }

            @Override
            public int getSelectedColor() {
                // The fixed list matches the border color only when neither the picker nor the
                // palette is the active source.
                return fitView.isPickerBorderColor() || fitView.isPaletteBorderColor() ? 0 : fitView.getBorderColor();
            }
        });
        rvColor.setAdapter(colorAdapter);
        // Runs both refreshes once so the tiles match the fit view's state before any tap.
        refreshColorNull();
        refreshColorPicker();
    }

    private void refreshColorNull() {
        // Color.TRANSPARENT is 0, so the state left by setColorNull is exactly what makes this
        // test true.
        boolean result = !fitView.isPickerBorderColor() && !fitView.isPaletteBorderColor() && fitView.getBorderColor() == 0;
        if (result) {
            layoutColorNull.setForeground(selectDrawable);
        } else {
            layoutColorNull.setForeground(null);
        }
    }

    private void refreshColorPicker() {
        boolean result = fitView.isPickerBorderColor();
        if (result) {
            layoutColorPicker.setForeground(selectDrawable);
            // The picker button shows the current border color only while the picker is the
            // source; otherwise it is reset to 0.
            colorPickerButton.setColor(fitView.getBorderColor(), true);
        } else {
            layoutColorPicker.setForeground(null);
            colorPickerButton.setColor(0, false);
        }
    }

    private void setColorNull() {
        fitView.setBorderColor(Color.TRANSPARENT);
        fitView.setPickerBorderColor(false);
        fitView.setPaletteBorderColor(false);
        fitFragment.onColorPickerEnd();
        // With no border color, the slider is always hidden, whatever the border type.
        showSeekbar(false);
        refreshColorNull();
        refreshColorPicker();
        colorAdapter.notifyCheckChanged();
        paletteColorAdapter.notifyCheckChanged();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.layout_color_null) {
            setColorNull();
            refreshColorNull();
        } else if (id == ResourceIds.layout_color_picker) {
            // This only starts the picker. The chosen color comes back later through
            // setPickerColor.
            fitFragment.onColorPickerStart();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            fitView.setBorderWidthProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Re-reads the fragment's palette and gives the new list to the adapter, which it keeps using.
     */
    public void refreshPaletteColors() {
        paletteColors = fitFragment.getPaletteColors();
        paletteColorAdapter.setColors(paletteColors);
    }

    /**
     * Unlike a list pick, this does not call onColorPickerEnd.
     */
    public void setPickerColor(int color) {
        fitView.setBorderColor(color);
        fitView.setPickerBorderColor(true);
        fitView.setPaletteBorderColor(false);
        showSeekbar(true);
        refreshColorNull();
        refreshColorPicker();
        colorAdapter.notifyCheckChanged();
        paletteColorAdapter.notifyCheckChanged();
    }

    public void showSeekbar(boolean show) {
        // The slider appears only when it is requested, the border type is 1 and the color is not
        // transparent. For example, border type 1 with a transparent color stays hidden even when
        // show is true.
        if (show && fitView.getBorderType() == 1 && fitView.getBorderColor() != Color.TRANSPARENT) {
            seekBarLayout.setVisibility(View.VISIBLE);
        } else {
            seekBarLayout.setVisibility(View.GONE);
        }
    }
}
