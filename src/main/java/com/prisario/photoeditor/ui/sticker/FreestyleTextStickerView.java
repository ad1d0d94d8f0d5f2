/*
 * Drives the text-sticker toolbar of the freestyle editor. Four buttons switch a non-swipeable
 * pager among the bubble, font, color and style pages, and the pressed button stays marked as
 * selected. Each page item is built once in the constructor and edits the shared StickerView, and
 * the refresh methods let callers push new data into individual pages. Closing the panel clears
 * the sticker being edited before it hides.
 */
package com.prisario.photoeditor.ui.sticker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import photo.hd.video.beauty.camera.R;
import com.prisario.photoeditor.activity.FreestyleActivity;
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

public class FreestyleTextStickerView extends FreeStyleStickerPanel implements View.OnClickListener, TextStickerMenu {

    private View mView;
    private StickerView mStickerView;
    private ImageView mBubbleBtn, mFontBtn, mColorBtn, mStyleBtn;
    /**
     * The button currently marked as selected. After hide it still refers to the last button, but
     * that button is no longer marked.
     */
    private View mCurrentSelectBtn;
    private NoScrollViewPager viewPager;
    private List<BasePagerItem> pagerItemList;
    private TextBubblePagerItem textBubblePagerItem;
    private TextFontPagerItem textFontPagerItem;
    private TextColorPagerItem textColorPagerItem;
    private TextStylePagerItem textStylePagerItem;


    public FreestyleTextStickerView(FreestyleActivity activity, StickerView stickerView) {
        super(activity);
        this.mStickerView = stickerView;
        // Inflated without a parent; show attaches it to mFunctionViewGroup.
        mView = activity.getLayoutInflater().inflate(R.layout.layout_text_sticker, null);
        // Returning true consumes every touch on the panel, so it doesn't reach the views beneath
        // it.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(R.id.text_edit).setOnClickListener(this);
        mView.findViewById(R.id.sticker_close).setOnClickListener(this);
        mBubbleBtn = mView.findViewById(R.id.text_bubble);
        mFontBtn = mView.findViewById(R.id.text_font);
        mColorBtn = mView.findViewById(R.id.text_color);
        mStyleBtn = mView.findViewById(R.id.text_style);
        mBubbleBtn.setOnClickListener(this);
        mFontBtn.setOnClickListener(this);
        mColorBtn.setOnClickListener(this);
        mStyleBtn.setOnClickListener(this);
        viewPager = mView.findViewById(R.id.text_view_pager);
        // Swiping is turned off, so pages change only through the four buttons.
        viewPager.setScrollable(false);
        pagerItemList = new ArrayList<>();
        textBubblePagerItem = new TextBubblePagerItem(mActivity, this, stickerView,false);
        textFontPagerItem = new TextFontPagerItem(mActivity, this, stickerView,false);
        textColorPagerItem = new TextColorPagerItem(mActivity, this, stickerView,false);
        textStylePagerItem = new TextStylePagerItem(mActivity, stickerView,false);
        // The order of this list fixes the page indices used in onClick: bubble 0, font 1, color
        // 2, style 3.
        pagerItemList.add(textBubblePagerItem);
        pagerItemList.add(textFontPagerItem);
        pagerItemList.add(textColorPagerItem);
        pagerItemList.add(textStylePagerItem);
        viewPager.setAdapter(new ListPagerAdapter(mActivity, stickerView, pagerItemList));
    }


    /**
     * Unmarks the previous button, then marks the new one. Passing null only unmarks, which is how
     * hide leaves no button selected.
     */
    private void setSelectBtnState(View selectView) {
        if (mCurrentSelectBtn != null) {
            mCurrentSelectBtn.setSelected(false);
        }
        if (selectView != null) {
            mCurrentSelectBtn = selectView;
            mCurrentSelectBtn.setSelected(true);
        }
    }

    @Override
    public void hide(boolean anim) {
        super.hide(anim);
        setSelectBtnState(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_edit) {
            ((FreestyleActivity) mActivity).showEditLayout();
        } else if (id == R.id.text_bubble) {
            // Each tab button shows the panel without animation, jumps to its page without
            // scrolling, and then marks itself selected.
            show(false);
            viewPager.setCurrentItem(0, false);
            setSelectBtnState(mBubbleBtn);
        } else if (id == R.id.text_font) {
            show(false);
            viewPager.setCurrentItem(1, false);
            setSelectBtnState(mFontBtn);
        } else if (id == R.id.text_color) {
            show(false);
            viewPager.setCurrentItem(2, false);
            setSelectBtnState(mColorBtn);
        } else if (id == R.id.text_style) {
            show(false);
            viewPager.setCurrentItem(3, false);
            setSelectBtnState(mStyleBtn);
        } else if (id == R.id.sticker_close) {
            // Clears the sticker being edited and redraws the canvas before the panel hides with
            // animation.
            mStickerView.setHandlingSticker(null);
            mStickerView.invalidate();
            hide(true);
        }
    }

    public void refreshData() {
        textBubblePagerItem.refreshData();
        textFontPagerItem.refreshData();
        textColorPagerItem.refreshData();
        textStylePagerItem.refreshData();
    }

    public void refreshFontData() {
        textFontPagerItem.refreshData();
    }

    public void refreshColorData() {
        textColorPagerItem.refreshData();
    }

    /**
     * Background data is refreshed through the color page, the same call that refreshColorData
     * makes.
     */
    public void refreshBackgroundData() {
        textColorPagerItem.refreshData();
    }

    public void refreshStyleData() {
        textStylePagerItem.refreshData();
    }

    /**
     * Pass add as true only on the first show, because addView throws if the view already has a
     * parent. Later calls bring the existing view to the front.
     */
    public void show(boolean showAnim, boolean add) {
        super.show(showAnim);
        if (add) {
            mFunctionViewGroup.addView(mView);
        } else {
            mFunctionViewGroup.bringChildToFront(mView);
        }
    }
}
