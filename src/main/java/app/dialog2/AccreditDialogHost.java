/*
 * Contract for the accredit dialog's view: build the content with its two callbacks, style the
 * window and resize the width.
 */
package app.dialog2;

import android.view.View;

import com.prisario.file.dialog.ActivityAccredit;

public interface AccreditDialogHost {
    View createView(ActivityAccredit host, Runnable onPositive, Runnable onNegative);

    void initWindow(ActivityAccredit host, boolean landscape);

    void updateLayoutWidth(ActivityAccredit host, boolean landscape);
}
