/*
 * Tests UpdateManager's launch and settings update checks against Play Core's
 * FakeAppUpdateManager, which is put by reflection into the PlayUpdater held in the singleton's
 * appUpdater field. installed rewrites the package's version name and last update time in
 * Robolectric's package manager. promptedLaunches calls checkUpdateOnLaunch once per launch and
 * records the launches that showed the confirmation dialog. The settings check must report an
 * update that allows only the immediate flow.
 */
package com.prisario.update;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Play's update prompt on launch: only 60 days after the last install, on every other launch, at
 * most twice a version.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private FakeAppUpdateManager play;
    private Activity activity;

    /**
     * Launch numbers from 'from' to 'to', inclusive, that showed the dialog; idling runs the
     * fake's posted callbacks before the check.
     */
    private List<Integer> promptedLaunches(int from, int to) {
        List<Integer> prompted = new ArrayList<>();
        for (int launch = from; launch <= to; launch++) {
            UpdateManager.getInstance().checkUpdateOnLaunch(activity, null);
            ShadowLooper.idleMainLooper();
            if (play.isConfirmationDialogVisible()) {
                prompted.add(launch);
                // Rejecting closes the dialog, so the next launch's check shows only that launch's
                // prompt.
                play.userRejectsUpdate();
            }
        }
        return prompted;
    }

    private void installed(String versionName, long daysAgo) {
        PackageInfo info = Shadows.shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName());
        info.versionName = versionName;
        // daysAgo 61 sets the last update 61 days before now, past 60; 30 stays below it.
        info.lastUpdateTime = System.currentTimeMillis() - daysAgo * DAY;
    }

    /**
     * Clearing the static instance makes getInstance build a new UpdateManager, whose PlayUpdater
     * then gets the fake in its updateManager field.
     */
    private void usePlay() throws Exception {
        Field instance = UpdateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        play = new FakeAppUpdateManager(activity);
        Field updater = UpdateManager.class.getDeclaredField("appUpdater");
        updater.setAccessible(true);
        Field manager = PlayUpdater.class.getDeclaredField("updateManager");
        manager.setAccessible(true);
        manager.set(updater.get(UpdateManager.getInstance()), play);
    }

    @Test
    public void promptsOnEveryOtherLaunchTwiceAVersionAfterSixtyDays() throws Exception {
        usePlay();
        play.setUpdateAvailable(2);

        installed("1.0", 30);
        assertEquals(List.of(), promptedLaunches(1, 1));
        installed("1.0", 61);
        // Over six launches, only launches 1 and 3 prompt: every other launch, stopped after two
        // for version 1.0.
        assertEquals(List.of(1, 3), promptedLaunches(1, 6));
        installed("1.1", 61);
        // A new version name starts the count again, so launch 1 prompts.
        assertEquals(List.of(1), promptedLaunches(1, 1));
    }

    @Test
    public void settingsShowsAnUpdateThatAllowsOnlyTheImmediateFlow() throws Exception {
        usePlay();
        // Update with version code 2 that allows only the IMMEDIATE type.
        play.setUpdateAvailable(2, AppUpdateType.IMMEDIATE);
        List<Boolean> available = new ArrayList<>();
        // Collects each result's availability; after idling, exactly one true is expected.
        UpdateManager.getInstance().checkUpdateFromSettings(activity, result -> available.add(result.getAvailable()));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(true), available);
    }
}
