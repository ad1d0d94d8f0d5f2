/*
 * Offers the voice-shutter sensitivity levels from two resource arrays, one used as labels and one
 * as the stored values, preselects the stored level and saves the chosen level string to
 * CameraPrefs.
 */
package com.prisario.camerapro.dialog;

import android.content.Context;

import com.prisario.camera.view.textview.SettingTextView;

import app.camera.CameraPrefs;

import photo.hd.video.beauty.camera.R;

/**
 * Sensitivity of the voice shutter, stored as the level string "-3" to "3".
 */
public class VoiceSensitivityDialog extends SettingChoiceDialog {

    private final String[] values;

    private VoiceSensitivityDialog(Context context, SelectorListener listener) {
        super(context, listener);
        // Kept in a field for save; both arrays must share length and order, since one chosen
        // index reads both.
        values = context.getResources().getStringArray(R.array.preference_audio_noise_control_sensitivity_values);
        open(R.string.setting_audio_control_sensitivity, context.getResources().getStringArray(R.array.preference_audio_noise_control_sensitivity_entries),
                indexOf(values, CameraPrefs.getInstance().getVoiceControlSensitivity()));
    }

    public static void show(Context context, final SettingTextView textView) {
        // Constructing the dialog is enough to open it.
        new VoiceSensitivityDialog(context, toSummary(textView));
    }

    @Override
    protected void save(int index) {
        CameraPrefs.getInstance().setVoiceControlSensitivity(values[index]);
    }
}
