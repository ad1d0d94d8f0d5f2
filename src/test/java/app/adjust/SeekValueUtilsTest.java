package app.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import filter.BlurTool;
import filter.BrightnessTool;
import filter.ImageFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The adjust slider: a centred adjustment resets to 50 and shows its value signed around it, a
 * plain one resets to 0; a moved adjustment shows its value on every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SeekValueUtilsTest {

    @Test
    public void sliderValuesOfCentredAndPlainAdjustments() {
        ImageFilter brightness = new BrightnessTool();
        assertEquals(50, SeekValueUtils.getPrimaryValue(brightness));
        assertTrue(SeekValueUtils.isCenterValue(brightness));
        assertTrue(SeekValueUtils.isVisible(brightness));
        SeekValueUtils.setValue(brightness, 30);
        assertEquals(30, SeekValueUtils.getSecondaryValue(brightness));
        assertFalse(SeekValueUtils.isVisible(brightness));
        assertEquals("-20", SeekValueUtils.formatValue(30, SeekValueUtils.isCenterValue(brightness)));

        ImageFilter blur = new BlurTool();
        assertEquals(0, SeekValueUtils.getPrimaryValue(blur));
        assertFalse(SeekValueUtils.isCenterValue(blur));
        SeekValueUtils.setValue(blur, 40);
        assertEquals("40", SeekValueUtils.formatValue(SeekValueUtils.getSecondaryValue(blur), false));

        // A filter that is no adjustment counts as shown, with no value of its own.
        ImageFilter plain = new ImageFilter();
        assertTrue(SeekValueUtils.isVisible(plain));
        assertEquals(0, SeekValueUtils.getSecondaryValue(plain));
    }
}
