/*
 * Feeds PagerItem's singleton a fake preview and checks both the sweep it reports and the stitched
 * result. The first test points it at a view whose frames slide right by a fixed step, polls
 * twelve frames and then decodes the finished mosaic's size. The second starts an encode with no
 * frames and checks the codes waitForFrame returns before and after stop.
 */
package com.prisario.camerapro.module.pano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.TextureView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagerItemTest {

    /**
     * The frame size passed to startEncoder; the mosaic's trailer is checked against it.
     */
    private static final int W = 192;
    private static final int H = 144;

    /** A preview whose picture is a wide striped scene seen through a window that moves right. */
    private static class SweepingView extends TextureView {
        int position;

        SweepingView(Context context) {
            super(context);
        }

        @Override
        public Bitmap getBitmap(int width, int height) {
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Each pixel depends only on its scene column, so raising position by a step
                    // yields the previous frame shifted left by that many columns, with every row
                    // alike.
                    int sceneX = x + position;
                    int v = (sceneX * 37 % 251 + (sceneX / 7) * 13) & 0xff;
                    pixels[y * width + x] = 0xff000000 | (v << 16) | (v << 8) | v;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        }
    }

    @Test
    public void sweepIsTrackedAndStitchedIntoWiderNv21Mosaic() {
        PagerItem stitcher = PagerItem.getInstance();
        SweepingView view = new SweepingView(RuntimeEnvironment.getApplication());
        stitcher.setFrameSource(view);
        stitcher.startEncoder(W, H);
        final float[] sweep = new float[1];
        // Keeps the last major value reported, which the check reads as the sweep length in frame
        // widths.
        stitcher.setFrameListener((end, camera, move, major, minor) -> sweep[0] = major);
        for (int i = 0; i < 12; i++) {
            stitcher.updatePreview();
            // Moves after each poll, so the first frame is at position 0 and the twelfth at 11 ×
            // 24 = 264.
            view.position += W / 8;
        }
        // 11 steps of an eighth of a frame each
        assertEquals(11f / 8f, sweep[0], 0.1f);

        assertEquals(0, stitcher.waitForFrame(true));
        byte[] data = stitcher.getCaptureData();
        int n = data.length;
        // After the NV21 planes, which take width × height × 3 / 2 bytes (86,400 for 400 × 144),
        // the last 8 bytes hold width then height as big-endian ints.
        int width = ((data[n - 8] & 0xff) << 24) | ((data[n - 7] & 0xff) << 16) | ((data[n - 6] & 0xff) << 8) | (data[n - 5] & 0xff);
        int height = ((data[n - 4] & 0xff) << 24) | ((data[n - 3] & 0xff) << 16) | ((data[n - 2] & 0xff) << 8) | (data[n - 1] & 0xff);
        assertTrue(width > W * 2);
        assertEquals(H, height);
        assertEquals(width * height * 3 / 2 + 8, n);
    }

    @Test
    public void stoppedStitchIsCancelledAndEmptyOneFails() {
        PagerItem stitcher = PagerItem.getInstance();
        stitcher.startEncoder(W, H);
        assertEquals(-1, stitcher.waitForFrame(false));
        stitcher.stop();
        assertEquals(-2, stitcher.waitForFrame(true));
    }
}
