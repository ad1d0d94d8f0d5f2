/*
 * Drives the cutout editing controls against the shared StickerView: a title bar with undo and
 * redo, a pen size seek bar, and an eraser/brush bottom menu, all found in mainView. The seek bar
 * writes pen width progress straight into the sticker view, and the bottom menu switches its
 * eraser type. Undo and redo act on whichever bitmap sticker is current. show toggles all three
 * panels together, while isShow checks only the menu panel.
 */
package com.prisario.photoeditor.ui.editor.overlay;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.editor.EditorUtils;
import app.resources.ResourceIds;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.BottomMenu;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

public class CutoutMenu implements View.OnClickListener {

    private PhotoEditorActivity mActivity;
    private StickerView stickerView;
    private ViewGroup layoutCutoutTitle;
    private ViewGroup layoutCutoutSeekbar;
    private ViewGroup layoutCutoutMenu;
    private ImageView btnEraserUndo;
    private ImageView btnEraserRedo;
    private CustomSeekBar seekBarPenSize;
    private TextView tvPenSize;
    private BottomMenu bottomMenuEraser;
    private BottomMenu bottomMenuBrush;

    public CutoutMenu(PhotoEditorActivity mActivity, View mainView, StickerView stickerView) {
        this.mActivity = mActivity;
        this.stickerView = stickerView;
        this.layoutCutoutTitle = mainView.findViewById(ResourceIds.layout_cutout_title);
        // Returning true consumes every touch on the panel, so taps on its empty space do not fall
        // through to the sticker view below. The seek bar and menu panels do the same.
        this.layoutCutoutTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.btnEraserUndo = this.layoutCutoutTitle.findViewById(ResourceIds.btn_eraser_undo);
        this.btnEraserUndo.setOnClickListener(this);
        this.btnEraserRedo = this.layoutCutoutTitle.findViewById(ResourceIds.btn_eraser_redo);
        this.btnEraserRedo.setOnClickListener(this);

        this.layoutCutoutSeekbar = mainView.findViewById(ResourceIds.layout_cutout_seekbar);
        this.layoutCutoutSeekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.seekBarPenSize = this.layoutCutoutSeekbar.findViewById(ResourceIds.seek_bar);
        // The starting progress is set before the listener is attached, so this call reaches no
        // listener. The listener dereferences tvPenSize, which is only looked up after it is
        // attached.
        this.seekBarPenSize.setProgress(stickerView.getPaintWidthProgress());
        this.seekBarPenSize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change updates the label and the pen width at once, without waiting for the
                // drag to end.
                tvPenSize.setText(String.valueOf(progress));
                stickerView.setPaintWidthProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.tvPenSize = this.layoutCutoutSeekbar.findViewById(ResourceIds.seek_bar_progress);

        this.layoutCutoutMenu = mainView.findViewById(ResourceIds.layout_cutout_menu);
        this.layoutCutoutMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.bottomMenuEraser = this.layoutCutoutMenu.findViewById(ResourceIds.menu_eraser);
        this.bottomMenuEraser.setOnClickListener(this);
        this.bottomMenuBrush = this.layoutCutoutMenu.findViewById(ResourceIds.menu_brush);
        this.bottomMenuBrush.setOnClickListener(this);

        // The eraser item starts highlighted. The sticker view's eraser type is not changed here,
        // only on a menu click.
        EditorUtils.setMenuSelected(mActivity, bottomMenuEraser, true);
        EditorUtils.setMenuSelected(mActivity, bottomMenuBrush, false);
    }

    public boolean isShow() {
        // isShown is false when the panel or any of its ancestors is not visible.
        return this.layoutCutoutMenu != null && this.layoutCutoutMenu.isShown();
    }

    @Override
    public void onClick(View v) {
        // Each click keeps exactly one of the two items highlighted, and sets eraser type 0 for
        // the eraser or 1 for the brush.
        int id = v.getId();
        if (id == ResourceIds.menu_eraser) {
            EditorUtils.setMenuSelected(mActivity, bottomMenuEraser, true);
            EditorUtils.setMenuSelected(mActivity, bottomMenuBrush, false);
            stickerView.setEraserType(0);
        } else if (id == ResourceIds.menu_brush) {
            EditorUtils.setMenuSelected(mActivity, bottomMenuEraser, false);
            EditorUtils.setMenuSelected(mActivity, bottomMenuBrush, true);
            stickerView.setEraserType(1);
        } else if (id == ResourceIds.btn_eraser_undo) {
            // Undo and redo do nothing when no bitmap sticker is current. Otherwise the view is
            // invalidated so the changed sticker is redrawn.
            BitmapSticker bitmapSticker = stickerView.getCurrentBitmapSticker();
            if (bitmapSticker != null) {
                bitmapSticker.undo();
                stickerView.invalidate();
            }
        } else if (id == ResourceIds.btn_eraser_redo) {
            BitmapSticker bitmapSticker = stickerView.getCurrentBitmapSticker();
            if (bitmapSticker != null) {
                bitmapSticker.redo();
                stickerView.invalidate();
            }
        }
    }

    public void show(boolean show) {
        // GONE rather than INVISIBLE, so the hidden panels take no layout space.
        if (show) {
            layoutCutoutTitle.setVisibility(View.VISIBLE);
            layoutCutoutSeekbar.setVisibility(View.VISIBLE);
            layoutCutoutMenu.setVisibility(View.VISIBLE);
        } else {
            layoutCutoutTitle.setVisibility(View.GONE);
            layoutCutoutSeekbar.setVisibility(View.GONE);
            layoutCutoutMenu.setVisibility(View.GONE);
        }
    }
}
