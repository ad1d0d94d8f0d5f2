package provider;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import photo.hd.video.beauty.camera.R;

/**
 * Shared part of the default file dialog screens: a title, a message and two buttons from
 * layout/dialog_file_permission, the navigation bar hidden on request, and the message cut to
 * fewer lines in landscape so the dialog fits the shorter screen.
 */
abstract class BaseDialogProvider {
    protected TextView mMessageView;

    protected View inflate(Activity activity, int titleRes, int messageRes, int positiveRes, int negativeRes,
                           Runnable onPositive, Runnable onNegative) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_file_permission, null);
        ((TextView) view.findViewById(R.id.file_dialog_title)).setText(titleRes);
        mMessageView = view.findViewById(R.id.file_dialog_message);
        mMessageView.setText(messageRes);
        TextView positive = view.findViewById(R.id.file_dialog_positive);
        positive.setText(positiveRes);
        positive.setOnClickListener(v -> onPositive.run());
        TextView negative = view.findViewById(R.id.file_dialog_negative);
        negative.setText(negativeRes);
        negative.setOnClickListener(v -> onNegative.run());
        return view;
    }

    public void setup(Activity activity, boolean hideNavigation) {
        if (hideNavigation) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        applyOrientation(activity, activity.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE);
    }

    public void applyOrientation(Activity activity, boolean landscape) {
        if (mMessageView != null) {
            mMessageView.setMaxLines(landscape ? 3 : 8);
        }
    }
}
