/*
 * Drives ScaleGestureDetector with hand-built multi-pointer MotionEvents along one horizontal line
 * and records what the listener sees. Quick scale is off, and min span and span slop are lowered
 * to 5, so a short two-finger spread starts a scale at once. The fingers move out evenly from 400
 * and 600, so the focus stays at 500 while the span grows. A final ACTION_UP ends the gesture.
 */
package com.welmerix.common.view.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScaleGestureDetectorTest {

    /**
     * Builds an event with one finger per x value, ids counting up from 0, all at y 500, with down
     * and event time 0. The action is used as given, so a pointer-down must carry its index bits.
     */
    private static MotionEvent event(int action, float... xs) {
        int count = xs.length;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 500;
        }
        return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void spreadingTwoFingersScalesUpAboutTheirMiddle() {
        final List<Float> factors = new ArrayList<>();
        // Single-element arrays let the anonymous listener store results.
        final float[] focus = new float[1];
        final int[] ends = new int[1];
        ScaleGestureDetector detector = new ScaleGestureDetector(RuntimeEnvironment.getApplication(),
                new ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector d) {
                        factors.add(d.getScaleFactor());
                        focus[0] = d.getFocusX();
                        // The last factor is measured from the previous move's span, as the
                        // 400/300 check expects.
                        return true;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector d) {
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector d) {
                        ends[0]++;
                    }
                });
        // With quick scale off, only the two-finger path can start a scale.
        detector.setQuickScaleEnabled(false);
        detector.setMinSpan(5);
        detector.setSpanSlop(5);

        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 400));
        // Pointer index 1, shifted into the action's index bits, marks the second finger going
        // down at 600.
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 600));
        // Each finger moves 50 outwards: span 200 to 300, middle still 500.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 350, 650));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 300, 700));
        // ACTION_UP ends the gesture, which gives the single onScaleEnd call.
        detector.onTouchEvent(event(MotionEvent.ACTION_UP, 300));

        assertTrue(factors.size() >= 1);
        float last = factors.get(factors.size() - 1);
        // The span goes from 300 to 400 pixels in the last step.
        assertEquals(400f / 300f, last, 0.001f);
        assertEquals(500f, focus[0], 0.001f);
        assertEquals(1, ends[0]);
    }
}
