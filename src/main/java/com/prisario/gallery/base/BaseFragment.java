/*
 * Base fragment that inflates a layout by id, passes it to onBindView, and keeps itself registered
 * with MainThreadDispatcher while its view exists. It is also its own Runnable for one background
 * load: load() runs run() on the IO executor, which calls loadInBackground on that thread and
 * posts the result to onLoadEnded on the UI thread. The host must be a BaseActivity. mActivity is
 * captured at attach, with onCreate and onCreateView as fallbacks.
 */
package com.prisario.gallery.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.viewmodel.CreationExtras;

import task.ThreadPools;

import app.dispatch.MainThreadDispatcher;

public abstract class BaseFragment extends Fragment implements Runnable {
    protected BaseActivity mActivity;
    /**
     * Set to false when the view is created and true in onDestroyView. A background result can
     * arrive after the view is gone, so onLoadEnded can check isDestroyed.
     */
    private boolean mDestroyed;
    private View mRootView;

    protected View createRootView(LayoutInflater layoutInflater) {
        // Inflating with a null parent means the root's layout parameters are not taken from a
        // container.
        return layoutInflater.inflate(getViewLayoutId(), (ViewGroup) null);
    }

    protected abstract int getViewLayoutId();

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;

    }

    protected abstract void onBindView(View view, LayoutInflater layoutInflater, Bundle bundle);

    protected void onLoadEnded(Object result) {
    }

    public View getRootView() {
        return this.mRootView;
    }

    public boolean isDestroyed() {
        return this.mDestroyed;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws if the host activity is not a BaseActivity.
        this.mActivity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    public void onBackPressed() {
        this.mActivity.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.mActivity == null) {
            this.mActivity = (BaseActivity) getActivity();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.mActivity == null) {
            this.mActivity = (BaseActivity) getActivity();
        }
        View createRootView = createRootView(inflater);
        this.mRootView = createRootView;
        this.mDestroyed = false;
        onBindView(createRootView, inflater, savedInstanceState);
        MainThreadDispatcher.getInstance().register(this);
        return this.mRootView;
    }

    @Override
    public void onDestroyView() {
        this.mDestroyed = true;
        MainThreadDispatcher.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void run() {
        // Runs on the executor thread. The result is posted through mActivity, so the fragment
        // must still have its activity when the load finishes.
        final Object loadInBackground = loadInBackground();
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseFragment.this.onLoadEnded(loadInBackground);
            }
        });
    }

    protected FragmentManager getActivityFragmentManager() {
        return this.mActivity.getSupportFragmentManager();
    }

    protected void load() {
        // Each call submits another run, so calling it twice starts two loads and delivers two
        // results.
        ThreadPools.getIoExecutor().execute(this);
    }

    protected Object loadInBackground() {
        return null;
    }
}
