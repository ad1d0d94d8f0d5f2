package appopen;

import android.content.Intent;
import android.os.Bundle;

/**
 * Answers whether an app-open ad may show over one activity. An activity that opened another
 * screen for a result (a picker, a chooser, the system settings) comes back from its own request
 * rather than from the background, so no ad shows over it until it is resumed and has its window
 * focus again.
 */
public class AppOpenAdTracker {
    private boolean waitingForResult;
    private boolean resumed;

    public boolean allowAppOpenAdShown() {
        return !waitingForResult;
    }

    public void onStartActivityForResult(Intent intent, int requestCode, Bundle options) {
        waitingForResult = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onResume() {
        resumed = true;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && resumed) {
            waitingForResult = false;
        }
    }
}
