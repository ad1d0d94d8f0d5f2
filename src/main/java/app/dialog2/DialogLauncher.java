/*
 * Implements DialogLauncherApi by forwarding each call unchanged to the static entry points of
 * ActivityAccredit and DialogProgress, so callers can depend on the interface instead of those
 * classes.
 */
package app.dialog2;

import android.content.Context;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.dialog.DialogProgress;

public class DialogLauncher implements DialogLauncherApi {
    @Override
    public void openAccredit(Context context, int id, boolean landscape) {
        ActivityAccredit.open(context, id, landscape);
    }

    @Override
    public void updateProgress(Context context, int level, int position, int size, boolean finish) {
        DialogProgress.updateProgress(context, level, position, size, finish);
    }
}
