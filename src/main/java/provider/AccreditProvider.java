package provider;

import android.app.Activity;
import android.view.View;

/**
 * Builds the screen that asks for access to the SD card's document tree. onConfirm opens the
 * system picker and onCancel leaves without a grant.
 */
public interface AccreditProvider {
    View createContentView(Activity activity, Runnable onConfirm, Runnable onCancel);

    void setup(Activity activity, boolean hideNavigation);

    void applyOrientation(Activity activity, boolean landscape);
}
