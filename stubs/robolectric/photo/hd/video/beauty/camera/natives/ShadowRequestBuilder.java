// Stand-in for the native library admob-google that com.prisario.adv.request.RequestBuilder loads, which can't be
// had: generateAdmobGroups gives one group for each name the code asks for (AdmobIdGroup.NAME_*), of the type
// AdmobIdGroup.TYPE_* for that slot, with a unit id of its own. Bound for every Robolectric run through
// robolectric.properties (see the README).
package photo.hd.video.beauty.camera.natives;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

@Implements(className = "com.prisario.adv.request.RequestBuilder", isInAndroidSdk = false)
public class ShadowRequestBuilder {
    private static final String[] NAMES = {
            "ADMOB_BANNER", "ADMOB_BANNER_SECOND", "ADMOB_BANNER_THIRD",
            "ADMOB_NATIVE_BANNER", "ADMOB_NATIVE_BANNER_SECOND",
            "ADMOB_NATIVE", "ADMOB_NATIVE_ENTER", "ADMOB_NATIVE_EXIT", "ADMOB_NATIVE_FEATURE", "ADMOB_NATIVE_FEATURE_SECOND",
            "ADMOB_INTERSTITIAL_MAIN", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_INTERSTITIAL_EXIT",
            "ADMOB_REWARD_INTERSTITIAL", "ADMOB_RECTANGLE", "ADMOB_VIDEO_REWARD", "ADMOB_APP_OPEN"};
    private static final int[] TYPES = {1, 1, 1, 8, 8, 4, 4, 4, 4, 4, 2, 2, 2, 7, 3, 5, 6};

    @Implementation
    protected static List<Object> generateAdmobGroups(Context context) throws ReflectiveOperationException {
        Constructor<?> group = Class.forName("com.prisario.adv.request.AdmobIdGroup")
                .getDeclaredConstructor(String.class, int.class, String.class);
        group.setAccessible(true);
        List<Object> groups = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            groups.add(group.newInstance(NAMES[i], TYPES[i], "ca-app-pub-0000000000000000/" + (1000000001 + i)));
        }
        return groups;
    }
}
