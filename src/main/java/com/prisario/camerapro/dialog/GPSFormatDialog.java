/*
 * Lets the user choose among five GPS stamp formats, where a row's position is the integer stored
 * in CameraPrefs. getSummaryText maps the stored integer to the matching label resource.
 * showDialog writes the chosen label into a TextView.
 */
package com.prisario.camerapro.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.camera.CameraPrefs;

import photo.hd.video.beauty.camera.R;

public class GPSFormatDialog extends BottomAlertDialogBuilder {

    public GPSFormatDialog(Context context, SelectorListener selectorListener) {
        super(context);
        this.selectorListener = selectorListener;
        items = new CharSequence[]{context.getString(R.string.setting_format_default), context.getString(R.string.setting_gps_coords_text),
                context.getString(R.string.setting_gps_degrees_minutes_seconds_text), context.getString(R.string.setting_gps_location_text),
                context.getString(R.string.setting_gps_location_degrees_minutes_seconds_text)};
        // The stored format becomes the selected row directly, so it is expected to lie between 0
        // and 4.
        checkItem = CameraPrefs.getInstance().getGpsFormat();
        setTitle(R.string.setting_gps_format_primary_text).show();
    }

    public static int getSummaryText() {
        int format = CameraPrefs.getInstance().getGpsFormat();
        if (format == 1) {
            return R.string.setting_gps_coords_text;
        } else if (format == 2) {
            return R.string.setting_gps_degrees_minutes_seconds_text;
        } else if (format == 3) {
            return R.string.setting_gps_location_text;
        } else if (format == 4) {
            return R.string.setting_gps_location_degrees_minutes_seconds_text;
        }
        // Both 0 and any value outside 1 to 4 show the default label.
        return R.string.setting_format_default;
    }


    public static void showDialog(Context context, TextView textView) {
        new GPSFormatDialog(context, new SelectorListener() {
            @Override
            public void onSelected(CharSequence item) {
                textView.setText(item);
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The row id is saved unchanged as the format value; for example, the third row stores 2.
        CameraPrefs.getInstance().setGpsFormat(id);
        if (selectorListener != null) {
            selectorListener.onSelected(items[id]);
        }
        dialog.dismiss();
    }
}
