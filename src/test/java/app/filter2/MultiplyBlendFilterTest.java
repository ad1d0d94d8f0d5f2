package app.filter2;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import photo.hd.video.beauty.camera.R;

/**
 * Favourite and saved filters are stored by name, so an overlay must be named by its place in the
 * set whether the editor's registry or the camera's catalog built it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiplyBlendFilterTest {

    @Test
    public void overlayIsNamedByItsPlaceInEitherSet() {
        Application app = RuntimeEnvironment.getApplication();
        int overlay = R.drawable.graduient_background0;
        assertEquals("MultiplyBlend", new MultiplyBlendFilter(app, overlay, 100, R.drawable.button_widget_a_id).getName());
        assertEquals("MultiplyBlend2", new MultiplyBlendFilter(app, overlay, 100, R.drawable.button_widget_c_id).getName());
        assertEquals("MultiplyBlend", new MultiplyBlendFilter(app, overlay, 100, R.drawable.filter_thumb_colorful1).getName());
        assertEquals("MultiplyBlend4", new MultiplyBlendFilter(app, overlay, 100, R.drawable.filter_thumb_colorful5).getName());
        assertEquals("MultiplyBlend17", new MultiplyBlendFilter(app, overlay, 100, R.drawable.filter_thumb_colorful18).getName());
    }
}
