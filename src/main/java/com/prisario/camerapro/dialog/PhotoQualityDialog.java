/*
 * Offers image quality values from 1% to 100%, labels 85 as the default, and stores the chosen
 * percentage in CameraPrefs.
 */
package com.prisario.camerapro.dialog;

import android.content.Context;
import android.view.View;

import app.camera.CameraPrefs;

import photo.hd.video.beauty.camera.R;

public class PhotoQualityDialog extends BottomAlertDialogBuilder {

    public PhotoQualityDialog(Context context, SelectorListener selectorListener) {
        super(context);
        this.selectorListener = selectorListener;
        // Row index i holds quality i + 1; for example, row 84 reads "85%" followed by the default
        // label.
        items = new CharSequence[100];
        int quality = CameraPrefs.getInstance().getImageQuality();
        String defaultText = context.getResources().getString(R.string.setting_photo_quality_default_text);
        for (int i = 1; i <= 100; i++) {
            if (i == 85) {
                items[i - 1] = i + "%   (" + defaultText + ")";
            } else {
                items[i - 1] = i + "%";
            }
            if (quality == i) {
                // A stored quality outside 1 to 100 matches no row, which leaves checkItem at 0.
                checkItem = i - 1;
            }
        }
        setTitle(R.string.setting_photo_quality_primary_text).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Converts the row index back to a percentage: id 84 saves 85.
        CameraPrefs.getInstance().setImageQuality(id + 1);

        if (selectorListener != null) {
            selectorListener.onSelected(items[id]);
        }
        dialog.dismiss();
    }
}
