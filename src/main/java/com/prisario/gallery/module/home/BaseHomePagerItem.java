/*
 * Base for a home pager page that owns one content view, attaches it to a parent and loads data
 * off the UI thread. attachToParent marks the page live, adds the view and calls load; load and
 * loadData queue a LoadTask on an executor, which runs loadInBackground(arg) there and hands the
 * result to onLoadEnded(arg, data) on the UI thread. Subclasses usually override the no-argument
 * loadInBackground and onLoadEnded, because the argument forms delegate to them by default.
 * detachFromParent marks the page dead so later deliveries are dropped. The menu getters and other
 * hooks return null, -1 or false until a subclass overrides them.
 */
package com.prisario.gallery.module.home;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.sharedElements.SharedElement;

import gallery.menu.BaseTitleMenu;
import gallery.menu.PopupMenuItem;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import task.ThreadPools;

public abstract class BaseHomePagerItem implements Runnable, BaseTitleMenu.PopupListener {
    protected BaseActivity mActivity;
    protected View mContentView;
    /**
     * True while the page is not attached: it starts true, attachToParent clears it and
     * detachFromParent sets it again. It is atomic because background work and UI-thread callbacks
     * both read it.
     */
    private final AtomicBoolean mDestoryed = new AtomicBoolean(true);

    public BaseHomePagerItem(BaseActivity activity) {
        this.mActivity = activity;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public abstract boolean onBackPressed();

    /**
     * A subclass must assign mContentView or override getContentView to return a view, since its
     * parent is read without a null check. The view is added only when it has no parent, because
     * adding a view that already has one throws. load runs on every attach, so each re-attach
     * reloads.
     */
    public void attachToParent(ViewGroup parent) {
        mDestoryed.set(false);
        if (mContentView == null) {
            mContentView = getContentView();
        }
        if (mContentView.getParent() == null) {
            parent.addView(mContentView);
        }
        load();
    }

    /**
     * remove the content view from its parent
     */
    public void detachFromParent() {
        mDestoryed.set(true);
        if (mContentView != null && mContentView.getParent() != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
    }

    public View getContentView() {
        return mContentView;
    }

    public SharedElement getShareElement(int arg) {
        return null;
    }

    /**
     * 覆写可提供菜单
     *
     * @return 菜单项列表
     */
    public List<PopupMenuItem> getMainPopupItem() {
        return null;
    }

    public List<PopupMenuItem> getTopSubPopupItem() {
        return null;
    }

    public List<PopupMenuItem> getFirstSubPopupItem() {
        return null;
    }

    public List<PopupMenuItem> getSecondSubPopupItem() {
        return null;
    }

    public List<PopupMenuItem> getThirdSubPopupItem() {
        return null;
    }

    public List<PopupMenuItem> getForthSubPopupItem() {
        return null;
    }

    public List<PopupMenuItem> getBottomSubPopupItem() {
        return null;
    }

    public List<PopupMenuItem> getTopMorePopupItem() {
        return null;
    }

    public List<PopupMenuItem> getBottomMorePopupItem() {
        return null;
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View menuView) {

    }

    public void load() {
        loadData(null);
    }

    public void loadData(Object arg) {
        this.loadData(ThreadPools.getIoExecutor(), arg);
    }

    /**
     * Each call queues a new task keyed by this item's toString, so tasks from one item compare
     * equal whatever their argument.
     */
    protected void loadData(Executor executor, Object arg) {
        executor.execute(new LoadTask(toString(), arg));
    }

    protected Object loadInBackground() {
        return null;
    }

    protected Object loadInBackground(Object arg) {
        return loadInBackground();
    }

    protected void onLoadEnded(Object data) {

    }

    protected void onLoadEnded(Object arg, Object data) {
        onLoadEnded(data);
    }

    /**
     * Running the item itself loads with the no-argument loadInBackground on the calling thread
     * and is skipped when the page is not attached. The result is posted to the UI thread and
     * delivered only if the page is still attached then.
     */
    @Override
    public void run() {
        if (mDestoryed.get()) return;
        Object data = loadInBackground();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mDestoryed.get()) {
                    onLoadEnded(data);
                }
            }
        });
    }

    public int scrollToItem(ImageEntity item) {
        return -1;
    }

    class LoadTask implements Runnable {

        private final String taskKey;
        private final Object data;

        public LoadTask(String taskKey, Object data) {
            this.taskKey = taskKey;
            this.data = data;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            LoadTask loadTask = (LoadTask) o;
            // Equality and hash rest on the key alone, never on the argument.
            return taskKey.equals(loadTask.taskKey);
        }

        @Override
        public int hashCode() {
            return taskKey.hashCode();
        }

        @Override
        public void run() {
            // LoadTask checks whether the activity is destroyed before loading, and also whether
            // the page is attached before delivering. Results therefore do not reach a detached page.
            if (mActivity.isDestroyed()) {
                return;
            }
            Object result = loadInBackground(data);
            mActivity.runOnUiThread(() -> {
                if (!mActivity.isDestroyed() && !mDestoryed.get()) {
                    onLoadEnded(data, result);
                }
            });
        }
    }
}
