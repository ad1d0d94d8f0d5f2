/*
 * Shows the text-sticker editing panel: four tool buttons switch a non-swipeable pager between
 * bubble, font, colour and style pages that all edit the shared StickerView. Each button opens the
 * panel without animation, jumps to its page and marks itself selected. Hiding the panel clears
 * that selection. The done button deselects the sticker before hiding. The refresh methods let
 * callers reload the data of one page or of all of them.
 */
package com.prisario.photoeditor.ui.sticker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import photo.hd.video.beauty.camera.R;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.ui.sticker.adapter.ListPagerAdapter;
import com.prisario.photoeditor.ui.sticker.pager.TextBubblePagerItem;
import com.prisario.photoeditor.ui.sticker.pager.TextColorPagerItem;
import com.prisario.photoeditor.ui.sticker.pager.TextFontPagerItem;
import com.prisario.photoeditor.ui.sticker.pager.TextStylePagerItem;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class EditorTextStickerView extends PhotoEditorStickerPanel implements View.OnClickListener, TextStickerMenu {
	private StickerView mStickerView;

	private View mView;

	private ImageView mBubbleBtn;
	private ImageView mFontBtn;
	private ImageView mColorBtn;
	private ImageView mStyleBtn;
	private View mCurrentSelectBtn;

	private NoScrollViewPager viewPager;
	private List<BasePagerItem> pagerItemList;
	private TextBubblePagerItem textBubblePagerItem;
	private TextFontPagerItem textFontPagerItem;
	private TextColorPagerItem textColorPagerItem;
	private TextStylePagerItem textStylePagerItem;

	public EditorTextStickerView(PhotoEditorActivity activity, StickerView stickerView) {
		super(activity);
		this.mStickerView = stickerView;
		mView = activity.getLayoutInflater().inflate(R.layout.layout_editor_text_sticker, null);
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		mView.findViewById(R.id.text_tool_back).setOnClickListener(this);
		mView.findViewById(R.id.sticker_sel_done).setOnClickListener(this);
		mBubbleBtn = mView.findViewById(R.id.text_bubble_btn);
		mFontBtn = mView.findViewById(R.id.text_font_btn);
		mColorBtn = mView.findViewById(R.id.text_color_btn);
		mStyleBtn = mView.findViewById(R.id.text_style_btn);
		mBubbleBtn.setOnClickListener(this);
		mFontBtn.setOnClickListener(this);
		mColorBtn.setOnClickListener(this);
		mStyleBtn.setOnClickListener(this);
		viewPager = mView.findViewById(R.id.text_view_pager);
		// With swiping turned off, pages change only through the tool buttons.
		viewPager.setScrollable(false);
		pagerItemList = new ArrayList<>();
		textBubblePagerItem = new TextBubblePagerItem(mActivity, this, stickerView, true);
		textFontPagerItem = new TextFontPagerItem(mActivity, this, stickerView, true);
		textColorPagerItem = new TextColorPagerItem(mActivity, this, stickerView, true);
		// Unlike the other three pages, the style page is built without a reference to this panel.
		textStylePagerItem = new TextStylePagerItem(mActivity, stickerView, true);
		pagerItemList.add(textBubblePagerItem);
		pagerItemList.add(textFontPagerItem);
		pagerItemList.add(textColorPagerItem);
		pagerItemList.add(textStylePagerItem);
		// The order the items are added in fixes the page indexes 0 to 3 that onClick uses for
		// bubble, font, colour and style.
		viewPager.setAdapter(new ListPagerAdapter(mActivity, stickerView, pagerItemList));
	}

	/**
	 * Passing null only deselects the current button. The old reference is kept, so a later call
	 * just deselects it again, which does nothing.
	 */
	private void setSelectBtnState(View sel) {
		if (mCurrentSelectBtn != null) {
			mCurrentSelectBtn.setSelected(false);
		}
		if (sel != null) {
			mCurrentSelectBtn = sel;
			mCurrentSelectBtn.setSelected(true);
		}
	}

	@Override
	public void hide(boolean animation) {
		// Clearing the button highlight here means no tool appears active the next time the panel
		// opens.
		super.hide(animation);
		// 恢复选中按钮状态
		setSelectBtnState(null);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.text_tool_back) {
			((PhotoEditorActivity) mActivity).showEditLayout();
		} else if (id == R.id.text_bubble_btn) {
			// The panel is re-shown without animation before switching pages, so a button also
			// works when the panel is already open.
			show(false);
			viewPager.setCurrentItem(0, false);
			setSelectBtnState(mBubbleBtn);
		} else if (id == R.id.text_font_btn) {
			show(false);
			viewPager.setCurrentItem(1, false);
			setSelectBtnState(mFontBtn);
		} else if (id == R.id.text_color_btn) {
			show(false);
			viewPager.setCurrentItem(2, false);
			setSelectBtnState(mColorBtn);
		} else if (id == R.id.text_style_btn) {
			show(false);
			viewPager.setCurrentItem(3, false);
			setSelectBtnState(mStyleBtn);
			refreshStyleData();
		} else if (id == R.id.sticker_sel_done) {
			// Clearing the handling sticker and invalidating redraws the canvas without a selected
			// sticker before the panel hides.
			mStickerView.setHandlingSticker(null);
			mStickerView.invalidate();
			hide(true);
		}
	}

	public void show(boolean animation, boolean addView) {
		super.show(animation);
		if (addView) {
			// Pass addView true only the first time, since adding mView again while it still has a
			// parent throws. Later calls just raise the panel above its siblings.
			mFunctionViewGroup.addView(mView);
		} else {
			mFunctionViewGroup.bringChildToFront(mView);
		}
	}

	/**
	 * 刷新文字背景数据
	 */
	public void refreshBackgroundData() {
		// Background data is reloaded through the colour page, the same page that refreshColorData
		// reloads.
		textColorPagerItem.refreshData();
	}

	/**
	 * 刷新文字颜色数据
	 */
	public void refreshColorData() {
		textColorPagerItem.refreshData();
	}

	/**
	 * Applies a colour taken with the screen's colour picker to the current text sticker.
	 */
	public void setPickerColor(int color) {
		textColorPagerItem.setPickerColor(color);
	}

	/**
	 * 刷新全部数据
	 */
	public void refreshData() {
		textBubblePagerItem.refreshData();
		textFontPagerItem.refreshData();
		textColorPagerItem.refreshData();
		textStylePagerItem.refreshData();
	}

	/**
	 * 刷新字体数据
	 */
	public void refreshFontData() {
		textFontPagerItem.refreshData();
	}

	/**
	 * 刷新效果数据
	 */
	public void refreshStyleData() {
		textStylePagerItem.refreshData();
	}
}
