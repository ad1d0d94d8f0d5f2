/*
 * A container page whose content view is a bare FrameLayout that holds one child page at a time,
 * installed by replaceChildPageItem. Menu lists, touch dispatch, menu clicks, the toolbar view and
 * select-mode control are forwarded to that child. isInEdit, onBackPressed and scrollToItem fall
 * back to false or 0 when no child is set, while the other forwarding methods expect one.
 * Detaching takes the child down before the container.
 */
package com.prisario.gallery.module.home;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import gallery.menu.PopupMenuItem;

public class ContentPageItem extends BaseCustomPagerItem {

    /**
     * Holds the same FrameLayout as mContentView; each child attaches into it.
     */
    private final ViewGroup mParent;
    private BaseCustomPagerItem mChildItem;

    public ContentPageItem(BaseGalleryActivity activity) {
        super(activity);
        mContentView = mParent = new FrameLayout(activity);
    }

    @Override
    public void detachFromParent() {
        // The child goes first, so its own cleanup runs before the container leaves its parent.
        if (mChildItem != null) {
            mChildItem.detachFromParent();
        }
        super.detachFromParent();
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
        // The child is attached again only after detachFromParent removed it; the first attach
        // finds it already attached by replaceChildPageItem.
        if (mChildItem != null && mChildItem.getContentView().getParent() == null) {
            mChildItem.attachToParent(mParent);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Needs a child to be set; the child's answer decides whether the event is consumed.
        return mChildItem.dispatchTouchEvent(event);
    }

    public BaseCustomPagerItem getChildItem() {
        return mChildItem;
    }

    @Override
    public List<PopupMenuItem> getFirstSubPopupItem() {
        return mChildItem.getFirstSubPopupItem();
    }

    @Override
    public List<PopupMenuItem> getForthSubPopupItem() {
        return mChildItem.getForthSubPopupItem();
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        return mChildItem.getMainPopupItem();
    }

    @Override
    public View getOperationTitleView() {
        // Returns the child's toolbar, so BaseCustomPagerItem.attachToParent caches the child's
        // view into mOperationTitleView when this container attaches.
        return mChildItem.getOperationTitleView();
    }

    @Override
    public List<PopupMenuItem> getSecondSubPopupItem() {
        return mChildItem.getSecondSubPopupItem();
    }

    @Override
    public List<PopupMenuItem> getThirdSubPopupItem() {
        return mChildItem.getThirdSubPopupItem();
    }

    @Override
    public List<PopupMenuItem> getTopMorePopupItem() {
        return mChildItem.getTopMorePopupItem();
    }

    @Override
    public List<PopupMenuItem> getTopSubPopupItem() {
        return mChildItem.getTopSubPopupItem();
    }

    @Override
    public boolean isInEdit() {
        return mChildItem != null && mChildItem.isInEdit();
    }

    @Override
    public boolean onBackPressed() {
        return mChildItem != null && mChildItem.onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onMenuItemClick(PopupMenuItem menuItem, View view) {
        mChildItem.onMenuItemClick(menuItem, view);
    }

    public void replaceChildPageItem(BaseCustomPagerItem itemCategory) {
        // The old child is detached before the field is swapped, so only one child's view sits in
        // the frame.
        if (mChildItem != null) {
            mChildItem.detachFromParent();
        }
        mChildItem = itemCategory;
        itemCategory.attachToParent(mParent);
    }

    @Override
    public int scrollToItem(ImageEntity entity) {
        // With no child this gives 0, the same value a child returns for its first position.
        return mChildItem != null ? mChildItem.scrollToItem(entity) : 0;
    }

    @Override
    public void stopSelectModel() {
        mChildItem.stopSelectModel();
    }
}
