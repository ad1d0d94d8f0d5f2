/*
 * Application class that runs the shared base initializer once the base context is attached,
 * passes configuration changes to the language helper, and hands post-initialization startup work
 * to a new AppStartup instance.
 */
package com.prisario.camerapro.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.prisario.base.activity.BApplication;

import base.BaseInitializer;

import app.locale.LanguageHelper;

import appinit.AppStartup;

public class App extends BApplication {

    /**
     * Public mutable display size, shared statically; nothing in this class writes it.
     */
    public static int displayWidth;

    public static int displayHeight;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super so the base context is already in place when the initializer receives
        // this application.
        BaseInitializer.init(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanguageHelper.onApplicationConfigurationChanged(this, newConfig);
    }

    @Override
    public void startupAfterApplicationInitialized(Application app) {
        new AppStartup().startupAfterApplicationInitialized(app);
    }
}
