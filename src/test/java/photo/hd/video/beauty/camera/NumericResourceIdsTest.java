package photo.hd.video.beauty.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.resources.ResIdsTable;
import app.resources.ResourceIds;

/**
 * Resource ids that the code writes as numbers resolve to resources of the type their callers use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NumericResourceIdsTest {

    @Test
    public void numericIdsResolveToPinnedResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // FitBgBlurPager shows this icon with setImageResource
        assertEquals("drawable", res.getResourceTypeName(ResIdsTable.ResIdLowerS6));
        assertNotNull(res.getDrawable(ResIdsTable.ResIdLowerS6, null));
        // the fit background views look this view up with findViewById
        assertEquals("id", res.getResourceTypeName(ResourceIds.resIdLowerW));
        assertEquals(R.id.res_id_lower_w, ResourceIds.resIdLowerW);
    }
}
