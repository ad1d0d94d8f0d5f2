/*
 * Runs the drawing panel over the template: a title bar with back, confirm, undo and redo, a seek
 * bar that edits either stroke size or opacity, an eraser toggle, and three horizontal lists for
 * colors, bitmap styles and pens. Every control writes into one shared DrawConfig or swaps the pen
 * on the DrawView. The eraser toggle keeps the previous pen in lastPen, and any color, style or
 * picker choice restores it. Undo and redo go through the CacheManager singleton, whose
 * stack-change callback enables the buttons. Leaving with history asks for confirmation, and
 * confirming clears the history and saves the cached bitmap.
 */
package com.prisario.photoeditor.ui.template;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;
import app.editor.StyleLoader;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import app.resources.StringIds;

import brush.BitmapPen;
import brush.BitmapPenStyle;
import brush.Brush;
import brush.EraserPen;

import com.prisario.photoeditor.activity.TemplateActivity;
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

import java.util.List;

import app.gradient.ColorEntity;
import app.gradient.ColorManager;

/**
 * 模板涂抹菜单
 */
public class TemplateDrawMenu extends MenuPanel implements View.OnClickListener, CacheManager.StackChangeListener, OnSeekBarChangeListener {

    /**
     * The title bar, DrawView and pen preview are looked up through the activity rather than
     * through this panel's own view.
     */
    private TemplateActivity mActivity;

    private View drawTitleView;
    /**
     * Both start disabled at 0.4 alpha, and only onStackChanged enables them. onBackPressed reads
     * their enabled state to decide whether there is history that would be lost.
     */
    private View btnUndo, btnRedo;
    private DrawView drawView;
    /**
     * Shared settings read and written by every control here: color, alpha progress, size progress
     * and the stroke width range. The pen list rewrites the range depending on the pen kind.
     */
    private DrawConfig drawConfigure;
    private DrawBitmapAdapter drawBitmapAdapter;

    private DoodlePenPreviewView penPreviewView;
    private DoodleAdjustTypePopup doodleAdjustTypePopup;
    private TextView tvAdjustType, tvProgressSize;
    private ColorPickerAdapter colorPickerAdapter;
    private DrawPenAdapter drawPenAdapter;
    private ImageView btnEraser;
    private EraserPen eraserPen;
    /**
     * Pen in use before the eraser was turned on. Every path that turns the eraser off puts this
     * pen back on the DrawView.
     */
    private Brush lastPen;
    private CustomSeekBar seekBar;

    public TemplateDrawMenu(TemplateActivity activity) {
        super(activity);
        mActivity = activity;
        initView();
    }

    /**
     * Drawing is enabled only while the panel is shown, so touches on the DrawView draw nothing
     * while another menu is open.
     */
    @Override
    public void show() {
        drawTitleView.setVisibility(View.VISIBLE);
        drawView.setDrawEnable(true);
    }

    @Override
    public void hide() {
        drawTitleView.setVisibility(View.GONE);
        drawView.setDrawEnable(false);
    }

    /**
     * Fixed panel height of 160 dp, converted to pixels for the device density.
     */
    @Override
    public int getHeight() {
        return DensityUtil.dp2px(mActivity, 160);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsPrimary.templateDrawMenu;
    }

