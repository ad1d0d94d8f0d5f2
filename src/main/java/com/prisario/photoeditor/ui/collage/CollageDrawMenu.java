/*
 * Drives the doodle panel over a DrawView. A DrawConfig holds color, alpha, scale limits and a
 * stroke width range, while three lists pick a color, a bitmap pen style or a pen, and a seekbar
 * adjusts either size or opacity depending on the label in tvAdjustType. The CacheManager
 * singleton keeps the undo and redo history; its onStackChanged callback enables the title bar
 * buttons, and their enabled state decides whether back asks before discarding. Turning the eraser
 * on stores the active pen in lastPen, and picking a color, style or the picker color restores it.
 * show and hide toggle the title bar and whether the DrawView takes strokes.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.StyleLoader;
import app.decoration.SpacingDecoration;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceStrings;

import brush.Brush;
import brush.BitmapPen;
import brush.BitmapPenStyle;
import brush.EraserPen;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.ColorPickerAdapter;
import com.prisario.photoeditor.adapter.DrawBitmapAdapter;
import com.prisario.photoeditor.adapter.DrawPenAdapter;
import com.prisario.photoeditor.dialog.DialogAction;
import com.prisario.photoeditor.dialog.DialogExit;
import com.prisario.photoeditor.popup.DoodleAdjustTypePopup;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.mirezo.library.ClickUtil;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.draw.CacheManager;
import com.welmerix.draw.DrawConfig;
import com.welmerix.draw.DrawPenFactory;
import com.welmerix.draw.DrawView;

import app.gradient.ColorEntity;
import app.gradient.ColorManager;

import java.util.List;

public class CollageDrawMenu extends MenuPanel implements View.OnClickListener, CacheManager.StackChangeListener, OnSeekBarChangeListener {

    private CollageActivity mActivity;
    private DrawView drawView;
    private View drawTitleView;
    private DrawConfig drawConfigure;
    private ColorPickerAdapter colorPickerAdapter;
    private DrawBitmapAdapter drawBitmapAdapter;
    private DrawPenAdapter drawPenAdapter;
    private View btnUndo;
    private View btnRedo;
    private ImageView btnEraser;
    private TextView tvProgressSize;
    private TextView tvAdjustType;
    private DoodleAdjustTypePopup doodleAdjustTypePopup;
    private CustomSeekBar seekBar;
    /**
     * Pen active before the eraser was switched on; it stays null until the first eraser toggle
     * and is put back when the eraser is turned off.
     */
    private Brush lastPen;
    /**
     * Created once in initView and reused on every eraser toggle.
     */
    private EraserPen eraserPen;
    private DoodlePenPreviewView penPreviewView;

    public CollageDrawMenu(CollageActivity activity, DrawView drawView) {
        super(activity);
        this.mActivity = activity;
        this.drawView = drawView;
        initView();
    }

    private void showExitDialog() {
        if (ClickUtil.isClickValid()) {
            DialogExit dialogExit = new DialogExit(mActivity);
            dialogExit.setListener(new DialogAction() {
                @Override
                public void execute() {
                    // Confirming the dialog drops the undo history and the cached drawing path,
                    // then hides the menu without saving.
                    CacheManager.getInstance().clear();
                    drawView.setCacheFilePath(null);
                    mActivity.hideMenu();
                }
            });
            dialogExit.show();
        }
    }

    @Override
    public int getHeight() {
        return DensityUtil.dp2px(mActivity, 160f);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsPrimary.collageDrawMenu;
    }

    @Override
    public void hide() {
        // Hides the activity's title bar and stops the DrawView from taking strokes; show reverses
        // both.
        drawTitleView.setVisibility(View.GONE);
        drawView.setDrawEnable(false);
    }

    public void initView() {
        List<BitmapPenStyle> styles = StyleLoader.getInstance().getStyles();
        List<Brush> pens = DrawPenFactory.createPens(mActivity);
        eraserPen = new EraserPen(mActivity);
        drawTitleView = mActivity.findViewById(ResourceIds.drawTitleBar);
        // The title bar consumes all touches so none fall through to the drawing surface beneath.
        drawTitleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        drawTitleView.findViewById(ResourceIds.btnExit).setOnClickListener(this);
        drawTitleView.findViewById(ResourceIds.btnDone).setOnClickListener(this);
        btnUndo = drawTitleView.findViewById(ResourceIds.btnUndo);
        btnUndo.setOnClickListener(this);
        // Undo and redo start dimmed to 0.4 alpha and disabled until onStackChanged reports
        // entries.
        btnUndo.setAlpha(0.4f);
        btnUndo.setEnabled(false);
        btnRedo = drawTitleView.findViewById(ResourceIds.btnRedo);
        btnRedo.setOnClickListener(this);
        btnRedo.setAlpha(0.4f);
        btnRedo.setEnabled(false);
        // Zoom is limited to 0.3 to 4, the first color is getColor0 of the color config at index
        // 5, opacity progress starts at 100, and stroke width ranges over 2 to 30dp with size
        // progress at 20.
        drawConfigure = new DrawConfig().setMaxScale(4f).setMinScale(0.3f)
                .setColor(((ColorEntity) ColorManager.getInstance(mActivity).getColorConfigs().get(5)).getColor0(), false).setAlphaProgress(100)
                .setMinStrokeWidth(DensityUtil.dp2px(mActivity, 2f)).setMaxStrokeWidth(DensityUtil.dp2px(mActivity, 30f)).setSizeProgress(20);
        drawView.setDrawConfigure(drawConfigure);
        // The first pen from the factory is active at start, so that list must be non-empty.
        drawView.setPen(pens.get(0));
        // Registers this menu for undo and redo stack size changes.
        CacheManager.getInstance().setListener(this);
        penPreviewView = mActivity.findViewById(ResourceIds.penPreview);
        tvAdjustType = view.findViewById(ResourceIds.tvAdjustType);
        tvAdjustType.setOnClickListener(this);
        tvProgressSize = view.findViewById(ResourceIds.tvProgressSize);
        seekBar = view.findViewById(ResourceIds.seekBar);
        // The seekbar starts on the size value, not the opacity value.
        seekBar.setProgress(drawConfigure.getSizeProgress());
        seekBar.setOnSeekBarChangeListener(this);
        btnEraser = view.findViewById(ResourceIds.btnEraser);
        btnEraser.setOnClickListener(this);
        btnEraser.setSelected(false);
        RecyclerView rvColor = view.findViewById(ResourceIds.colorRecyclerView);
        int space = DensityUtil.dp2px(mActivity, 4f);
        rvColor.addItemDecoration(new SpacingDecoration(0, true, false, space, space));
        rvColor.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        colorPickerAdapter = new ColorPickerAdapter(mActivity, new ColorPickerAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int pos, int color) {
                // The first item opens the color picker
                if (pos == 0) {
                    mActivity.onColorPickerStart();
                } else {
                    mActivity.onColorPickerEnd();
                    // Choosing a preset color turns the eraser off, restores lastPen and refreshes
                    // the pen list's checked item.
                    if (btnEraser.isSelected()) {
                        btnEraser.setSelected(false);
                        drawView.setPen(lastPen);
                        drawPenAdapter.notifyCheckStateChanged();
                    }
                    // False marks a preset color; setPickerColor passes true, and
                    // isCustomColorSelected reports that flag back to the adapter.
                    drawConfigure.setColor(color, false);
                    colorPickerAdapter.notifyCheckStateChanged();
                }
            }

            @Override
            public boolean isCustomColorSelected() {
                return drawConfigure.isColorPicked();
            }

            @Override
            public int getSelectedColor() {
                return drawConfigure.getColor();
            }
        });
        rvColor.setAdapter(colorPickerAdapter);
        int space2 = DensityUtil.dp2px(mActivity, 4f);
        RecyclerView rvBitmap = view.findViewById(ResourceIds.bitmapRecyclerView);
        rvBitmap.addItemDecoration(new SpacingDecoration(space2, true, false, space2, space2));
        rvBitmap.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        drawBitmapAdapter = new DrawBitmapAdapter(mActivity, styles, new DrawBitmapAdapter.OnBitmapStyleSelectListener() {
            @Override
            public BitmapPenStyle getSelectedStyle() {
                // Only a BitmapPen has a style, so any other pen yields null.
                if (drawView.getPen() instanceof BitmapPen) {
                    return ((BitmapPen) drawView.getPen()).getStyle();
                } else {
                    return null;
                }
            }

            @Override
            public void onStyleSelected(BitmapPenStyle style) {
                // The eraser is cleared first so that the style goes to the restored pen rather
                // than the eraser.
                if (btnEraser.isSelected()) {
                    btnEraser.setSelected(false);
                    drawView.setPen(lastPen);
                    drawPenAdapter.notifyCheckStateChanged();
                }
                // The style is loaded only when the pen now active is a BitmapPen; otherwise the
                // pick has no effect.
                if (drawView.getPen() instanceof BitmapPen) {
                    ((BitmapPen) drawView.getPen()).loadBitmaps(style);
                }
            }
        });
        rvBitmap.setAdapter(drawBitmapAdapter);
        int space3 = DensityUtil.dp2px(mActivity, 8f);
        RecyclerView rvDoodle = view.findViewById(ResourceIds.penRecyclerView);
        rvDoodle.addItemDecoration(new SpacingDecoration(space3, true, false, space3, space3));
        rvDoodle.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        drawPenAdapter = new DrawPenAdapter(mActivity, pens, new DrawPenAdapter.OnPenSelectListener() {
            @Override
            public Brush getSelectedPen() {
                return drawView.getPen();
            }

            @Override
            public void onPenSelected(Brush pen) {
                mActivity.onColorPickerEnd();
                // Bitmap pens use a wider 30 to 60dp stroke range and swap the color list for the
                // style list. A pen without a style gets the first one, so styles must be
                // non-empty.
                if (pen instanceof BitmapPen) {
                    drawConfigure.setMinStrokeWidth(DensityUtil.dp2px(mActivity, 30f))
                            .setMaxStrokeWidth(DensityUtil.dp2px(mActivity, 60f));
                    rvColor.setVisibility(View.GONE);
                    rvBitmap.setVisibility(View.VISIBLE);
                    BitmapPen bitmapPen = (BitmapPen) pen;
                    if (bitmapPen.getStyle() == null) {
                        bitmapPen.loadBitmaps(styles.get(0));
                    }
                } else {
                    // Other pens go back to the 2 to 30dp range and show the color list again.
                    drawConfigure.setMinStrokeWidth(DensityUtil.dp2px(mActivity, 2f))
                            .setMaxStrokeWidth(DensityUtil.dp2px(mActivity, 30f));
                    rvColor.setVisibility(View.VISIBLE);
                    rvBitmap.setVisibility(View.GONE);
                }
                drawView.setPen(pen);
                // Only the flag is cleared here; the newly picked pen replaces the eraser, so
                // lastPen is not restored.
                if (btnEraser.isSelected()) {
                    btnEraser.setSelected(false);
                }
            }
        });
        rvDoodle.setAdapter(drawPenAdapter);
    }

    @Override
    public boolean onBackPressed() {
        // Either button being enabled means the history holds strokes, so the exit dialog is shown
        // and true marks the press as consumed.
        if (btnUndo.isEnabled() || btnRedo.isEnabled()) {
            showExitDialog();
            return true;
        }

        // With nothing to undo or redo, the history and cache path are dropped and false lets the
        // caller handle the back press.
        CacheManager.getInstance().clear();
        drawView.setCacheFilePath(null);
        return false;
    }

    @Override
    public void onClick(View v) {
        // Any click in this panel closes an open color picker first.
        mActivity.onColorPickerEnd();
        int id = v.getId();
        if (id == ResourceIds.btnExit) {
            mActivity.onBackPressed();
        } else if (id == ResourceIds.btnUndo) {
            // undo and redo return a cache file path, which the DrawView loads to show that state.
            drawView.setCacheFilePath(CacheManager.getInstance().undo());
        } else if (id == ResourceIds.btnRedo) {
            drawView.setCacheFilePath(CacheManager.getInstance().redo());
        } else if (id == ResourceIds.btnDone) {
            // The history is cleared before the bitmap is saved, and then the menu is hidden.
            CacheManager.getInstance().clear();
            drawView.saveCacheBitmap();
            mActivity.hideMenu();
        } else if (id == ResourceIds.tvAdjustType) {
            if (doodleAdjustTypePopup == null) {
                // The popup is built once on first use. Its callback swaps the label between size
                // and opacity and moves the seekbar to the stored value for the new mode.
                doodleAdjustTypePopup = new DoodleAdjustTypePopup(mActivity, new DoodleAdjustTypePopup.OnAdjustListener() {
                    @Override
                    public void onAdjust() {
                        if (tvAdjustType.getText().equals(mActivity.getString(ResourceStrings.size))) {
                            tvAdjustType.setText(mActivity.getString(ResourceStrings.opacity));
                            seekBar.setProgress(drawConfigure.getAlphaProgress());
                        } else {
                            tvAdjustType.setText(mActivity.getString(ResourceStrings.size));
                            seekBar.setProgress(drawConfigure.getSizeProgress());
                        }
                    }
                });
            }

            // The popup is told the current mode each time before it is shown.
            if (tvAdjustType.getText().equals(mActivity.getString(ResourceStrings.size))) {
                doodleAdjustTypePopup.setText(mActivity.getString(ResourceStrings.size));
            } else {
                doodleAdjustTypePopup.setText(mActivity.getString(ResourceStrings.opacity));
            }
            doodleAdjustTypePopup.show(v);

        } else if (id == ResourceIds.btnEraser) {
            // Turning the eraser on stores the active pen and turning it off restores it; the pen
            // list is refreshed either way.
            if (!btnEraser.isSelected()) {
                lastPen = drawView.getPen();
                btnEraser.setSelected(true);
                drawView.setPen(eraserPen);
                drawPenAdapter.notifyCheckStateChanged();
            } else {
                btnEraser.setSelected(false);
                drawView.setPen(lastPen);
                drawPenAdapter.notifyCheckStateChanged();
            }
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label shows the raw progress value in both modes.
        tvProgressSize.setText(String.valueOf(progress));
        // The mode is read from the label text compared with the localized size string; any other
        // text means opacity.
        if (tvAdjustType.getText().equals(mActivity.getString(ResourceStrings.size))) {
            drawConfigure.setSizeProgress(progress);
            // The preview takes the stroke width that DrawConfig derives from the new size
            // progress.
            penPreviewView.setPaintStrokeWidth(drawConfigure.getStrokeWidth());
        } else {
            drawConfigure.setAlphaProgress(progress);
        }
    }

    @Override
    public void onStackChanged(final int undoSize, final int redoSize) {
        // The view updates are posted with runOnUiThread so they run on the UI thread whichever
        // thread reports the change.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A button is enabled and fully opaque only when its stack is non-empty; for
                // example undo 2 and redo 0 gives an active undo and a dimmed, disabled redo.
                btnUndo.setAlpha(undoSize > 0 ? 1f : 0.4f);
                btnUndo.setEnabled(undoSize > 0);
                btnRedo.setAlpha(redoSize > 0 ? 1f : 0.4f);
                btnRedo.setEnabled(redoSize > 0);
            }
        });

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mActivity.onColorPickerEnd();
        // The stroke preview appears only while size is being adjusted and is hidden again when
        // tracking stops.
        if (tvAdjustType.getText().equals(mActivity.getString(ResourceStrings.size))) {
            penPreviewView.setPaintStrokeWidth(drawConfigure.getStrokeWidth());
            penPreviewView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (tvAdjustType.getText().equals(mActivity.getString(ResourceStrings.size))) {
            penPreviewView.setVisibility(View.GONE);
        }
    }

    /**
     * A color from the picker also turns the eraser off, and the true flag makes
     * isCustomColorSelected report a custom color.
     */
    public void setPickerColor(int color) {
        if (btnEraser.isSelected()) {
            btnEraser.setSelected(false);
            drawView.setPen(lastPen);
            drawPenAdapter.notifyCheckStateChanged();
        }
        drawConfigure.setColor(color, true);
        colorPickerAdapter.notifyCheckStateChanged();
    }

    @Override
    public void show() {
        // Shows the title bar and lets the DrawView take strokes again.
        drawTitleView.setVisibility(View.VISIBLE);
        drawView.setDrawEnable(true);
    }
}
