/*
 * Tests FitTwoLevelView on two 400 by 200 FrameLayouts: the overlay that takes the panel and the
 * base that holds the menu. show takes a back callback and a panel view. dismiss runs the
 * callback, makes the base visible again at once, removes the panel once its animation ends, and
 * returns false when nothing is shown.
 */
package com.prisario.photoeditor.ui.fit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * A fit panel shown over the menu hides the menu; back tells the panel first, so it can put the
 * old background back, then shows the menu again and takes the panel away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FitTwoLevelViewTest {

    @Test
    public void backRestoresThroughCallbackAndRemovesPanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        FrameLayout overlay = new FrameLayout(activity);
        FrameLayout base = new FrameLayout(activity);
        root.addView(overlay, new LinearLayout.LayoutParams(400, 200));
        root.addView(base, new LinearLayout.LayoutParams(400, 200));
        activity.setContentView(root);
        // Idling once runs the layout pass, so the views have sizes before any animation.
        shadowOf(Looper.getMainLooper()).idle();

        FitTwoLevelView twoLevelView = new FitTwoLevelView(overlay, base);
        // Single-element array so the lambda can count back calls.
        final int[] backs = {0};
        View panel = new View(activity);
        twoLevelView.show(() -> backs[0]++, panel);
        // One second of idle time lets the show animation finish before base is checked for
        // INVISIBLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, base.getVisibility());
        assertEquals(panel, overlay.getChildAt(0));

        assertTrue(twoLevelView.dismiss());
        assertEquals(1, backs[0]);
        assertEquals(View.VISIBLE, base.getVisibility());
        // The panel stays in the overlay until the hide animation ends, so the child count is
        // checked only after idling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, overlay.getChildCount());
        // A second dismiss has nothing to close and does not run the callback again.
        assertFalse(twoLevelView.dismiss());
        assertEquals(1, backs[0]);
    }
}
