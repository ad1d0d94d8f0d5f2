/*
 * Edits the custom stamp text kept in CameraPrefs through a bottom dialog with a text field and
 * confirm and cancel buttons. Constructing the dialog shows it at once. The static show() also
 * supplies a listener that refreshes a SettingTextView after a confirmed save.
 */
package com.prisario.camerapro.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.prisario.camera.view.textview.SettingTextView;
import com.prisario.gallery.module.theme.view.ColorEditText;
import com.mirezo.library.KeyboardUtils;

import app.camera.CameraPrefs;

import theme.ThemeManager;

import photo.hd.video.beauty.camera.R;

public class CustomTextDialog extends BottomDialog implements View.OnClickListener {

    private final View.OnClickListener onClickListener;
    private com.prisario.gallery.module.theme.view.ColorEditText editText;

    public CustomTextDialog(Context context, View.OnClickListener onClickListener) {
        super(context, ThemeManager.getInstance().getTheme().isNightMode() ? R.style.SettingDialogThemeNight : R.style.SettingDialogTheme);
        this.onClickListener = onClickListener;
        // Because the constructor shows the dialog, callers only construct it. The listener field
        // is assigned before this call, so clicks can already use it.
        show();
    }

    /**
     * After a save, the row shows the stored text, or the summary string when the stored text is
     * empty.
     */
    public static void show(final Context context, final SettingTextView settingTextView) {
        new CustomTextDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = context.getString(R.string.setting_stamp_custom_text);
                String text = CameraPrefs.getInstance().getCustomText();
                if (TextUtils.isEmpty(text)) {
                    settingTextView.setText(title, context.getString(R.string.setting_stamp_custom_text_summary));
                } else {
                    settingTextView.setText(title, text);
                }
            }
        });
    }

    @Override
    public AlertDialog show() {
        Context context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.custom_text_dialog_view, null);
        editText = view.findViewById(R.id.edit_text);
        // Fills the field in advance with the text currently stored.
        editText.setText(CameraPrefs.getInstance().getCustomText());
        view.findViewById(R.id.confirm_btn).setOnClickListener(this);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        setView(view).setTitle(R.string.setting_stamp_custom_text);
        // The keyboard is requested before the dialog is on screen.
        KeyboardUtils.showKeyboard(editText, context);
        return super.show();
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Text is saved only when a listener exists and the confirm button was pressed. Cancel
        // throws away any edits.
        if (onClickListener != null) {
            if (v.getId() == R.id.confirm_btn) {
                Editable editable = editText.getText();
                // A null Editable is stored as an empty string.
                String text = editable != null ? editable.toString() : "";
                CameraPrefs.getInstance().setCustomText(text);
                // Passes null as the view, so listeners must not rely on their argument.
                onClickListener.onClick(null);
            }
        }
    }
}
