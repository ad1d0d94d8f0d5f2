package provider;

import android.app.Activity;
import android.view.View;

import photo.hd.video.beauty.camera.R;

/**
 * The SD card grant screen used when the app sets no other provider.
 */
public class DefaultAccreditProvider extends BaseDialogProvider implements AccreditProvider {
    @Override
    public View createContentView(Activity activity, Runnable onConfirm, Runnable onCancel) {
        return inflate(activity, R.string.file_accredit_title, R.string.file_accredit_message,
                R.string.file_dialog_allow, R.string.file_dialog_cancel, onConfirm, onCancel);
    }
}
