/*
 * Lets the user draw over the activity's current bitmap and hands back a flattened result. After
 * layout, it resizes a frame to the bitmap's aspect ratio, shows the bitmap in an ImageView and
 * enables a DrawView stacked over it. Two horizontal lists pick the pen color and the pen type,
 * and a seek bar edits either size or opacity depending on the adjust label. An eraser toggle
 * temporarily replaces the pen type, and DrawView reports its undo and redo stack sizes back to
 * enable those buttons. On confirm, the whole frame is drawn into a bitmap of the original size on
 * a background thread and passed to the activity.
 */
package com.prisario.photoeditor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.thread.ThreadPool;

import app.resources.ArrayRes;
import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.popup.DoodleAdjustTypePopup;
import com.prisario.photoeditor.utils.MosaicResources;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.prisario.photoeditor.view.DrawView;
import com.prisario.photoeditor.view.DrawView.PenStyle;
import com.welmerix.common.view.square.SquareFrameLayout;
import app.decoration.SpacingDecoration;
import com.lb.library.DensityUtils;
import com.lb.library.DisplayUtil;

import java.util.List;

public class DoodleFragment extends BaseFragment
		implements View.OnClickListener, DrawView.OnPathStackChangedListener, SeekBar.OnSeekBarChangeListener {
	private PhotoEditorActivity mActivity;
	private FrameLayout parentView;
	private DrawView mDrawView;
	private Bitmap mCurrentBitmap;
	private ImageView originalView;
	private View mDoodleRedoBtn;
	private View mDoodleUndoBtn;
	private DoodlePenAdapter mDoodlePenAdapter;
	/**
	 * Index into DoodlePenAdapter.colors; DoodlePenAdapter's constructor sets it to 5 before the
	 * list first binds.
	 */
	private int mCurrentSelectColorIndex;
	private DoodleTypeAdapter mDoodleTypeAdapter;
	private int mPenColor;
	/**
	 * Seek bar value 0 to 100, not pixels; it is mapped to a DrawView stroke width by size / 100 *
	 * 20 + 2.
	 */
	private int mPenSize;
	/**
	 * Seek bar value 0 to 100, passed unchanged to DrawView.setPenAlpha.
	 */
	private int mPenOpacity = 100;
	/**
	 * Set to -1 while the eraser is active, so that no type cell matches and none shows the
	 * checked foreground.
	 */
	private int mCurrentSelectTypeIndex;
	/**
	 * Saved on entering eraser mode and restored on leaving it, together with mLastPenStyle.
	 */
	private int mLastSelectTypeIndex;
	private PenStyle mLastPenStyle;
	private ImageView doodleEraser;
	private TextView tvAdjustType;
	private DoodleAdjustTypePopup doodleAdjustTypePopup;
	private AppCompatSeekBar seekBar;
	private TextView tvProgressSize;
	private DoodlePenPreviewView doodlePenPreviewView;

	@Override
	protected int getViewLayoutId() {
		return LayoutRes.fragment_photoeditor_doodle;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
		// Returning true consumes every touch on the root, so touches do not pass through to views
		// underneath the fragment.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Relies on onAttach having already stored the activity.
		mCurrentBitmap = mActivity.getCurrentBitmap();
		parentView = rootView.findViewById(IdRes.doodle_bg_layout);
		originalView = rootView.findViewById(IdRes.doodle_image);
		mDrawView = rootView.findViewById(IdRes.draw_view);
		doodlePenPreviewView = rootView.findViewById(IdRes.doodle_pen_preview_view);
		// Posted so that parentView has been laid out and getWidth and getHeight are non-zero. For
		// a 2000x1000 bitmap (ratio 2.0) in a 1080x1620 parent (ratio 0.67), the wider-image
		// branch gives 1080x540.
		parentView.post(new Runnable() {
			@Override
			public void run() {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parentView.getLayoutParams();
				final float mCurrentRatio = mCurrentBitmap.getWidth() * 1.0f / mCurrentBitmap.getHeight();
				float mParentRatio = parentView.getWidth() * 1.0f / parentView.getHeight();
				if (mCurrentRatio > mParentRatio) {
					layoutParams.width = parentView.getWidth();
					layoutParams.height = (int) (parentView.getWidth() / mCurrentRatio);
				} else {
					layoutParams.height = parentView.getHeight();
					layoutParams.width = (int) (parentView.getHeight() * mCurrentRatio);
				}
				parentView.setLayoutParams(layoutParams);
				originalView.setImageBitmap(mCurrentBitmap);
				// Drawing is enabled only once the frame matches the image, so strokes are not
				// recorded against a mis-sized area.
				mDrawView.setDrawEnable(true);
			}
		});
		mPenColor = mActivity.getResources().getColor(ColorRes.colorPrimary);
		mPenSize = 20;
		// The default size 20 maps to 20 / 100 * 20 + 2 = 6; the full range 0 to 100 gives widths
		// 2 to 22.
		mDrawView.setPenSize((int) (mPenSize / 100f * 20f + 2f));
		mDrawView.setOnPathStackChanged(this);
		rootView.findViewById(IdRes.back_btn).setOnClickListener(this);
		rootView.findViewById(IdRes.make_sure).setOnClickListener(this);
		mDoodleUndoBtn = rootView.findViewById(IdRes.doodle_undo_btn);
		mDoodleUndoBtn.setOnClickListener(this);
		// Both buttons start dimmed and disabled until onPathStackChanged reports a non-empty
		// stack.
		mDoodleUndoBtn.setAlpha(0.4f);
		mDoodleUndoBtn.setEnabled(false);
		mDoodleRedoBtn = rootView.findViewById(IdRes.doodle_redo_btn);
		mDoodleRedoBtn.setOnClickListener(this);
		mDoodleRedoBtn.setAlpha(0.4f);
		mDoodleRedoBtn.setEnabled(false);
		tvAdjustType = rootView.findViewById(IdRes.tv_adjust_type);
		tvAdjustType.setOnClickListener(this);
		tvProgressSize = rootView.findViewById(IdRes.tv_progress_size);
		seekBar = rootView.findViewById(IdRes.seek_bar);
		seekBar.setProgress(mPenSize);
		seekBar.setOnSeekBarChangeListener(this);
		doodleEraser = rootView.findViewById(IdRes.doodle_eraser);
		doodleEraser.setOnClickListener(this);
		doodleEraser.setSelected(false);

		// 一个横向显示的RecycleView
		RecyclerView recyclerView = rootView.findViewById(IdRes.doodle_pen_recycler);
		int space = DensityUtils.dp2px(mActivity, 3);
		recyclerView.addItemDecoration(new SpacingDecoration(space, true, false));
		LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
		// The adapter constructor also sets mCurrentSelectColorIndex and the DrawView pen color,
		// so it must run before the scroll below and after mDrawView is found.
		recyclerView.setAdapter(mDoodlePenAdapter = new DoodlePenAdapter());
		layoutManager.scrollToPositionWithOffset(mCurrentSelectColorIndex, 0);
		int typeSpace = DensityUtils.dp2px(mActivity, 8);
		RecyclerView typeRecyclerView = rootView.findViewById(IdRes.doodle_type_recycler);
		typeRecyclerView.addItemDecoration(new SpacingDecoration(typeSpace, true, false, typeSpace, typeSpace));
		typeRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
		typeRecyclerView.setAdapter(mDoodleTypeAdapter = new DoodleTypeAdapter());
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) typeRecyclerView.getLayoutParams();
		// Centers the type list when its declared width is below the screen width; negative layout
		// constants such as wrap_content also pass this test.
		if (layoutParams.width < DisplayUtil.getScreenWidth(mActivity)) {
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			typeRecyclerView.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (PhotoEditorActivity) context;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == IdRes.back_btn) {
			mActivity.onBackPressed();
		} else if (id == IdRes.doodle_undo_btn) {
			mDrawView.undo();
		} else if (id == IdRes.doodle_redo_btn) {
			mDrawView.redo();
		} else if (id == IdRes.make_sure) {
			// The busy state stays on until the UI-thread callback below turns it off.
			mActivity.processing(true);
			ThreadPool.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					final Bitmap result = Bitmap.createBitmap(mCurrentBitmap.getWidth(), mCurrentBitmap.getHeight(),
							mCurrentBitmap.getConfig());
					// Factor from on-screen frame width to bitmap width, e.g. 2000 / 1080 ≈ 1.85.
					// The frame has the bitmap's aspect ratio, so the same factor also fills the
					// height.
					float scale = mCurrentBitmap.getWidth() * 1.0f / parentView.getWidth();
					Canvas canvas = new Canvas(result);
					canvas.scale(scale, scale);
					// Draws the whole frame, both the original image and the doodle layer, into
					// the full-size bitmap.
					parentView.draw(canvas);
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mActivity.processing(false);
							mActivity.onBitmapChanged(result);
							// Closes the fragment only after the activity has received the new
							// bitmap.
							mActivity.onBackPressed();
						}
					});
				}
			});
		} else if (id == IdRes.tv_adjust_type) {
			if (doodleAdjustTypePopup == null) {
				// Created once and reused; its callback flips the label between size and opacity
				// and loads that mode's stored value into the seek bar, which fires
				// onProgressChanged when the value differs.
				doodleAdjustTypePopup = new DoodleAdjustTypePopup(mActivity, new DoodleAdjustTypePopup.OnAdjustListener() {
					@Override
					public void onAdjust() {
						if (tvAdjustType.getText().equals(mActivity.getString(StringRes.doodle_size))) {
							tvAdjustType.setText(mActivity.getString(StringRes.sticker_opacity));
							seekBar.setProgress(mPenOpacity);
						} else {
							tvAdjustType.setText(mActivity.getString(StringRes.doodle_size));
							seekBar.setProgress(mPenSize);
						}
					}
				});
			}
			// The current mode is known only from the label text, so it is compared against the
			// string resource each time.
			if (tvAdjustType.getText().equals(mActivity.getString(StringRes.doodle_size))) {
				doodleAdjustTypePopup.setText(mActivity.getString(StringRes.doodle_size));
			} else {
				doodleAdjustTypePopup.setText(mActivity.getString(StringRes.sticker_opacity));
			}
			doodleAdjustTypePopup.show(v);
		} else if (id == IdRes.doodle_eraser) {
			// Entering the eraser saves the current type and style; leaving it restores them. Both
			// paths refresh the type checks below.
			if (!doodleEraser.isSelected()) {
				mLastSelectTypeIndex = mCurrentSelectTypeIndex;
				mLastPenStyle = mDrawView.getPenStyle();
				doodleEraser.setSelected(true);
				mDrawView.setPenStyle(PenStyle.ERASER);
				mCurrentSelectTypeIndex = -1;
			} else {
				doodleEraser.setSelected(false);
				mDrawView.setPenStyle(mLastPenStyle);
				mCurrentSelectTypeIndex = mLastSelectTypeIndex;
			}
			mDoodleTypeAdapter.notifyCheckChanged();
		}
	}

	@Override
	public void onPathStackChanged(int undoSize, int redoSize) {
		// Dimmed to 0.4 alpha and disabled when the corresponding stack is empty.
		mDoodleUndoBtn.setAlpha(undoSize > 0 ? 1f : 0.4f);
		mDoodleUndoBtn.setEnabled(undoSize > 0);
		mDoodleRedoBtn.setAlpha(redoSize > 0 ? 1f : 0.4f);
		mDoodleRedoBtn.setEnabled(redoSize > 0);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Shows the raw 0 to 100 progress, not the mapped stroke width.
		tvProgressSize.setText(String.valueOf(progress));
		if (tvAdjustType.getText().equals(mActivity.getString(StringRes.doodle_size))) {
			mPenSize = progress;
			mDrawView.setPenSize((int) (mPenSize / 100f * 20f + 2f));
			if (mDrawView.getPenStyle() == PenStyle.ERASER) {
				// The preview uses twice the pen width while erasing.
				doodlePenPreviewView.setPaintStrokeWidth(mDrawView.getPenSize() * 2);
			} else {
				doodlePenPreviewView.setPaintStrokeWidth(mDrawView.getPenSize());
			}
		} else {
			mPenOpacity = progress;
			mDrawView.setPenAlpha(mPenOpacity);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (tvAdjustType.getText().equals(mActivity.getString(StringRes.doodle_size))) {
			// The size preview appears only while dragging in size mode and is hidden again in
			// onStopTrackingTouch.
			if (mDrawView.getPenStyle() == PenStyle.ERASER) {
				doodlePenPreviewView.setPaintStrokeWidth(mDrawView.getPenSize() * 2);
			} else {
				doodlePenPreviewView.setPaintStrokeWidth(mDrawView.getPenSize());
			}
			doodlePenPreviewView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (tvAdjustType.getText().equals(mActivity.getString(StringRes.doodle_size))) {
			doodlePenPreviewView.setVisibility(View.GONE);
		}
	}

	private class DoodlePenHold extends RecyclerView.ViewHolder implements View.OnClickListener {
		private final ImageView mColorImg;

		public DoodlePenHold(@NonNull View itemView) {
			super(itemView);
			mColorImg = itemView.findViewById(IdRes.doodle_pen_color);
			itemView.setOnClickListener(this);
		}

		public void bind(int position) {
			// Loads a drawable of its own for each bind (mutated, as drawables of one resource share
			// their paint) before tinting it. LightingColorFilter multiplies each channel by the
			// color and adds 0, tinting the shape with the swatch color.
			Drawable pen = ContextCompat.getDrawable(mActivity, DrawableRes.ad_select_tip).mutate();
			pen.setColorFilter(new LightingColorFilter(mDoodlePenAdapter.colors[position], 0));
			mColorImg.setBackground(pen);
			// Only the selected swatch shows the pen-tip image; other swatches clear it because
			// holders are reused.
			if (mCurrentSelectColorIndex == position) {
				mColorImg.setImageResource(DrawableRes.ad_pen_tip);
			} else {
				mColorImg.setImageDrawable(null);
			}
		}

		@Override
		public void onClick(View v) {
			// Notifies the old index before changing it and the new one after, so both cells
			// rebind with the right overlay.
			mDoodlePenAdapter.notifyItemChanged(mCurrentSelectColorIndex);
			mCurrentSelectColorIndex = getAdapterPosition();
			mDoodlePenAdapter.notifyItemChanged(mCurrentSelectColorIndex);
			mPenColor = mDoodlePenAdapter.colors[mCurrentSelectColorIndex];
			mDrawView.setPenColor(mPenColor);
			// Picking a color while erasing always switches to PEN and type 0, not to the style
			// saved in mLastPenStyle.
			if (mDrawView.getPenStyle() == PenStyle.ERASER) {
				mDrawView.setPenStyle(PenStyle.PEN);
				mCurrentSelectTypeIndex = 0;
				mDoodleTypeAdapter.notifyCheckChanged();
				doodleEraser.setSelected(false);
			}
		}
	}

	private class DoodlePenAdapter extends RecyclerView.Adapter<DoodlePenHold> {
		private final int[] colors;

		public DoodlePenAdapter() {
			// Sets the default color index 5, so the color array needs at least six entries.
			colors = mActivity.getResources().getIntArray(ArrayRes.doodle_pen_color);
			mCurrentSelectColorIndex = 5;
			mDrawView.setPenColor(colors[mCurrentSelectColorIndex]);
		}

		@NonNull
		@Override
		public DoodlePenHold onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new DoodlePenHold(
					LayoutInflater.from(mActivity).inflate(LayoutRes.adapter_doodle_pen, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull DoodlePenHold holder, int position) {
			holder.bind(position);
		}

		@Override
		public int getItemCount() {
			return colors.length;
		}
	}

	private class DoodleTypeHold extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ImageView thumb;
		private SquareFrameLayout frameLayout;

		public DoodleTypeHold(@NonNull View itemView) {
			super(itemView);
			frameLayout = itemView.findViewById(IdRes.adapter_doodle_type_bg);
			thumb = itemView.findViewById(IdRes.doodle_type_thumb);
			itemView.setOnClickListener(this);
		}

		public void bind(int position) {
			thumb.setImageResource(mDoodleTypeAdapter.thumbResIds[position]);
			refreshCheckState(position);
		}

		public void refreshCheckState(int position) {
			// Called both on full bind and on "check" payload updates; only the cell matching
			// mCurrentSelectTypeIndex gets the foreground.
			frameLayout.setForeground(mCurrentSelectTypeIndex == position ? mDoodleTypeAdapter.checkedForeground : null);
		}

		@Override
		public void onClick(View view) {
			int position = getAdapterPosition();
			// Positions 0 to 6 map to pen styles in the order of thumbResIds; any other position
			// leaves the style unchanged but is still marked selected.
			switch (position) {
				case 0:
					mDrawView.setPenStyle(PenStyle.PEN);
					break;
				case 1:
					mDrawView.setPenStyle(PenStyle.DASH);
					break;
				case 2:
					mDrawView.setPenStyle(PenStyle.BLUR);
					break;
				case 3:
					mDrawView.setPenStyle(PenStyle.LINE);
					break;
				case 4:
					mDrawView.setPenStyle(PenStyle.RECT);
					break;
				case 5:
					mDrawView.setPenStyle(PenStyle.OVAL);
					break;
				case 6:
					mDrawView.setPenStyle(PenStyle.ARROW);
					break;
			}
			// Picking any type leaves eraser mode without restoring the saved style, because the
			// chosen type replaces it.
			if (doodleEraser.isSelected()) {
				doodleEraser.setSelected(false);
			}
			mCurrentSelectTypeIndex = position;
			mDoodleTypeAdapter.notifyCheckChanged();
		}

	}

	private class DoodleTypeAdapter extends RecyclerView.Adapter<DoodleTypeHold> {
		/**
		 * The order of these thumbnails must match the position-to-style switch in
		 * DoodleTypeHold.onClick.
		 */
		final private int[] thumbResIds = MosaicResources.getDoodleTypeThumbs();
		private Drawable checkedForeground = ContextCompat.getDrawable(mActivity, DrawableRes.shape_ad_cutout_bg);

		@NonNull
		@Override
		public DoodleTypeHold onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new DoodleTypeHold(
					LayoutInflater.from(mActivity).inflate(LayoutRes.adapter_doodle_type, parent, false));
		}

		private void notifyCheckChanged() {
			// The "check" payload makes the three-argument onBindViewHolder refresh only the
			// foreground instead of reloading thumbnails.
			notifyItemRangeChanged(0, getItemCount(), "check");
		}

		@Override
		public void onBindViewHolder(@NonNull DoodleTypeHold holder, int position) {
			holder.bind(position);
		}

		@Override
		public void onBindViewHolder(@NonNull DoodleTypeHold holder, int position, @NonNull List<Object> payloads) {
			// An empty payload list means a full rebind; super delegates to the two-argument
			// onBindViewHolder.
			if (payloads.isEmpty()) {
				super.onBindViewHolder(holder, position, payloads);
			} else {
				holder.refreshCheckState(position);
			}
		}

		@Override
		public int getItemCount() {
			return thumbResIds.length;
		}

	}
}
