/*
 * Lets the user choose how dates are stamped (automatic, one of three day/month/year orders, or
 * none) and stores the choice in CameraPrefs.
 */
package com.prisario.camerapro.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.camera.CameraPrefs;

import photo.hd.video.beauty.camera.R;

public class DateFormatDialog extends BottomAlertDialogBuilder {

    public DateFormatDialog(Context context, SelectorListener selectorListener) {
        super(context);
        this.selectorListener = selectorListener;
        // Patterns are shown in lower case. Index 0 means automatic and index 4 means none.
        items = new CharSequence[]{context.getString(R.string.setting_format_auto), "yyyy/mm/dd", "dd/mm/yyyy", "mm/dd/yyyy", context.getString(R.string.setting_format_none)};
        String dateFormat = CameraPrefs.getInstance().getDateFormat();
        // An empty stored format selects none. Any value that matches no pattern, such as "auto",
        // selects index 0.
        if (TextUtils.isEmpty(dateFormat)) {
            checkItem = 4;
        } else {
            // Stored patterns use "MM", so lowercasing "yyyy/MM/dd" gives "yyyy/mm/dd", which
            // selects index 1.
            if (items[1].equals(dateFormat.toLowerCase())) {
                checkItem = 1;
            } else if (items[2].equals(dateFormat.toLowerCase())) {
                checkItem = 2;
            } else if (items[3].equals(dateFormat.toLowerCase())) {
                checkItem = 3;
            } else {
                checkItem = 0;
            }
        }
        setTitle(R.string.setting_date_format_primary_text).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == 1 || id == 2 || id == 3) {
            // Converts the shown pattern into the stored one; for example, "dd/mm/yyyy" becomes
            // "dd/MM/yyyy".
            CameraPrefs.getInstance().setDateFormat(String.valueOf(items[id]).replaceAll("mm", "MM"));
        } else if (id == 4) {
            CameraPrefs.getInstance().setDateFormat("");
        } else {
            CameraPrefs.getInstance().setDateFormat("auto");
        }
        if (selectorListener != null) {
            selectorListener.onSelected(items[id]);
        }
        dialog.dismiss();
    }
}
