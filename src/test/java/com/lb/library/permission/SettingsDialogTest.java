/*
 * The guide lambda records the showAgain flag and both button listeners when SettingsDialog.show()
 * runs. Cancel should start nothing. Allow should start the app-details settings screen for a
 * result, with a package URI and the request code 9 from the builder.
 */
package com.lb.library.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsDialogTest {

    /**
     * Boxed so that assertTrue fails by unboxing null if the guide never ran.
     */
    private Boolean showAgain;
    private DialogInterface.OnClickListener allow;
    private DialogInterface.OnClickListener cancel;

    private SettingsDialog dialogFor(Activity activity) {
        return new SettingsDialog.Builder(activity).setGuide((host, again, allowClick, cancelClick) -> {
            showAgain = again;
            allow = allowClick;
            cancel = cancelClick;
            return new Dialog(host);
        }).setRequestCode(9).build();
    }

    @Test
    public void allowOpensTheAppSettingsForResultAndCancelOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        dialogFor(activity).show();
        assertTrue(showAgain);
        cancel.onClick(null, DialogInterface.BUTTON_NEGATIVE);
        // Cancelling starts no activity for a result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // A fresh dialog is shown so the captured listeners belong to it, not to the cancelled
        // one.
        dialogFor(activity).show();
        allow.onClick(null, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        // The data is the "package:" scheme plus this app's package name, which selects this app's
        // details page.
        assertEquals("package:" + activity.getPackageName(), started.intent.getData().toString());
        assertEquals(9, started.requestCode);
    }
}
