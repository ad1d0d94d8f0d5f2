// Stand-in for the native library android_util behind com.mirezo.library.AndroidUtil, which can't be had: its
// native methods, bound for every Robolectric run through robolectric.properties (see the README).
package photo.hd.video.beauty.camera.natives;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.mirezo.library.AndroidUtil", isInAndroidSdk = false)
public class ShadowAndroidUtil {

    /** The library's own set-up; none of its callers reads anything back from it. */
    @Implementation
    protected static void initInternal(Context context, int disableB) {
    }

    /** Opens the activity, in a new task when the context is not an activity. */
    @Implementation
    protected static void start(Context context, Class<? extends Activity> cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Implementation
    protected static void end(Activity activity) {
        activity.finish();
    }
}
