/*
 * Base activity that builds its screen through a fixed sequence of hooks and tracks lifecycle
 * flags for subclasses and helpers. onCreate registers with AppContextHolder and runs
 * setFeatureBeforeSuperOnCreate before super.onCreate. Unless interceptBeforeSetContentView
 * returns true, it then applies system UI flags and runs prepareContentView, which inflates the
 * layout and calls prepareData, bindView and onContentViewReady in that order. loadData runs
 * loadDataInBackgroundThread on an executor through BackgroundLoader and delivers the result to
 * onDataLoaded on the UI thread while the activity is not destroyed. runAfterResumed holds tasks
 * in a RunnableQueue until the next onResume, and AppOpenAdTracker receives lifecycle and focus
 * events to answer allowAppOpenAdShown.
 */
package com.prisario.base.activity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.prisario.base.popup.BasePopupWindow;
import com.mirezo.library.AppContextHolder;
import com.lb.library.LogUtil;
import task.MainThreadHandler;
import com.lb.library.ScreenUtil;
import com.mirezo.library.StatusBarUtils;
import com.mirezo.library.ViewUtils;

import appopen.AppOpenAdHost;
import appopen.AppOpenAdTracker;
import app.tasks.RunnableQueue;
import task.ThreadPools;

import java.util.concurrent.Executor;

public abstract class BActivity extends AppCompatActivity implements AppContextHolder.StartupCallback, AppOpenAdHost {

    protected View mContentView;
    private RunnableQueue mResumeTaskHelper;

    /**
     * Starts true, so touches that arrive before onCreate are swallowed. finish() and onDestroy()
     * set it true again, and isDestroyed() reports it, so background loads stop as soon as finish
     * is called rather than only after destruction.
     */
    private boolean mDestroyed = true;
    protected boolean mResumed;
    protected boolean mLandscape;
    /**
     * True from onSaveInstanceState until the next onStart, onResume or onRestoreInstanceState;
     * callers check it through isAfterSaveInstanceState before work that must not run after state
     * is saved.
     */
    private boolean mAfterSaveInstanceState;

    protected boolean mCanBackPressed = true;

    protected boolean mDisableAllClick = false;

    /**
     * Receives pause, resume, window-focus and startActivityForResult events, and
     * allowAppOpenAdShown() returns its answer unchanged.
     */
    protected final AppOpenAdTracker mAllowAppOpenAdShown = new AppOpenAdTracker();

    static {
        // 全局使用 Vector 兼容处理，只需加上这一行
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public boolean allowAppOpenAdShown() {
        return mAllowAppOpenAdShown.allowAppOpenAdShown();
    }

    protected abstract void bindView(View view, Bundle savedInstanceState);

    /**
     * Checks run in a fixed order: a destroyed activity swallows everything, then an open popup
     * gets the event first, then the disable flag blocks all touches. Returning true marks the
     * event consumed, so no view receives it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mDestroyed) {
            return true;
        }
        if (BasePopupWindow.dispatchTouchEvent(this, ev)) {
            return true;
        }
        if (mDisableAllClick) {
            return true;
        }
        // An IllegalArgumentException from the view hierarchy is logged and the event is reported
        // as unhandled (false) instead of crashing the activity.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            LogUtil.logException(getClass().getSimpleName(), e);
        }
        return false;
    }

    @Override
    public void finish() {
        mDestroyed = true;
        super.finish();
    }

    public View getContentView() {
        return mContentView;
    }

    protected abstract int getLayoutId();

    /**
     * Created lazily. onResume and onDestroy only use it when it is non-null, so an activity that
     * never queues a task never allocates one.
     */
    public RunnableQueue getResumeTaskHelper() {
        if (mResumeTaskHelper == null) {
            mResumeTaskHelper = new RunnableQueue();
        }
        return mResumeTaskHelper;
    }

    /**
     * Returning true ends onCreate right after super.onCreate. System UI flags and
     * prepareContentView are then skipped, so bindView never runs and mContentView stays null.
     */
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        return false;
    }

    public boolean isAfterSaveInstanceState() {
        return mAfterSaveInstanceState;
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }

    protected boolean isFirstActivity() {
        return false;
    }

    protected boolean isTranslucentStatusStyle() {
        return true;
    }

    protected void loadData() {
        loadData(null);
    }

    protected void loadData(Object value) {
        loadData(ThreadPools.getIoExecutor(), value);
    }

    /**
     * The loader checks isDestroyed before and after the background call, so a load started on a
     * finishing activity never reaches onDataLoaded.
     */
    protected void loadData(Executor executor, Object value) {
        executor.execute(new BackgroundLoader(this, value));
    }

    protected Object loadDataInBackgroundThread(Object value) {
        return null;
    }

    public void onBackPressed() {
        if (mCanBackPressed) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Compared with the recorded orientation, so the hook fires only on a real
        // portrait/landscape flip and not on every configuration change. mLandscape is updated
        // even when destroyed, but the hook is then suppressed.
        boolean nowLandscape = ScreenUtil.isLandscape(newConfig);
        if (mLandscape != nowLandscape) {
            mLandscape = nowLandscape;
            if (!mDestroyed) {
                onScreenOrientationChanged(nowLandscape);
            }
        }
    }

