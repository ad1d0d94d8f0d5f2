/*
 * Shows a confirm-or-cancel prompt with a caller-supplied message in a bottom dialog. Either
 * button closes it, but only the ok button reaches the listener set through setOnClickListener.
 */
package com.prisario.camerapro.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import theme.ThemeManager;

import photo.hd.video.beauty.camera.R;

public class BottomAskDialog extends BottomDialog implements View.OnClickListener {

    private final Activity activity;
    private final String stringMsg;
    private View.OnClickListener onClickListener;

    public BottomAskDialog(Activity activity, String stringMsg) {
        // Without an explicit theme, night mode chooses between the dark and light dialog styles.
        super(activity, ThemeManager.getInstance().getTheme().isNightMode() ? R.style.SettingDialogThemeNight : R.style.SettingDialogTheme);
        this.activity = activity;
        this.stringMsg = stringMsg;
    }

    public BottomAskDialog(Activity activity, String stringMsg, int theme) {
        super(activity, theme);
        this.activity = activity;
        this.stringMsg = stringMsg;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes for both buttons before the listener runs, so the listener always sees
        // it already dismissed.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (onClickListener != null) {
            if (v.getId() == R.id.ok_btn) {
                onClickListener.onClick(v);
            }
        }
    }

    /**
     * May stay null or be set at any time before a click. With none set, both buttons only close
     * the dialog.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public AlertDialog show() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_ask_dialog_view, null);
        setView(view);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.ok_btn).setOnClickListener(this);
        TextView msgView = view.findViewById(R.id.dialog_msg);
        // The message colour follows night mode: light text on the dark style, dark text on the
        // light one.
        msgView.setTextColor(activity.getResources().getColor(ThemeManager.getInstance().getTheme().isNightMode() ? R.color.white_primary : R.color.black_primary));
        msgView.setText(stringMsg);
        return super.show();
    }
}
