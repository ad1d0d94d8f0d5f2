/*
 * Hosts one swappable child page inside a FrameLayout that it creates as its own content view, and
 * forwards menu, title, click-menu and back handling to whichever child is current.
 * replaceChildPageItem detaches the previous child before attaching the new one into the frame, so
 * at most one child is attached at a time. Edit state and back presses report false when no child
 * is set. The menu and title getters call the child directly, so replaceChildPageItem must run
 * before them.
 */
package com.prisario.camerapro.gallery.module.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import gallery.menu.PopupMenuItem;
import com.prisario.gallery.base.BaseGalleryActivity;

import java.util.List;

public class ContentPageItem extends BaseCustomPagerItem {

    private BaseCustomPagerItem mChildItem;
    private final ViewGroup mParent;

    public ContentPageItem(BaseGalleryActivity activity) {
        super(activity);
        // The same frame is both this page's content and the parent that every child attaches
        // into.
        mParent = new FrameLayout(activity);
        mContentView = mParent;
    }


    @Override
    public void detachFromParent() {
       // The child is detached first, so it leaves the frame before this page leaves its own
       // parent.
       if(mChildItem!=null){
           mChildItem.detachFromParent();
       }
        super.detachFromParent();
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
        // The child detached with this page is attached again; on the first attach it is already in
        // the frame.
        if (mChildItem != null && mChildItem.getContentView().getParent() == null) {
            mChildItem.attachToParent(mParent);
        }
    }

    @Override
    public List<PopupMenuItem> getFirstSubPopupItem() {
        return mChildItem.getFirstSubPopupItem();
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        return mChildItem.getMainPopupItem();
    }

    @Override
    public View getOperationTitleView() {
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
        return mChildItem !=null && mChildItem.isInEdit();
    }

    @Override
    public boolean onBackPressed() {
        // With no child this returns false, leaving the back press to the caller.
        return mChildItem != null && mChildItem.onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onMenuItemClick(PopupMenuItem menuItem, View menuView) {
        mChildItem.onMenuItemClick(menuItem, menuView);
    }

    public void replaceChildPageItem(BaseCustomPagerItem childItem){
        if(this.mChildItem!=null){
            mChildItem.detachFromParent();
        }
        mChildItem=childItem;
        // The base attach reads the child's title view and calls its load(), so every swap starts
        // a fresh load of the new child.
        mChildItem.attachToParent(mParent);
    }
}
