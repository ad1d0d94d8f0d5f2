package listener;

import android.view.View;

import com.prisario.file.dialog.ActivityAccredit;

/**
 * Builds the screen in ActivityAccredit that asks for the SD card's document tree. The first
 * runnable opens the system picker, the second leaves without a grant.
 */
public interface AccreditDialogHost {
    View createView(ActivityAccredit activity, Runnable callback, Runnable cancel);

    void setupWindow(ActivityAccredit activity, boolean needNavigation);

    void adjustWidth(ActivityAccredit activity, boolean landscape);
}
