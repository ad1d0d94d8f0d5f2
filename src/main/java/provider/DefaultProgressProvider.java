package provider;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import photo.hd.video.beauty.camera.R;

/**
 * The file task progress screen used when the app sets no other provider: a bar with "done/total"
 * under it, Cancel, and a button that reads Pause or Resume as the task runs or waits.
 */
public class DefaultProgressProvider extends BaseDialogProvider implements ProgressUIProvider {
    private ProgressBar mProgressBar;
    private TextView mProgressText;
    private TextView mPauseButton;

    @Override
    public View createContentView(Activity activity, Runnable onCancel, Runnable onTogglePause) {
        View view = inflate(activity, R.string.file_progress_title, R.string.file_progress_message,
                R.string.file_progress_pause, R.string.file_dialog_cancel, onTogglePause, onCancel);
        mProgressBar = view.findViewById(R.id.file_dialog_progress);
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressText = view.findViewById(R.id.file_dialog_progress_text);
        mProgressText.setVisibility(View.VISIBLE);
        mPauseButton = view.findViewById(R.id.file_dialog_positive);
        return view;
    }

    @Override
    public void updateProgress(Activity activity, int progress, int total) {
        if (mProgressBar == null) {
            return;
        }
        mProgressBar.setMax(Math.max(total, 1));
        mProgressBar.setProgress(Math.min(progress, Math.max(total, 1)));
        mProgressText.setText(activity.getString(R.string.file_progress_count, progress, total));
    }

    @Override
    public void onPaused() {
        if (mPauseButton != null) {
            mPauseButton.setText(R.string.file_progress_resume);
        }
    }

    @Override
    public void onResumed() {
        if (mPauseButton != null) {
            mPauseButton.setText(R.string.file_progress_pause);
        }
    }
}
