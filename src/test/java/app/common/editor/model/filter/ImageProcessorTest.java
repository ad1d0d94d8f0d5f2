package app.common.editor.model.filter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Auto fix stretches a flat photo's channels to the full range and leaves the original alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageProcessorTest {

    @Test
    public void autoFixStretchesEachChannelToTheFullRange() {
        Bitmap photo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                // A hazy, reddish photo: red 150..195, green and blue 100..145.
                photo.setPixel(x, y, Color.rgb(150 + 5 * x, 100 + 5 * y, 100 + 5 * x));
            }
        }
        ImageProcessor processor = new ImageProcessor(RuntimeEnvironment.getApplication());
        processor.setBitmap(photo);
        processor.applyFilter(new AutoFixFilter());
        Bitmap fixed = processor.process();

        assertEquals(Color.rgb(0, 0, 0), fixed.getPixel(0, 0));
        assertEquals(Color.rgb(255, 255, 255), fixed.getPixel(9, 9));
        // In between, values keep their order on the stretched scale: 175 of 150..195 is 142.
        assertEquals(142, Color.red(fixed.getPixel(5, 0)));
        assertEquals(Color.rgb(150, 100, 100), photo.getPixel(0, 0));
    }
}
