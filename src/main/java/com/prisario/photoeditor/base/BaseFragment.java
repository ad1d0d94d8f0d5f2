/*
 * Base fragment that can subscribe to the main-thread dispatcher for the lifetime of its view.
 * When isRegisterAppBus returns true, it registers in onViewCreated and unregisters in
 * onDestroyView. It also exposes the root view, a back hook that returns false by default, and an
 * exit dialog shown with the caller's action.
 */
package com.prisario.photoeditor.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.viewmodel.CreationExtras;

import app.dispatch.MainThreadDispatcher;

import com.prisario.base.activity.BFragment;
import com.prisario.photoeditor.dialog.DialogAction;
import com.prisario.photoeditor.dialog.DialogExit;
import com.mirezo.library.Logger;

public abstract class BaseFragment extends BFragment<BaseActivity> {

    protected boolean agreeExit;


    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    public View getRootView() {
        return this.mRootView;
    }

    /**
     * Return true in a subclass to receive dispatcher events. The value must not change between
     * view creation and destruction, or register and unregister will not pair up.
     */
    protected boolean isRegisterAppBus() {
        return false;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle bundle) {
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean onBack() {
        return false;
    }

    @Override
    public void onDestroyView() {
        if (this.isRegisterAppBus()) {
            try {
                MainThreadDispatcher.getInstance().unregister(this);
            } catch (Exception e) {
                if (Logger.isDebug) {
                    e.printStackTrace();
                }
            }
        }

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (this.isRegisterAppBus()) {
            MainThreadDispatcher.getInstance().register(this);
        }

    }

    public void showExitDialog(DialogAction action) {
        DialogExit dialog = new DialogExit(this.mActivity);
        dialog.setListener(action);
        dialog.show();
    }
}
