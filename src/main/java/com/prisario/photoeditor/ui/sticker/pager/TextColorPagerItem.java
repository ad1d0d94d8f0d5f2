/*
 * Drives the color tab of the text sticker editor: a radio group picks which part of the current
 * TextSticker is edited (text, background, border or shadow), a horizontal list offers solid
 * colors and gradients, and up to two seek bars tune alpha, corner radius, border width or shadow
 * angle. initData reads the current sticker from the StickerView and syncs list contents, scroll
 * position, seek bar visibility and values to the checked part. List taps, seek bar drags and
 * color-picker results write back to the sticker and invalidate the view. Edits can be wrapped in
 * a StickerOperation that snapshots the style before and after; the snapshot is pushed to
 * OperationManager only when addOperationStack is set.
 */
package com.prisario.photoeditor.ui.sticker.pager;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.LayoutDirectionUtils;
import app.decoration.SpacingDecoration;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.ui.sticker.TextStickerMenu;
import com.prisario.photoeditor.view.ColorButton;
import com.prisario.photoeditor.view.ColorGradientButton;
import com.prisario.photoeditor.view.TextViewIndicator;
import com.prisario.photoeditor.view.sticker.BubbleDataLoader;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;
import com.mirezo.library.ColorUtils;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ScreenUtils;
import com.welmerix.common.view.radio.CheckableGroup;
import com.welmerix.common.view.radio.OnCheckedChangeListener;
import com.welmerix.common.view.radio.RadioCustomGroup;
import com.welmerix.common.view.radio.RadioTextView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.ArrayList;
import java.util.List;

import history.OperationManager;
import history.StickerOperation;

import app.gradient.ColorEntity;
import app.gradient.ColorManager;

public class TextColorPagerItem extends BasePagerItem implements View.OnClickListener, OnSeekBarChangeListener, OnCheckedChangeListener {
	private RadioCustomGroup radioCustomGroup;
	private RadioTextView mTextColorBtn, mBgColorBtn, mBorderColorBtn, mShadowColorBtn;
	private TextViewIndicator btnColor, btnGradient;
	private RecyclerView mColorRv;
	/**
	 * Filled in onDataLoaded from getColorConfigs plus two leading placeholders; the adapter shows
	 * it only for the shadow tab, and its size is also the scroll threshold base and the jump
	 * target for the gradient button.
	 */
	private List<ColorEntity> colorEntities = new ArrayList<>();
	/**
	 * Filled in onDataLoaded from getAllConfigs plus the same two placeholders; the adapter shows
	 * it for the text, background and border tabs.
	 */
	private List<ColorEntity> allColorEntities = new ArrayList<>();
	private ColorAdapter mColorAdapter;

	private LinearLayout layoutAlphaSeekBar, layoutRadiusSeekBar, layoutBorderSeekBar, layoutAngleSeekBar;
	private CustomSeekBar mAlphaSeekBar, mRadiusSeekBar, mBorderSeekBar, mAngleSeekBar;
	private TextView mTvAlphaSize, mTvRadiusSize, mTvBorderSize, mTvAngleSize;

	private TextStickerMenu stickerTextMenuView;
	private LinearLayoutManager colorLayoutManager;
	/**
	 * Undo record opened by onStartTrackingTouch or onColorPickerStart and closed by
	 * onStopTrackingTouch or onColorPickerEnd, which push it and reset it to null; null means
	 * nothing is open.
	 */
	private StickerOperation operation;
	private StickerView mStickerView;

	/**
	 * When false, edits still reach the sticker but no StickerOperation is ever pushed to
	 * OperationManager.
	 */
	private boolean addOperationStack;

	public TextColorPagerItem(AppCompatActivity activity, TextStickerMenu stickerTextMenuView, StickerView stickerView, boolean addOperationStack) {
		super(activity);
		this.stickerTextMenuView = stickerTextMenuView;
		mStickerView = stickerView;
		this.addOperationStack = addOperationStack;
		initView();
		initData();
	}