    /**
     * Called once from the constructor, so the views used by show, hide and the listeners exist
     * before any of them run.
     */
    public void initView() {
        List<BitmapPenStyle> styles = StyleLoader.getInstance().getStyles();
        List<Brush> penList = DrawPenFactory.createPens(mActivity);
        eraserPen = new EraserPen(mActivity);
        drawTitleView = mActivity.findViewById(ResourceIds.drawTitleLayout);
        // Consume touches so they do not reach the views below the title bar
        drawTitleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        drawTitleView.findViewById(ResourceIds.drawTitleBack).setOnClickListener(this);
        drawTitleView.findViewById(ResourceIds.drawTitleConfirm).setOnClickListener(this);
        btnUndo = drawTitleView.findViewById(ResourceIds.drawTitleUndo);
        btnUndo.setOnClickListener(this);
        // 0.4 alpha is the disabled look; onStackChanged uses the same value.
        btnUndo.setAlpha(0.4f);
        btnUndo.setEnabled(false);
        btnRedo = drawTitleView.findViewById(ResourceIds.drawTitleRedo);
        btnRedo.setOnClickListener(this);
        btnRedo.setAlpha(0.4f);
        btnRedo.setEnabled(false);
        drawView = mActivity.findViewById(ResourceIds.drawView);
        // Zoom stays between 0.3x and 4x. The default color is entry 5 of the color configs, with
        // alpha progress 100 and size progress 20. Widths span 2–30 dp, the same range the pen
        // list restores for non-bitmap pens.
        drawConfigure = new DrawConfig()
                .setMaxScale(4f).setMinScale(0.3f)
                .setColor(((ColorEntity) ColorManager.getInstance(mActivity).getColorConfigs().get(5)).getColor0(), false)
                .setAlphaProgress(100).setMinStrokeWidth(DensityUtil.dp2px(mActivity, 2))
                .setMaxStrokeWidth(DensityUtil.dp2px(mActivity, 30))
                .setSizeProgress(20);
        drawView.setDrawConfigure(drawConfigure);
        // The first factory pen is the starting pen. The pen adapter reads drawView.getPen() to
        // mark the selection.
        drawView.setPen(penList.get(0));
        // Registers for history-size changes so the undo and redo buttons follow the stack.
        CacheManager.getInstance().setStackChangeListener(this);

        penPreviewView = mActivity.findViewById(ResourceIds.penPreviewView);
        // The text of tvAdjustType is the mode flag. When it equals the adjustSize string, the
        // seek bar edits size; otherwise it edits opacity.
        tvAdjustType = view.findViewById(ResourceIds.tvAdjustType);
        tvAdjustType.setOnClickListener(this);
        tvProgressSize = view.findViewById(ResourceIds.tvProgressSize);
        seekBar = view.findViewById(ResourceIds.drawSeekBar);
        // The panel starts in size mode, so the bar shows size progress.
        seekBar.setProgress(drawConfigure.getSizeProgress());
        seekBar.setOnSeekBarChangeListener(this);

        btnEraser = view.findViewById(ResourceIds.btnEraser);
        btnEraser.setOnClickListener(this);
        btnEraser.setSelected(false);

        RecyclerView recyclerColor = view.findViewById(ResourceIds.colorRecyclerView);
        int colorPenMargin = DensityUtil.dp2px(mActivity, 4);
        recyclerColor.addItemDecoration(new SpacingDecoration(0, true, false, colorPenMargin, colorPenMargin));
        recyclerColor.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        colorPickerAdapter = new ColorPickerAdapter(mActivity, new ColorPickerAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // Position 0 is the custom-color entry: it starts the activity's picker, and the
                // chosen color comes back through setPickerColor.
                if (position == 0) {
                    mActivity.onColorPickerStart();
                } else {
                    mActivity.onColorPickerEnd();
                    // Choosing a color while erasing turns the eraser off and restores lastPen, so
                    // the color applies to a drawing pen.
                    if (btnEraser.isSelected()) {
                        btnEraser.setSelected(false);
                        drawView.setPen(lastPen);
                        drawPenAdapter.notifyCheckStateChanged();
                    }
                    // false marks a preset color; isCustomColorSelected reads this flag back.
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
        });
        recyclerColor.setAdapter(colorPickerAdapter);

        RecyclerView recyclerBitmap = view.findViewById(ResourceIds.bitmapRecyclerView);
        int itemSingleBitmapMargin = DensityUtil.dp2px(mActivity, 4);
        recyclerBitmap.addItemDecoration(
                new SpacingDecoration(itemSingleBitmapMargin, true, false, itemSingleBitmapMargin, itemSingleBitmapMargin));
        recyclerBitmap.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        drawBitmapAdapter = new DrawBitmapAdapter(mActivity, styles, new DrawBitmapAdapter.OnBitmapStyleSelectListener() {
            @Override
            public BitmapPenStyle getSelectedStyle() {
                // Returns null when the current pen is not a bitmap pen (for example the eraser),
                // so no style appears selected.
                if (drawView.getPen() instanceof BitmapPen) {
                    return ((BitmapPen) drawView.getPen()).getStyle();
                }
                return null;
            }

            @Override
            public void onStyleSelected(BitmapPenStyle style) {
                if (btnEraser.isSelected()) {
                    btnEraser.setSelected(false);
                    drawView.setPen(lastPen);
                    drawPenAdapter.notifyCheckStateChanged();
                }
                // If the restored pen is not a bitmap pen, the chosen style is not applied.
                if (drawView.getPen() instanceof BitmapPen) {
                    ((BitmapPen) drawView.getPen()).loadBitmaps(style);
                }
            }
        });
        recyclerBitmap.setAdapter(drawBitmapAdapter);

        RecyclerView recyclerPen = view.findViewById(ResourceIds.penRecyclerView);
        int bitmapPenMargin = DensityUtil.dp2px(mActivity, 8);
        recyclerPen.addItemDecoration(
                new SpacingDecoration(bitmapPenMargin, true, false, bitmapPenMargin, bitmapPenMargin));
        recyclerPen.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        drawPenAdapter = new DrawPenAdapter(mActivity, penList, new DrawPenAdapter.OnPenSelectListener() {
            @Override
            public void onPenSelected(Brush pen) {
                mActivity.onColorPickerEnd();
                // Bitmap pens get a 30–60 dp width range and the style list in place of colors. A
                // bitmap pen with no style yet loads the first style so it has bitmaps to draw.
                if (pen instanceof BitmapPen) {
                    drawConfigure.setMinStrokeWidth(DensityUtil.dp2px(mActivity, 30)).setMaxStrokeWidth(DensityUtil.dp2px(mActivity, 60));
                    recyclerColor.setVisibility(View.GONE);
                    recyclerBitmap.setVisibility(View.VISIBLE);
                    BitmapPen bitmapPen = (BitmapPen) pen;
                    if (bitmapPen.getStyle() == null) {
                        bitmapPen.loadBitmaps(styles.get(0));
                    }
                } else {
                    drawConfigure.setMinStrokeWidth(DensityUtil.dp2px(mActivity, 2)).setMaxStrokeWidth(DensityUtil.dp2px(mActivity, 30));
                    recyclerColor.setVisibility(View.VISIBLE);
                    recyclerBitmap.setVisibility(View.GONE);
                }
                // The eraser flag is cleared without restoring lastPen, because the newly chosen
                // pen replaces it.
                drawView.setPen(pen);
                if (btnEraser.isSelected()) {
                    btnEraser.setSelected(false);
                }
            }

            @Override
            public Brush getSelectedPen() {
                return drawView.getPen();
            }
        });
        recyclerPen.setAdapter(drawPenAdapter);
    }

