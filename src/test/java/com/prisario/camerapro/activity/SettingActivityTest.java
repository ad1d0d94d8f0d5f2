/*
 * Tests the settings screen with Robolectric. Each test starts from fresh CameraPrefs, a
 * registered external dir and a zeroed ClickUtil lastTime. It opens SettingActivity, waits for
 * rows that are attached late, taps them and reads the outcome from CameraPrefs, AppSettings or
 * the started intents. Bottom sheet choices go through pickInLatestDialog, which finds the row by
 * view id in the newest dialog. Some cases reach platform shadows by reflection: the
 * CamcorderProfile table, Build.VERSION.SDK_INT and the gift list's listener list.
 */
package com.prisario.camerapro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.CamcorderProfile;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.util.Size;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.collect.Table;
import com.mirezo.library.ClickUtil;
import com.prisario.appwall.AppWallManager;
import com.prisario.camera.activity.ActivityFeedback;
import com.prisario.camera.view.textview.SettingSwitch;
import com.prisario.camera.view.textview.SettingTextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.camera.CameraPrefs;
import app.gallery.util2.AppSettings;
import storage.SdcardStorage;
import photo.hd.video.beauty.camera.R;

/**
 * The camera settings page: sizes and quality, capture switches, stamp formats and the pages it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void freshSettings() throws Exception {
        ShadowEnvironment.addExternalDir("storage/emulated/0");
        SplashActivityTest.freshCameraPrefs();
        // ClickUtil's lastTime is static and outlives a single test in the same process, so it is
        // zeroed before each one.
        setStatic(ClickUtil.class, "lastTime", 0L);
    }

    /**
     * Sets a private static field by reflection; the null receiver is what static access requires.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The rows are inflated off the main thread; waits until they are attached. */
    private static <T extends View> T waitFor(SettingActivity activity, int id) throws InterruptedException {
        // Up to 100 turns of 20 ms sleep and 50 ms looper time, about 2 s; assertNotNull then
        // fails if the row never appeared.
        for (int i = 0; i < 100 && activity.findViewById(id) == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        T view = activity.findViewById(id);
        assertNotNull(view);
        return view;
    }

    /** Taps row {@code index} of the bottom sheet that the last click opened. */
    private static void pickInLatestDialog(int index) {
        // Idles first so the sheet opened by the preceding click is showing before it is looked
        // up.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // index is passed to findViewById, so it must equal the view id of the row wanted.
        dialog.findViewById(index).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static SettingActivity start() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void pictureSizeShownAndQualityPickedAndSaved() throws Exception {
        SettingActivity activity = start();
        SettingTextView size = waitFor(activity, R.id.setting_photo_size0);
        assertTrue(size.getText().toString().startsWith(activity.getString(R.string.setting_picture_size_primary_text)));
        assertTrue(size.getText().toString().contains("x"));
        waitFor(activity, R.id.setting_photo_quality_item).performClick();
        // Picking the row with id 69 must store image quality 70.
        pickInLatestDialog(69);
        assertEquals(70, CameraPrefs.getInstance().getImageQuality());
    }

    @Test
    public void eachCameraRowListsThatCamerasSizes() throws Exception {
        // ShadowCamcorderProfile's profiles table is keyed by camera id and quality. Removing (1,
        // QUALITY_1080P) takes 1080p away from camera 1 only.
        CameraHost.device();
        // The front camera records 720p at most; the back one, which is in use, 1080p.
        ((Table<?, ?, ?>) ReflectionHelpers.getStaticField(ShadowCamcorderProfile.class, "profiles"))
                .remove(1, CamcorderProfile.QUALITY_1080P);
        SettingActivity activity = start();
        waitFor(activity, R.id.setting_video_resolution0).performClick();
        // Row 0 of each resolution sheet gives camera 0 1920x1080. Camera 1, without its 1080p
        // profile, gets 1280x720.
        pickInLatestDialog(0);
        assertEquals(new Size(1920, 1080), CameraPrefs.getInstance().getVideoSize("0"));
        activity.findViewById(R.id.setting_video_resolution1).performClick();
        pickInLatestDialog(0);
        assertEquals(new Size(1280, 720), CameraPrefs.getInstance().getVideoSize("1"));
        // The front camera's photos are at most 1600 wide, the back one's 2048.
        activity.findViewById(R.id.setting_photo_size1).performClick();
        pickInLatestDialog(0);
        assertEquals(1600, CameraPrefs.getInstance().getPhotoSize("1", false).getWidth());
    }

    @Test
    public void captureSwitchesAreSaved() throws Exception {
        // a card the app can't write directly: it lies under a plain file
        Context app = RuntimeEnvironment.getApplication();
        File card = new File(File.createTempFile("card", null, app.getCacheDir()), "1F2E-3D4C");
        StorageManager storage = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        // Registers two volumes: a primary emulated one over the external storage directory, and a
        // removable one at the card path. SdcardStorage.init then reads them.
        Shadows.shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("emulated;0", Environment.getExternalStorageDirectory(),
                "Internal shared storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        Shadows.shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("public:179,1", card, "SD card", Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        SdcardStorage.init(app);
        SettingActivity activity = start();
        SettingSwitch sound = waitFor(activity, R.id.setting_shutter_sound_item);
        // The toolbar title and the row label are checked before the switch is used.
        assertEquals(activity.getString(R.string.camera_setting), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(activity.getString(R.string.setting_shutter_sound_title), sound.getText().toString());
        // The starting value is read first, so the test only needs the switch to flip, whatever it
        // began as.
        boolean before = CameraPrefs.getInstance().isShutterSound();
        // The user scrolls the list to the row and taps it.
        sound.requestRectangleOnScreen(new Rect(0, 0, sound.getWidth(), sound.getHeight()), true);
        // Lets the scroll requested above take effect before the tap.
        ShadowLooper.idleMainLooper();
        CameraHost.tap(sound);
        assertEquals(!before, CameraPrefs.getInstance().isShutterSound());
        SettingSwitch touch = waitFor(activity, R.id.setting_touch_screen_photo_item);
        before = CameraPrefs.getInstance().isShootByFocus();
        touch.performClick();
        assertEquals(!before, CameraPrefs.getInstance().isShootByFocus());

        // On Android 9 saving to the card asks for it first; the sheet's Cancel reads Cancel, is
        // as tall as Confirm and closes the sheet, the switch left off.
        SettingSwitch sdcard = waitFor(activity, R.id.setting_sd_card_item);
        sdcard.requestRectangleOnScreen(new Rect(0, 0, sdcard.getWidth(), sdcard.getHeight()), true);
        ShadowLooper.idleMainLooper();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28 only around the tap and restored in finally, so later code and
        // tests see the real level even if the tap throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            CameraHost.tap(sdcard);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            SdcardStorage.sdcardPath = "";
        }
        // This is the sheet the switch opened while SDK_INT read 28.
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView cancel = sheet.findViewById(R.id.libfile_dialog_button_cancel);
        assertEquals("Cancel", cancel.getText().toString());
        // Cancel is compared against Confirm's height rather than against a fixed size.
        assertTrue(cancel.getHeight() >= sheet.findViewById(R.id.libfile_dialog_button_confirm).getHeight());
        CameraHost.tap(cancel);
        assertFalse(sheet.isShowing());
        // Both the switch on screen and the stored preference must be off.
        assertFalse(sdcard.isChecked() || CameraPrefs.getInstance().isSaveInSdcard());
    }

    @Test
    public void stampFormatsAndCustomTextAreSaved() throws Exception {
        SettingActivity activity = start();
        waitFor(activity, R.id.setting_date_format_item).performClick();
        pickInLatestDialog(2);
        // Row id 2 stores the pattern dd/MM/yyyy, while the summary shows it all in lower case as
        // dd/mm/yyyy.
        assertEquals("dd/MM/yyyy", CameraPrefs.getInstance().getDateFormat());
        assertEquals("dd/mm/yyyy", ((TextView) activity.findViewById(R.id.setting_date_format_summary)).getText().toString());

        activity.findViewById(R.id.setting_gps_format_item).performClick();
        pickInLatestDialog(3);
        // Row id 3 stores GPS format 3, and the summary then shows the location text.
        assertEquals(3, CameraPrefs.getInstance().getGpsFormat());
        assertEquals(activity.getString(R.string.setting_gps_location_text),
                ((TextView) activity.findViewById(R.id.setting_gps_format_summary)).getText().toString());

        // The custom text row asks for the text; the confirmed text is kept and shown.
        activity.findViewById(R.id.setting_custom_text_item).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Holiday");
        // Clicking confirm stores the typed text, and the row's own text then includes it.
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertEquals("Holiday", CameraPrefs.getInstance().getCustomText());
        assertTrue(((TextView) activity.findViewById(R.id.setting_custom_text_item)).getText().toString().contains("Holiday"));
    }

    @Test
    public void rowsOpenEditModesAndFeedback() throws Exception {
        SettingActivity activity = start();
        waitFor(activity, R.id.setting_edit_modes_item).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so the second call
        // returns the feedback page's intent.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(EditModesActivity.class.getName(), next.getComponent().getClassName());
        activity.findViewById(R.id.setting_item_feedback).performClick();
        next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityFeedback.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void darkThemeTurnsHdPreviewOffAndLightThemeBringsItBack() throws Exception {
        // HD preview starts on, so the test can check that dark theme turns it off and light theme
        // turns it back on.
        CameraPrefs.getInstance().setHdPreview(true);
        SettingActivity activity = start();
        SettingSwitch night = waitFor(activity, R.id.setting_night_item);
        night.performClick();
        assertTrue(AppSettings.getInstance().isDayNight());
        assertFalse(CameraPrefs.getInstance().isHdPreview());
        night.performClick();
        assertFalse(AppSettings.getInstance().isDayNight());
        assertTrue(CameraPrefs.getInstance().isHdPreview());
    }

    @Test
    public void leavingThePageAfterALanguageSwitchLetsTheGiftListGoOfIt() throws Exception {
        // The app wall dispatcher's dataChangeListeners list is read before the page opens; its
        // size is the count to return to.
        Object dispatcher = ReflectionHelpers.getField(AppWallManager.getInstance(), "dispatcher");
        int before = ((List<?>) ReflectionHelpers.getField(dispatcher, "dataChangeListeners")).size();
        ActivityController<SettingActivity> page = Robolectric.buildActivity(SettingActivity.class).setup();
        View language = waitFor(page.get(), R.id.setting_language_options_item);
        language.performClick();
        // The language tap rebuilds the rows. This waits, up to about 2 s, until findViewById
        // returns a different object than the row found earlier.
        for (int i = 0; i < 100 && page.get().findViewById(R.id.setting_language_options_item) == language; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // After full teardown the listener count must be back to the earlier size, so every
        // listener added for the rows, old or rebuilt, has been removed.
        page.pause().stop().destroy();
        assertEquals(before, ((List<?>) ReflectionHelpers.getField(dispatcher, "dataChangeListeners")).size());
    }

    @Test
    public void resetRestoresDefaultsAndCloses() throws Exception {
        // Quality 40 and a changed date format give the reset values to restore: quality must come
        // back as 85 and the format as auto.
        CameraPrefs.getInstance().setImageQuality(40);
        CameraPrefs.getInstance().setDateFormat("");
        SettingActivity activity = start();
        waitFor(activity, R.id.setting_item_reset).performClick();
        // The reset row first asks for confirmation; OK applies the defaults, finishes the page
        // and sets RESULT_OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertEquals(85, CameraPrefs.getInstance().getImageQuality());
        assertEquals("auto", CameraPrefs.getInstance().getDateFormat());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }
}
