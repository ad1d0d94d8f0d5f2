/*
 * Base activity for the file dialogs. It wraps the base context through LanguageHelper, forwards
 * creation, resume, configuration change and destruction to LanguageHelper, and attaches each
 * instance to AppContextHolder on create.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mirezo.library.AppContextHolder;

import app.locale.LanguageHelper;

public class BaseActivity extends Activity {
    /**
     * Shared intent extra key: the subclasses' static launchers write it, and their onCreate
     * methods read it.
     */
    public static final String KEY_HIDE_NAVIGATION = "key_hide_navigation";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LanguageHelper.wrapContext(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // LanguageHelper receives the new configuration before super handles it, just as onDestroy
        // calls LanguageHelper before super.
        LanguageHelper.onActivityConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContextHolder.getInstance().initializeWithCallback(this, null);
        LanguageHelper.onActivityCreated(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        LanguageHelper.onActivityDestroyed(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LanguageHelper.onActivityResumed(this);
    }
}
