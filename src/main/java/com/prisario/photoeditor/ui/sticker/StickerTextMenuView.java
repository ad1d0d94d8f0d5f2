/*
 * Shows the text-sticker menu: four tab buttons, for bubble, font, color and style, each select a
 * page of a pager that cannot be swiped. The four page objects share the StickerView, and the
 * order of pagerItemList fixes their indices 0 to 3, which onClick and showFontPager rely on. A
 * tab button fully shows the shared container, switches the page and marks that button selected.
 * Hiding clears the mark and ends any color picking. The refresh and use methods let the host push
 * new data into single pages.
 */
package com.prisario.photoeditor.ui.sticker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.TabPagerAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.ui.sticker.pager.TextBubblePagerItem;
import com.prisario.photoeditor.ui.sticker.pager.TextColorPagerItem;
import com.prisario.photoeditor.ui.sticker.pager.TextFontPagerItem;
import com.prisario.photoeditor.ui.sticker.pager.TextStylePagerItem;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class StickerTextMenuView extends StickerMenuBase implements View.OnClickListener, TextStickerMenu {
    private NoScrollViewPager viewPager;
    private List<BasePagerItem> pagerItemList;
    private View mView;
    private ImageView mBubbleBtn;
    private ImageView mFontBtn;
    private ImageView mColorBtn;
    private ImageView mStyleBtn;
    /**
     * The button currently marked selected; null until a tab button is first chosen.
     */
    private View mCurrentSelectBtn;
    private TextBubblePagerItem textBubblePagerItem;
    private TextFontPagerItem textFontPagerItem;
    private TextColorPagerItem textColorPagerItem;
    private TextStylePagerItem textStylePagerItem;
    private StickerView mStickerView;

    public StickerTextMenuView(AppCompatActivity activity, StickerView stickerView) {
        super(activity);
        mStickerView = stickerView;
        mView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.stickerTextMenuLayout, null);
        mView.setOnTouchListener(new View.OnTouchListener() {
            // 避免点击底部被穿透
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(ResourceIds.editButton).setOnClickListener(this);
        mView.findViewById(ResourceIds.closeButton).setOnClickListener(this);
        mBubbleBtn = mView.findViewById(ResourceIds.bubbleButton);
        mFontBtn = mView.findViewById(ResourceIds.fontButton);
        mColorBtn = mView.findViewById(ResourceIds.colorButton);
        mStyleBtn = mView.findViewById(ResourceIds.styleButton);
        mBubbleBtn.setOnClickListener(this);
        mFontBtn.setOnClickListener(this);
        mColorBtn.setOnClickListener(this);
        mStyleBtn.setOnClickListener(this);

        viewPager = mView.findViewById(ResourceIds.textViewPager);
        // Swiping is turned off, so only the buttons change the page.
        viewPager.setScrollable(false);
        pagerItemList = new ArrayList<>();
        textBubblePagerItem = new TextBubblePagerItem(mActivity, this, stickerView, true);
        textFontPagerItem = new TextFontPagerItem(mActivity, this, stickerView, true);
        textColorPagerItem = new TextColorPagerItem(mActivity, this, stickerView, true);
        // The style page is the only one built without this menu passed in.
        textStylePagerItem = new TextStylePagerItem(mActivity, stickerView, true);
        pagerItemList.add(textBubblePagerItem);
        pagerItemList.add(textFontPagerItem);
        pagerItemList.add(textColorPagerItem);
        pagerItemList.add(textStylePagerItem);
        // The add order above fixes the page indices used below: bubble 0, font 1, color 2, style
        // 3.
        viewPager.setAdapter(new TabPagerAdapter(mActivity, pagerItemList));
    }

    private void setSelectBtnState(View view) {
        // The previous button is deselected first. Passing null only clears the mark, and
        // mCurrentSelectBtn keeps pointing at the old button, now unselected.
        if (mCurrentSelectBtn != null) {
            mCurrentSelectBtn.setSelected(false);
        }
        if (view != null) {
            mCurrentSelectBtn = view;
            mCurrentSelectBtn.setSelected(true);
        }
    }

    @Override
    public void hide(boolean changeLayout) {
        // This override also runs when the base onBackPressed hides the menu, so a back press
        // clears the selection too.
        super.hide(changeLayout);
        setSelectBtnState(null);
        textColorPagerItem.onColorPickerEnd();
    }

    @Override
    public void onClick(View view) {
        // Every click ends an open color picker first, including a click that switches to the
        // color page.
        textColorPagerItem.onColorPickerEnd();
        int id = view.getId();
        if (id == ResourceIds.editButton) {
            if (mActivity instanceof PhotoEditorActivity) {
                ((PhotoEditorActivity) mActivity).showEditLayout();
            } else if (mActivity instanceof CollageActivity) {
                ((CollageActivity) mActivity).showEditLayout();
            } else if (mActivity instanceof FreestyleActivity) {
                ((FreestyleActivity) mActivity).showEditLayout();
            } else if (mActivity instanceof TemplateActivity) {
                ((TemplateActivity) mActivity).showEditLayout();
            }
        } else if (id == ResourceIds.bubbleButton) {
            // Calls the one-argument base show with partial false. The container slides fully into
            // view, but mView is neither added nor raised.
            show(false);
            viewPager.setCurrentItem(0, false);
            setSelectBtnState(mBubbleBtn);
        } else if (id == ResourceIds.fontButton) {
            show(false);
            viewPager.setCurrentItem(1, false);
            setSelectBtnState(mFontBtn);
        } else if (id == ResourceIds.colorButton) {
            show(false);
            viewPager.setCurrentItem(2, false);
            setSelectBtnState(mColorBtn);
        } else if (id == ResourceIds.styleButton) {
            show(false);
            viewPager.setCurrentItem(3, false);
            setSelectBtnState(mStyleBtn);
            // The style page is reloaded each time it is opened.
            refreshStyleData();
        } else if (id == ResourceIds.closeButton) {
            // The sticker being edited is cleared and the view redrawn before the menu slides
            // away.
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

    public void setPickerColor(int color) {
        textColorPagerItem.setPickerColor(color);
    }

    public void show(boolean changeLayout, boolean isVertical) {
        // The first flag is passed to the base show as its partial argument. Vertical mode then
        // adds mView to the container; otherwise mView is only raised, which works only if it is
        // already a child.
        super.show(changeLayout);
        if (isVertical) {
            mFunctionViewGroup.addView(mView);
        } else {
            mFunctionViewGroup.bringChildToFront(mView);
        }
    }

    public void showFontPager() {
        // Opens the font page the way the font button does, but without ending the color picker
        // first.
        show(false);
        viewPager.setCurrentItem(1, false);
        setSelectBtnState(mFontBtn);
    }

    public void useFontEntity(FontEntity fontEntity) {
        textFontPagerItem.useFontEntity(fontEntity);
    }
}
