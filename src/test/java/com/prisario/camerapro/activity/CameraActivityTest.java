/*
 * Exercises the camera activity's own controls under Robolectric. Before each test, device() fakes
 * a device that has a camera and camera and storage permission, and resets the static settings,
 * gallery database and click-throttle state. start() then builds the activity and runs one second
 * of main-looper time so its delayed start-up work has run. Tests click views, move the looper on
 * by simulated time, and read results from CameraPrefs, started intents, dialogs, popups and
 * toasts. Background work is awaited by loops that pair a short real sleep with simulated looper
 * time.
 */
package com.prisario.camerapro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirezo.library.ClickUtil;
import com.prisario.camerapro.views.ModulePicker;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.adconfig.AdFlags;
import app.ads.AdPrefs;
import app.camera.CameraPrefs;
import app.camera.ExecutorHelper;
import app.gallery.sync.DBManager;
import app.media2.FilePathUtils;
import storage.SdcardStorage;
import photo.hd.video.beauty.camera.R;

/**
 * The camera screen's own controls: privacy consent, camera permission, the mode strip, the more
 * menu's timer, the gallery thumbnail, sleep after idle and back.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /**
     * Runs before each test; every test relies on the camera feature and both grants, and the one
     * test that needs the camera permission missing revokes it itself.
     */
    @Before
    public void device() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // Registers an external storage directory so storage paths resolve inside the sandbox.
        ShadowEnvironment.addExternalDir("storage/emulated/0");
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Uses the constant BaseActivity exposes rather than a literal permission name.
        Shadows.shadowOf(app).grantPermissions(BaseActivity.STORAGE_PERMISSION);
        // Each run is a new process: the settings and gallery singletons open this run's store and
        // database, not the last test's.
        SplashActivityTest.freshCameraPrefs();
        // The DBManager constructor is reached through reflection, and a new database built on
        // this run's application replaces the static instance field.
        Constructor<DBManager> database = DBManager.class.getDeclaredConstructor(Context.class);
        database.setAccessible(true);
        setStatic(DBManager.class, "instance", database.newInstance(app));
        // A static value set back to 0 so every test starts from the same group id.
        ExecutorHelper.galleryGroupId = 0;
        setStatic(ClickUtil.class, "lastTime", 0L);
    }

    /**
     * Writes a static field by name through reflection, whatever its access; a wrong name throws
     * NoSuchFieldException and fails the test's setup.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * setup() creates, starts and resumes the activity; the one second of looper time afterwards
     * lets work posted with a delay during start-up run before the test looks.
     */
    private static CameraActivity start() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void swipeSwitchesTheModeAndTheNextStartKeepsIt() {
        CameraActivity activity = start();
        // A start with fresh preferences opens on PHOTO.
        assertEquals("PHOTO", activity.getCurrentModule().getModeName());
        // The mode strip reads PRO_VIDEO,TIME_LAPSE,NIGHT,PRO,PHOTO,VIDEO,...: a swipe moves one step on.
        activity.onFling(true);
        // The new mode is stored in CameraPrefs at once, which is what the second start below
        // reads back.
        assertEquals("VIDEO", CameraPrefs.getInstance().getModuleName());
        // A second activity built without resetting preferences must reopen on the stored VIDEO.
        activity = start();
        assertEquals("VIDEO", activity.getCurrentModule().getModeName());

        // The strip shows each name at its width inside its bar, the chosen one in the accent
        // colour, the others in white; a tap on a name goes to that mode.
        ViewGroup strip = activity.findViewById(R.id.switch_module_view);
        TextView video = label(strip, "VIDEO");
        TextView photo = label(strip, "PHOTO");
        assertEquals(activity.getResources().getColor(R.color.colorAccent), video.getCurrentTextColor());
        assertEquals(Color.WHITE, photo.getCurrentTextColor());
        // For each label three checks follow: its width fits the measured text, it lies inside the
        // window horizontally, and it lies inside the strip's bar vertically.
        for (TextView name : new TextView[]{video, photo}) {
            int[] at = new int[2];
            name.getLocationInWindow(at);
            int[] bar = new int[2];
            strip.getLocationInWindow(bar);
            // The failure message carries the label's text and width so a clipped label can be
            // told apart.
            assertTrue(name.getText() + " " + name.getWidth(), name.getWidth() >= name.getPaint().measureText(name.getText().toString()));
            // at[0] is the label's left edge in window coordinates, so left edge plus width must
            // not pass the root view's width.
            assertTrue(at[0] >= 0 && at[0] + name.getWidth() <= strip.getRootView().getWidth());
            assertTrue(at[1] >= bar[1] && at[1] + name.getHeight() <= bar[1] + strip.getHeight());
        }
        CameraHost.tap(photo);
        // The tap on PHOTO stores PHOTO as the module name again.
        assertEquals("PHOTO", CameraPrefs.getInstance().getModuleName());
    }

    /** The name the mode strip shows for the mode. */
    static TextView label(ViewGroup strip, String mode) {
        // ModulePicker turns a mode key into the text it displays, which need not equal the key,
        // so children are matched on that text.
        String name = ((ModulePicker) strip).getModuleString(mode);
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Each child must hold a TextView with id text; a child without one gives null here,
            // and the next line throws NullPointerException.
            TextView text = strip.getChildAt(i).findViewById(R.id.text);
            if (name.equals(text.getText().toString())) {
                return text;
            }
        }
        // Reached only when no child shows the mode's name.
        throw new AssertionError("no " + mode + " in the strip");
    }

    @Test
    public void galleryThumbnailWithoutShotsShowsTheTip() throws Exception {
        CameraActivity activity = start();
        // The database holds no picture, so the thumbnail click must show a tip and start nothing.
        activity.findViewById(R.id.gallery_btn).performClick();
        String tip = activity.getString(R.string.gallery_btn_tip);
        // Up to 50 rounds: each sleeps 50 ms of real time for background threads, then runs 100 ms
        // of looper time so posted results reach the views, and stops once the tip text appears
        // anywhere in the window.
        for (int i = 0; i < 50 && !shows(activity.getWindow().getDecorView(), tip); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("no tip shown", shows(activity.getWindow().getDecorView(), tip));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void galleryThumbnailOpensTheLatestShot() throws Exception {
        CameraActivity activity = start();
        // The shot sits directly in the storage root, and its bucket id is the hash of that same
        // folder, so its row points at the folder the camera stores into.
        String root = SdcardStorage.getStorageRoot();
        File shot = new File(root, "IMG_20261218_120000.jpg");
        shot.getParentFile().mkdirs();
        // Creates an empty file so the path in the row names a real file.
        shot.createNewFile();
        ImageEntity image = new ImageEntity();
        image.setPath(shot.getAbsolutePath());
        image.setBucketId(FilePathUtils.hashPath(root));
        image.setMediaType(1);
        // Dated now, so it is the newest row.
        image.setDateTaken(System.currentTimeMillis());
        DBManager.getInstance().insertImage(image);
        activity.findViewById(R.id.gallery_btn).performClick();
        Intent next = null;
        // Same polling as above, here until the click has started an activity; if none starts in
        // 50 rounds, next stays null and the assertion below throws NullPointerException.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(PhotoPreviewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rejectingThePrivacyPolicyClosesTheCamera() {
        CameraActivity activity = start();
        // Keeps the last dialog that is still showing and has a reject button; if none is found,
        // consent stays null and the click throws.
        Dialog consent = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.privacy_dialog_reject) != null) {
                consent = dialog;
            }
        }
        consent.findViewById(R.id.privacy_dialog_reject).performClick();
        // Drains the main looper so anything the click posted has run before finishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutCameraPermissionTheButtonAsksAndAGrantShowsTheCamera() {
        Application app = RuntimeEnvironment.getApplication();
        // Revokes the grant device() made before the activity starts, so it starts in its
        // no-permission state.
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        CameraActivity activity = start();
        View layout = activity.findViewById(R.id.camera_permission_layout);
        assertEquals(View.VISIBLE, layout.getVisibility());
        activity.findViewById(R.id.camera_permission_btn).performClick();
        // Robolectric records the request instead of showing the system dialog; its code and
        // permission list are fed back below.
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Granted on the application as well as in the results array, so both report the
        // permission as held.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, layout.getVisibility());
    }

    @Test
    public void moreMenuTimerStepsThroughItsDelays() throws Exception {
        CameraActivity activity = start();
        activity.findViewById(R.id.top_bar_more).performClick();
        PopupWindow more = null;
        // The popup only exists after looper time passes: up to 50 rounds of 20 ms real sleep and
        // 100 ms looper time. If none appears, more stays null and the lookup below throws.
        for (int i = 0; i < 50 && more == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            more = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        View timer = more.getContentView().findViewById(R.id.more_timer_btn);
        // Each click moves the stored delay one step: 0 to 3 on the first, two more reach 10, and
        // a fourth wraps to 0. The value after the second click is not checked.
        timer.performClick();
        assertEquals(3, CameraPrefs.getInstance().getTimerSeconds());
        timer.performClick();
        timer.performClick();
        assertEquals(10, CameraPrefs.getInstance().getTimerSeconds());
        timer.performClick();
        assertEquals(0, CameraPrefs.getInstance().getTimerSeconds());
    }

    @Test
    public void fiveIdleMinutesOpenTheSleepScreen() {
        CameraActivity activity = start();
        // The idle time counts from the last touch, however long the screen took to settle.
        activity.onUserInteraction();
        // 290 s after the touch is 10 s short of five minutes, so nothing has started yet.
        ShadowLooper.idleMainLooper(290, TimeUnit.SECONDS);
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        // The next 10 s cross the 300 s mark and SleepActivity starts.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SleepActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backWithTheRateDialogAlreadyShownLeavesTheCamera() {
        CameraActivity activity = start();
        // With rating not allowed, the back press goes straight to finishing.
        AdFlags.setRateAllowed(false);
        activity.onBackPressed();
        // One second of looper time lets a delayed finish run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void backOnALandscapeCameraOffersTheRatePanel() {
        CameraActivity activity = start();
        // Online, on the first counted open, the exit flow offers the rate dialog.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Gives the active network the internet capability so connectivity checks report online.
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        // These three settings together are what this test needs for the exit flow to pick the
        // rate dialog.
        AdPrefs.setAppCountRate(-1);
        AdPrefs.setAdvRateEnabled(true);
        AdFlags.setRateAllowed(true);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The panel holds its title and message above the stars and Rate, as in portrait.
        Dialog rate = ShadowDialog.getLatestDialog();
        CameraHost.shows(rate.findViewById(R.id.rate_title));
        CameraHost.shows(rate.findViewById(R.id.rate_message));
        CameraHost.shows(rate.findViewById(R.id.rate_button));
        // One star and Rate close the panel with a word of thanks.
        CameraHost.tap(((ViewGroup) rate.findViewById(R.id.rate_star_group)).getChildAt(0).findViewWithTag("rate"));
        CameraHost.tap(rate.findViewById(R.id.rate_button));
        // Rate has closed the panel.
        assertFalse(rate.isShowing());
        assertEquals("Thanks! We'll keep making the app better", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi", shadows = {CameraHost.Session.class, CameraHost.Picture.class})
    public void switchButtonTurnsTheShortVideoCamera() throws Exception {
        // Prepares CameraHost's device before the start; the shadows in @Config put CameraHost's
        // Session and Picture shadow classes into the capture path.
        CameraHost.device();
        // Stored before the start so the activity opens straight in SHORT_VIDEO.
        CameraPrefs.getInstance().setModuleName("SHORT_VIDEO");
        CameraActivity activity = CameraHost.start();
        // 2000 ms of screen time lets the preview open; previewCamera is then compared with the
        // camera ids 0 and 1.
        CameraHost.run(activity, 2000);
        // the preview stays on the back camera until the user asks
        assertEquals("0", CameraHost.previewCamera);
        CameraHost.tap(activity.findViewById(R.id.switch_camera_btn));
        CameraHost.run(activity, 2000);
        assertEquals("1", CameraHost.previewCamera);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the string exactly.
     * contentEquals accepts any CharSequence, spanned text included. Visibility is not checked, so
     * hidden views count too.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
