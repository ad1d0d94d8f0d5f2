/*
 * Base for pages placed inside a parent view. It attaches the content view when the page is
 * attached, loads data off the UI thread and offers menu hooks that return null by default. load()
 * calls loadData(null), which submits a LoadTask to the ThreadPool executor. The task calls
 * loadInBackground(data) on a pool thread and posts a LoadEndCallback to the UI thread, which
 * calls deliver and then onLoadEnded(data, result). Subclasses usually override the no-argument
 * forms, which the one-argument defaults forward to. mDestoryed is set by attach and detach and
 * guards the separate run() path and the delivery.
 */
package com.prisario.gallery.module.home;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.sharedElements.SharedElement;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import task.ThreadPools;

import gallery.menu.BaseTitleMenu;
import gallery.menu.PopupMenuItem;

public abstract class AlbumPageItem implements Runnable, BaseTitleMenu.PopupListener {

    protected BaseActivity mActivity;
    protected View mContentView;
    /**
     * Starts true, so run() does nothing until attachToParent clears it.
     */
    private final AtomicBoolean mDestoryed = new AtomicBoolean(true);

    public AlbumPageItem(BaseActivity mActivity) {
        this.mActivity = mActivity;
    }

    public List<PopupMenuItem> getBottomMorePopupItem() {
        return null;
    }

    public List<PopupMenuItem> getBottomSubPopupItem() {
        return null;
    }

    /**
     * The default ignores data. Subclasses that need the argument override this form.
     */
    protected Object loadInBackground(Object data) {
        return loadInBackground();
    }

    protected void onLoadEnded(Object data, Object result) {
        onLoadEnded(result);
    }

    protected Object loadInBackground() {
        return null;
    }

    protected void onLoadEnded(final Object result) {
    }

    public void load() {
        loadData(null);
    }

    public void loadData(Object data) {
        loadData(ThreadPools.getIoExecutor(), data);
    }

    protected void loadData(Executor executor, Object data) {
        // The key is this page's toString(). Because LoadTask equality uses only the key, two
        // tasks from the same page compare equal whatever their data.
        executor.execute(new LoadTask(this.toString(), data));
    }

    class LoadTask implements Runnable {

        private final Object data;
        private final String key;

        public LoadTask(String key, Object data) {
            this.key = key;
            this.data = data;
        }

        @Override
        public void run() {
            // Checked on the pool thread before loading, and again in deliver on the UI thread,
            // because the activity may be destroyed while the load runs.
            if (mActivity.isDestroyed()) return;
            final Object result = loadInBackground(data);
            mActivity.runOnUiThread(new LoadEndCallback(this, result));
        }

        void deliver(Object result) {
            // A page detached while loading gets no result.
            if (mActivity.isDestroyed() || mDestoryed.get()) return;
            onLoadEnded(data, result);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            LoadTask that = (LoadTask) o;
            return key.equals(that.key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }
    }

    public SharedElement getShareElement(int type) {
        return null;
    }

    public void attachToParent(ViewGroup parent) {
        mDestoryed.set(false);
        // The content view is normally set by the subclass constructor. It is added only when it
        // has no parent, so attaching again does not add it twice, and every attach triggers a
        // fresh load.
        if (mContentView == null) mContentView = this.getContentView();
        if (mContentView.getParent() == null) {
            parent.addView(mContentView);
        }
        load();
    }

    public void detachFromParent() {
        // Marks the page detached before the view is removed, so a pending run() result is
        // dropped.
        mDestoryed.set(true);
        if (mContentView != null && mContentView.getParent() != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
    }

    public abstract boolean onBackPressed();

    public View getContentView() {
        return mContentView;
    }

    public List<PopupMenuItem> getFirstSubPopupItem() {
        return null;
    }

    public List<PopupMenuItem> getForthSubPopupItem() {
        return null;
    }

    public List<PopupMenuItem> getMainPopupItem() {
        return null;
    }

    public List<PopupMenuItem> getSecondSubPopupItem() {
        return null;
    }

    public List<PopupMenuItem> getThirdSubPopupItem() {
        return null;
    }

    public List<PopupMenuItem> getTopMorePopupItem() {
        return null;
    }

    public List<PopupMenuItem> getTopSubPopupItem() {
        return null;
    }

    @Override
    public void onMenuItemClick(PopupMenuItem menuItem, View v) {
    }

    @Override
    public void run() {
        // Checks the attached state before loading and again on the UI thread before delivering.
        if (mDestoryed.get()) return;
        final Object result = loadInBackground();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mDestoryed.get()) AlbumPageItem.this.onLoadEnded(result);
            }
        });
    }

    /**
     * -1 means the item was not found.
     */
    public int scrollToItem(ImageEntity imageEntity) {
        return -1;
    }

    public boolean dispatchTouchEvent(MotionEvent ev){
        return false;
    }
}
