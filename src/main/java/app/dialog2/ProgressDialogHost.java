/*
 * Contract for the progress dialog's view: build and size the content, style the window, switch
 * between in-progress and completed layouts, and show a position out of a size.
 */
package app.dialog2;

import android.view.View;

import com.prisario.file.dialog.DialogProgress;

public interface ProgressDialogHost {
    View createView(DialogProgress host, Runnable onPositive, Runnable onNegative);

    void initWindow(DialogProgress host, boolean landscape);

    void updateLayoutWidth(DialogProgress progress, boolean landscape);


    void showCompleteState();

    void showProgressState();

    void setProgress(DialogProgress host, int position, int size);
}
