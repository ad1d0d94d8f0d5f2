package com.prisario.photoeditor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prisario.photoeditor.view.editor.curve.AdjustDot;
import com.prisario.photoeditor.view.editor.curve.ChannelType;
import com.prisario.photoeditor.view.editor.curve.CurveChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A curve dot above the diagonal brightens the middle levels and keeps the ends; levels stay
 * within 0 to 255 where the spline overshoots.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CurveChannelTest {

    @Test
    public void dotAboveDiagonalLiftsMidLevels() {
        CurveChannel channel = new CurveChannel(ChannelType.RGB);
        assertTrue(channel.isDefault());
        assertEquals(128f, channel.getLevels()[128], 1f);

        channel.getDots().add(1, new AdjustDot(128, 200));
        channel.updateLevels();

        assertFalse(channel.isDefault());
        assertEquals(200f, channel.getLevels()[128], 1f);
        assertTrue(channel.getLevels()[64] > 64);
        assertEquals(0f, channel.getLevels()[0], 0f);
        assertEquals(255f, channel.getLevels()[255], 0f);
    }

    /**
     * An S curve whose two dots mirror each other about the middle lowers the shadows as much as
     * it lifts the highlights, so mirrored levels still add up to 255.
     */
    @Test
    public void mirroredDotsGiveAMirroredCurve() {
        CurveChannel channel = new CurveChannel(ChannelType.RGB);
        channel.getDots().add(1, new AdjustDot(32, 96));
        channel.getDots().add(2, new AdjustDot(223, 159));
        channel.updateLevels();
        for (int i = 0; i <= 255; i++) {
            assertEquals("level " + i, 255f, channel.getLevels()[i] + channel.getLevels()[255 - i], 1f);
        }
    }

    @Test
    public void overshootIsClampedToLevelRange() {
        CurveChannel channel = new CurveChannel(ChannelType.R);
        channel.getDots().add(1, new AdjustDot(20, 250));
        channel.getDots().add(2, new AdjustDot(235, 5));
        channel.updateLevels();
        for (float level : channel.getLevels()) {
            assertTrue(level >= 0 && level <= 255);
        }
    }
}
