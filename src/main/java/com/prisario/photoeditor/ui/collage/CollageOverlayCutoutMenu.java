/*
 * Controls cutout editing of the current bitmap sticker through three activity panels: a title bar
 * with cancel, apply, reset and redo, a pen-size seek bar, and an eraser/brush toggle. The
 * constructor wires all three panels and starts in eraser mode. Pen-size changes go straight to
 * the sticker view. Button clicks call the matching cutout operation on the current sticker and
 * redraw. Apply and cancel also ask the owning overlay menu to close this menu. show toggles all
 * three panels together.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.editor.EditorUtils;
import app.resources.ResourceIds;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.BottomMenu;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

public class CollageOverlayCutoutMenu implements View.OnClickListener {

	private CollageActivity mActivity;
	private StickerView stickerView;

	/**
	 * Owning menu, called back to close the cutout panels after apply or cancel.
	 */
	private CollageOverlayMenu overlayMenu;

	private ViewGroup layoutCutoutTitle;
	private ViewGroup layoutCutoutSeekbar;
	private ViewGroup layoutCutoutMenu;

	private CustomSeekBar seekBarPenSize;
	private BottomMenu bottomMenuEraser;
	private BottomMenu bottomMenuBrush;
	private TextView tvPenSize;

	public CollageOverlayCutoutMenu(CollageActivity activity, StickerView stickerView, CollageOverlayMenu overlayMenu) {
		mActivity = activity;
		this.stickerView = stickerView;
		this.overlayMenu = overlayMenu;

		layoutCutoutTitle = activity.findViewById(ResourceIds.layoutCutoutTitle);
		// Returning true consumes every touch on the panel, so touches do not fall through to
		// views beneath it; the other two panels do the same.
		layoutCutoutTitle.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		layoutCutoutTitle.findViewById(ResourceIds.cutoutCancel).setOnClickListener(this);
		layoutCutoutTitle.findViewById(ResourceIds.cutoutApply).setOnClickListener(this);
		layoutCutoutTitle.findViewById(ResourceIds.cutoutReset).setOnClickListener(this);
		layoutCutoutTitle.findViewById(ResourceIds.cutoutRedo).setOnClickListener(this);

		layoutCutoutSeekbar = activity.findViewById(ResourceIds.layoutCutoutSeekbar);
		layoutCutoutSeekbar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		seekBarPenSize = layoutCutoutSeekbar.findViewById(ResourceIds.seekBarPenSize);
		// The initial progress is set before the listener is attached, so this value is not
		// written back to the sticker view.
		seekBarPenSize.setProgress(stickerView.getPaintWidthProgress());
		seekBarPenSize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				tvPenSize.setText(String.valueOf(progress));
				// Each step updates both the label and the sticker view's pen width immediately,
				// not only on release.
				stickerView.setPaintWidthProgress(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		tvPenSize = layoutCutoutSeekbar.findViewById(ResourceIds.tvPenSize);

		layoutCutoutMenu = activity.findViewById(ResourceIds.layoutCutoutMenu);
		layoutCutoutMenu.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		bottomMenuEraser = layoutCutoutMenu.findViewById(ResourceIds.cutoutEraser);
		bottomMenuEraser.setOnClickListener(this);
		bottomMenuBrush = layoutCutoutMenu.findViewById(ResourceIds.cutoutBrush);
		bottomMenuBrush.setOnClickListener(this);
		// Starts in eraser mode, matching the highlighted eraser button.
		EditorUtils.setMenuSelected(activity, bottomMenuEraser, true);
		EditorUtils.setMenuSelected(activity, bottomMenuBrush, false);
	}

	public boolean isShow() {
		// isShown is false if the menu or any ancestor is hidden; the null check covers the field
		// before it is set.
		return layoutCutoutMenu != null && layoutCutoutMenu.isShown();
	}

	@Override
	public void onClick(View v) {
		BitmapSticker sticker = stickerView.getCurrentBitmapSticker();
		// With no current sticker every button, including apply and cancel, does nothing and the
		// panels stay open.
		if (sticker != null) {
			int i = v.getId();
			if (i == ResourceIds.cutoutRedo) {
				sticker.redoCutout();
				stickerView.invalidate();
			} else if (i == ResourceIds.cutoutReset) {
				sticker.resetCutout();
				stickerView.invalidate();
			} else if (i == ResourceIds.cutoutBrush) {
				EditorUtils.setMenuSelected(mActivity, bottomMenuEraser, false);
				EditorUtils.setMenuSelected(mActivity, bottomMenuBrush, true);
				// Eraser type 1 is brush mode and 0 is eraser mode, kept in step with the
				// highlighted button.
				stickerView.setEraserType(1);
			} else if (i == ResourceIds.cutoutEraser) {
				EditorUtils.setMenuSelected(mActivity, bottomMenuEraser, true);
				EditorUtils.setMenuSelected(mActivity, bottomMenuBrush, false);
				stickerView.setEraserType(0);
			} else if (i == ResourceIds.cutoutApply) {
				// Closes through overlayMenu rather than show(false), so the owning menu handles
				// the switch back.
				sticker.applyCutout();
				stickerView.invalidate();
				overlayMenu.showCutoutMenu(false);
			} else if (i == ResourceIds.cutoutCancel) {
				sticker.cancelCutout();
				stickerView.invalidate();
				overlayMenu.showCutoutMenu(false);
			}
		}
	}

	public void show(boolean isShow) {
		// The three panels always change visibility together.
		if (isShow) {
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
