package provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.prisario.file.dialog.ActivityScopeAccredit;

import listener.DownloaderFactory;

import photo.hd.video.beauty.camera.R;

/**
 * The all-files access screen used when the app sets no other one: a title, a message, Cancel and
 * Allow. In landscape the message is cut to fewer lines so the dialog fits the shorter screen.
 */
public class DefaultScopeAccreditProvider implements DownloaderFactory {
    private TextView mMessageView;

    @Override
    public View createView(ActivityScopeAccredit activity, Runnable callback, Runnable cancel) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_scope_accredit, null);
        mMessageView = view.findViewById(R.id.scope_dialog_message);
        view.findViewById(R.id.scope_dialog_allow).setOnClickListener(v -> callback.run());
        view.findViewById(R.id.scope_dialog_cancel).setOnClickListener(v -> cancel.run());
        return view;
    }

    @Override
    public void setupWindow(ActivityScopeAccredit activity, boolean needNavigation) {
        Window window = activity.getWindow();
        if (needNavigation && window != null) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void adjustWidth(ActivityScopeAccredit activity, boolean landscape) {
        if (mMessageView != null) {
            mMessageView.setMaxLines(landscape ? 3 : 8);
        }
    }
}