    @Override
    public boolean onBackPressed() {
        // Enabled undo or redo means there are strokes, so back is consumed and a confirmation
        // shows. Otherwise history and cache path are cleared and false lets the caller handle
        // back.
        if (btnUndo.isEnabled() || btnRedo.isEnabled()) {
            showExitDialog();
            return true;
        }
        CacheManager.getInstance().clear();
        drawView.setCacheFilePath(null);
        return false;
    }

    private void showExitDialog() {
        // The dialog opens only when ClickUtil.canClick() allows it.
        if (ClickUtil.canClick()) {
            DialogExit dialogExit = new DialogExit(mActivity);
            dialogExit.setListener(new DialogAction() {
                @Override
                public void execute() {
                    // Discarding clears the history and the DrawView's cache path before closing
                    // the panel.
                    CacheManager.getInstance().clear();
                    drawView.setCacheFilePath(null);
                    mActivity.hideMenu();
                }
            });
            dialogExit.show();
        }
    }

    @Override
    public void onClick(View view) {
        // Any click ends color picking first.
        mActivity.onColorPickerEnd();
        int id = view.getId();
        if (id == ResourceIds.drawTitleBack) {
            mActivity.onBackPressed();
        } else if (id == ResourceIds.drawTitleUndo) {
            // undo returns a cache file path, which the DrawView loads to show that earlier state;
            // redo works the same way.
            drawView.setCacheFilePath(CacheManager.getInstance().undo());
        } else if (id == ResourceIds.drawTitleRedo) {
            drawView.setCacheFilePath(CacheManager.getInstance().redo());
        } else if (id == ResourceIds.drawTitleConfirm) {
            // Confirm clears the history, saves the cached bitmap into the drawing and closes the
            // menu.
            CacheManager.getInstance().clear();
            drawView.saveCacheBitmap();
            mActivity.hideMenu();
        } else if (id == ResourceIds.tvAdjustType) {
            // The popup is created once. Its onAdjust flips the mode text and loads the matching
            // progress into the seek bar.
            if (doodleAdjustTypePopup == null) {
                doodleAdjustTypePopup = new DoodleAdjustTypePopup(mActivity, new DoodleAdjustTypePopup.OnAdjustListener() {
                    @Override
                    public void onAdjust() {
                        if (tvAdjustType.getText().equals(mActivity.getString(StringIds.adjustSize))) {
                            tvAdjustType.setText(mActivity.getString(StringIds.adjustOpacity));
                            seekBar.setProgress(drawConfigure.getAlphaProgress());
                        } else {
                            tvAdjustType.setText(mActivity.getString(StringIds.adjustSize));
                            seekBar.setProgress(drawConfigure.getSizeProgress());
                        }
                    }
                });
            }
            // The popup is told the current mode each time before it shows.
            if (tvAdjustType.getText().equals(mActivity.getString(StringIds.adjustSize))) {
                doodleAdjustTypePopup.setText(mActivity.getString(StringIds.adjustSize));
            } else {
                doodleAdjustTypePopup.setText(mActivity.getString(StringIds.adjustOpacity));
            }
            doodleAdjustTypePopup.show(view);
        } else if (id == ResourceIds.btnEraser) {
            // Turning the eraser on saves the current pen in lastPen, and turning it off restores
            // it. The pen adapter is refreshed both ways so its check mark follows.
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

    /**
     * Receives a color from the activity's picker and turns the eraser off, as a list pick does.
     * true marks the color as custom, so the color adapter can highlight the picker entry.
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
    public void onStackChanged(final int undoSize, final int redoSize) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnUndo.setAlpha(undoSize > 0 ? 1f : 0.4f);
                btnUndo.setEnabled(undoSize > 0);
                btnRedo.setAlpha(redoSize > 0 ? 1f : 0.4f);
                btnRedo.setEnabled(redoSize > 0);
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label shows the raw progress. The mode text decides whether size or alpha receives
        // it, and in size mode the preview takes the derived stroke width.
        tvProgressSize.setText(String.valueOf(progress));
        if (tvAdjustType.getText().equals(mActivity.getString(StringIds.adjustSize))) {
            drawConfigure.setSizeProgress(progress);
            penPreviewView.setPaintStrokeWidth(drawConfigure.getStrokeWidth());
        } else {
            drawConfigure.setAlphaProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mActivity.onColorPickerEnd();
        // The stroke preview appears only while dragging in size mode, and onStopTrackingTouch
        // hides it again.
        if (tvAdjustType.getText().equals(mActivity.getString(StringIds.adjustSize))) {
            penPreviewView.setPaintStrokeWidth(drawConfigure.getStrokeWidth());
            penPreviewView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (tvAdjustType.getText().equals(mActivity.getString(StringIds.adjustSize))) {
            penPreviewView.setVisibility(View.GONE);
        }
    }
}
