/*
 * Fragment for doodling on the host activity's current bitmap: a DrawView paints with the chosen
 * pen, and a shared DrawConfig holds colour, alpha and stroke-size settings read by the pickers
 * and the seek bar. Pen, colour, bitmap-style and eraser choices all go through the DrawView's
 * current pen, with lastPen used to come back from the eraser. CacheManager reports undo/redo
 * stack changes, which enable the buttons, and those buttons decide whether saving renders a new
 * bitmap and whether leaving needs confirmation. Saving renders on an IO thread and hands the
 * result back to the activity on the UI thread.
 */
package com.prisario.photoeditor.fragment;

import app.animation.ViewBitmapCapture;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;

import app.editor.StyleLoader;

import app.gradient.ColorEntity;
import app.gradient.ColorManager;

import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

import brush.Brush;
import brush.BitmapPen;
import brush.BitmapPenStyle;
import brush.EraserPen;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.ColorPickerAdapter;
import com.prisario.photoeditor.adapter.DrawBitmapAdapter;
import com.prisario.photoeditor.adapter.DrawPenAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogAction;
import com.prisario.photoeditor.popup.DoodleAdjustTypePopup;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.draw.DrawView;
import com.welmerix.draw.DrawConfig;
import com.welmerix.draw.DrawPenFactory;
import com.welmerix.draw.CacheManager;

import task.ThreadPools;

import java.util.List;

