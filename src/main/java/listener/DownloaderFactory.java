package listener;

import android.view.View;

import com.prisario.file.dialog.ActivityScopeAccredit;

/**
 * Builds the screen in ActivityScopeAccredit that explains all-files access. The first runnable
 * opens the system settings page, the second leaves as a refusal.
 */
public interface DownloaderFactory {
    View createView(ActivityScopeAccredit activity, Runnable callback, Runnable cancel);

    void setupWindow(ActivityScopeAccredit activity, boolean needNavigation);

    void adjustWidth(ActivityScopeAccredit activity, boolean landscape);
}
