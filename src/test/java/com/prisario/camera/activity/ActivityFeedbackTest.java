/*
 * Drives the feedback screen under Robolectric. The test zeroes the click throttle's static time,
 * then builds the activity. It checks that padded spaces leave submit disabled and that a real
 * sentence enables it. It then clicks submit and reads the chooser intent and the mail intent
 * inside it.
 */
package com.prisario.camera.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.mirezo.library.ClickUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import photo.hd.video.beauty.camera.R;

/**
 * Feedback: submit needs five characters that aren't spaces, then hands a mail to the system chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityFeedbackTest {

    @Test
    public void fiveCharactersEnableSubmitWhichOpensTheMailChooser() throws Exception {
        // ClickUtil keeps its last click time in a static field, reached here through reflection
        // and zeroed so an earlier click time cannot hold back the tap below.
        Field lastTime = ClickUtil.class.getDeclaredField("lastTime");
        lastTime.setAccessible(true);
        lastTime.set(null, 0L);
        ActivityFeedback activity = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
        EditText input = activity.findViewById(R.id.feedback_input);
        // Ten characters but only four that aren't spaces (a, b, c, d), one short of five, so
        // submit stays disabled.
        input.setText("a b c d   ");
        assertFalse(activity.findViewById(R.id.feedback_submit).isEnabled());
        // Twelve non-space characters out of fourteen, enough to pass the rule.
        input.setText("Flash stays on");
        assertTrue(activity.findViewById(R.id.feedback_submit).isEnabled());

        // The click throttle lets the first tap through once its interval has passed since start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.feedback_submit).performClick();
        // The chooser is the next started activity, and the mail itself travels inside it as
        // EXTRA_INTENT.
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The body only has to begin with the typed text; anything after it is not checked.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Flash stays on"));
    }
}
