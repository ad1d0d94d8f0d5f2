/*
 * Static tracking hooks for counts and events; both methods have empty bodies and do nothing.
 */
package appwall;

import android.content.Context;

public abstract class AppWallTracker {

    public static void trackCount(Context context, int position, int type) {
    }

    public static void trackEvent(Context context, String eventId, int type) {
    }

}
