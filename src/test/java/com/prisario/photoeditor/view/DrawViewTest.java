/*
 * Feeds synthetic one-finger strokes to a laid-out DrawView and reads its undo and redo stack
 * sizes through the listener passed to setOnPathStackChanged. The test covers a stroke with
 * drawing off, two strokes, two undos, one redo and a new eraser stroke.
 */
package com.prisario.photoeditor.view;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A doodle stroke is recorded only once drawing is enabled; undo and redo move it between the
 * stacks, a new stroke empties the redo stack, and every change reaches the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrawViewTest {

    /**
     * Last undo and redo sizes the listener reported; both stay zero until the first report.
     */
    private final int[] sizes = new int[2];

    /**
     * One horizontal stroke from x 10 to 90 at height y, sent as down, move and up 10 ms apart,
     * all inside the 100 by 100 view.
     */
    private static void stroke(View view, float y) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, y, 0));
    }

    @Test
    public void strokesUndoRedo() {
        DrawView view = new DrawView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 100, 100);
        view.setOnPathStackChanged((undo, redo) -> {
            sizes[0] = undo;
            sizes[1] = redo;
        });

        stroke(view, 50);
        // Drawing is off at this point, so the stroke adds nothing and no size changes.
        assertArrayEquals(new int[]{0, 0}, sizes);

        view.setDrawEnable(true);
        stroke(view, 30);
        view.setPenStyle(DrawView.PenStyle.RECT);
        stroke(view, 60);
        assertArrayEquals(new int[]{2, 0}, sizes);

        view.undo();
        view.undo();
        assertArrayEquals(new int[]{0, 2}, sizes);
        view.redo();
        // After two undos and one redo, one stroke is back on the undo stack and one is left to
        // redo.
        assertArrayEquals(new int[]{1, 1}, sizes);

        view.setPenStyle(DrawView.PenStyle.ERASER);
        // A new stroke, even with the eraser, empties the redo stack: 1 undo plus this stroke
        // gives 2, and redo drops to 0.
        stroke(view, 30);
        assertArrayEquals(new int[]{2, 0}, sizes);
    }
}
