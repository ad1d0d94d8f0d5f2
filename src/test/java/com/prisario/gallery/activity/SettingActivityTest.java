/*
 * Exercises SettingActivity against AppSettings, AppConfig and HiddenImageDao. One test flips two
 * switches and sets a custom trash time through the dialog. One shortens the trash time and
 * expects older trashed files to be purged. One turns the trash on after the all-files-access flow
 * through ActivityScopeAccredit and the system settings intent. setUp registers an external
 * storage directory, grants MANAGE_EXTERNAL_STORAGE, and restores the trash time and
 * AppConfig.columnCount to 30 before each test, because the tests change that shared state.
 * chooseTrashDays, trashed and allFilesAccess are steps the tests share.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import belnefen.HiddenImageDao;
import photo.hd.video.beauty.camera.R;

/**
 * The gallery settings screen saves its switches and the trash time, and a shorter trash time
 * deletes the trashed items kept longer than it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * One day in milliseconds, 86,400,000; trashed items are dated now minus multiples of it.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Gives Robolectric an external storage directory to hold the trashed files created below.
        ShadowEnvironment.addExternalDir("storage/emulated/0");
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        AppSettings.getInstance().setTrashTime(30);
        // Restored here because allFilesAccessTurnsTheTrashOn sets it, together with the trash
        // time, to 0.
        AppConfig.columnCount = 30;
    }

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
    }

    /**
     * Opens the trash-time dialog, picks its custom option, types the day count as text and
     * confirms.
     */
    private void chooseTrashDays(SettingActivity activity, String days) {
        activity.findViewById(R.id.trash_time_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.custom_layout).performClick();
        ((EditText) dialog.findViewById(R.id.custom_edittext)).setText(days);
        dialog.findViewById(R.id.dialog_confirm).performClick();
    }

    @Test
    public void switchesAndTrashTimeAreSaved() {
        // The current values are read first, so the assertions check that each switch flipped
        // rather than check fixed values.
        boolean hidePic = AppSettings.getInstance().isHidePic();
        boolean autoPlay = AppSettings.getInstance().isAutoPlayVideo();
        ActivityController<SettingActivity> controller =
                Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup();
        SettingActivity activity = controller.get();
        // each switch shows on screen beside its word, and a tap shows its new state
        ScrollView scroll = activity.findViewById(R.id.setting_scroll_view);
        for (int id : new int[]{R.id.hide_pic_switch, R.id.hide_video_switch, R.id.hide_trash_bin_switch, R.id.show_pic_time_switch,
                R.id.show_pic_addr_switch, R.id.show_location_album_switch, R.id.auto_play_video_switch,
                R.id.slide_shuffle_switch, R.id.auto_slide_switch}) {
            View control = activity.findViewById(id);
            // Scrolls until the switch's row starts at the top of the scroll view, so the next
            // check sees it on screen.
            scroll.scrollTo(0, ((View) control.getParent()).getTop());
            MainActivityTest.assertOnScreen(control);
            assertTrue(MainActivityTest.label(control) != null);
        }
        for (int id : new int[]{R.id.hide_pic_switch, R.id.auto_play_video_switch}) {
            View control = activity.findViewById(id);
            // The background's current drawable is compared by identity; the tap must swap it for
            // another one.
            Drawable before = control.getBackground().getCurrent();
            control.performClick();
            assertTrue(control.getBackground().getCurrent() != before);
        }
        chooseTrashDays(activity, "45");
        // The activity is taken through its whole lifecycle before the stored settings are read
        // back.
        controller.pause().stop().destroy();

        assertEquals(!hidePic, AppSettings.getInstance().isHidePic());
        assertEquals(!autoPlay, AppSettings.getInstance().isAutoPlayVideo());
        assertEquals(45, AppSettings.getInstance().getTrashTime());
        // The destroyed activity's views can still be read, and the trash-time label must contain
        // the chosen day count.
        assertTrue(((TextView) activity.findViewById(R.id.trash_time_text)).getText().toString().contains("45"));
    }

    /**
     * Creates an empty file under .ijoyHide/<package>/ on external storage. It records that path
     * as a type-1 item with the given trash time in HiddenImageDao and returns the file.
     */
    private File trashed(String name, long trashTime) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), ".ijoyHide/" + app.getPackageName() + "/" + name);
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        ImageEntity entity = new ImageEntity();
        entity.setPath(file.getAbsolutePath());
        entity.setMediaType(1);
        entity.setTrashTime(trashTime);
        HiddenImageDao.getInstance().insert(entity);
        return file;
    }

    @Test
    public void shorterTrashTimePurgesOlderItems() throws Exception {
        long now = System.currentTimeMillis();
        // Three days ago is 259,200,000 ms and half a day ago is 43,200,000 ms. Against the 2-day
        // limit of 172,800,000 ms, only this first item is older.
        File old = trashed("ijoy_hf_i_jpg_1", now - 3 * DAY);
        File recent = trashed("ijoy_hf_i_jpg_2", now - DAY / 2);
        SettingActivity activity = open();

        chooseTrashDays(activity, "2");
        // The file deletion and the removal of its row are awaited separately, as each can finish
        // at its own time.
        TrashActivityTest.waitFor(() -> !old.exists());
        TrashActivityTest.waitFor(() -> HiddenImageDao.getInstance().loadTrashed().size() == 1);
        assertTrue(recent.exists());
        assertEquals(recent.getAbsolutePath(), HiddenImageDao.getInstance().loadTrashed().get(0).getData());
        assertFalse(old.exists());
    }

    /** All-files access is an app op, which the system's settings page switches. */
    static void allFilesAccess(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    @Test
    public void allFilesAccessTurnsTheTrashOn() {
        // Starts with the op errored and the trash hidden, so the screen offers the enable row and
        // hides the trash-time row.
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        AppSettings.getInstance().setTrashTime(0);
        AppSettings.getInstance().setHideTrash(true);
        AppConfig.columnCount = 0;
        AppConfig.hideTrash = true;
        SettingActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.enable_trash_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.trash_time_view).getVisibility());

        activity.findViewById(R.id.enable_trash_switch).performClick();
        // The switch starts ActivityScopeAccredit for a result, and the test builds that activity
        // from the same intent.
        ShadowActivity.IntentForResult ask = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        ActivityScopeAccredit accredit = Robolectric.buildActivity(ActivityScopeAccredit.class, ask.intent).setup().get();
        accredit.findViewById(R.id.scope_dialog_allow).performClick();
        Intent settings = Shadows.shadowOf(accredit).getNextStartedActivity();
        // Tapping allow leads to the system page for this app's all-files access.
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // The user allows the access in the system's settings and comes back.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        // The settings page result comes back canceled, as the system page would send it; the
        // access is already allowed at that point, and the accredit screen must finish.
        Shadows.shadowOf(accredit).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(accredit.isFinishing());
        // The accredit screen's own result code is passed back to the settings screen against the
        // request that started it.
        Shadows.shadowOf(activity).receiveResult(ask.intent, Shadows.shadowOf(accredit).getResultCode(), null);

        // After the return the trash time reads 30 and the trash is no longer hidden, so the two
        // rows swap visibility.
        assertEquals(30, AppSettings.getInstance().getTrashTime());
        assertFalse(AppSettings.getInstance().isHideTrash());
        assertEquals(View.GONE, activity.findViewById(R.id.enable_trash_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.trash_time_view).getVisibility());
    }
}
