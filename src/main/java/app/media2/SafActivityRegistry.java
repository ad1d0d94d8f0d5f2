/*
 * Keeps a lazily created, unsynchronized singleton list of activities and opens the system folder
 * picker. openDocumentTree starts ACTION_OPEN_DOCUMENT_TREE, so the chosen tree comes back to the
 * activity's onActivityResult under requestCode; a failure to launch is only printed. register
 * ignores duplicates, and unregister finishes an activity only if it was registered.
 */
package app.media2;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class SafActivityRegistry {
    private static SafActivityRegistry instance;
    private final List activities = new ArrayList();

    private SafActivityRegistry() {
    }

    public static SafActivityRegistry getInstance() {
        if (instance == null) {
            instance = new SafActivityRegistry();
        }
        return instance;
    }

    public static void openDocumentTree(Activity activity, int requestCode) {
        if (activity != null) {
            try {
                activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void register(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void unregister(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
            activity.finish();
        }
    }
}