	private void initView() {
		mContentView = mActivity.getLayoutInflater().inflate(LayoutIds.a_x_sticker_bubble_edit, null);

		radioCustomGroup = mContentView.findViewById(ResourceIds.rb_bubble_background);
		radioCustomGroup.setOnCheckedChangeListener(this);
		mTextColorBtn = (RadioTextView) mContentView.findViewById(ResourceIds.rb_bubble_text_font);
		mBgColorBtn = (RadioTextView) mContentView.findViewById(ResourceIds.rb_bubble_bg_color);
		mBorderColorBtn = (RadioTextView) mContentView.findViewById(ResourceIds.rb_bubble_border);
		mShadowColorBtn = (RadioTextView) mContentView.findViewById(ResourceIds.rb_bubble_text_shadow);
		btnColor = (TextViewIndicator) mContentView.findViewById(ResourceIds.btn_backgroud_color);
		btnColor.setOnClickListener(this);
		btnGradient = (TextViewIndicator) mContentView.findViewById(ResourceIds.btn_backgroud_gradient);
		btnGradient.setOnClickListener(this);

		int space = DensityUtil.dp2px(mActivity, 16);
		mColorRv = mContentView.findViewById(ResourceIds.rv_color);
		mColorRv.setHasFixedSize(true);
		mColorRv.addItemDecoration(new SpacingDecoration(0, true, false, space, space));
		colorLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
		mColorRv.setLayoutManager(colorLayoutManager);
		mColorAdapter = new ColorAdapter();
		mColorRv.setAdapter(mColorAdapter);
		// Keeps the color and gradient tab buttons in sync with how far the list has scrolled,
		// treating each entry as 40dp wide and switching tabs once the boundary passes the screen
		// midpoint.
		mColorRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				int x = mColorRv.computeHorizontalScrollOffset();
				colorEntities.size();
				int perWidth = DensityUtil.dp2px(mActivity, 40);
				int screenWidth = ScreenUtils.getScreenWidth(mActivity);
				boolean rtl = LayoutDirectionUtils.isRtl();
				if (rtl) {
					// In RTL the gradient entries come first in scroll order, so the boundary is
					// the count of entries beyond colorEntities; for example 60 total, 22 in
					// colorEntities, 120px per entry and a 1080px screen gives 38 × 120 − 540 =
					// 4020, and offsets up to 4020 select the gradient button.
					int all = ((allColorEntities.size() - colorEntities.size()) * DensityUtil.dp2px(mActivity, 40)) - (ScreenUtils.getScreenWidth(mActivity) / 2);
					if (x <= all) {
						btnColor.setSelected(!rtl);
						btnGradient.setSelected(rtl);
					} else {
						btnColor.setSelected(rtl);
						btnGradient.setSelected(!rtl);
					}
				} else {
					// Example: 22 entries at 120px each on a 1080px screen gives 2640 − 540 =
					// 2100, so scroll offsets up to 2100 keep the color button selected and larger
					// ones select the gradient button.
					int all = (colorEntities.size() * DensityUtil.dp2px(mActivity, 40)) - (ScreenUtils.getScreenWidth(mActivity) / 2);
					if (x <= all) {
						btnColor.setSelected(!rtl);
						btnGradient.setSelected(rtl);
					} else {
						btnColor.setSelected(rtl);
						btnGradient.setSelected(!rtl);
					}
				}
			}
		});

		layoutAlphaSeekBar = (LinearLayout) mContentView.findViewById(ResourceIds.ll_bubble_alpha);
		mAlphaSeekBar = (CustomSeekBar) mContentView.findViewById(ResourceIds.csb_bubble_alpha);
		mTvAlphaSize = (TextView) mContentView.findViewById(ResourceIds.tv_alpha_size);
		mTvAlphaSize.setTextColor(ColorUtils.createColorStateList(Color.WHITE, Color.GRAY));
		mAlphaSeekBar.setOnSeekBarChangeListener(this);

		layoutRadiusSeekBar = (LinearLayout) mContentView.findViewById(ResourceIds.ll_bubble_radius);
		mRadiusSeekBar = (CustomSeekBar) mContentView.findViewById(ResourceIds.csb_bubble_radius);
		mTvRadiusSize = (TextView) mContentView.findViewById(ResourceIds.tv_radius_size);
		mTvRadiusSize.setTextColor(ColorUtils.createColorStateList(Color.WHITE, Color.GRAY));
		mRadiusSeekBar.setOnSeekBarChangeListener(this);

		layoutBorderSeekBar = (LinearLayout) mContentView.findViewById(ResourceIds.ll_bubble_border);
		mBorderSeekBar = (CustomSeekBar) mContentView.findViewById(ResourceIds.csb_bubble_border);
		mTvBorderSize = (TextView) mContentView.findViewById(ResourceIds.tv_border_size);
		mTvBorderSize.setTextColor(ColorUtils.createColorStateList(Color.WHITE, Color.GRAY));
		mBorderSeekBar.setOnSeekBarChangeListener(this);

		layoutAngleSeekBar = (LinearLayout) mContentView.findViewById(ResourceIds.ll_bubble_angle);
		mAngleSeekBar = (CustomSeekBar) mContentView.findViewById(ResourceIds.csb_bubble_angle);
		mTvAngleSize = (TextView) mContentView.findViewById(ResourceIds.tv_angle_size);
		mTvAngleSize.setTextColor(ColorUtils.createColorStateList(Color.WHITE, Color.GRAY));
		mAngleSeekBar.setOnSeekBarChangeListener(this);

		loadData();
	}

	private void initData() {
		// With no current text sticker there is nothing to read, so the list and seek bars keep
		// whatever state they had.
		if (mStickerView.getCurrentTextSticker() == null) {
			return;
		}
		TextSticker textSticker = mStickerView.getCurrentTextSticker();
		// Passing half the screen width to scrollToPositionWithOffset places the target entry's
		// start edge at the screen midpoint.
		int offset = ScreenUtils.getScreenWidth(mActivity) / 2;
		if (mTextColorBtn.isChecked()) {
			btnColor.setVisibility(View.VISIBLE);
			btnGradient.setVisibility(View.VISIBLE);
			mColorAdapter.setEntities(allColorEntities);
			// Without a text color the scroll position is left untouched; a transparent text color
			// jumps to the picker slot at position 1.
			if (textSticker.hasTextColor()) {
				if (textSticker.isTextColorTransparent()) {
					colorLayoutManager.scrollToPositionWithOffset(1, offset);
				} else {
					ColorEntity colorEntity = textSticker.getTextColor();
					// indexOf returns the first equal entry or −1; −1 is clamped to 0, and a
					// ColorEntity(0, 0) always matches the placeholder at 0 first.
					int position = mColorAdapter.indexOfColor(colorEntity);
					colorLayoutManager.scrollToPositionWithOffset(Math.max(position, 0), offset);
				}
			}
			layoutAlphaSeekBar.setVisibility(View.VISIBLE);
			layoutRadiusSeekBar.setVisibility(View.GONE);
			layoutBorderSeekBar.setVisibility(View.GONE);
			layoutAngleSeekBar.setVisibility(View.GONE);

			// Alpha stays editable unless the text color equals ColorEntity(0, 0) while
			// hasTextColor is true; when disabled the bar shows the sticker's default alpha
			// instead of its current one.
			boolean bool = !textSticker.getTextColor().equals(new ColorEntity(0, 0)) || !textSticker.hasTextColor();
			setSeekBarEnable(layoutAlphaSeekBar, bool);
			mAlphaSeekBar.setProgress(bool ? textSticker.getTextAlpha() : textSticker.getDefaultTextAlpha());
		} else if (mBgColorBtn.isChecked()) {
			btnColor.setVisibility(View.VISIBLE);
			btnGradient.setVisibility(View.VISIBLE);
			mColorAdapter.setEntities(allColorEntities);
			// Unlike the text branch, a true hasBgColor always scrolls to the picker slot, and
			// otherwise the stored background color is looked up in the list.
			if (textSticker.hasBgColor()) {
				colorLayoutManager.scrollToPositionWithOffset(1, offset);
			} else {
				ColorEntity colorEntity = textSticker.getBgColor();
				int position = mColorAdapter.indexOfColor(colorEntity);
				colorLayoutManager.scrollToPositionWithOffset(Math.max(position, 0), offset);
			}
			layoutAlphaSeekBar.setVisibility(View.VISIBLE);
			layoutRadiusSeekBar.setVisibility(View.VISIBLE);
			layoutBorderSeekBar.setVisibility(View.GONE);
			layoutAngleSeekBar.setVisibility(View.GONE);

			boolean bool = !textSticker.getBgColor().equals(new ColorEntity(0, 0));
			setSeekBarEnable(layoutAlphaSeekBar, bool);
			mAlphaSeekBar.setProgress(bool ? textSticker.getBgAlpha() : textSticker.getDefaultBgAlpha());

			// Corner radius only applies to a GradientDrawable background, so any other background
			// keeps the radius bar disabled at its default value.
			bool = !textSticker.getBgColor().equals(new ColorEntity(0, 0)) && textSticker.getBackground() instanceof GradientDrawable;
			setSeekBarEnable(layoutRadiusSeekBar, bool);
			mRadiusSeekBar.setProgress(bool ? textSticker.getBgRadius() : textSticker.getDefaultBgRadius());
		} else if (mBorderColorBtn.isChecked()) {
			btnColor.setVisibility(View.VISIBLE);
			btnGradient.setVisibility(View.VISIBLE);
			mColorAdapter.setEntities(allColorEntities);
			if (textSticker.hasBorderColor()) {
				colorLayoutManager.scrollToPositionWithOffset(1, offset);
			} else {
				ColorEntity colorEntity = textSticker.getBorderColor();
				int position = mColorAdapter.indexOfColor(colorEntity);
				colorLayoutManager.scrollToPositionWithOffset(Math.max(position, 0), offset);
			}
			layoutAlphaSeekBar.setVisibility(View.GONE);
			layoutRadiusSeekBar.setVisibility(View.GONE);
			layoutBorderSeekBar.setVisibility(View.VISIBLE);
			layoutAngleSeekBar.setVisibility(View.GONE);

			boolean bool = !textSticker.getBorderColor().equals(new ColorEntity(0, 0));
			setSeekBarEnable(layoutBorderSeekBar, bool);
			mBorderSeekBar.setProgress(bool ? textSticker.getBorderWidth() : textSticker.getDefaultBorderWidth());
		} else {
			// The shadow tab hides the color and gradient buttons and shows the shorter
			// colorEntities list, with alpha and angle bars sharing one enable flag.
			btnColor.setVisibility(View.GONE);
			btnGradient.setVisibility(View.GONE);
			mColorAdapter.setEntities(colorEntities);
			if (textSticker.hasShadowColor()) {
				colorLayoutManager.scrollToPositionWithOffset(1, offset);
			} else {
				ColorEntity colorEntity = textSticker.getShadowColor();
				int position = mColorAdapter.indexOfColor(colorEntity);
				colorLayoutManager.scrollToPositionWithOffset(Math.max(position, 0), offset);
			}
			layoutAlphaSeekBar.setVisibility(View.VISIBLE);
			layoutRadiusSeekBar.setVisibility(View.GONE);
			layoutBorderSeekBar.setVisibility(View.GONE);
			layoutAngleSeekBar.setVisibility(View.VISIBLE);

			boolean bool = !textSticker.getShadowColor().equals(new ColorEntity(0, 0));
			setSeekBarEnable(layoutAlphaSeekBar, bool);
			mAlphaSeekBar.setProgress(bool ? textSticker.getShadowAlpha() : textSticker.getDefaultShadowAlpha());

			setSeekBarEnable(layoutAngleSeekBar, bool);
			mAngleSeekBar.setProgress(bool ? textSticker.getShadowAngle() : textSticker.getDefaultShadowAngle());
		}

		// Tab highlight is recomputed last so it reflects the sticker after any sync above.
		refreshRadioState();
	}

	/**
	 * Marks each tab selected when BubbleDataLoader reports that part as set on the sticker; this
	 * is independent of which tab is checked.
	 */
	private void refreshRadioState() {
		if (mStickerView.getCurrentTextSticker() != null) {
			mTextColorBtn.setSelected(BubbleDataLoader.isTextColorSet(mStickerView.getCurrentTextSticker()));
			mBgColorBtn.setSelected(BubbleDataLoader.isBgColorSet(mStickerView.getCurrentTextSticker()));
			mBorderColorBtn.setSelected(BubbleDataLoader.isBorderColorSet(mStickerView.getCurrentTextSticker()));
			mShadowColorBtn.setSelected(BubbleDataLoader.isShadowColorSet(mStickerView.getCurrentTextSticker()));
		}
	}

	/**
	 * Matches the layout by identity against the four seek bar rows and enables that bar and its
	 * label together; any other view is ignored.
	 */
	private void setSeekBarEnable(View view, boolean enable) {
		if (view == layoutAlphaSeekBar) {
			mAlphaSeekBar.setEnabled(enable);
			mTvAlphaSize.setEnabled(enable);
		} else if (view == layoutRadiusSeekBar) {
			mRadiusSeekBar.setEnabled(enable);
			mTvRadiusSize.setEnabled(enable);
		} else if (view == layoutBorderSeekBar) {
			mBorderSeekBar.setEnabled(enable);
			mTvBorderSize.setEnabled(enable);
		} else if (view == layoutAngleSeekBar) {
			mAngleSeekBar.setEnabled(enable);
			mTvAngleSize.setEnabled(enable);
		}
	}

	@Override
	public void onCheckedChanged(CheckableGroup group, int checkedId) {
		onColorPickerEnd();
		initData();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		TextSticker sticker = mStickerView.getCurrentTextSticker();
		// Only user drags change the sticker; programmatic setProgress calls from initData fall
		// through to the label updates alone.
		if (fromUser && null != sticker) {
			if (mTextColorBtn.isChecked()) {
				sticker.setTextAlpha(progress);
			} else if (mBgColorBtn.isChecked()) {
				if (seekBar == mAlphaSeekBar) {
					sticker.setBgAlpha(progress);
				} else {
					sticker.setBgRadius(progress);
				}
			} else if (mBorderColorBtn.isChecked()) {
				sticker.setBorderWidth(progress);
			} else if (mShadowColorBtn.isChecked()) {
				if (seekBar == mAlphaSeekBar) {
					sticker.setShadowAlpha(progress);
				} else {
					sticker.setShadowAngle(progress);
				}
			}
			// refreshStyle recomputes the sticker's appearance from the new value, and invalidate
			// redraws the StickerView.
			sticker.refreshStyle();
			mStickerView.invalidate();
		}
		if (mTextColorBtn.isChecked()) {
			mTvAlphaSize.setText(String.valueOf(progress));
		} else if (mBgColorBtn.isChecked()) {
			if (seekBar == mAlphaSeekBar) {
				mTvAlphaSize.setText(String.valueOf(progress));
			} else {
				mTvRadiusSize.setText(String.valueOf(progress));
			}
		} else if (mBorderColorBtn.isChecked()) {
			mTvBorderSize.setText(String.valueOf(progress));
		} else if (mShadowColorBtn.isChecked()) {
			if (seekBar == mAlphaSeekBar) {
				mTvAlphaSize.setText(String.valueOf(progress));
			} else {
				// Progress is scaled to degrees with integer math: 25 shows 90, and 33 shows 11880
				// / 100 = 118.
				mTvAngleSize.setText(String.valueOf(progress * 360 / 100));
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Snapshots the style before the drag so the push in onStopTrackingTouch can record both
		// states.
		if (addOperationStack && mStickerView.getCurrentTextSticker() != null) {
			operation = new StickerOperation(mStickerView.getCurrentTextSticker());
			operation.saveOldStyle();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (addOperationStack && mStickerView.getCurrentTextSticker() != null) {
			// Without a matching start snapshot nothing is pushed, so a stop event never records a
			// half operation.
			if (operation != null) {
				operation.saveNewStyle();
				OperationManager.getInstance().push(operation);
				operation = null;
			}
		}
		refreshRadioState();
	}

	@Override
	public void attachToParent(ViewGroup parent) {
		super.attachToParent(parent);
	}

	@Override
	public void detachFromParent() {
		super.detachFromParent();
	}

	@Override
	protected Object loadDataInBackgroundThread(Object data) {
		return ColorManager.getInstance(mActivity);
	}

	@Override
	protected void onDataLoaded(Object param, Object result) {
		// Positions 0 and 1 are placeholders for the "none" entry and the color picker entry.
		colorEntities.clear();
		colorEntities.addAll(ColorManager.getInstance(mActivity).getColorConfigs());
		colorEntities.add(0, new ColorEntity(0, 0));
		colorEntities.add(1, new ColorEntity(0, 0));
		allColorEntities.clear();
		allColorEntities.addAll(ColorManager.getInstance(mActivity).getAllConfigs());
		allColorEntities.add(0, new ColorEntity(0, 0));
		allColorEntities.add(1, new ColorEntity(0, 0));
		// The lists are only complete here, so initData is rerun to rebind the adapter and
		// reposition the list against the filled data.
		initData();
	}

	@Override
	public void refreshData() {
		initData();
	}

	/**
	 * Applies a color chosen in the picker to the checked part, first restoring alpha, radius,
	 * width or angle from the bars since a previous none selection may have zeroed them on the
	 * sticker. The undo record is not pushed here; onColorPickerEnd commits the one opened by
	 * onColorPickerStart.
	 */
	public void setPickerColor(int pickerColor) {
		if (mStickerView.getCurrentTextSticker() != null) {
			TextSticker textSticker = mStickerView.getCurrentTextSticker();
			if (mTextColorBtn.isChecked()) {
				setSeekBarEnable(layoutAlphaSeekBar, true);
				textSticker.setTextAlpha(mAlphaSeekBar.getProgress());
				textSticker.setTextColor(new ColorEntity(0, pickerColor), true).refreshStyle();
			} else if (mBgColorBtn.isChecked()) {
				setSeekBarEnable(layoutAlphaSeekBar, true);
				textSticker.setBgAlpha(mAlphaSeekBar.getProgress());

				if (textSticker.getBackground() instanceof GradientDrawable) {
					setSeekBarEnable(layoutRadiusSeekBar, true);
					textSticker.setBgRadius(mRadiusSeekBar.getProgress());

				}
				textSticker.setBgColor(new ColorEntity(0, pickerColor), true);
			} else if (mBorderColorBtn.isChecked()) {
				setSeekBarEnable(layoutBorderSeekBar, true);
				textSticker.setBorderWidth(mBorderSeekBar.getProgress());
				textSticker.setBorderColor(new ColorEntity(0, pickerColor), true);
			} else if (mShadowColorBtn.isChecked()) {
				setSeekBarEnable(layoutAlphaSeekBar, true);
				textSticker.setShadowAlpha(mAlphaSeekBar.getProgress());

				setSeekBarEnable(layoutAngleSeekBar, true);
				textSticker.setShadowAngle(mAngleSeekBar.getProgress());

				textSticker.setShadowColor(new ColorEntity(0, pickerColor), true);
			}

			mStickerView.invalidate();

			// A check payload refresh lets the picker slot at position 1 display the new color
			// without rebinding every item.
			mColorAdapter.refreshCheckStates();
			refreshRadioState();
		}
	}

	@Override
	public void onClick(View v) {
		// Any tab button tap closes the picker and commits its operation before scrolling.
		onColorPickerEnd();
		int id = v.getId();
		if (id == ResourceIds.btn_backgroud_color) {
			colorLayoutManager.scrollToPositionWithOffset(0, 0);
		} else if (id == ResourceIds.btn_backgroud_gradient) {
			// Index colorEntities.size() in allColorEntities is taken as where the gradient
			// entries begin; scrolling there selects the gradient section.
			colorLayoutManager.scrollToPositionWithOffset(colorEntities.size(), 0);
		}
	}

	public void onColorPickerStart() {
		// Opens an undo record before the picker shows, then tells whichever of the four known
		// host activities is running to show it; other activities get no picker call.
		operation = new StickerOperation(mStickerView.getCurrentTextSticker());
		operation.saveOldStyle();
		if (mActivity instanceof PhotoEditorActivity) {
			((PhotoEditorActivity) mActivity).onColorPickerStart();
		} else if (mActivity instanceof CollageActivity) {
			((CollageActivity) mActivity).onColorPickerStart();
		} else if (mActivity instanceof FreestyleActivity) {
			((FreestyleActivity) mActivity).onColorPickerStart();
		} else if (mActivity instanceof TemplateActivity) {
			((TemplateActivity) mActivity).onColorPickerStart();
		}
	}

	public void onColorPickerEnd() {
		if (mActivity instanceof PhotoEditorActivity) {
			((PhotoEditorActivity) mActivity).onColorPickerEnd();
		} else if (mActivity instanceof CollageActivity) {
			((CollageActivity) mActivity).onColorPickerEnd();
		} else if (mActivity instanceof FreestyleActivity) {
			((FreestyleActivity) mActivity).onColorPickerEnd();
		} else if (mActivity instanceof TemplateActivity) {
			((TemplateActivity) mActivity).onColorPickerEnd();
		}
		// The snapshot is pushed only when the picker was opened and stacking is enabled; the
		// field is cleared so later calls do not push it twice.
		if (addOperationStack && mStickerView.getCurrentTextSticker() != null) {
			if (operation != null) {
				operation.saveNewStyle();
				OperationManager.getInstance().push(operation);
				operation = null;
			}
		}
	}

	/**
	 * Binds ColorEntity items to holders; setEntities swaps between the two entity lists, and
	 * partial refreshes use a check payload so only selection outlines are redrawn.
	 */
	private class ColorAdapter extends RecyclerView.Adapter<ColorHolder> {
		private List entities;
		/**
		 * A single outline drawable (2dp stroke, 4dp corners) is shared as the foreground of
		 * whichever holders are selected.
		 */
		private final GradientDrawable strokeDrawable;

		public ColorAdapter() {
			strokeDrawable = new GradientDrawable();
			int corner = DensityUtil.dp2px(mActivity, 4);
			strokeDrawable.setStroke(DensityUtil.dp2px(mActivity, 2), ContextCompat.getColor(mActivity, ColorRes.strokeColor));
			strokeDrawable.setCornerRadius(corner);
		}

		public void setEntities(List entities) {
			this.entities = entities;
			notifyDataSetChanged();
		}

		@NonNull
		@Override
		public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new ColorHolder(LayoutInflater.from(mActivity).inflate(LayoutIds.a_x_item_sticker_border_color, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull ColorHolder holder, int position, @NonNull List payloads) {
			bindPayload(holder, position, payloads);
		}

		private void refreshCheckStates() {
			// The check payload routes every visible item through bindPayload to refreshCheckState
			// instead of a full bind.
			notifyItemRangeChanged(0, getItemCount(), "check");
		}

		public void bindPayload(@NonNull ColorHolder holder, int position, @NonNull List payloads) {
			// An empty payload list means a full bind; the base adapter forwards it to the
			// two-argument onBindViewHolder.
			if (payloads.isEmpty()) {
				super.onBindViewHolder(holder, position, payloads);
				return;
			}
			holder.refreshCheckState(position);
		}

		@Override
		public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
			bindItem(holder, position);
		}

		public void bindItem(@NonNull ColorHolder holder, int position) {
			holder.bind(position, (ColorEntity) entities.get(position));
		}

		@Override
		public int getItemCount() {
			return entities == null ? 0 : entities.size();
		}

		/**
		 * Compares with ColorEntity.equals, so a −1 result means the color is not in the current
		 * list.
		 */
		public int indexOfColor(ColorEntity colorEntity) {
			return entities.indexOf(colorEntity);
		}
	}

	/**
	 * One list cell that draws a ColorEntity as a plain button or a gradient button and applies
	 * taps to the checked part of the sticker.
	 */
	private class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ColorButton colorButton;
		private ColorGradientButton colorGradientButton;
		private ColorEntity colorEntity;

		public ColorHolder(@NonNull View itemView) {
			super(itemView);
			colorButton = itemView.findViewById(ResourceIds.common);
			colorGradientButton = itemView.findViewById(ResourceIds.gradient);
			colorGradientButton.setOrientation(4);
			itemView.setOnClickListener(this);
		}

		/**
		 * Placeholders are recognized only at positions 0 and 1 as type 0 with color 0, getting
		 * style 0 and style 1; any other type 0 entity is a solid swatch with style 3, and every
		 * other type is drawn as a gradient.
		 */
		public void bind(int position, ColorEntity colorEntity) {
			this.colorEntity = colorEntity;
			if (position == 0 && colorEntity.getType() == 0 && colorEntity.getColor0() == 0) {
				colorButton.setVisibility(View.VISIBLE);
				colorGradientButton.setVisibility(View.GONE);
				colorButton.setStyle(0);
			} else if (position == 1 && colorEntity.getType() == 0 && colorEntity.getColor0() == 0) {
				colorButton.setVisibility(View.VISIBLE);
				colorGradientButton.setVisibility(View.GONE);
				colorButton.setStyle(1);
			} else if (colorEntity.getType() == 0) {
				colorButton.setVisibility(View.VISIBLE);
				colorGradientButton.setVisibility(View.GONE);
				colorButton.setStyle(3);
				colorButton.setColor(colorEntity.getColor0(), false);
			} else {
				colorButton.setVisibility(View.GONE);
				colorGradientButton.setVisibility(View.VISIBLE);
				colorGradientButton.setColors(colorEntity.getColors());
			}
			// Selection depends on the sticker and checked tab, so it is recomputed on every bind
			// rather than stored per entity.
			refreshCheckState(getAdapterPosition());
		}

		@Override
		public void onClick(View v) {
			if (mStickerView.getCurrentTextSticker() != null) {
				TextSticker textSticker = mStickerView.getCurrentTextSticker();
				// This local record shadows the operation field; when position 1 is tapped it is
				// dropped and onColorPickerStart opens its own.
				StickerOperation operation = new StickerOperation(textSticker);
				operation.saveOldStyle();
				if (getAdapterPosition() == 1) {
					onColorPickerStart();
					return;
				}
				// Tapping any non-picker entry closes an open picker and commits its pending
				// operation first.
				onColorPickerEnd();
				if (mTextColorBtn.isChecked()) {
					// Re-tapping the color already applied returns early, so no record is pushed
					// for a no-op.
					if (colorEntity.equals(textSticker.getTextColor()) && textSticker.hasTextColor() && !textSticker.isTextColorTransparent()) {
						return;
					}
					// A type 0, color 0 entity turns the part off: the bar value is saved on the
					// sticker, the alpha is zeroed and the bar disabled; any other entity
					// re-enables the bar and reapplies its current value.
					if (colorEntity.getType() == 0 && colorEntity.getColor0() == 0) {
						setSeekBarEnable(layoutAlphaSeekBar, false);
						textSticker.saveTextAlpha(mAlphaSeekBar.getProgress());
						textSticker.setTextAlpha(0);
					} else {
						setSeekBarEnable(layoutAlphaSeekBar, true);
						textSticker.setTextAlpha(mAlphaSeekBar.getProgress());
					}

					textSticker.setTextColor(colorEntity, false).refreshStyle();
				} else if (mBgColorBtn.isChecked()) {
					// For background, border and shadow the early return also needs the has-color
					// check to be false, mirroring the selection rule in refreshCheckState.
					if (colorEntity.equals(textSticker.getBgColor()) && !textSticker.hasBgColor()) {
						return;
					}

					if (colorEntity.getType() == 0 && colorEntity.getColor0() == 0) {
						setSeekBarEnable(layoutAlphaSeekBar, false);
						textSticker.saveBgAlpha(mAlphaSeekBar.getProgress());
						textSticker.setBgAlpha(0);
						// Radius is saved and zeroed only for a GradientDrawable background,
						// matching where initData enables the radius bar.
						if (textSticker.getBackground() instanceof GradientDrawable) {
							setSeekBarEnable(layoutRadiusSeekBar, false);
							textSticker.saveBgRadius(mRadiusSeekBar.getProgress());
							textSticker.setBgRadius(0);
						}
					} else {
						setSeekBarEnable(layoutAlphaSeekBar, true);
						textSticker.setBgAlpha(mAlphaSeekBar.getProgress());

						if (textSticker.getBackground() instanceof GradientDrawable) {
							setSeekBarEnable(layoutRadiusSeekBar, true);
							textSticker.setBgRadius(mRadiusSeekBar.getProgress());
						}
					}
					textSticker.setBgColor(colorEntity, false);
				} else if (mBorderColorBtn.isChecked()) {
					if (colorEntity.equals(textSticker.getBorderColor()) && !textSticker.hasBorderColor()) {
						return;
					}

					if (colorEntity.getType() == 0 && colorEntity.getColor0() == 0) {
						setSeekBarEnable(layoutBorderSeekBar, false);
						textSticker.saveBorderWidth(mBorderSeekBar.getProgress());
						textSticker.setBorderWidth(0);
					} else {
						setSeekBarEnable(layoutBorderSeekBar, true);
						textSticker.setBorderWidth(mBorderSeekBar.getProgress());
					}
					textSticker.setBorderColor(colorEntity, false);
				} else if (mShadowColorBtn.isChecked()) {
					if (colorEntity.equals(textSticker.getShadowColor()) && !textSticker.hasShadowColor()) {
						return;
					}

					// Turning the shadow off saves and zeroes both alpha and angle and disables
					// both bars.
					if (colorEntity.getType() == 0 && colorEntity.getColor0() == 0) {
						setSeekBarEnable(layoutAlphaSeekBar, false);
						textSticker.saveShadowAlpha(mAlphaSeekBar.getProgress());
						textSticker.setShadowAlpha(0);

						setSeekBarEnable(layoutAngleSeekBar, false);
						textSticker.saveShadowAngle(mAngleSeekBar.getProgress());
						textSticker.setShadowAngle(0);

					} else {
						setSeekBarEnable(layoutAlphaSeekBar, true);
						textSticker.setShadowAlpha(mAlphaSeekBar.getProgress());

						setSeekBarEnable(layoutAngleSeekBar, true);
						textSticker.setShadowAngle(mAngleSeekBar.getProgress());
					}
					textSticker.setShadowColor(colorEntity, false);
				}
				mStickerView.invalidate();

				// The after snapshot is taken once every setter above has run; without stacking
				// the record is built but discarded.
				operation.saveNewStyle();
				if (addOperationStack) {
					OperationManager.getInstance().push(operation);
				}
				mColorAdapter.refreshCheckStates();
				refreshRadioState();
			}
		}

		/**
		 * Decides whether this cell gets the outline foreground. The picker slot at position 1 is
		 * selected when the sticker's color came from the picker and then shows that color; other
		 * slots are selected by equality with the stored color. Without a current sticker, nothing
		 * is selected.
		 */
		public void refreshCheckState(int position) {
			boolean selected = false;
			TextSticker textSticker = mStickerView.getCurrentTextSticker();
			if (textSticker != null) {
				TextSticker currentTextSticker = mStickerView.getCurrentTextSticker();
				if (mTextColorBtn.isChecked()) {
					if (position != 1) {
						if (!currentTextSticker.isTextColorTransparent() && colorEntity.equals(currentTextSticker.getTextColor()) && currentTextSticker.hasTextColor()) {
							selected = true;
						}
					} else {
						// For text, the picker slot is selected only for a transparent text color
						// that hasTextColor confirms; otherwise it reverts to white.
						selected = currentTextSticker.isTextColorTransparent() && currentTextSticker.hasTextColor();
						if (selected) {
							colorButton.setColor(currentTextSticker.getTextColor().getColor0(), true);
						} else {
							colorButton.setColor(Color.WHITE, false);
						}
					}
				} else if (mBgColorBtn.isChecked()) {
					if (position != 1) {
						// Background, border and shadow slots other than the picker match only
						// while the has-color check is false, so the list and the picker slot are
						// never both selected.
						if (!currentTextSticker.hasBgColor() && colorEntity.equals(currentTextSticker.getBgColor())) {
							selected = true;
						}
					} else {
						selected = currentTextSticker.hasBgColor();
						if (selected) {
							colorButton.setColor(currentTextSticker.getBgColor().getColor0(), true);
						} else {
							colorButton.setColor(Color.WHITE, false);
						}
					}
				} else if (mBorderColorBtn.isChecked()) {
					if (position != 1) {
						if (!currentTextSticker.hasBorderColor() && colorEntity.equals(currentTextSticker.getBorderColor())) {
							selected = true;
						}
					} else {
						selected = currentTextSticker.hasBorderColor();
						if (selected) {
							colorButton.setColor(currentTextSticker.getBorderColor().getColor0(), true);
						} else {
							colorButton.setColor(Color.WHITE, false);
						}
					}
				} else if (mShadowColorBtn.isChecked()) {
					if (position != 1) {
						if (!currentTextSticker.hasShadowColor() && colorEntity.equals(currentTextSticker.getShadowColor())) {
							selected = true;
						}
					} else {
						selected = currentTextSticker.hasShadowColor();
						if (selected) {
							colorButton.setColor(currentTextSticker.getShadowColor().getColor0(), true);
						} else {
							colorButton.setColor(Color.WHITE, false);
						}
					}
				}
			}
			((FrameLayout) itemView).setForeground(selected ? mColorAdapter.strokeDrawable : null);
		}
	}
}
