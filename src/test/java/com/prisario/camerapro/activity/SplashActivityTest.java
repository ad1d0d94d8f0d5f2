/*
 * Runs the splash screen under Robolectric and checks which screen it starts next. Before each
 * test, deviceHasCamera reports a camera, adds an external storage dir and swaps in fresh
 * settings. nextScreenAfterSplash then builds the splash and polls the main looper until it starts
 * another activity. The guide flag in those settings picks the branch: left alone, the guide
 * opens; set to true first, the camera opens and is then launched with the splash's own intent.
 */
package com.prisario.camerapro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import com.prisario.camerapro.app.App;

import app.camera.CameraPrefs;

/**
 * The app's start: the splash opens the guide on a first run and the camera once the guide was shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void deviceHasCamera() throws Exception {
        // Robolectric's package manager declares no features by default, so the camera feature is
        // switched on here for both tests.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ShadowEnvironment.addExternalDir("storage/emulated/0");
        // Replaces the settings singleton before any activity reads it, so a guide flag set by an
        // earlier test cannot carry over.
        freshCameraPrefs();
    }

    private static Intent nextScreenAfterSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = null;
        // Up to 100 polls of 100 ms each give the splash at most 10 s of looper time; the loop
        // ends at the first started activity.
        for (int i = 0; i < 100 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the splash opened no screen", next);
        return next;
    }

    @Test
    public void firstRunOpensTheGuide() {
        assertEquals(GuideActivity.class.getName(), nextScreenAfterSplash().getComponent().getClassName());
    }

    /** Started with the phone on its side, the splash stands upright and measures the screen the camera lays out by. */
    @Test
    @Config(qualifiers = "w891dp-h411dp-land-xxhdpi")
    public void laterRunOpensTheCamera() throws Exception {
        // Marks the guide as already shown in this test's fresh settings, which sends the splash
        // down the camera branch.
        CameraPrefs.getInstance().setGuideShow(true);
        CameraHost.upright(SplashActivity.class);
        Intent next = nextScreenAfterSplash();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        // The camera is built from the very intent the splash sent, so whatever it carries reaches
        // the camera.
        Activity camera = Robolectric.buildActivity(CameraActivity.class, next).setup().get();
        assertFalse(camera.isFinishing());
        // The qualifiers give 891 by 411 dp, wider than tall, so width below height holds only if
        // the measurement was taken upright.
        assertTrue(App.displayWidth < App.displayHeight);
    }

    /** Each run is a new process: the settings singleton opens this run's store, not the last test's. */
    static void freshCameraPrefs() throws Exception {
        // The constructor is reached through reflection with access forced, so it need not be
        // public.
        Constructor<CameraPrefs> create = CameraPrefs.class.getDeclaredConstructor();
        create.setAccessible(true);
        CameraPrefs fresh = create.newInstance();
        fresh.upgradePreferences();
        // The static field is set with a null target, and only after upgradePreferences has run,
        // so callers of getInstance get an already upgraded store.
        Field instance = CameraPrefs.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, fresh);
    }
}
