/*
 * A base fragment tied to a host activity of type T that inflates its root from getViewLayoutId,
 * tracks orientation and resumed state, and holds work back until resume. onCreateView fills
 * mActivity if onAttach did not, records orientation, inflates, clears mDestroyed and then calls
 * onBindView. runAfterResumed moves itself to the main thread, then runs a task at once if resumed
 * or queues it in a lazily made RunnableQueue that onResume drains and onDestroyView clears.
 * loadData hands the work to a LoadDataTask on the IO executor.
 */
package com.prisario.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.mirezo.library.ScreenUtils;
import com.mirezo.library.TaskDispatcher;

import app.tasks.RunnableQueue;

import task.ThreadPools;

public abstract class BFragment<T extends BActivity> extends Fragment {
    protected T mActivity;
    protected View mRootView;
    protected boolean mLandscape;
    private boolean mDestroyed = true;
    /**
     * Created only on first use by getResumeTaskHelper.
     */
    private RunnableQueue mResumeTaskHelper;
    /**
     * True from onResume until onPause; it decides whether runAfterResumed runs a task now or
     * queues it.
     */
    protected boolean mResumed;

    protected abstract int getViewLayoutId();

    protected abstract void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState);

    public BFragment() {
    }

    public BFragment<T> findChildFragmentById(int id) {
        // Returns null when the fragment has no host; the cast throws if the found fragment is not
        // a BFragment.
        return this.getHost() == null ? null : (BFragment) this.getChildFragmentManager().findFragmentById(id);
    }

    public BFragment<T> findChildFragmentByTag(String tag) {
        return this.getHost() == null ? null : (BFragment) this.getChildFragmentManager().findFragmentByTag(tag);
    }

    public RunnableQueue getResumeTaskHelper() {
        if (this.mResumeTaskHelper == null) {
            this.mResumeTaskHelper = new RunnableQueue();
        }

        return this.mResumeTaskHelper;
    }

    @Override
    public void onAttach(Activity activity) {
        this.mActivity = (T) activity;
        super.onAttach(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        boolean landscape = ScreenUtils.isLandscape(configuration);
        if (this.mLandscape != landscape) {
            this.mLandscape = landscape;
            this.onScreenOrientationChanged(landscape);
        }

    }

    protected void onScreenOrientationChanged(boolean landscape) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (this.mActivity == null) {
            // Fallback for when onAttach(Activity) did not set the field.
            this.mActivity = (T) this.getActivity();
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.mActivity == null) {
            this.mActivity = (T) this.getActivity();
        }

        // Orientation is taken here so it matches the configuration the view is inflated for.
        this.mLandscape = ScreenUtils.isLandscape(this.mActivity.getResources().getConfiguration());
        this.mRootView = this.createRootView(inflater);
        this.mDestroyed = false;
        this.onBindView(this.mRootView, inflater, savedInstanceState);
        return this.mRootView;
    }

    protected View createRootView(LayoutInflater inflater) {
        // With a null parent, the root element's layout_ attributes are not turned into layout
        // params.
        return inflater.inflate(this.getViewLayoutId(), null);
    }

    @Override
    public void onDestroyView() {
        this.mDestroyed = true;
        // Tasks still queued are discarded with the view so they never run after it is gone.
        if (this.mResumeTaskHelper != null) {
            this.mResumeTaskHelper.clear();
        }

        super.onDestroyView();
    }

    public void onBackPressed() {
        this.mActivity.onBackPressed();
    }

    public FragmentManager getActivityFragmentManager() {
        return this.mActivity.getSupportFragmentManager();
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    public boolean isDestroyed() {
        return this.mDestroyed;
    }

    @Override
    public Context getContext() {
        return this.mActivity;
    }

    protected void loadData() {
        loadData(null);
    }

    protected void loadData(final Object param) {
        ThreadPools.getIoExecutor().execute(new LoadDataTask(this, param));
    }

    protected Object loadDataInBackgroundThread(Object param) {
        return null;
    }

    protected void onDataLoaded(Object param, Object result) {
    }

    protected void runAfterResumed(final RunnableQueue.TaggedTask task, final boolean flag) {
        // Running and queueing happen only on the main thread; other threads repost the same call
        // through TaskDispatcher and come back here.
        if (!ThreadPools.isMainThread()) {
            TaskDispatcher.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    runAfterResumed(task, flag);
                }
            });
        } else if (this.mResumed) {
            task.run();
        } else {
            // The flag is passed through to RunnableQueue.enqueue unchanged.
            this.getResumeTaskHelper().enqueue(task, flag);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        this.mResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mResumed = true;
        if (this.mResumeTaskHelper != null) {
            // Runs the tasks queued while the fragment was not resumed.
            this.mResumeTaskHelper.runAll();
        }

    }
}
