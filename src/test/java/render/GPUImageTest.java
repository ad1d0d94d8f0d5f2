package render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import filter.AdjustFilter;
import filter.ImageFilter;
import filter.LutFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import photo.hd.video.beauty.camera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A lookup preset grades the photo's pixels by its table, as strongly as its intensity says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GPUImageTest {

    private static final int BROWN = Color.rgb(128, 64, 0);

    @Test
    public void lookupPresetGradesPixelsByItsTableAndIntensity() {
        Application app = RuntimeEnvironment.getApplication();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap table = BitmapFactory.decodeResource(app.getResources(), R.raw.lut_movie3, options);
        // Blue 0 is the first tile; red 128 and green 64 are its column 32 and row 16.
        int graded = table.getPixel(32, 16);
        assertNotEquals(BROWN, graded);

        LutFilter preset = new LutFilter(R.raw.lut_movie3, app, 0);
        assertEquals("Lookup2", preset.getName());
        assertEquals(graded, render(preset, 100));
        assertEquals(BROWN, render(preset, 0));
        int half = render(preset, 50);
        assertEquals((128 + Color.red(graded)) / 2f, Color.red(half), 1);
        assertEquals((64 + Color.green(graded)) / 2f, Color.green(half), 1);

        // Inside a group the preset still grades; shader-only filters pass the pixels on.
        preset.setIntensity(100);
        List<ImageFilter> chain = new ArrayList<>();
        chain.add(new ImageFilter());
        chain.add(preset);
        assertEquals(graded, renderWith(new AdjustFilter(chain)));
    }

    private static int render(LutFilter filter, int intensity) {
        filter.setIntensity(intensity);
        return renderWith(filter);
    }

    private static int renderWith(ImageFilter filter) {
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        photo.eraseColor(BROWN);
        GPUImage gpuImage = new GPUImage(RuntimeEnvironment.getApplication());
        gpuImage.setImage(photo);
        gpuImage.setFilter(filter);
        Bitmap result = gpuImage.getBitmapWithFilterApplied();
        assertEquals(4, result.getWidth());
        return result.getPixel(2, 2);
    }
}
