/*
 * Runs the freehand drawing panel over a DrawView. It swaps the activity's title bar for a drawing
 * title bar with back, confirm, undo and redo, and fills the bottom panel with a seek bar, an
 * eraser toggle, a color list, a bitmap-style list and a pen list. One DrawConfig holds color,
 * alpha progress, size progress and the stroke-width range; the lists and seek bar write to it,
 * and it is handed to the DrawView. The CacheManager singleton keeps the undo/redo stack and
 * reports its sizes back through onStackChanged, which turns the title buttons on and off. The
 * eraser keeps the previous pen in lastPen, and choosing a color, a style or a picker color puts
 * that pen back first.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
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

import brush.BitmapPen;
import brush.BitmapPenStyle;
import brush.Brush;
import brush.EraserPen;

import app.editor.StyleLoader;
import app.decoration.SpacingDecoration;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;
import app.gradient.ColorEntity;
import app.gradient.ColorManager;

import java.util.List;

/**
 * One object takes three listener roles (clicks, cache stack changes and seek bar changes), and
 * initView registers it for each of them.
 */
public class FreestyleDrawMenu extends MenuPanel implements View.OnClickListener,
        CacheManager.StackChangeListener, OnSeekBarChangeListener {
    private FreestyleActivity mActivity;
    private DrawConfig drawConfigure;

    private View drawTitleView;
    private View btnUndo;
    private View btnRedo;

    /**
     * 底部
     */
    private ImageView btnEraser;
    /**
     * Created once in initView and reused each time the eraser is switched on.
     */
    private EraserPen eraserPen;
    /**
     * Pen that was active when the eraser was switched on, put back when the eraser goes off or a
     * color or style is chosen; it stays null until the eraser has been selected once.
     */
    private Brush lastPen;
    private ColorPickerAdapter colorPickerAdapter;
    private DrawPenAdapter drawPenAdapter;

    /**
     * 画笔粗细预览
     */
    private DoodlePenPreviewView penPreviewView;

    private TextView tvAdjustType;
    private TextView tvProgressSize;

    private CustomSeekBar seekBar;
    private DrawBitmapAdapter drawBitmapAdapter;

    private DrawView drawView;
    private DoodleAdjustTypePopup doodleAdjustTypePopup;

    /**
     * initView runs inside the constructor and reads drawView, so drawView must be assigned before
     * the call.
     */
    public FreestyleDrawMenu(FreestyleActivity activity, DrawView drawView) {
        super(activity);
        this.mActivity = activity;
        this.drawView = drawView;
        initView();
    }

    @Override
    public void show() {
        // Drawing is only enabled while this panel shows; hide turns the activity title bar back
        // on and disables drawing again.
        mActivity.findViewById(ResourceIds.titleBar).setVisibility(View.GONE);
        drawTitleView.setVisibility(View.VISIBLE);
        drawView.setDrawEnable(true);
    }

    @Override
    public void hide() {
        mActivity.findViewById(ResourceIds.titleBar).setVisibility(View.VISIBLE);
        drawTitleView.setVisibility(View.GONE);
        drawView.setDrawEnable(false);
    }

    @Override
    public int getHeight() {
        // Fixed 160dp panel height, converted to pixels for the screen density.
        return DensityUtil.dp2px(mActivity, 160.0f);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsPrimary.freestyleDrawMenu;
    }

    /**
     * The config must be built and given to drawView before the seek bar reads getSizeProgress.
     * The pens list is created once and shared by the default pen and the pen adapter.
     * drawTitleView comes from the activity layout, while the other controls come from this
     * panel's own view.
     */
    public void initView() {
        List<BitmapPenStyle> styles = StyleLoader.getInstance().getStyles();
        List<Brush> pens = DrawPenFactory.createPens(mActivity);
        eraserPen = new EraserPen(mActivity);
        drawTitleView = mActivity.findViewById(ResourceIds.drawTitleBar);
        // Returning true consumes every touch on the drawing title bar, so touches do not reach
        // the views beneath it.
        drawTitleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        drawTitleView.findViewById(ResourceIds.btnBack).setOnClickListener(this);
        drawTitleView.findViewById(ResourceIds.btnConfirm).setOnClickListener(this);
        btnUndo = drawTitleView.findViewById(ResourceIds.btnUndo);
        btnUndo.setOnClickListener(this);
        // Undo and redo start dimmed to 0.4 alpha and disabled, because the stack starts empty;
        // onStackChanged enables them.
        btnUndo.setAlpha(0.4f);
        btnUndo.setEnabled(false);
        btnRedo = drawTitleView.findViewById(ResourceIds.btnRedo);
        btnRedo.setOnClickListener(this);
        btnRedo.setAlpha(0.4f);
        btnRedo.setEnabled(false);
        // Default config: zoom from 0.3x to 4x, the color of the sixth color config (index 5) with
        // the flag false, alpha progress 100, stroke width from 2dp to 30dp and size progress 20.
        // setPickerColor passes true instead, which isColorPicked reports for the custom entry.
        drawConfigure = new DrawConfig().setMaxScale(4f)
                .setMinScale(0.3f).setColor(((ColorEntity) ColorManager.getInstance(mActivity).getColorConfigs().get(5)).getColor0(), false)
                .setAlphaProgress(100).setMinStrokeWidth(DensityUtil.dp2px(mActivity, 2)).setMaxStrokeWidth(DensityUtil.dp2px(mActivity, 30)).setSizeProgress(20);
        drawView.setDrawConfigure(drawConfigure);
        drawView.setPen(pens.get(0));
        // Registers on the CacheManager singleton so every stack change reaches onStackChanged.
        CacheManager.getInstance().setOnStackChangeListener(this);

        // The pen preview lives in the activity layout, not in this panel's view.
        penPreviewView = mActivity.findViewById(ResourceIds.penPreviewView);
        tvAdjustType = view.findViewById(ResourceIds.tvAdjustType);
        tvAdjustType.setOnClickListener(this);

        tvProgressSize = view.findViewById(ResourceIds.tvProgressSize);
        seekBar = view.findViewById(ResourceIds.seekBar);
        // The seek bar starts in size mode, so it shows the config's size progress.
        seekBar.setProgress(drawConfigure.getSizeProgress());
        seekBar.setOnSeekBarChangeListener(this);

        btnEraser = view.findViewById(ResourceIds.btnEraser);
        btnEraser.setOnClickListener(this);
        btnEraser.setSelected(false);

        RecyclerView colorPickerList = view.findViewById(ResourceIds.colorRecyclerView);
        int spacing = DensityUtil.dp2px(mActivity, 4);
        colorPickerList.addItemDecoration(new SpacingDecoration(0, true, false, spacing, spacing));
        colorPickerList.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        colorPickerList.setAdapter(colorPickerAdapter = new ColorPickerAdapter(mActivity, new ColorPickerAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int index, int color) {
                // Entry 0 starts the activity's color picker; any other entry ends the picker and
                // applies that entry's color.
                if (index == 0) {
                    mActivity.onColorPickerStart();
                } else {
                    mActivity.onColorPickerEnd();
                    // Choosing a color while erasing puts lastPen back first, so the color goes to
                    // a drawing pen.
                    if (btnEraser.isSelected()) {
                        btnEraser.setSelected(false);
                        drawView.setPen(lastPen);
                        drawPenAdapter.notifyCheckStateChanged();
                    }
                    drawConfigure.setColor(color, false);
                    colorPickerAdapter.notifyCheckStateChanged();
                }
            }

            @Override
            public int getSelectedColor() {
                return drawConfigure.getColor();
            }

            @Override
            public boolean isCustomColorSelected() {
                return drawConfigure.isColorPicked();
            }
        }));

        int bitmapSpacing = DensityUtil.dp2px(mActivity, 4);
        RecyclerView bitmapList = view.findViewById(ResourceIds.bitmapRecyclerView);
        bitmapList.addItemDecoration(new SpacingDecoration(bitmapSpacing, true, false, bitmapSpacing, bitmapSpacing));
        bitmapList.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        bitmapList.setAdapter(drawBitmapAdapter = new DrawBitmapAdapter(mActivity, styles, new DrawBitmapAdapter.OnBitmapStyleSelectListener() {
            @Override
            public BitmapPenStyle getSelectedStyle() {
                // Returns null while the pen is not a BitmapPen, such as the eraser or a plain
                // pen, so no style shows as selected.
                if (drawView.getPen() instanceof BitmapPen) {
                    return ((BitmapPen) drawView.getPen()).getStyle();
                }
                return null;
            }

            @Override
            public void onStyleSelected(BitmapPenStyle style) {
                // Same eraser exit as for colors; the style below is only loaded if the restored
                // pen is a BitmapPen.
                if (btnEraser.isSelected()) {
                    btnEraser.setSelected(false);
                    drawView.setPen(lastPen);
                    drawPenAdapter.notifyCheckStateChanged();
                }
                if (drawView.getPen() instanceof BitmapPen) {
                    ((BitmapPen) drawView.getPen()).loadBitmaps(style);
                }
            }
        }));

        int spacing1 = DensityUtil.dp2px(mActivity, 8);
        RecyclerView penList = view.findViewById(ResourceIds.penRecyclerView);
        penList.addItemDecoration(new SpacingDecoration(spacing1, true, false, spacing1, spacing1));
        penList.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        penList.setAdapter(drawPenAdapter = new DrawPenAdapter(mActivity, pens, new DrawPenAdapter.OnPenSelectListener() {
            @Override
            public void onPenSelected(Brush pen) {
                mActivity.onColorPickerEnd();
                // Bitmap pens get a wider 30dp to 60dp width range and show the style list in
                // place of the color list; other pens return to 2dp to 30dp with the colors shown.
                // Size progress is kept, so the same slider position maps into whichever range is
                // active.
                if (pen instanceof BitmapPen) {
                    drawConfigure.setMinStrokeWidth(DensityUtil.dp2px(mActivity, 30)).
                            setMaxStrokeWidth(DensityUtil.dp2px(mActivity, 60));
                    colorPickerList.setVisibility(View.GONE);
                    bitmapList.setVisibility(View.VISIBLE);
                    BitmapPen bitmapPen = (BitmapPen) pen;
                    // A bitmap pen picked for the first time has no style yet and gets the first
                    // style in the list.
                    if (bitmapPen.getStyle() == null) {
                        bitmapPen.loadBitmaps(styles.get(0));
                    }
                } else {
                    drawConfigure.setMinStrokeWidth(DensityUtil.dp2px(mActivity, 2))
                            .setMaxStrokeWidth(DensityUtil.dp2px(mActivity, 30));
                    colorPickerList.setVisibility(View.VISIBLE);
                    bitmapList.setVisibility(View.GONE);
                }
                drawView.setPen(pen);
                // Choosing a pen ends eraser mode without putting lastPen back, because the chosen
                // pen replaces it.
                if (btnEraser.isSelected()) {
                    btnEraser.setSelected(false);
                }
            }

            @Override
            public Brush getSelectedPen() {
                return drawView.getPen();
            }
        }));
    }

    /**
     * 是否需要弹出对话框询问，防抖动
     */
    private void showExitDialog() {
        if (ClickUtil.canClick()) {
            // Confirming the dialog drops every undo/redo step and the cache file, then closes the
            // menu without saving the drawing.
            DialogExit dialogExit = new DialogExit(mActivity);
            dialogExit.setListener(new DialogAction() {
                @Override
                public void execute() {
                    CacheManager.getInstance().clear();
                    drawView.setCacheFilePath(null);
                    mActivity.hideMenu();
                }
            });
            dialogExit.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Any click on the panel or title bar ends a running color pick before handling the
        // button.
        mActivity.onColorPickerEnd();
        int i = v.getId();
        if (i == ResourceIds.btnBack) {
            mActivity.onBackPressed();
        } else if (i == ResourceIds.btnUndo) {
            // Undo and redo return a cache file path, and drawView loads its drawing from that
            // file.
            drawView.setCacheFilePath(CacheManager.getInstance().undo());
        } else if (i == ResourceIds.btnRedo) {
            drawView.setCacheFilePath(CacheManager.getInstance().redo());
        } else if (i == ResourceIds.btnConfirm) {
            // Confirm clears the stack, saves drawView's cache bitmap and then closes the menu.
            CacheManager.getInstance().clear();
            drawView.saveCacheBitmap();
            mActivity.hideMenu();
        } else if (i == ResourceIds.tvAdjustType) {
            // The popup is built once, on first use. The label text of tvAdjustType is the mode
            // itself: onAdjust compares it with the brush size string, switches to the other mode,
            // and loads the seek bar from that mode's config value.
            if (doodleAdjustTypePopup == null) {
                doodleAdjustTypePopup = new DoodleAdjustTypePopup(mActivity, new DoodleAdjustTypePopup.OnAdjustListener() {
                    @Override
                    public void onAdjust() {
                        if (tvAdjustType.getText().equals(mActivity.getString(ResourceIds2.brushSize))) {
                            tvAdjustType.setText(mActivity.getString(ResourceIds2.brushOpacity));
                            seekBar.setProgress(drawConfigure.getAlphaProgress());
                        } else {
                            tvAdjustType.setText(mActivity.getString(ResourceIds2.brushSize));
                            seekBar.setProgress(drawConfigure.getSizeProgress());
                        }
                    }
                });
            }
            // Tells the popup which mode is active before it is shown under the tapped label.
            if (tvAdjustType.getText().equals(mActivity.getString(ResourceIds2.brushSize))) {
                doodleAdjustTypePopup.setText(mActivity.getString(ResourceIds2.brushSize));
            } else {
                doodleAdjustTypePopup.setText(mActivity.getString(ResourceIds2.brushOpacity));
            }
            doodleAdjustTypePopup.show(v);
        } else if (i == ResourceIds.btnEraser) {
            // Switching on saves the current pen into lastPen and sets the eraser; switching off
            // puts lastPen back. Both tell the pen list to redraw its checked state.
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
    public void onStackChanged(final int undoSize, final int redoSize) {
        // The button updates are posted with runOnUiThread, so they run on the UI thread whatever
        // thread CacheManager calls from.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: with undoSize 0 and redoSize 2, undo stays at 0.4 alpha and disabled
                // while redo is at full alpha and enabled.
                btnUndo.setAlpha(undoSize > 0 ? 1 : 0.4f);
                btnUndo.setEnabled(undoSize > 0);
                btnRedo.setAlpha(redoSize > 0 ? 1 : 0.4f);
                btnRedo.setEnabled(redoSize > 0);
            }
        });
    }

    /**
     * Applies a color from the custom picker, leaving eraser mode first in the same way as the
     * color list does.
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
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label shows the raw progress. In size mode the value updates size progress and the
        // preview stroke width; otherwise it becomes the alpha progress.
        tvProgressSize.setText(String.valueOf(progress));
        if (tvAdjustType.getText().equals(mActivity.getString(ResourceIds2.brushSize))) {
            drawConfigure.setSizeProgress(progress);
            penPreviewView.setPaintStrokeWidth(drawConfigure.getStrokeWidth());
        } else {
            drawConfigure.setAlphaProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mActivity.onColorPickerEnd();
        // The width preview is only shown while dragging in size mode; onStopTrackingTouch hides
        // it again on release.
        if (tvAdjustType.getText().equals(mActivity.getString(ResourceIds2.brushSize))) {
            penPreviewView.setPaintStrokeWidth(drawConfigure.getStrokeWidth());
            penPreviewView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (tvAdjustType.getText().equals(mActivity.getString(ResourceIds2.brushSize))) {
            penPreviewView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed() {
        // An enabled undo or redo button means the stack has steps, so the dialog is shown and
        // true consumes the back press. With no steps the cache is dropped and false lets the
        // caller go on with back.
        if (btnUndo.isEnabled() || btnRedo.isEnabled()) {
            showExitDialog();
            return true;
        }
        CacheManager.getInstance().clear();
        drawView.setCacheFilePath(null);
        return false;
    }
}
