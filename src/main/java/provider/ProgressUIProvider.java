package provider;

import android.app.Activity;
import android.view.View;

/**
 * Builds the progress screen of a file task, with a cancel action and a pause/resume action.
 */
public interface ProgressUIProvider {
    View createContentView(Activity activity, Runnable onCancel, Runnable onTogglePause);

    void setup(Activity activity, boolean hideNavigation);

    void applyOrientation(Activity activity, boolean landscape);

    void updateProgress(Activity activity, int progress, int total);

    void onPaused();

    void onResumed();
}
