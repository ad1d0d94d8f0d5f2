/*
 * Builds the text sticker editing bar for the template editor: four buttons (bubble, font, color,
 * style) each switch a non-swipeable ViewPager to a fixed page and mark that button as selected.
 * The page items all edit the same StickerView and are created once in the constructor in the
 * order that matches the page indices 0 to 3 used by onClick. The refresh methods let callers
 * reload single pages after the edited sticker changes. Closing deselects the handled sticker and
 * hides the bar, and hide also clears the button highlight.
 */
package com.prisario.photoeditor.ui.sticker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import photo.hd.video.beauty.camera.R;
import com.prisario.photoeditor.activity.TemplateActivity;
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

public class TemplateTextStickerView extends TemplateStickerFunctionBar implements View.OnClickListener, TextStickerMenu {
    private View mView;
    private ImageView mBubbleBtn;
    private ImageView mFontBtn;
    private ImageView mColorBtn;
    private ImageView mStyleBtn;
    /**
     * Button currently shown as selected; setSelectBtnState clears its selected state before
     * another button is marked.
     */
    private View mCurrentSelectBtn;

    private NoScrollViewPager viewPager;

    private List<BasePagerItem> pagerItemList;

    private TextBubblePagerItem textBubblePagerItem;
    private TextFontPagerItem textFontPagerItem;
    private TextColorPagerItem textColorPagerItem;
    private TextStylePagerItem textStylePagerItem;

    private StickerView mStickerView;

    public TemplateTextStickerView(TemplateActivity activity, StickerView stickerView) {
        super(activity);
        this.mStickerView = stickerView;
        mView = activity.getLayoutInflater().inflate(R.layout.sticker_function_layout2, null);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(R.id.bottom_operation_layout).setOnClickListener(this);
        mView.findViewById(R.id.bottom_bar_close).setOnClickListener(this);
        mBubbleBtn = mView.findViewById(R.id.image_text_sticker_bubble);
        mFontBtn = mView.findViewById(R.id.image_text_sticker_font);
        mColorBtn = mView.findViewById(R.id.image_text_sticker_color);
        mStyleBtn = mView.findViewById(R.id.image_text_sticker_style);
        mBubbleBtn.setOnClickListener(this);
        mFontBtn.setOnClickListener(this);
        mColorBtn.setOnClickListener(this);
        mStyleBtn.setOnClickListener(this);
        viewPager = mView.findViewById(R.id.viewPager);
        // Swiping is turned off, so pages change only through the buttons.
        viewPager.setScrollable(false);
        pagerItemList = new ArrayList<>();

        // The style item, unlike the other three, is not given this bar.
        textBubblePagerItem = new TextBubblePagerItem(mActivity, this, mStickerView, false);
        textFontPagerItem = new TextFontPagerItem(mActivity, this, mStickerView, false);
        textColorPagerItem = new TextColorPagerItem(mActivity, this, mStickerView, false);
        textStylePagerItem = new TextStylePagerItem(mActivity, mStickerView, false);

        // The insertion order sets the page indices: bubble 0, font 1, color 2, style 3, which
        // onClick relies on.
        pagerItemList.add(textBubblePagerItem);
        pagerItemList.add(textFontPagerItem);
        pagerItemList.add(textColorPagerItem);
        pagerItemList.add(textStylePagerItem);

        viewPager.setAdapter(new ListPagerAdapter(mActivity, mStickerView, pagerItemList));
    }

    /**
     * A null argument only deselects the current button and keeps the reference, so a later call
     * deselects it once more without harm.
     */
    private void setSelectBtnState(View object) {
        if (mCurrentSelectBtn != null)
            mCurrentSelectBtn.setSelected(false);
        if (object != null) {
            mCurrentSelectBtn = object;
            mCurrentSelectBtn.setSelected(true);
        }
    }

    /**
     * Clears the button highlight on every hide, so the bar reopens with no button selected.
     */
    @Override
    public void hide(boolean animation) {
        super.hide(animation);
        setSelectBtnState(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bottom_operation_layout) {
            ((TemplateActivity) mActivity).showEditLayout();
        } else if (id == R.id.image_text_sticker_bubble) {
            // Each tool button shows the bar, jumps to its page without animation, then moves the
            // highlight to itself.
            show(false);
            viewPager.setCurrentItem(0, false);
            setSelectBtnState(mBubbleBtn);
        } else if (id == R.id.image_text_sticker_font) {
            show(false);
            viewPager.setCurrentItem(1, false);
            setSelectBtnState(mFontBtn);
        } else if (id == R.id.image_text_sticker_color) {
            show(false);
            viewPager.setCurrentItem(2, false);
            setSelectBtnState(mColorBtn);
        } else if (id == R.id.image_text_sticker_style) {
            show(false);
            viewPager.setCurrentItem(3, false);
            setSelectBtnState(mStyleBtn);
            refreshStyleData();
        } else if (id == R.id.bottom_bar_close) {
            // Releases the sticker being edited and redraws the sticker view before the bar hides.
            mStickerView.setHandlingSticker(null);
            mStickerView.invalidate();
            hide(true);
        }
    }

    /**
     * Refreshes the color page, the same as refreshColorData.
     */
    public void refreshBackgroundData() {
        textColorPagerItem.refreshData();
    }

    public void refreshColorData() {
        textColorPagerItem.refreshData();
    }

    /**
     * Applies a colour taken with the screen's colour picker to the current text sticker.
     */
    public void setPickerColor(int color) {
        textColorPagerItem.setPickerColor(color);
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

    public void refreshStyleData() {
        textStylePagerItem.refreshData();
    }

    /**
     * Pass true only while mView has no parent, because ViewGroup.addView rejects a child that
     * already has one; false brings the already added view to the front.
     */
    public void show(boolean animation, boolean firstShow) {
        super.show(animation);
        if (firstShow) {
            mFunctionViewGroup.addView(mView);
        } else {
            mFunctionViewGroup.bringChildToFront(mView);
        }
    }
}
