/*
 * Runs the app's start under Robolectric as a single test method that prints what it sees and
 * asserts nothing. It picks the start activity from the start.activity property or a
 * launcher-intent query, marks the camera feature and an external directory as present, and then
 * loops. Each pass builds and sets up an activity and advances the main looper in 100 ms slices
 * until that activity starts another one or its time runs out. It then prints the activity and its
 * visible texts, and the started intent becomes the next pass. The start.seconds property (default
 * 10) bounds each wait, and start.steps (default 4) bounds the number of passes.
 */
package photo.hd.video.beauty.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The app's start under Robolectric: creates the real Application, starts the launcher activity (or the
 * activity named by -Dstart.activity), follows the activities each one opens, and prints which activity
 * is showing and the texts on its screen. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launcher, PackageManager.MATCH_ALL);
            // If the query finds no launcher activity, a fixed activity class name is used
            // instead.
            name = found.isEmpty() ? "com.prisario.camerapro.activity.SplashActivity" : found.get(0).activityInfo.name;
        }
        // The host device has a camera and shared storage.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ShadowEnvironment.addExternalDir("storage/emulated/0");
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        int seconds = Integer.getInteger("start.seconds", 10);
        // A null intent ends the loop early: the last activity opened nothing within its wait.
        for (int step = 0; intent != null && step < Integer.getInteger("start.steps", 4); step++) {
            Class<? extends Activity> type;
            try {
                // A missing class stops the run with a message, but a class that is not an
                // Activity makes asSubclass throw ClassCastException, which is not caught.
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("stopped: " + intent.getComponent().getClassName() + " is not in the build");
                return;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            // Cleared so the inner loop waits for a start made by this activity, not the intent
            // just used.
            intent = null;
            // seconds * 10 slices of 100 ms: with the default 10 that is 100 slices, or 10 seconds
            // of looper time.
            for (int i = 0; i < seconds * 10 && intent == null; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                // Takes the next intent that any code started through the application's shadow, or
                // null if none was started.
                intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            System.out.println("showing: " + type.getName() + (activity.isFinishing() ? " (finishing)" : ""));
            List<String> texts = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            System.out.println("texts: " + texts);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is GONE or INVISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty text is collected, so empty TextViews add nothing to the printed list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
