package com.prisario.camerapro.dialog;

import android.content.Context;
import android.view.View;

import app.camera.CameraPrefs;

import photo.hd.video.beauty.camera.R;

/**
 * Time stamp format picker. Stored codes: 1 automatic, 24 and 12 clock styles, 0 no time.
 */
public class TimeFormatDialog extends BottomAlertDialogBuilder {

    private static final int[] VALUES = {1, 24, 12, 0};

    public TimeFormatDialog(Context context, SelectorListener selectorListener) {
        super(context);
        this.selectorListener = selectorListener;
        String suffix = context.getString(R.string.setting_time_format_summary_text);
        items = new CharSequence[]{context.getString(R.string.setting_format_auto), "24" + suffix, "12" + suffix,
                context.getString(R.string.setting_format_none)};
        int timeFormat = CameraPrefs.getInstance().getTimeFormat();
        // Any code other than the listed ones shows as no time, as the settings summary does.
        checkItem = VALUES.length - 1;
        for (int i = 0; i < VALUES.length; i++) {
            if (VALUES[i] == timeFormat) {
                checkItem = i;
            }
        }
        setTitle(R.string.setting_time_format_primary_text).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        CameraPrefs.getInstance().setTimeFormat(VALUES[id]);
        if (selectorListener != null) {
            selectorListener.onSelected(items[id]);
        }
        dialog.dismiss();
    }
}