    protected void onContentViewReady() {
    }

    /**
     * Final so subclasses customise creation only through the hooks. The destroyed flag is cleared
     * first so touches and loads work from here on.
     */
    @SuppressLint("NewApi")
    protected final void onCreate(Bundle savedInstanceState) {
        mDestroyed = false;
        mLandscape = ScreenUtil.isLandscape(getResources().getConfiguration());
        AppContextHolder.getInstance().initializeWithCallback(this, this);
        // Runs before super.onCreate, the point where window features still have to be requested.
        setFeatureBeforeSuperOnCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        if (interceptBeforeSetContentView(savedInstanceState)) {
            return;
        }
        setSystemUiFlags(savedInstanceState);
        prepareContentView(savedInstanceState);
    }

    protected View onCreateContentView() {
        int layoutId = getLayoutId();
        // A layout id of 0 yields a null view. setContentView(null) then only replaces an earlier
        // view with an empty one.
        return layoutId != 0 ? getLayoutInflater().inflate(layoutId, null) : null;
    }

    protected void onDataLoaded(Object param, Object result) {
    }

    protected void onDestroy() {
        mDestroyed = true;
        if (mResumeTaskHelper != null) {
            mResumeTaskHelper.clear();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An open popup consumes the key first; otherwise normal key handling runs.
        return BasePopupWindow.dispatchKeyDown(this, keyCode) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        mAllowAppOpenAdShown.onPause();
        super.onPause();
        mResumed = false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mAfterSaveInstanceState = false;
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        mAllowAppOpenAdShown.onResume();
        super.onResume();
        mResumed = true;
        mAfterSaveInstanceState = false;
        if (mResumeTaskHelper != null) {
            mResumeTaskHelper.runAll();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mAfterSaveInstanceState = true;
        super.onSaveInstanceState(outState);
    }

    protected void onScreenOrientationChanged(boolean landscape) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        mAfterSaveInstanceState = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mAllowAppOpenAdShown.onWindowFocusChanged(hasFocus);
    }

    public void openFragment(BFragment fragment, boolean addToStack) {
    }

    /**
     * setContentView stores the view in mContentView, so bindView receives it. prepareData runs
     * before bindView so data is ready when views are bound.
     */
    protected void prepareContentView(Bundle savedInstanceState) {
        setContentView(onCreateContentView());
        prepareData(savedInstanceState);
        bindView(mContentView, savedInstanceState);
        onContentViewReady();
    }

    protected void prepareData(Bundle savedInstanceState) {
    }

    /**
     * Calls from a background thread are reposted to the main thread and retried there, so
     * mResumed and the task queue are only touched on the main thread. A resumed activity runs the
     * task at once; otherwise the task waits for the next onResume, and onDestroy clears anything
     * still waiting.
     */
    protected void runAfterResumed(RunnableQueue.TaggedTask task, boolean isUIThread) {
        if (!ThreadPools.isMainThread()) {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    runAfterResumed(task, isUIThread);
                }
            });
            return;
        }
        if (mResumed) {
            task.run();
            return;
        }
        getResumeTaskHelper().enqueue(task, isUIThread);
    }

    public void setCanBackPressed(boolean canBackPressed) {
        mCanBackPressed = canBackPressed;
    }

    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    /**
     * A null view replaces an earlier content view with a blank View so the old one can be
     * released. With no earlier view, nothing is set. The previous view is always passed to
     * ViewUtils.release afterwards.
     */
    public void setContentView(View view) {
        View lastContentView = mContentView;
        mContentView = view;
        if (mContentView != null) {
            super.setContentView(view);
        } else if (lastContentView != null) {
            View emptyView = new View(this);
            mContentView = emptyView;
            super.setContentView(emptyView);
        }
        ViewUtils.release(lastContentView);
    }

    public void setDisableAllClick(boolean disableAllClick) {
        mDisableAllClick = disableAllClick;
    }

    protected void setFeatureBeforeSuperOnCreate(Bundle savedInstanceState) {
    }


    protected void setSystemUiFlags(Bundle savedInstanceState) {
        if (isTranslucentStatusStyle()) {
            StatusBarUtils.applyStatusBarStyle(this, false);
        }
    }

    /**
     * A SecurityException from the launch is logged and swallowed. The tracker is told about the
     * launch only when super returned normally.
     */
    public void startActivityForResult(Intent intent, int requestCode, Bundle bundle) {
        try {
            super.startActivityForResult(intent, requestCode, bundle);
            mAllowAppOpenAdShown.onStartActivityForResult(intent, requestCode, bundle);
        } catch (SecurityException e) {
            LogUtil.logException(getClass().getSimpleName(), e);
        }
    }

    @Override
    public void startupAfterApplicationInitialized(Application application) {

    }
}
