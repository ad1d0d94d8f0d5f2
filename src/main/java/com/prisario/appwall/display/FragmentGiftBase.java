/*
 * Inflates a layout whose id a subclass supplies, hands the root view to the subclass's
 * onBindView, and tracks whether that view is still alive so late callbacks can check isDestroyed
 * before touching it. The host activity is cached in mActivity when the fragment attaches. If it
 * is still null, onCreate or onCreateView fills it from getActivity. getContext returns that
 * cached activity.
 */
package com.prisario.appwall.display;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.lifecycle.viewmodel.CreationExtras;

public abstract class FragmentGiftBase extends Fragment {

    protected FragmentActivity mActivity;
    protected View mRootView;

    /**
     * Starts true, so isDestroyed reports true until a view exists; onCreateView clears it and
     * onDestroyView sets it again.
     */
    private boolean mDestroyed = true;

    protected abstract int getViewLayoutId();

    protected View createRootView(LayoutInflater inflater) {
        // Inflating with a null parent means the root element's layout params are not resolved
        // against any container.
        return inflater.inflate(getViewLayoutId(), null);
    }

    protected abstract void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState);

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }

    @Override
    public void onAttach(Activity activity) {
        mActivity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mActivity == null) {
            mActivity = getActivity();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mActivity == null) {
            mActivity = getActivity();
        }
        mRootView = createRootView(inflater);
        mDestroyed = false;
        onBindView(mRootView, inflater, savedInstanceState);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        mDestroyed = true;
        super.onDestroyView();
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }
}
