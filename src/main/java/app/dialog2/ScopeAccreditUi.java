/*
 * Contract for the scope accredit dialog's view: build the content with its callbacks, style the
 * window and adjust the width.
 */
package app.dialog2;

import android.view.View;

import com.prisario.file.dialog.ActivityScopeAccredit;

public interface ScopeAccreditUi {
    View createView(ActivityScopeAccredit host, Runnable onPositive, Runnable onNegative);

    void initWindow(ActivityScopeAccredit host, boolean landscape);

    void updateLayoutWidth(ActivityScopeAccredit host, boolean landscape);
}
