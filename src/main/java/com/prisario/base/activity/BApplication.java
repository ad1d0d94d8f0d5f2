/*
 * Application base that kills its own process if getResources() is null during onCreate, then
 * registers with AppContextHolder. Once initialization is signalled,
 * startupAfterApplicationInitialized runs StartupInitializer.
 */
package com.prisario.base.activity;

import android.app.Application;
import android.util.Log;

import com.mirezo.library.AppContextHolder;
import com.lb.library.LogUtil;

import startup.StartupInitializer;

public class BApplication extends Application implements AppContextHolder.StartupCallback {
    private void killIfReplaced() {
        if (getResources() == null) {
            if (LogUtil.DEBUG)
                Log.e("MyApplication", "app is replacing...kill");
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        killIfReplaced();
        AppContextHolder.getInstance().initializeWithCallback(this, this);
    }

    @Override
    public void startupAfterApplicationInitialized(Application application) {
        StartupInitializer.init();
    }
}
