/*
 * Builds a text sticker panel whose four tool buttons each open one page of a pager with swiping
 * turned off: bubble, font, colour and style, in list order. Each tool tap shows the panel, jumps
 * to its page without animation and marks its button as the only selected one, and hiding clears
 * that mark. The refresh methods forward to the page items so they reload their data. The replace
 * button clears the sticker being handled, redraws, and then hides.
 */
package com.prisario.photoeditor.ui.sticker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.resources.IdRes;
import app.resources.LayoutRes;

import com.prisario.photoeditor.activity.CollageActivity;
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

public class CollageTextStickerView extends GridCollageStickerPanel implements View.OnClickListener, TextStickerMenu {
    private View mView;
    private StickerView mStickerView;
    /**
     * The last button marked as selected. It is not reset to null when the selection is cleared.
     */
    private View mCurrentSelectBtn;
    private ImageView mBubbleBtn;
    private ImageView mFontBtn;
    private ImageView mColorBtn;
    private ImageView mStyleBtn;
    private NoScrollViewPager viewPager;
    private List<BasePagerItem> pagerItemList;
    private TextBubblePagerItem textBubblePagerItem;
    private TextFontPagerItem textFontPagerItem;
    private TextColorPagerItem textColorPagerItem;
    private TextStylePagerItem textStylePagerItem;

    public CollageTextStickerView(CollageActivity activity, StickerView stickerView) {
        super(activity);
        this.mStickerView = stickerView;
        mView = activity.getLayoutInflater().inflate(LayoutRes.collage_text_layout, null);
        // Consume touches so they do not reach the views below the panel
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(IdRes.btn_edit).setOnClickListener(this);
        mView.findViewById(IdRes.sticker_replace).setOnClickListener(this);
        mBubbleBtn = mView.findViewById(IdRes.btn_text_bubble);
        mFontBtn = mView.findViewById(IdRes.btn_text_font);
        mColorBtn = mView.findViewById(IdRes.btn_text_color);
        mStyleBtn = mView.findViewById(IdRes.btn_text_style);

        mBubbleBtn.setOnClickListener(this);
        mFontBtn.setOnClickListener(this);
        mColorBtn.setOnClickListener(this);
        mStyleBtn.setOnClickListener(this);
        viewPager = mView.findViewById(IdRes.text_view_pager);
        // With swiping off, pages change only through the tool buttons.
        viewPager.setScrollable(false);
        pagerItemList = new ArrayList<>();
        textBubblePagerItem = new TextBubblePagerItem(mActivity,this,mStickerView,false);
        textFontPagerItem = new TextFontPagerItem(mActivity,this,mStickerView,false);
        textColorPagerItem = new TextColorPagerItem(mActivity,this,mStickerView,false);
        textStylePagerItem = new TextStylePagerItem(mActivity,mStickerView,false);
        // The order here fixes the page indices used in onClick: 0 bubble, 1 font, 2 colour, 3
        // style.
        pagerItemList.add(textBubblePagerItem);
        pagerItemList.add(textFontPagerItem);
        pagerItemList.add(textColorPagerItem);
        pagerItemList.add(textStylePagerItem);
        viewPager.setAdapter(new ListPagerAdapter(mActivity,mStickerView,pagerItemList));

    }

    private void setSelectBtnState(View selectedView) {
        // Passing null only deselects the current button and leaves the reference in place, so a
        // later call deselects that same view again with no further effect.
        if (mCurrentSelectBtn != null) {
            mCurrentSelectBtn.setSelected(false);
        }
        if (selectedView != null) {
            mCurrentSelectBtn = selectedView;
            mCurrentSelectBtn.setSelected(true);
        }
    }

    @Override
    public void hide(boolean replace) {
        super.hide(replace);
        // After hiding, no tool button stays highlighted, whatever replace is.
        setSelectBtnState(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
       if (id == IdRes.btn_text_bubble) {
            // Every tool tap calls show(false) before switching page and marking its button.
            show(false);
            viewPager.setCurrentItem(0,false);
            setSelectBtnState(mBubbleBtn);
        } else if (id == IdRes.btn_text_font) {
            show(false);
            viewPager.setCurrentItem(1,false);
            setSelectBtnState(mFontBtn);
        } else if (id == IdRes.btn_text_color) {
            show(false);
            viewPager.setCurrentItem(2,false);
            setSelectBtnState(mColorBtn);
        } else if (id == IdRes.btn_text_style) {
            show(false);
            viewPager.setCurrentItem(3,false);
            setSelectBtnState(mStyleBtn);
        } else if (id == IdRes.btn_edit) {
            ((CollageActivity)mActivity).showEditLayout();
        } else if (id == IdRes.sticker_replace) {
            // The handling sticker is cleared and the view redrawn before the panel hides with
            // replace set.
            mStickerView.setHandlingSticker(null);
            mStickerView.invalidate();
            hide(true);
        }
    }

    /**
     * Has the same effect as refreshColorData: both reload only the colour page.
     */
    public void refreshBackgroundData() {
        textColorPagerItem.refreshData();
    }

    public void refreshColorData() {
        textColorPagerItem.refreshData();
    }

    /**
     * Reloads all four pages in list order.
     */
    public void refreshData() {
        textBubblePagerItem.refreshData();
        textFontPagerItem.refreshData();
        textColorPagerItem.refreshData();
        textStylePagerItem.refreshData();
    }

    public void refreshFontData() {
        textFontPagerItem.refreshData();
    }

    public void refreshStyleData() {
        textStylePagerItem.refreshData();
    }

    public void show(boolean replace, boolean isCutImage) {
        super.show(replace);
        // mView is added only when isCutImage is true. Otherwise it must already be a child of
        // mFunctionViewGroup so that bringChildToFront can move it above the other panels.
        if (isCutImage) {
            mFunctionViewGroup.addView(mView);
        } else {
            mFunctionViewGroup.bringChildToFront(mView);
        }
    }
}
