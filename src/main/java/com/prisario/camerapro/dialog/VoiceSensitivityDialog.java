package com.prisario.camerapro.dialog;

import android.content.Context;
import android.view.View;

import com.prisario.camera.view.textview.SettingTextView;

import app.camera.CameraPrefs;

import photo.hd.video.beauty.camera.R;

/**
 * Sensitivity of the voice shutter, stored as the level string "-3" to "3".
 */
public class VoiceSensitivityDialog extends BottomAlertDialogBuilder {

    private final String[] values;

    private VoiceSensitivityDialog(Context context, SelectorListener listener) {
        super(context);
        this.selectorListener = listener;
        values = context.getResources().getStringArray(R.array.preference_audio_noise_control_sensitivity_values);
        items = context.getResources().getStringArray(R.array.preference_audio_noise_control_sensitivity_entries);
        String sensitivity = CameraPrefs.getInstance().getVoiceControlSensitivity();
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(sensitivity)) {
                checkItem = i;
            }
        }
        setTitle(R.string.setting_audio_control_sensitivity).show();
    }

    public static void show(Context context, final SettingTextView textView) {
        new VoiceSensitivityDialog(context, new SelectorListener() {
            @Override
            public void onSelected(CharSequence item) {
                textView.setSummaryText(item.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        CameraPrefs.getInstance().setVoiceControlSensitivity(values[id]);
        if (selectorListener != null) {
            selectorListener.onSelected(items[id]);
        }
        dialog.dismiss();
    }
}
