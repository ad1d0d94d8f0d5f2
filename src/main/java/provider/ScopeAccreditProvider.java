package provider;

import android.app.Activity;
import android.view.View;

/**
 * Builds the screen that explains all-files access before the system settings page opens.
 * onConfirm opens the settings page and onCancel leaves as a refusal.
 */
public interface ScopeAccreditProvider {
    View createContentView(Activity activity, Runnable onConfirm, Runnable onCancel);

    void setup(Activity activity, boolean hideNavigation);

    void applyOrientation(Activity activity, boolean landscape);
}