public class DrawFragment extends BaseFragment
		implements View.OnClickListener, CacheManager.StackChangeListener, OnSeekBarChangeListener,
		ColorPickerView.ColorPickerListener {

	/**
	 * Set in onAttach, so it is only valid after the fragment is attached; onBindView relies on it
	 * being non-null.
	 */
	private PhotoEditorActivity mActivity;
	private DrawBitmapAdapter drawBitmapAdapter;
	private ColorPickerAdapter colorPickerAdapter;
	private DrawPenAdapter drawPenAdapter;
	/**
	 * Single settings object shared by the DrawView, the colour list, the seek bar and the pen
	 * preview; changes made here reach the view without calling setDrawConfigure again.
	 */
	private DrawConfig drawConfigure;
	/**
	 * Pen that was active when the eraser was switched on; it is restored whenever the eraser is
	 * turned off by a colour, style or eraser click.
	 */
	private Brush lastPen;
	private View btnUndo;
	private View btnRedo;
	private DoodleAdjustTypePopup doodleAdjustTypePopup;
	private CustomSeekBar seekBar;
	private TextView tvAdjustType;
	private TextView tvProgressSize;
	private DoodlePenPreviewView penPreviewView;
	private ImageView btnEraser;
	private EraserPen eraserPen;
	private ColorPickerView colorPickerView;
	private DrawView drawView;

	@Override
	protected int getViewLayoutId() {
		return ResourceIdsPrimary.fragment_draw;
	}

	@Override
	protected void onBindView(View view, LayoutInflater layoutInflater, Bundle savedInstanceState) {
		// 避免让触摸穿透到下层
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		List<BitmapPenStyle> styles = StyleLoader.getInstance().getStyles();
		List<Brush> pens = DrawPenFactory.createPens(mActivity);
		eraserPen = new EraserPen(mActivity);

		view.findViewById(ResourceIds.btn_back).setOnClickListener(this);
		view.findViewById(ResourceIds.btn_save).setOnClickListener(this);

		btnUndo = view.findViewById(ResourceIds.btn_undo);
		btnUndo.setOnClickListener(this);
		// Undo and redo start dimmed and disabled until onStackChanged reports a non-zero count.
		btnUndo.setAlpha(0.4f);
		btnUndo.setEnabled(false);
		btnRedo = view.findViewById(ResourceIds.btn_redo);
		btnRedo.setOnClickListener(this);
		btnRedo.setAlpha(0.4f);
		btnRedo.setEnabled(false);

		drawView = view.findViewById(ResourceIds.draw_view);
		drawView.setDrawEnable(true);
		// Colour entry 5 of the colour configs is the starting colour, so that list must hold at
		// least six entries. The stroke range of 2 to 30 dp matches the non-bitmap pens in
		// onPenSelected.
		drawConfigure = new DrawConfig().setMaxScale(4F).setMinScale(0.3F)
				.setColor(((ColorEntity) ColorManager.getInstance(mActivity).getColorConfigs().get(5)).getColor0(), false)
				.setAlphaProgress(100)
				.setMinStrokeWidth(DensityUtil.dp2px(mActivity, 2F))
				.setMaxStrokeWidth(DensityUtil.dp2px(mActivity, 30F)).setSizeProgress(20);
		drawView.setDrawConfigure(drawConfigure);
		// The first pen from the factory is selected by default, so the pen list must not be
		// empty.
		drawView.setPen(pens.get(0));

		Bitmap bitmap = mActivity.getCurrentBitmap();
		drawView.setImageBitmap(bitmap);
		// Registers this fragment as the single stack listener on the shared CacheManager;
		// onDestroyView releases that manager.
		CacheManager.getInstance().setStackChangeListener(this);

		penPreviewView = view.findViewById(ResourceIds.pen_preview_view);
		tvAdjustType = view.findViewById(ResourceIds.tv_adjust_type);
		tvAdjustType.setOnClickListener(this);
		tvProgressSize = view.findViewById(ResourceIds.tv_progress_size);
		seekBar = view.findViewById(ResourceIds.seek_bar);
		seekBar.setProgress(drawConfigure.getSizeProgress());
		seekBar.setOnSeekBarChangeListener(this);
		btnEraser = view.findViewById(ResourceIds.btn_eraser);
		btnEraser.setOnClickListener(this);
		btnEraser.setSelected(false);

		RecyclerView colorRecycler = view.findViewById(ResourceIds.rv_color);
		int colorSpacing = DensityUtil.dp2px(mActivity, 4);
		colorRecycler.addItemDecoration(new SpacingDecoration(0, true, false, colorSpacing, colorSpacing));
		colorRecycler.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
		colorPickerAdapter = new ColorPickerAdapter(mActivity, new ColorPickerAdapter.OnColorSelectListener() {
			@Override
			public void onColorSelected(int position, int color) {
				// Position 0 opens the on-screen colour picker instead of choosing a colour.
				if (position == 0) {
					onColorPickerStart();
				} else {
					onColorPickerEnd();
					// Choosing a colour while erasing switches back to the saved pen, so the new
					// colour takes effect at once.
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
		});
		colorRecycler.setAdapter(colorPickerAdapter);

		final int space = DensityUtil.dp2px(mActivity, 4F);
		RecyclerView styleRecycler = view.findViewById(ResourceIds.rv_bitmap);
		styleRecycler.addItemDecoration(new SpacingDecoration(space, true, false, space, space));
		styleRecycler.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
		drawBitmapAdapter = new DrawBitmapAdapter(mActivity, styles,
				new DrawBitmapAdapter.OnBitmapStyleSelectListener() {
					@Override
					public BitmapPenStyle getSelectedStyle() {
						Brush pen = drawView.getPen();
						// Only bitmap pens have a style; for any other pen no style is reported as
						// selected.
						return pen instanceof BitmapPen ? ((BitmapPen) pen).getStyle() : null;
					}

					@Override
					public void onStyleSelected(BitmapPenStyle style) {
						if (btnEraser.isSelected()) {
							btnEraser.setSelected(false);
							drawView.setPen(lastPen);
							drawPenAdapter.notifyCheckStateChanged();
						}

						Brush pen = drawView.getPen();
						if (pen instanceof BitmapPen) {
							((BitmapPen) pen).loadBitmaps(style);
						}
					}
				});
		styleRecycler.setAdapter(drawBitmapAdapter);

		RecyclerView penRecycler = view.findViewById(ResourceIds.rv_pen);
		int penSpacing = DensityUtil.dp2px(mActivity, 8F);
		penRecycler.addItemDecoration(new SpacingDecoration(penSpacing, true, false, penSpacing, penSpacing));
		penRecycler.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
		drawPenAdapter = new DrawPenAdapter(mActivity, pens, new DrawPenAdapter.OnPenSelectListener() {
			@Override
			public void onPenSelected(Brush pen) {
				onColorPickerEnd();
				if (pen instanceof BitmapPen) {
					BitmapPen tempPen = (BitmapPen) pen;
					// Bitmap pens get a wider stroke range of 30 to 60 dp. They also swap the
					// colour list for the style list.
					drawConfigure.setMinStrokeWidth(DensityUtil.dp2px(mActivity, 30F))
							.setMaxStrokeWidth(DensityUtil.dp2px(mActivity, 60F));
					colorRecycler.setVisibility(View.GONE);
					styleRecycler.setVisibility(View.VISIBLE);
					// A bitmap pen that has never been given a style gets the first style, so
					// styles must not be empty.
					if (tempPen.getStyle() == null) {
						tempPen.loadBitmaps(styles.get(0));
					}
				} else {
					drawConfigure.setMinStrokeWidth(DensityUtil.dp2px(mActivity, 2F))
							.setMaxStrokeWidth(DensityUtil.dp2px(mActivity, 30F));
					colorRecycler.setVisibility(View.VISIBLE);
					styleRecycler.setVisibility(View.GONE);
				}
				drawView.setPen(pen);
				// Picking a pen ends eraser mode without restoring lastPen, since the chosen pen
				// replaces it.
				if (btnEraser.isSelected()) {
					btnEraser.setSelected(false);
				}
			}

			@Override
			public Brush getSelectedPen() {
				return drawView.getPen();
			}
		});
		penRecycler.setAdapter(drawPenAdapter);

		colorPickerView = view.findViewById(ResourceIds.color_picker_view);
		colorPickerView.setOnColorPickerChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click hides the colour picker and drops its captured bitmap first.
		onColorPickerEnd();
		int id = v.getId();
		if (id == ResourceIds.btn_back) {
			onBackPressed();
		} else if (id == ResourceIds.btn_undo) {
			// undo and redo return a cache file path, which the DrawView loads to show that state.
			drawView.setCacheFilePath(CacheManager.getInstance().undo());
		} else if (id == ResourceIds.btn_redo) {
			drawView.setCacheFilePath(CacheManager.getInstance().redo());
		} else if (id == ResourceIds.btn_save) {
			// With undo disabled there is no stroke to keep, so save just leaves without
			// rendering.
			if (!btnUndo.isEnabled()) {
				onBackPressed();
			} else {
				// Set before leaving so onBack returns false and skips the exit dialog.
				agreeExit = true;
				mActivity.processing(true);
				ThreadPools.getIoExecutor().execute(new Runnable() {
					@Override
					public void run() {
						// The merged bitmap is built off the UI thread; only the activity
						// callbacks and navigation run back on the UI thread.
						final Bitmap bitmap = drawView.createSaveBitmap();
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.processing(false);
								mActivity.onBitmapChanged(bitmap);
								onBackPressed();
							}
						});
					}
				});
			}
		} else if (id == ResourceIds.tv_adjust_type) {
			// The popup is created once and reused; its callback switches the seek bar between
			// size and alpha and reloads the stored progress for that mode.
			if (doodleAdjustTypePopup == null) {
				doodleAdjustTypePopup = new DoodleAdjustTypePopup(mActivity, new DoodleAdjustTypePopup.OnAdjustListener() {
					@Override
					public void onAdjust() {
						if (tvAdjustType.getText().equals(mActivity.getString(ResourceIds2.adjust_size))) {
							tvAdjustType.setText(mActivity.getString(ResourceIds2.adjust_alpha));
							seekBar.setProgress(drawConfigure.getAlphaProgress());
						} else {
							tvAdjustType.setText(mActivity.getString(ResourceIds2.adjust_size));
							seekBar.setProgress(drawConfigure.getSizeProgress());
						}
					}
				});
			}
			// The popup is given the label of the current mode, read from the adjust-type text.
			if (tvAdjustType.getText().equals(mActivity.getString(ResourceIds2.adjust_size))) {
				doodleAdjustTypePopup.setText(mActivity.getString(ResourceIds2.adjust_size));
			} else {
				doodleAdjustTypePopup.setText(mActivity.getString(ResourceIds2.adjust_alpha));
			}
			doodleAdjustTypePopup.show(v);
		} else if (id == ResourceIds.btn_eraser) {
			// Turning the eraser on saves the current pen so it can be restored later.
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
	public void onColorPicker(int color) {
		// A colour value of 0 is ignored.
		if (color != 0) {
			if (btnEraser.isSelected()) {
				btnEraser.setSelected(false);
				drawView.setPen(lastPen);
				drawPenAdapter.notifyCheckStateChanged();
			}
			drawConfigure.setColor(color, true);
			colorPickerAdapter.notifyCheckStateChanged();
		}
	}

	@Override
	public void onColorPickerEnd() {
		colorPickerView.setVisibility(View.GONE);
		colorPickerView.setCurrentBitmap(null);
	}

	public void onColorPickerStart() {
		colorPickerView.setVisibility(View.VISIBLE);
		// The picker samples colours from a snapshot of the DrawView taken when it opens.
		colorPickerView.setCurrentBitmap(ViewBitmapCapture.capture(drawView));
		colorPickerView.reset();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the shared CacheManager when the view goes away.
		CacheManager.getInstance().release();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		tvProgressSize.setText(String.valueOf(progress));
		// The label text decides the mode: with the size label the progress sets stroke size and
		// updates the preview, otherwise it sets alpha.
		if (tvAdjustType.getText().equals(mActivity.getString(ResourceIds2.adjust_size))) {
			drawConfigure.setSizeProgress(progress);
			penPreviewView.setPaintStrokeWidth(drawConfigure.getStrokeWidth());
		} else {
			drawConfigure.setAlphaProgress(progress);
		}
	}

	@Override
	public void onStackChanged(final int undoCount, final int redoCount) {
		// Posting to the UI thread lets CacheManager report changes from any thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				btnUndo.setAlpha(undoCount > 0 ? 1 : 0.4F);
				btnUndo.setEnabled(undoCount > 0);
				btnRedo.setAlpha(redoCount > 0 ? 1 : 0.4F);
				btnRedo.setEnabled(redoCount > 0);
			}
		});
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		onColorPickerEnd();
		// The stroke preview appears only while size is being adjusted and is hidden again in
		// onStopTrackingTouch.
		if (tvAdjustType.getText().equals(mActivity.getString(ResourceIds2.adjust_size))) {
			penPreviewView.setPaintStrokeWidth(drawConfigure.getStrokeWidth());
			penPreviewView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (tvAdjustType.getText().equals(mActivity.getString(ResourceIds2.adjust_size))) {
			penPreviewView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onBack() {
		// With no undo or redo history, returning false lets the back press go through without
		// asking.
		if (!(btnUndo.isEnabled() || btnRedo.isEnabled())) {
			return false; // 未进行操作直接退出
		} else if (!agreeExit) {
			showExitDialog(new DialogAction() {
				@Override
				public void execute() {
					agreeExit = true;
					onBackPressed();
				}
			});
		}
		// First back after edits shows the dialog and returns true to consume the press;
		// confirming sets agreeExit and calls onBackPressed again, which now returns false.
		return !agreeExit;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast fails with ClassCastException unless the host is a PhotoEditorActivity.
		mActivity = (PhotoEditorActivity) context;
	}

}
