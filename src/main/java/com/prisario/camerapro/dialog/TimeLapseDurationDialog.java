/*
 * Builds a label for each minute value in the duration array and checks the row whose value equals
 * the stored duration. A tap stores that row's raw value, reports its label to the listener and
 * closes the sheet.
 */
package com.prisario.camerapro.dialog;

import android.content.Context;
import android.view.View;

import app.camera.CameraPrefs;

import photo.hd.video.beauty.camera.R;

/**
 * Time-lapse recording length picker. Values are minutes; "∞" records until stopped.
 */
public class TimeLapseDurationDialog extends BottomAlertDialogBuilder {

    private final String[] values;

    public TimeLapseDurationDialog(Context context, SelectorListener selectorListener) {
        super(context);
        this.selectorListener = selectorListener;
        // values and items share their indices, and the clicked view's id indexes both.
        values = context.getResources().getStringArray(R.array.pref_video_time_lapse_duration_values);
        items = new CharSequence[values.length];
        String duration = CameraPrefs.getInstance().getTimeLapseDuration();
        for (int i = 0; i < values.length; i++) {
            // The "∞" entry shows the unlimited text; any other value gets the minutes suffix, so
            // "5" shows as 5 followed by the suffix.
            items[i] = "\u221e".equals(values[i]) ? context.getString(R.string.setting_time_lapse_duration_unlimited)
                    : values[i] + context.getString(R.string.setting_time_lapse_mins);
            // The match is by string; a stored value that is not in the array, or a null one,
            // marks no row in this loop.
            if (values[i].equals(duration)) {
                checkItem = i;
            }
        }
        setTitle(R.string.setting_time_lapse_duration).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The raw array value is stored, not the shown label.
        CameraPrefs.getInstance().setTimeLapseDuration(values[id]);
        if (selectorListener != null) {
            selectorListener.onSelected(items[id]);
        }
        dialog.dismiss();
    }
}
