/*
 * Declares the two dialog operations: opening the accredit screen and pushing progress updates.
 */
package app.dialog2;

import android.content.Context;

/**
 * 对话框打开器
 */
public interface DialogLauncherApi {
    void openAccredit(Context context, int requestCode, boolean finishOnDenied);

    void updateProgress(Context context, int level, int position, int size, boolean finish);
}
