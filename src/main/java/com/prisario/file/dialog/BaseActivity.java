/*
 * Base activity for the file dialogs. It wraps the base context through ActivityHelper, forwards
 * creation, resume, configuration change and destruction to ActivityHelper, and attaches each
 * instance to ActivityTracker on create.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lb.library.ActivityTracker;

import helper.ActivityHelper;

public class BaseActivity extends Activity {
    /**
     * Shared intent extra key: the subclasses' static launchers write it, and their onCreate
     * methods read it.
     */
    public static final String KEY_HIDE_NAVIGATION = "key_hide_navigation";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ActivityHelper.wrapContext(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // ActivityHelper receives the new configuration before super handles it, just as onDestroy
        // calls ActivityHelper before super.
        ActivityHelper.applyConfiguration(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.getInstance().attach(this, null);
        ActivityHelper.onActivityCreated(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        ActivityHelper.onActivityDestroyed(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityHelper.onActivityResumed(this);
    }
}
